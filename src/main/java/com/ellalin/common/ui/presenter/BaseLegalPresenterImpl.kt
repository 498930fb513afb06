/*
 * Legal-screen presenter: accepting first logs a "legalagreetapped" selection event and then tells
 * the view to show the sign-up screen.
 */
package com.ellalin.common.ui.presenter

import com.ellalin.common.ui.presenter.interfaces.IBaseLegalPresenter
import com.ellalin.common.ui.view.interfaces.IBaseLegalView

class BaseLegalPresenterImpl(baseLegalView: IBaseLegalView) : BasePresenterImpl(baseLegalView), IBaseLegalPresenter {

    private var mLegalView: IBaseLegalView = baseLegalView

    override fun onAcceptClick() {
        logSelectionEvent("legalagreetapped")
        mLegalView.showSignUpUI()
    }
}
