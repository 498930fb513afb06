/*
 * Turns a close request into a dismissDialog call on its view.
 */
package com.ellalin.common.ui.fragment

class EOLFrgPresenterImpl(private val mFragmentView: IEOLFragmentView) :
    IEOLFrgPresenter {

    override fun closeView() {
        mFragmentView.dismissDialog()
    }
}
