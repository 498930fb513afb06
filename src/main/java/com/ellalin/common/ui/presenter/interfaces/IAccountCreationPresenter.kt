/*
 * Fragment presenter contract that adds account deletion, start-up by view type and loading of
 * user values.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IAccountCreationPresenter : IBaseFrgPresenter {
    fun handleContinueDeletingAccount(url: String)
    fun handleOnStart(viewType: String)
    fun handleOnDeleteMyAccount()
    fun loadUserValues()
}
