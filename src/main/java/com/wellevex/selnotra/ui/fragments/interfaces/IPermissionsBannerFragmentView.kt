/*
 * Declares the permissions banner view. It sets the banner text and icon, shows location,
 * Bluetooth and BLE permission dialogs, requests permissions and hides the banner. Unlike the
 * other views here, it extends no base interface.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

interface IPermissionsBannerFragmentView {
    fun setBannerUI(textMessage: String, iconResource: Int)

    fun showLocationPermissionDialog()

    fun displaySnackBar(accessMessage: String)

    fun enableLocationSettings()

    fun showBluetoothEnableDialog()

    fun requestLocationPermission()

    fun showBLEPermissionDialog()

    fun showLocationAccessDialog()

    fun hidePermissionsBanner()

    fun requestBLEScanAndConnectPermission()
}
