package com.wellevex.selnotra.ui.fragments.interfaces

import android.content.IntentFilter
import com.ellalin.common.ble.Constants.OTAFilter
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

/**
 * This interface accumulates the FOTA related UI and extends [IBaseBLEFragmentView]
 */
interface IBaseFirmwareFragmentView : IBaseBLEFragmentView {

    /**
     * Called by the [presenter] to notify view that the firmware update was available
     * and they should start the OTA process
     */
    fun showFirmwareRequiredDialog(onCancel: (() -> Unit)?=null)

    /**
     * Called to show the update message with a countDown indicating
     * updated will start once the count down is finished
     */
    fun showFirmwareStartDialog(onCancel: (() -> Unit)?=null)

    /**
     * Called to display the Alert "Firmware download started"
     */
    fun showFwDownloadStarted()

    /**
     * Called to display the fw update % progress
     */
    fun showUpdateInProgress(progress: Int)

    /**
     * Called to display the update completed message
     */
    fun showUpdateCompleted()

    /**
     * Called to display the update failed message
     */
    fun showUpdateFailed()

    /**
     * Called to hide all dialogs or UI elements related with FOTA
     */
    fun hideAllDialogs(hideAll: Boolean) {
    }

    /**
     * Called to start a partial wake lock so the FOTA can be performed even when the device
     * is asleep or inactive
     */
    fun startWakeLock()

    /**
     * Called to stop the partial wake lock when FOTA is completed, cancelled or failed
     */
    fun stopWakeLock()

    /**
     * Called to show installing dialog
     */
    fun showInstallingFirmware()

    /**
     * Called when there is no bluetooth when we start firmware update
     */
    fun showOTAFailToast()

    /**
     * Called to show the bluetooth enable dialog
     */
    fun showBLEEnableDialog(bluetoothOff: Boolean)

    /**
     * Returns a pre defined [IntentFilter] with a set of OTA actions that the view should be listening for
     * and react to
     */
    fun getFirmwareFilters() : IntentFilter {
        // A new IntentFilter is built on each call, so receivers never share one instance. A
        // broadcast matches when its action equals any one of the actions below, and the order
        // they are added in does not matter. This is a default method: an override that leaves out
        // an action stops that OTA broadcast from reaching the view.
        return IntentFilter().apply {
            addAction(OTAFilter.OTA_RETRY)
            addAction(OTAFilter.OTA_TRANSFER_DISCONNECT)
            addAction(OTAFilter.OTA_TRANSFER_FINISH_NOTI)
            addAction(OTAFilter.OTA_TRANSFER_PROGRESS_NOTI)
            addAction(OTAFilter.OTA_UPDATE_CANCEL)
            addAction(OTAFilter.OTA_UPDATE_COMPLETE_NOTI)
            addAction(OTAFilter.OTA_UPDATE_COMPLETED)
            // A failed reconnection after reboot arrives through the same filter as the transfer
            // and update events.
            addAction(OTAFilter.OTA_REBOOT_RECONNECTION_FAILED)
        }
    }
}
