package com.ellalin.common.ui.view.interfaces

/**
 * What every presenter of a screen (activity) can ask of it.
 */
interface IBaseView {
    fun showProgressBar(show: Boolean)
    fun showGenericErrorDialog()
    fun showBluetoothEnableDialog()
    fun showLocationPermissionDialog()
    fun showBLEPermissionDialog()
}
