/*
 * Account setup presenter that keeps a typed view reference so that, once a child profile is
 * created, it shows the location permission onboarding screen.
 */
package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.activity.interfaces.ICWAccountSetupView
import com.ellalin.common.ui.presenter.AccountSetupPresenterImpl

class CWAccountSetupPresenter(iCWAccountSetupView: ICWAccountSetupView) : AccountSetupPresenterImpl(iCWAccountSetupView) {

    private var mCwAccountSetupView: ICWAccountSetupView = iCWAccountSetupView

    override fun onChildProfileCreated() {
        mCwAccountSetupView.showLocationPermissionOnBoardingScreen()
    }
}
