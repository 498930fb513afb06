/*
 * Presenter that closes the tutorial by asking its fragment view to dismiss the dialog.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ITutorialFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ITutorialFragmentView

/**
 * @see ITutorialFrgPresenter
 */
class TutorialFrgPresenterImpl(private val mFragmentView: ITutorialFragmentView) : ITutorialFrgPresenter {

    override fun closeView() {
        mFragmentView?.apply {
            dismissDialog()
        }
    }
}
