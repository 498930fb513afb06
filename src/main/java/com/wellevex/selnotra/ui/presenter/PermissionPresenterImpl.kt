/*
 * Runs the onboarding permission screen by checking requirements in a fixed order and stopping at
 * the first one that is not met. checkPermission stores that step in mState and sends the view a
 * screen state plus title, message, icon and button resources. onTurnOnClick then acts on whatever
 * mState names. When every check passes, the view is told to show the home view. mState starts at
 * 0, which matches no case, so a click does nothing until checkPermission or one of the display
 * methods has set a step.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IPermissionsFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IPermissionsPresenter
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

class PermissionPresenterImpl(permissionsFragmentView: IPermissionsFragmentView) : BaseFrgPresenterImpl(permissionsFragmentView), IPermissionsPresenter {

    private var mPermissionsFragmentView: IPermissionsFragmentView = permissionsFragmentView
    /**
     * Holds one of the companion constants, set only by checkPermission and the display methods.
     */
    private var mState: Int = 0


    /**
     * Rechecks the current step before acting: if it is already satisfied, only a snackbar
     * appears; otherwise the view is asked to request or enable it. It does not rerun
     * checkPermission, so moving to the next step is up to the caller.
     */
    override fun onTurnOnClick() {
        when (mState) {
            LOCATION_PERMISSION -> {
                if (mPermissionsFragmentView.isLocationPermissionGranted()){
                    mPermissionsFragmentView.displaySnackBar(R.string.location_permission_granted)
                }
                else mPermissionsFragmentView.requestLocationPermission()
            }
            LOCATION_ENABLE -> {
               if(mPermissionsFragmentView.isGPSEnabled()){
                   mPermissionsFragmentView.displaySnackBar(R.string.location_access_enabled)
               }
                else mPermissionsFragmentView.enableLocationSettings()
            }
            BLUETOOTH -> if (Utils.isBluetoothEnabled()) {
                mPermissionsFragmentView.displaySnackBar(R.string.bluetooth_on)
            } else {
                // The snackbar appears only when enableBluetooth returns true and the adapter
                // already reports enabled. Any exception is logged and swallowed, so mState stays
                // BLUETOOTH and the user can tap again.
                try {
                    if (Utils.enableBluetooth() && Utils.isBluetoothEnabled()) {
                        mPermissionsFragmentView.displaySnackBar(R.string.bluetooth_on)
                    }
                } catch (e: Exception) {
                    LogUtil.error(TAG, "Error enabling ble " + e.message)
                }

            }
            // Requests the connect permission without first checking whether it is already
            // granted.
            BLUETOOTH_PERMISSION->mPermissionsFragmentView.requestBLEConnectPermission()

        }
    }

    /**
     * isPlayServiceAvailable is used only on the location branch, to pick the enable-screen
     * wording. Example: a device on that branch with location permission granted but GPS off ends
     * in LOCATION_ENABLE.
     */
    override fun checkPermission(isPlayServiceAvailable: Boolean) {
        /*
         * Order of permissions should be checked.
         * */
        if (Utils.isGreaterThanAndroid11()){
            // On this branch, location permission and GPS are not checked; both BLE permissions
            // must be granted before Bluetooth itself is checked.
            if (Utils.isBLEScanPermissionGranted()){
                if (Utils.isBLEConnectPermissionGranted()){
                    checkBluetoothAndGotoHome()
                    return
                }
            }
            // Reached when either the scan or the connect permission is missing.
            mState = BLUETOOTH_PERMISSION
            mPermissionsFragmentView.setCurrentScreenState(BLUETOOTH_PERMISSION)
            mPermissionsFragmentView.setUIResources(R.string.bluetooth_permission_title, R.string.bluetooth_permission_message, R.drawable.ic_bluetooth_onboarding, R.string.location_screen_permission_allow)

        }else {
            // Permission comes before GPS, which comes before Bluetooth; each return keeps later
            // steps hidden until earlier ones pass.
            if (!mPermissionsFragmentView.isLocationPermissionGranted()) {
                displayLocationPermission()
                return
            }
            if (!mPermissionsFragmentView.isGPSEnabled()) {
                displayLocationEnable(isPlayServiceAvailable)
                return
            }
            checkBluetoothAndGotoHome()
        }
    }

    /**
     * Shared last step of both branches: the home view is shown only when the Bluetooth adapter is
     * on.
     */
    private fun checkBluetoothAndGotoHome() {
        if (!Utils.isBluetoothEnabled()) {
            displayBluetoothPermission()
        } else {
            mPermissionsFragmentView.showHomeView()
        }
    }

    override fun displayLocationPermission() {
        mState = LOCATION_PERMISSION
        mPermissionsFragmentView.setCurrentScreenState(LOCATION_PERMISSION)
        mPermissionsFragmentView.setUIResources(R.string.location_permission_title, R.string.location_permission_description, R.drawable.ic_location_onboarding, R.string.location_screen_permission_allow)
    }

    override fun displayLocationEnable(isPlayServiceAvailable: Boolean) {
        mState = LOCATION_ENABLE
        mPermissionsFragmentView.setCurrentScreenState(LOCATION_ENABLE)
        // With Play services available, the screen uses the turn-on label; without them, it uses
        // the settings wording and the permission description text.
        if (isPlayServiceAvailable) {
            mPermissionsFragmentView.setUIResources(R.string.location_access_title, R.string.location_screen_enable_message, R.drawable.ic_location_onboarding_off, R.string.location_screen_turn_on)
        } else {
            mPermissionsFragmentView.setUIResources(R.string.location_access_title, R.string.location_permission_description, R.drawable.ic_location_onboarding_off, R.string.location_screen_settings_on)
        }
    }

    override fun displayBluetoothPermission() {
        mState = BLUETOOTH
        mPermissionsFragmentView.setCurrentScreenState(BLUETOOTH)
        mPermissionsFragmentView.setUIResources(R.string.bluetooth_screen_title, R.string.bluetooth_screen_message, R.drawable.ic_bluetooth_onboarding, R.string.bluetooth_screen_turn_on)
    }

    companion object {
        const val TAG = "PermissionPresenterImpl"
        const val LOCATION_PERMISSION = 1
        const val LOCATION_ENABLE = 2
        const val BLUETOOTH = 3
        const val BLUETOOTH_PERMISSION = 4
    }

}
