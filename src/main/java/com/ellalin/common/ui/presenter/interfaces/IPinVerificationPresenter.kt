/*
 * Pin verification presenter contract in which pin text changes may be null, while verify and
 * resend need the user ID.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IPinVerificationPresenter : IBaseFrgPresenter {

    fun verifyPin(pin: String, userID: String, isEmail: Boolean)
    fun onPinTextChange(pin: String?)
    fun resendPin(isEmail: Boolean, userID: String)

}
