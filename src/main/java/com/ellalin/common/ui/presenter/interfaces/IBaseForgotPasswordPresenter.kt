/*
 * Forgot-password presenter contract in which pin verification and resend both carry the user ID
 * and an isEmail flag.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IBaseForgotPasswordPresenter : IBasePresenter {

    fun onForgotPasswordLoad()
    fun handlePinVerified(pin: String, userID: String, isEmail : Boolean)
    fun handleResentPinSent(isEmail: Boolean, userID: String)
}
