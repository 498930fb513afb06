/*
 * Declares a paged permissions screen. The implementer reports whether location permission is
 * granted and GPS is on, requests permissions, and sets the page state and its resources. It also
 * moves to the home view.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseFragmentView

interface IPermissionsFragmentView : IBaseFragmentView {

    fun onNextButtonClick()

    /**
     * This takes an Int, whereas the banner view's displaySnackBar takes a String.
     */
    fun displaySnackBar(accessMessage:Int )

    fun requestLocationPermission()

    fun isLocationPermissionGranted():Boolean

    fun isGPSEnabled():Boolean

    fun enableLocationSettings()

    fun requestBLEConnectPermission()

    fun setCurrentScreenState(pageState:Int)

    fun setUIResources(title:Int, message:Int, image:Int, btnText:Int)

    fun showHomeView()
}
