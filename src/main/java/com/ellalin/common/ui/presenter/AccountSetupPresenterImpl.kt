package com.ellalin.common.ui.presenter

import com.ellalin.common.ui.presenter.interfaces.IAccountSetupPresenter
import com.ellalin.common.ui.view.interfaces.IAccountSetupView

/**
 * Implementation of {@link com.ellalin.common.ui.presenter.interfaces.IAccountSetupPresenter}
 * Handles all user actions comming from {@link AccountSetupActivity}
 */
abstract class AccountSetupPresenterImpl
/**
 * Public constructor
 * @param accountSetupView
 */
(accountSetupView: IAccountSetupView) : BasePresenterImpl(accountSetupView), IAccountSetupPresenter {
    private val mAccountSetupView: IAccountSetupView

    init {
        mAccountSetupView = accountSetupView
    }

    // Once the account exists, the flow moves on to adding a child.
    override fun onAccountCreated() {
        mAccountSetupView.loadAddChildFragment()
    }

    // The first load always shows the account creation step.
    override fun onAccountSetUpLoad() {
        mAccountSetupView.loadAccountCreationFragment()
    }

}
