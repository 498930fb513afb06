/*
 * Extends the fragment presenter with a turn-on click and permission displays; location and check
 * calls take whether Play services are available.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter

interface IPermissionsPresenter : IBaseFrgPresenter {
    fun onTurnOnClick()

    fun displayLocationEnable(isPlayServiceAvailable: Boolean)

    fun displayLocationPermission()

    fun checkPermission(isPlayServiceAvailable: Boolean)

    fun displayBluetoothPermission()


}
