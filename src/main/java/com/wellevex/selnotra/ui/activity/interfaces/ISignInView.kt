/*
 * Extends IBaseSignInView with the steps after sign-in: home, location onboarding, saving the
 * welcome-back flag and starting the FP service.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseSignInView

interface ISignInView : IBaseSignInView {
    fun showHomeView()
    fun showLocationPermissionOnBoardingScreen()
    fun saveWelcomeBackDialogFlag()
    fun startFPService()
}
