package com.ellalin.common.ui.view.interfaces

import com.ellalin.pojos.CreateUserResponse

interface IAccountCreationFragmentView : IBaseFragmentView {
    fun showDeleteAccountDialog()
    fun setUserInformation(userAccountInfo: CreateUserResponse)
    fun onUserInfoUpdated()
    fun onUserLoggedIn()
}
