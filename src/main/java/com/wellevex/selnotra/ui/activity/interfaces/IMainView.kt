package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseMainView

/**
 * Builds on IBaseMainView rather than IBaseView, unlike most screens here.
 */
interface IMainView : IBaseMainView {
    fun startFPService()
    fun showHomeView()
    fun showSelectServerDialog()
    fun showLocationPermissionOnBoardingScreen()
}
