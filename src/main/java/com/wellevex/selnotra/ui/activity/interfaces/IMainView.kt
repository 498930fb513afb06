/*
 * Restates four IBaseMainView members with override without changing their signatures, so
 * implementers see them here.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseMainView

interface IMainView : IBaseMainView {
    override fun startFPService()
    override fun showHomeView()
    override fun showSelectServerDialog()
    override fun showLocationPermissionOnBoardingScreen()
}
