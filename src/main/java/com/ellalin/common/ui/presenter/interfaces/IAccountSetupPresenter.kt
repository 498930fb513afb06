/*
 * Presenter contract for account setup, adding load and creation callbacks to IBasePresenter.
 */
package com.ellalin.common.ui.presenter.interfaces

interface IAccountSetupPresenter : IBasePresenter {

    fun onAccountCreated()
    fun onChildProfileCreated()
    fun onAccountSetUpLoad()
}
