/*
 * Main presenter contract that adds no members to IBaseMainPresenter.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.ellalin.common.ui.presenter.interfaces.IBaseMainPresenter

interface IMainPresenter : IBaseMainPresenter {

}
