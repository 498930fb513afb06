/*
 * Sign-in presenter contract that combines credential sign-in, where the password may be null,
 * with web-view page-load, redirect and error callbacks, the push ID registration result,
 * view-type checks and server URL updates.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IBaseSignInPresenter : IBasePresenter {

    fun onForgotPasswordClicked()
    fun onSignInClicked(userID: String, password: String?)
    fun handleOnWebViewPageLoadStarted()
    fun handleUrlRedirect(url: String)
    fun handleOnPageLoadError(host: String?)
    fun handleOnWebViewPageLoadFinished()
    fun handleOnPushNotificationIDRegistration(success: Boolean)
    fun checkViewType(viewType: String?)
    fun onUpdateServerUrlClicked()

}
