/*
 * Drives a firmware update for a connected smart device and turns the update's events into view
 * calls, analytics events and a single success or failure result. Magic models are updated through
 * MagicOtaManager and report back through the delegate callbacks at the end of the class. Other
 * models are downloaded and flashed through OTAManager and report through broadcast actions
 * handled in processFirmwareBroadcastMessage. Shared flags decide whether a failure is shown or
 * held back while a retry is pending, and a 60-second watchdog timer reports failure when the
 * update stops sending events. Completion may also be confirmed later from BLE connection-change
 * broadcasts.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.norbeza.api.ble.FPManager
import com.norbeza.api.ble.ota.OtaPackage
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.exceptions.FPUnsupportedAttributeException
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.file_transfer.FPFileTransferInfo
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseFirmwareFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ble.Constants
import com.ellalin.common.managers.MagicOtaManager
import com.ellalin.common.managers.MagicOtaManagerDelegate
import com.ellalin.common.managers.OTAManager
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.events.ServiceNetworkEvent
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.experimental.and
import org.greenrobot.eventbus.EventBus

abstract class BaseFirmwareFragmentPresenterImpl(baseFirmwareFragmentView: IBaseFirmwareFragmentView) : BaseBLEFragmentPresenterImpl(baseFirmwareFragmentView as IBaseBLEFragmentView), IBaseFirmwareFragmentPresenter, MagicOtaManagerDelegate {

    private var mBaseFirmwareFragmentView: IBaseFirmwareFragmentView = baseFirmwareFragmentView
    /**
     * Recorded when an update starts, so handleOTACompleted deletes the downloaded binary for that
     * peripheral type.
     */
    private var mUpdatingPeripheralType: FPConnectPeripheralType? = null
    protected var mFirmwareUpdateFailed: Boolean = false
    protected var mRetryFirmware: Boolean = false
    /**
     * While true, otaUpdateFailure reports nothing. retryFirmwareDownloadAndUpdate sets it after
     * an earlier failure.
     */
    protected var mListenToRetryStatus: Boolean = false
    /**
     * Set by handleOTACompleteNotification. From then on, processBLEBroadcastMessage only rechecks
     * completion on connection changes, and nothing in this class sets it back to false.
     */
    private var mListenToConnectionChange: Boolean = false
    protected var mFpModel: FPSmartModel? = null
    /**
     * Watchdog for the non-magic update path. It is replaced on each scheduleTimer call and
     * cancelled by handleOTACompleted and handleOTAFailed.
     */
    private var otaTimer: Timer? = null
    private var mStartTimer: Long = 0
    private var isAddingDeviceAfterUpdate: Boolean = false
    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so the
     * watchdog's failure handling runs there rather than on the Timer thread.
     */
    internal val mTimerHandler = Handler()

    /**
     * Process the firmware update Broadcast  messages from the Model.
     */
    public override fun processFirmwareBroadcastMessage(action: String, fileTransferInfo: FPFileTransferInfo) {

        // Empty actions are dropped, and magic models are skipped here because their events arrive
        // through the MagicOtaManagerDelegate callbacks instead.
        if (!TextUtils.isEmpty(action) && mFpModel !is FPMagicModel) {
            if (action == Constants.OTAFilter.OTA_TRANSFER_DISCONNECT) {
                LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA update failed")
                logFirmwareEvent("completedwithfailure")
                otaUpdateFailure()
                // The watchdog is restarted after the failure handling. If no further event
                // cancels it, a second failure report and a "cancelled" event follow 60 s later.
                scheduleTimer()

            } else if (action == Constants.OTAFilter.OTA_UPDATE_COMPLETED) {
                // The Firmware update has been complete and device has connected back successfully
                LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA complete")
                handleOTACompleted()
                mFirmwareUpdateFailed = false

            } else if (action == Constants.OTAFilter.OTA_TRANSFER_PROGRESS_NOTI) {

                // Firmware transfer has started and the data is being sent. Update the progress
                LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA transfer progress")

                val totalBytes = fileTransferInfo.totalBytes
                val sentBytes = fileTransferInfo.sentBytes
                // The result drives handleOTAProgress, where exactly 1 and exactly 100 also log
                // transfer start and completion.
                val percentageCompleted = Utils.getTransferPercentage(totalBytes, sentBytes)
                handleOTAProgress(percentageCompleted)
                // Each progress event pushes the 60 s deadline forward, so failure is reported
                // only after a minute with no progress.
                scheduleTimer()
                mFirmwareUpdateFailed = false

            } else if (action == Constants.OTAFilter.OTA_UPDATE_COMPLETE_NOTI) {

                // Transfer firmware has been completed and the reboot is in progress.
                if (fileTransferInfo.transferResult == FPFileTransferInfo.FPFileTransferResult.FAILURE) {
                    LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_RETRY")
                    logFirmwareEvent("completedwithfailure")
                    otaUpdateFailure()
                    // Order matters here. If a retry is pending, the otaUpdateFailure call above
                    // is held back by this flag, and clearing the flag afterwards lets later
                    // failures reach the view.
                    mListenToRetryStatus = false

                } else {
                    LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_UPDATE_COMPLETE_NOTIFICATION")
                    handleOTACompleteNotification()
                    mFirmwareUpdateFailed = false
                }

            } else if (action == Constants.OTAFilter.OTA_UPDATE_CANCEL) {
                // The firmware has been cancelled in the middle of the process
                LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_UPDATE_CANCEL")
                logFirmwareEvent("cancelled")
                handleOTAFailed()

            } else if (action == Constants.OTAFilter.OTA_RETRY) {
                // The firmware has failed in between and needs to be retried
                LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_RETRY")
                handleOTAFailed()

            } else if (action == Constants.OTAFilter.OTA_TRANSFER_FINISH_NOTI) {

                // Firmware transfer has completed and transferFinished is received
                if (fileTransferInfo.transferResult != FPFileTransferInfo.FPFileTransferResult.FAILURE) {
                    mBaseFirmwareFragmentView.showInstallingFirmware()
                    mFirmwareUpdateFailed = false
                    logFirmwareEvent("transfercomplete")
                    scheduleTimer()
                    LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_TRANSFER_FINISH_NOTIFICATION")
                }

            } else if (action == Constants.OTAFilter.OTA_REBOOT_RECONNECTION_FAILED) {

                // Firmware transfer and the reboot have been completed successfully but the reconnection has failed
                if (fileTransferInfo.transferResult == FPFileTransferInfo.FPFileTransferResult.REBOOT_RECONNECTION_FAILED) {
                    LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA_RECONNECTION_FAILED")
                    // Reboot and transfer succeeded, so this goes through the completion path,
                    // which still depends on the connection status in notifyOTACompletion.
                    handleOTACompleteNotification()
                    mFirmwareUpdateFailed = false
                } else {
                    LogUtil.debug(TAG, "processFirmwareBroadcastMessage : FIRMWARE_COMPLETED_FAILURE (The app couldn't connect during the reboot)")
                    logFirmwareEvent("completedwithfailure")
                    handleOTAFailed()
                }

            }
        }
    }

    /**
     * Method to schedule a timer
     */
    private fun scheduleTimer() {
        // Cancel and purge the previous timer before creating a new one, so that only one deadline
        // is ever pending.
        if (otaTimer != null) {
            otaTimer!!.cancel()
            otaTimer!!.purge()
            otaTimer = null
        }
        otaTimer = Timer()
        otaTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mTimerHandler.post(Runnable {
                    handleOTAFailed()
                    logFirmwareEvent("cancelled")
                })
            }
        }, 60000L)
    }

    /**
     * Starts the download of the firmware and calls the OTA Manager for the update of the firmware.
     */
    override fun startFirmwareDownloadAndUpdate() {
        if (mFpModel != null) {
            if (mFpModel!!.isConnected) {
                mBaseFirmwareFragmentView.showFwDownloadStarted()

                // Kept for handleOTACompleted, which deletes the binary even after mFpModel is
                // replaced.
                mUpdatingPeripheralType = mFpModel!!.peripheralType as FPConnectPeripheralType
                startTimer()
                logFirmwareEvent("start")
                // Magic models report through this presenter as delegate. Other models use a
                // download callback, and their later progress arrives as broadcasts.
                if (mFpModel is FPMagicModel) {
                    val manager = MagicOtaManager.managerForModel(mFpModel as FPMagicModel)
                    manager.delegate = this
                    manager.startDownloading()
                } else {
                    OTAManager.downloadNewFirmwareVersion(mFpModel!!.currentFirmwareVersion, mUpdatingPeripheralType!!, object : OTAManager.FirmwareDownloadListener {
                        override fun onSuccess() {
                            LogUtil.debug("BaseBLEFragmentView", "onSuccess: FW download Success")
                            // Connection is checked again because the download may finish after
                            // the device has dropped.
                            if (mFpModel!!.isConnected) {
                                OTAManager.updateFirmware(mFpModel!!)
                            } else {
                                LogUtil.error(TAG, "Device is disconnected")
                                otaUpdateFailure()
                            }
                        }

                        override fun onFailure() {
                            LogUtil.error("BaseBLEFragmentView", "onFailure: FW download failure")
                            handleOTAFailed()
                            // The failure is reported first. A network event is then posted only
                            // when the device has no network.
                            if (!com.ellalin.common.utils.Utils.isNetworkAvailable(BaseApplication.sAppInstance?.appContext))
                                EventBus.getDefault().post(ServiceNetworkEvent(true))
                        }
                    })
                }
                // The wake lock is released by stopWakeLock in handleOTACompleted or in
                // handleOTAFailed (when no downgrade is running).
                mBaseFirmwareFragmentView.startWakeLock()
            } else {
                // A disconnected device still shows the download as started, and failure is
                // reported 400 ms later on the main looper. It stays hidden if a retry flag is set
                // by then.
                mBaseFirmwareFragmentView.showFwDownloadStarted()
                Handler(Looper.getMainLooper()).postDelayed({
                    otaUpdateFailure()
                }, 400)
            }
        }
    }

    /**
     * This method is called after the reconnection of the firmware if in case the update failed
     * in between.
     */
    override fun retryFirmwareDownloadAndUpdate() {
        if (mFpModel != null) {
            if (mFpModel!!.isConnected) {
                // The retry-status flag is set only after an earlier failure. While it is set,
                // otaUpdateFailure does not report failures. The update is started right here.
                if (mFirmwareUpdateFailed) {
                    mRetryFirmware = false
                    mListenToRetryStatus = true
                }
                startFirmwareDownloadAndUpdate()
            } else {
                LogUtil.debug(TAG, "retryFirmwareDownloadAndUpdate: " + mFpModel?.peripheralType + " is disconnected")
                // Covers both a null model and a disconnected one, and the subclass decides how to
                // react.
                onDeviceDisconnectedWhileRetry()
            }
        } else {
            LogUtil.debug(TAG, "retryFirmwareDownloadAndUpdate: fpmodel is null")
            onDeviceDisconnectedWhileRetry()

        }
    }

    protected abstract fun onDeviceDisconnectedWhileRetry()

    override fun logFirmwareUpdates(eventName: String) {
        logFirmwareEvent(eventName)
    }

    /**
     * Starts the Timer
     */
    override fun startTimer() {
        val calendar = Calendar.getInstance()
        // Wall-clock start time in milliseconds, taken from Calendar.
        mStartTimer = calendar.timeInMillis
    }

    /**
     * To fail the OTA operation
     */
    private fun otaUpdateFailure() {
        // Failures are shown only when neither retry flag is set. For example, with
        // mListenToRetryStatus true, a mid-retry disconnect does not call handleOTAFailed.
        if (!mRetryFirmware && !mListenToRetryStatus)
            handleOTAFailed()
    }

    /**
     * Process the Device connection status
     *
     * @param data The Bundle that has device Info
     */
    public override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        if (mListenToConnectionChange) {
            if (action == Constants.Filter.BLE_CONNECTION_CHANGED) {
                notifyOTACompletion()
            }
        } else {
            // This runs for any action, not only connection changes. A pending retry restarts the
            // update as soon as the model reports CONNECTED, and clearing both flags first lets
            // any failure in the new attempt be reported.
            if (mRetryFirmware) {
                if (mFpModel?.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    mRetryFirmware = false
                    mListenToRetryStatus = false
                    LogUtil.debug(TAG, "processBLEBroadcastMessage : otaUpdateFailure() called.. ")
                    startFirmwareDownloadAndUpdate()
                }
            }
            if (action == Constants.Filter.BLE_CONNECTION_CHANGED) {
                LogUtil.debug(TAG, "processBLEBroadcastMessage : Connection Status: " + mFpModel?.peripheralConnStatus)

                // Only Bluetooth being switched off counts as a failure here. Other disconnect
                // states are just logged.
                if (mFpModel?.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF) {
                    LogUtil.debug(TAG, "processBLEBroadcastMessage : otaUpdateFailure() called.. ")
                    // cancel dual mode ota if connectivity is broken ( only when updating magic bands )
                    val magicModel = if(mFpModel is FPMagicModel) mFpModel as FPMagicModel else null
                    magicModel?.let {
                        MagicOtaManager.managerForModel(magicModel).cancelDualOTA()
                    }
                    otaUpdateFailure()
                }

            }
        }
    }

    /**
     * This method gets called when the OTA Complete is received in the
     * Presenter Impl class
     */
    protected open fun handleOTACompleteNotification() {
        // The flag must be set before the check, so that a device not yet in an accepted state is
        // rechecked on later connection changes.
        mListenToConnectionChange = true
        notifyOTACompletion()
    }

    /**
     * Disconnect and remove the device from the cache.
     */
    protected fun removePeripheral() {
        if (mFpModel != null) {
            val fpSmartModel: FPSmartModel? = mFpModel
            // With no UUID, nothing is disconnected or unpaired.
            val uuid: String? = fpSmartModel?.uuid
            if (uuid != null) {
                val manager = FPManager.instance()
                manager.disconnectFromPeripheral(uuid)
                manager.removePairedPeripheral(uuid)
            }
        }
    }

    /**
     * Completion is accepted only when the device is CONNECTED or
     * NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE. A connected device is first
     * disconnected and unpaired, and any other status leaves the update waiting for the next BLE
     * connection change.
     */
    private fun notifyOTACompletion() {
        logFirmwareEvent("transfercomplete")
        if (mFpModel != null && (mFpModel!!.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE
                        || mFpModel!!.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED)) {
            if (mFpModel?.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED
                    && mFpModel != null) {
                removePeripheral()
            }
            handleOTACompleted()
        }
    }

    /**
     * Handle the OTA Completed operation
     */
    protected open fun handleOTACompleted() {
        val fpModel = mFpModel
        logFirmwareEvent("completedwithsuccess")

        mBaseFirmwareFragmentView.stopWakeLock()
        mBaseFirmwareFragmentView.showUpdateCompleted()
        // OTA flags are cleared only for a real upgrade. During a downgrade, the stored flags for
        // the device stay untouched.
        if (fpModel != null && !isFwDowngrade) {
            try {
                val uniqueIdentifier = fpModel.uniqueIdentifier
                // An identifier that is null or has no bytes gets no serial, so no flags are
                // cleared.
                val emptyUniqueIdentifier: Boolean = uniqueIdentifier == null || uniqueIdentifier.isEmpty()
                // An identifier with every bit set has not been assigned yet
                val notSetUniqueIdentifier: Boolean = uniqueIdentifier != null && uniqueIdentifier.isNotEmpty()
                        && uniqueIdentifier.reduce { acc, i -> acc and i } == 0xff.toByte()
                if (!emptyUniqueIdentifier && !notSetUniqueIdentifier) {
                    // The serial key is the identifier as unbroken hex, for example bytes 0x0A
                    // 0x1B giving "0A1B" if the helper uses upper case.
                    val serialID = com.ellalin.common.utils.Utils.byteArrayToHexWithNoSpaces(uniqueIdentifier)
                    AccountData.setFirmwareOTAFlags(serialID, false, false)
                }
            } catch (ufae: FPUnsupportedAttributeException) {
                LogUtil.error(TAG, "handleOTACompleted: unique identifier not supported.")
            }
        }

        if (mUpdatingPeripheralType != null) {
            OTAManager.deleteFirmwareBinary(mUpdatingPeripheralType!!)
        }
        if (otaTimer != null) {
            otaTimer!!.cancel()
            otaTimer!!.purge()
            otaTimer = null
        }
    }

    /**
     * Handles the OTA failed status and takes appropriate action
     */
    protected open fun handleOTAFailed() {
        // Set even during a downgrade, so retryFirmwareDownloadAndUpdate can see that the last
        // attempt failed.
        mFirmwareUpdateFailed = true
        if (otaTimer != null) {
            otaTimer!!.cancel()
            otaTimer!!.purge()
            otaTimer = null
        }
        LogUtil.error(TAG, "handleOTAFailed: isFwDowngrade = $isFwDowngrade")
        // During a firmware downgrade, the wake lock and the failure screen are left alone, and
        // only the flag and the timer change.
        if (!isFwDowngrade) {
            mBaseFirmwareFragmentView.stopWakeLock()
            mBaseFirmwareFragmentView.showUpdateFailed()
        }
    }

    /**
     * Handles the OTA progress and changes the progress bar accordingly
     *
     * @param progress The Progress of the firmware update
     */
    private fun handleOTAProgress(progress: Int) {
        // Only the exact values 1 and 100 log events. For example, 50 only updates the progress
        // bar.
        if (progress == 1) {
            logFirmwareEvent("transferstart")
        } else if (progress == 100) {
            logFirmwareEvent("transfercomplete")
        }
        mBaseFirmwareFragmentView.showUpdateInProgress(progress)
    }

    override fun setFPSmartModel(fpModel: FPSmartModel) {
        mFpModel = fpModel
    }

    companion object {
        const val TAG = "BaseFirmwareFrgImpl"
        const val TOTAL_BYTES = "TOTAL_BYTES"
        const val SENT_BYTES = "SENT_BYTES"
        @JvmStatic
        var isFwDowngrade = false
    }

    override fun startingFileTransfer(packages: Array<OtaPackage>) {}

    /**
     * Magic progress events do not restart the watchdog, unlike the broadcast progress path.
     */
    override fun fileTransferProgress(progress: Int) {
        LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA transfer progress")
        handleOTAProgress(progress)
        mFirmwareUpdateFailed = false
    }

    /**
     * Magic updates go straight to completion, without the connection-status check or the
     * peripheral removal in notifyOTACompletion.
     */
    override fun didCompleteTransfer() {
        LogUtil.debug(TAG, "processFirmwareBroadcastMessage : OTA complete")
        handleOTACompleted()
        mFirmwareUpdateFailed = false
    }

    /**
     * Unlike OTA_TRANSFER_DISCONNECT, no watchdog is started here, so a held-back failure is not
     * reported later by a timer.
     */
    override fun didReceiveError(error: MagicOtaManager.OtaError) {
        LogUtil.error(TAG, "processFirmwareBroadcastMessage : OTA update failed")
        logFirmwareEvent("completedwithfailure")
        otaUpdateFailure()
    }

    override fun downloadingFile(version: String, channel: String) {}

    override fun noUpdateNeeded() {}

}
