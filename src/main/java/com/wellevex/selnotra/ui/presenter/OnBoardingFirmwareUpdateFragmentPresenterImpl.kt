/*
 * Runs the onboarding firmware-update screen. The action button either retries a failed update or
 * moves on: a magic model is registered as a device through DeviceCreationManager, and any other
 * model goes to pairing. setFPSmartModel passes its model to the base presenter and picks the
 * device artwork. mFpModel and mFirmwareUpdateFailed, inherited from the base presenter, decide
 * which branch a click takes. The failure, dismissal and disconnect callbacks all return the view
 * to the pairing screen.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.api.ble.FPManager
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IOnBoardingFirmwareUpdateFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IOnBoardingFirmwareUpdateFragmentPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.managers.DeviceCreationManager
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils

open class OnBoardingFirmwareUpdateFragmentPresenterImpl(
    private var mOnBoardingFirmwareUpdateFragmentView: IOnBoardingFirmwareUpdateFragmentView
) : BaseFirmwareFragmentPresenterImpl(mOnBoardingFirmwareUpdateFragmentView), IOnBoardingFirmwareUpdateFragmentPresenter {


    /**
     * A retry runs only when the update failed and the permission check passes. If the update did
     * not fail, a FPMagicModel goes through device creation behind a progress bar, and any other
     * model, including a null one, goes straight to pairing.
     */
    override fun onActionButtonClicked() {
        if (mFirmwareUpdateFailed) {
            /* Retry ota*/
            if (isBLEPermissionsSatisfied) {
                retryFirmwareDownloadAndUpdate()
            }
        } else {
            if (mFpModel is FPMagicModel) {
                mOnBoardingFirmwareUpdateFragmentView.showProgressBar(true)
                createDevice(mFpModel as FPSmartModel)
            } else {
                mOnBoardingFirmwareUpdateFragmentView.goToPairingScreen()
            }
        }
    }

    /**
     * Nothing happens when sAppInstance is null. Otherwise the listener below is the only place
     * the progress bar shown by onActionButtonClicked is hidden again.
     */
    private fun createDevice(fpModel: FPSmartModel) {
        if (BaseApplication.sAppInstance != null) {
            DeviceCreationManager(WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance!!.appContext))
                .createDevice(fpModel, object : DeviceCreationManager.DeviceCreationListener {
                    override fun onDeviceCreated(deviceSerialID: String) {
                        mOnBoardingFirmwareUpdateFragmentView.showProgressBar(false)
                        mOnBoardingFirmwareUpdateFragmentView.goToConnectionSuccessScreen(
                            fpModel.peripheralType as FPConnectPeripheralType, deviceSerialID
                        )
                        // Once a device exists, the account no longer asks for the welcome dialog.
                        AccountManagement.getInstance(BaseApplication.sAppInstance?.appContext).saveShouldShowWelcomeDialog(false)
                    }

                    override fun onDeviceCreationFail() {
                        mOnBoardingFirmwareUpdateFragmentView.showProgressBar(false)
                        // The network state decides which message explains the failure: the
                        // generic error appears only while online, and the offline message appears
                        // otherwise.
                        if (Utils.isNetworkAvailable(BaseApplication.sAppInstance!!.appContext))
                            mOnBoardingFirmwareUpdateFragmentView.showGenericErrorDialog()
                        else
                            mOnBoardingFirmwareUpdateFragmentView.setNetworkOfflineMessageView()
                    }
                })
        }
    }

    /**
     * Both dismissals end the same way, back at pairing, so either error path lets the user start
     * over.
     */
    override fun onGenericErrorDialogDismissed() {
        mOnBoardingFirmwareUpdateFragmentView.goToPairingScreen()
    }

    override fun onNetworkOfflineDialogDismissed() {
        mOnBoardingFirmwareUpdateFragmentView.goToPairingScreen()
    }

    override fun setFPSmartModel(fpModel: FPSmartModel) {
        super.setFPSmartModel(fpModel)

        // All three mobile variants share one image. Types not listed pass 0 to the view.
        mOnBoardingFirmwareUpdateFragmentView.setImageByDeviceType(when (fpModel.peripheralType) {
            FPConnectPeripheralType.SEAHORSE -> R.drawable.ic_seahorse_connected
            FPConnectPeripheralType.LAMP_SOOTHER -> R.drawable.ic_soother_connected
            FPConnectPeripheralType.SWING -> R.drawable.ic_swing_pairing_connected
            FPConnectPeripheralType.BASSINET -> R.drawable.ic_bassinet_updating
            FPConnectPeripheralType.REVOLVE_SWING -> R.drawable.ic_revolve_swing_updating
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2,
            FPConnectPeripheralType.MOBILE -> R.drawable.ic_mobile_updating
            FPConnectPeripheralType.FLG83 -> R.drawable.ic_2in1swing_updating
            FPConnectPeripheralType.GMN58 -> R.drawable.ic_pairing_bunny_success
            FPConnectPeripheralType.GLD09 -> R.drawable.ic_lumalou_connected
            FPConnectPeripheralType.GHP38 -> R.drawable.ic_whisper_connected
            else -> 0
        })
    }

    /**
     * This getter has side effects: each read may show a dialog. Bluetooth is checked first and a
     * failure shows the dialog with true. When isGreaterThanAndroid11 is false, location
     * permission and GPS must also both hold, and a failure there shows the dialog with false.
     */
    private val isBLEPermissionsSatisfied: Boolean
        get() {
            return if (!Utils.isBluetoothEnabled()) {
                mOnBoardingFirmwareUpdateFragmentView.showBLEEnableDialog(true)
                false
            } else {
                if (Utils.isGreaterThanAndroid11()) {
                    return true
                }

                if (!(Utils.isLocationPermissionGranted(BaseApplication.sAppInstance!!.appContext) && Utils.isGPSEnabled
                        (BaseApplication.sAppInstance!!.appContext))) {
                    println("GPS not enabled")
                    mOnBoardingFirmwareUpdateFragmentView.showBLEEnableDialog(false)
                    false
                } else {
                    true
                }
            }
        }

    /**
     * Drops all pairing state for the model so that pairing can begin anew. The model is
     * disconnected, removed from the manager's paired list and removed from the stored serial UUID
     * list, then allowToReconnect is called. The view goes to pairing even when no model is set.
     */
    override fun onDeviceDisconnectedWhileRetry() {
        mFpModel?.let { fpModel ->
            fpModel.disconnect()
            FPManager.instance().removePairedPeripheral(fpModel.uuid)
            LogUtil.debug("BaseFirmwareFrgImpl", "onDeviceDisconnectedWhileRetry: ${fpModel.peripheralType} pairing information removed.")
            SharedPrefManager.removeDeviceSerialUUIDFromList(BaseApplication.sAppInstance?.appContext,
                    fpModel.uuid)
            fpModel.allowToReconnect()
        }
        mOnBoardingFirmwareUpdateFragmentView.goToPairingScreen()
    }

    /**
     * After the base presenter handles the failure, the peripheral is also removed.
     */
    override fun handleOTAFailed() {
        super.handleOTAFailed()
        removePeripheral()
    }

}
