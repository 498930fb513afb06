/*
 * Base contract for the non-fragment presenters here, covering Bluetooth enabling, event and
 * navigation logging, a navigation timer and a permissions check.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IBasePresenter {
    fun handleEnableBluetooth()
    fun logSelectionEvent(eventName: String)
    fun logNavigation(navigationFrom: String, navigationto: String)
    fun startNavigationTimer()
    fun isAllPermissionsSatisfied() : Boolean
}
