/*
 * Presenter contract for creating a new password from the text and focus changes of the password
 * fields.
 */
package com.ellalin.common.ui.presenter.interfaces

interface ICreateNewPwdPresenter : IBaseFrgPresenter {

    fun createNewPassword(userID: String, pin: String, password: String, confirmPassword: String, isEmail: Boolean)
    /**
     * The confirm-field handler takes the confirm text first, while handlePwdTextChange takes the
     * password first, so keep the argument order straight.
     */
    fun handleConfirmPwdTextChange(confPwdString: String, pwdString: String)
    fun handleOnConfirmPwdFocusChange(confPwdString: String)
    fun handlePwdTextChange(pwdString: String, confirmPwdString: String)
    fun handleOnPwdFocusChange(pwdString: String?)
    fun onPwdSuccessDialogClick()
}
