/*
 * Presenter contract that adds no members to IBasePresenter.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IBunnyCustomizePresenter : IBasePresenter {
}
