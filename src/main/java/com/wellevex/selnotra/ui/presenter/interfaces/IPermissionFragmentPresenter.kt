/*
 * Declares checks and requests for permissions, handlers for enabling Bluetooth and location, and
 * banner clicks.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

interface IPermissionFragmentPresenter {

    fun checkPermissions()

    fun requestPermissions()

    fun handleEnableBluetooth()

    fun handleEnableLocationAccess()

    fun handleEnableBLEPermission()

    fun onBannerClick()

    fun handleEnableLocationPermission()
}
