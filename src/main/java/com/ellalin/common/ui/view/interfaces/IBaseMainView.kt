package com.ellalin.common.ui.view.interfaces

/**
 * The launcher screen: splash, welcome and the way to sign-in, sign-up or home.
 */
interface IBaseMainView : IBaseView {
    fun showSignUpUI()
    fun showSignInUI()
    fun showHomeView()
    fun startFPService()
    fun showEOLScreen(url: String)
    fun showWelcomeModalDialog()
    fun showLocationPermissionOnBoardingScreen()
    fun showSelectServerDialog()
    fun hideSplash()
}
