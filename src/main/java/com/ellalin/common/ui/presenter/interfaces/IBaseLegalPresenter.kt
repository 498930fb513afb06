/*
 * Legal presenter contract whose only added action is accepting.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IBaseLegalPresenter : IBasePresenter {
    fun onAcceptClick()
}
