/*
 * Drives a permissions banner using the same ordered checks as the onboarding screen. On the
 * branch where isGreaterThanAndroid11 is true, BLE scan and connect permissions are checked;
 * otherwise location permission, then GPS. Bluetooth power comes last on both branches.
 * checkPermissions stores the first unmet step in mState and sets the banner text and icon, or
 * hides the banner when everything passes. onBannerClick dispatches on mState, mostly to dialogs.
 * The handle methods then request the permission, open settings or switch Bluetooth on.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IPermissionsBannerFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IPermissionFragmentPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent
import com.ellalin.common.utils.Utils

import org.greenrobot.eventbus.EventBus

class PermissionsFragmentPresenterImpl(private val mIPermissionsBannerFragmentView: IPermissionsBannerFragmentView) : IPermissionFragmentPresenter {
    /**
     * Uses the companion constants; it stays 0, so banner clicks are ignored, until
     * checkPermissions finds an unmet step.
     */
    private var mState: Int = 0


    override fun checkPermissions() {
        if(Utils.isGreaterThanAndroid11()) {
                if (Utils.isBLEScanPermissionGranted()) {
                    if (Utils.isBLEConnectPermissionGranted()) {
                        checkBluetoothIsTunedOn(true)
                        return
                    }
                }
                mState = BLUETOOTH_PERMISSION
                mIPermissionsBannerFragmentView.setBannerUI(com.wellevex.selnotra.Utils.getString(R.string.bluetooth_permission_banner_message),
                    R.drawable.ic_banner_bluetooth_icon_white
                )
            }
            else {
                // A missing location permission takes priority over GPS being off, so only one
                // location banner is shown at a time.
                if (!Utils.isLocationPermissionGranted(BaseApplication.sAppInstance?.getApplicationContext())) {
                    mState = LOCATION_PERMISSION
                    mIPermissionsBannerFragmentView.setBannerUI(com.wellevex.selnotra.Utils.getString(R.string.permissions_banner_location_permission), R.drawable.ic_banner_locationaccess_icon_white)

                } else if (!Utils.isGPSEnabled(BaseApplication.sAppInstance?.getApplicationContext())) {
                    mState = LOCATION_ENABLE
                    mIPermissionsBannerFragmentView.setBannerUI(com.wellevex.selnotra.Utils.getString(R.string.permissions_banner_location_access), R.drawable.ic_banner_location_icon_white)
                } else {
                    checkBluetoothIsTunedOn(true)
                }
            }
    }

    /**
     * The parameter is copied into a local var so it can be cleared when Bluetooth is on. Both
     * callers pass true, so the feedback event is posted only when the Bluetooth banner is shown.
     * Example: adapter off gives the Bluetooth banner plus DisplayFeedbackBannerEvent(false);
     * adapter on hides the banner and posts nothing.
     */
    private fun checkBluetoothIsTunedOn(shouldHidefeeback: Boolean) {
        var shouldHidefeeback = shouldHidefeeback
        if (!Utils.isBluetoothEnabled()) {
            mState = BLUETOOTH
            mIPermissionsBannerFragmentView.setBannerUI(com.wellevex.selnotra.Utils.getString(R.string.permissions_banner_bluetooth), R.drawable.ic_banner_bluetooth_icon_white)
        } else {
            mIPermissionsBannerFragmentView.hidePermissionsBanner()
            shouldHidefeeback = false
        }
        if (shouldHidefeeback) {
            EventBus.getDefault().post(DisplayFeedbackBannerEvent(false))
        }
    }

    override fun onBannerClick() {
        when(mState){

            LOCATION_PERMISSION ->{
                // The !! requires BaseApplication.sAppInstance to be set; if it is null, a
                // NullPointerException is thrown. The location cases recheck first and only show
                // the dialog when the step is still unmet.
                if(Utils.isLocationPermissionGranted(BaseApplication.sAppInstance!!.appContext)){
                    Utils.logEvent("enablelocation")
                    mIPermissionsBannerFragmentView.displaySnackBar(com.wellevex.selnotra.Utils.getString(R.string.location_permission_granted))
                }
                else mIPermissionsBannerFragmentView.showLocationPermissionDialog()
            }

            LOCATION_ENABLE ->{
                if(Utils.isGPSEnabled(BaseApplication.sAppInstance!!.appContext)){
                    Utils.logEvent("enablelocation")
                    mIPermissionsBannerFragmentView.displaySnackBar(com.wellevex.selnotra.Utils.getString(R.string.location_access_enabled))
                }
                else mIPermissionsBannerFragmentView.showLocationAccessDialog()
            }

            // Both Bluetooth cases open their dialog without rechecking state.
            BLUETOOTH -> mIPermissionsBannerFragmentView.showBluetoothEnableDialog()

            BLUETOOTH_PERMISSION -> mIPermissionsBannerFragmentView.showBLEPermissionDialog()

        }
    }

    override fun handleEnableLocationPermission() {
        mIPermissionsBannerFragmentView.requestLocationPermission()
    }

    override fun handleEnableLocationAccess() {
        mIPermissionsBannerFragmentView.enableLocationSettings()
    }

    /**
     * On the BLE-permission branch, the radio is switched on only once both scan and connect
     * permissions are granted; otherwise both are requested together.
     */
    override fun handleEnableBluetooth() {
        if(Utils.isGreaterThanAndroid11()){
            if (Utils.isBLEScanPermissionGranted()){
                if (Utils.isBLEConnectPermissionGranted()){
                    checkBluetooth()
                    return
                }
            }
            mIPermissionsBannerFragmentView.requestBLEScanAndConnectPermission()
        }
        else{
            checkBluetooth()
        }

    }

    override fun handleEnableBLEPermission() {
        mIPermissionsBannerFragmentView.requestBLEScanAndConnectPermission()
    }

    /**
     * If the adapter is already on, only a snackbar appears. If enableBluetooth returns true, the
     * banner is hidden at once, but the snackbar appears only if the adapter already reports
     * enabled. If enableBluetooth returns false, nothing changes on screen.
     */
    private fun checkBluetooth() {
        if (Utils.isBluetoothEnabled()){
            Utils.logEvent("enableble")
            mIPermissionsBannerFragmentView.displaySnackBar(com.wellevex.selnotra.Utils.getString(R.string.bluetooth_on))
        }
        else if(Utils.enableBluetooth()){
            Utils.logEvent("enableble")
            mIPermissionsBannerFragmentView.hidePermissionsBanner()
            if (Utils.isBluetoothEnabled()){
                mIPermissionsBannerFragmentView.displaySnackBar(com.wellevex.selnotra.Utils.getString(R.string.bluetooth_on))
            }
        }
    }

    override fun requestPermissions() {

    }

    companion object {
        const val TAG = "PermissionPresenterImpl"
        const val LOCATION_PERMISSION = 1
        const val LOCATION_ENABLE = 2
        const val BLUETOOTH = 3
        const val BLUETOOTH_PERMISSION = 4
    }



}
