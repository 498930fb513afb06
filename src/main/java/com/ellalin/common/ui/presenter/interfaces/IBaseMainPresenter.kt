/*
 * Main-screen presenter contract for load, push token registration, sign-in, sign-up, server
 * selection and opening an update URL.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IBaseMainPresenter : IBasePresenter {

    fun handleOnLoad()
    fun handleOnPushNotificationTokenRegistration()
    fun handleSignInClick()
    fun handleSignUpClick()
    fun handleOnSelectServerClick()
    fun handleOnUpdateClick(url : String)

}
