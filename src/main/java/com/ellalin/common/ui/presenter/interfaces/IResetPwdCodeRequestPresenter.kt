/*
 * Reset-code request presenter contract that validates a user ID and handles the send click.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IResetPwdCodeRequestPresenter : IBaseFrgPresenter {

    fun handleSendBtnClick(userID: String)
    fun validateUserID(userID: String)

}
