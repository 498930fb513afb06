/*
 * What its presenter asks of the account creation fragment, including the results of an update and
 * of sign-in.
 */
package com.ellalin.common.ui.view.interfaces

import com.ellalin.pojos.CreateUserResponse

interface IAccountCreationFragmentView : IBaseFragmentView {
    fun setToolBarTitle(title: String)
    fun showDeleteAccountDialog()
    fun setUserInformation(userAccountInfo: CreateUserResponse)
    fun onUserInfoUpdated()
    fun onUserLoggedIn()
}
