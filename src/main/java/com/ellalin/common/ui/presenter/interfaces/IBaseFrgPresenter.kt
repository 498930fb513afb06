/*
 * Base contract for the fragment presenters here, covering call clicks, device time sync, event
 * and navigation logging, a navigation timer, and dismissal of the offline and generic error
 * dialogs.
 */
package com.ellalin.common.ui.presenter.interfaces

import com.norbeza.api.models.FPModel

interface IBaseFrgPresenter {
    fun handleCallClick(callNumber: String)
    fun syncCurrentTimeToDevice(fpModel: FPModel)
    /**
     * Unlike IBasePresenter.logSelectionEvent, eventName is nullable here, so callers may pass
     * null.
     */
    fun logSelectionEvent(eventName: String?)
    fun logNavigation(navigationFrom: String, navigationto: String)
    fun logFirmwareEvent(eventName: String)
    fun logMOGEvent(playListName: String, isPlaying: Boolean, animationName: String)
    fun logConnectionChanges(deviceid: String, fpModel: FPModel)
    fun startNavigationTimer()
    fun onNetworkOfflineDialogDismissed()
    fun onGenericErrorDialogDismissed()

}
