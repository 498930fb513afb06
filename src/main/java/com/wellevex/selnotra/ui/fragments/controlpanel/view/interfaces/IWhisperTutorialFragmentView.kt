/*
 * Declares the view for a paged tutorial over BLE. Callers set the current page, show or hide the
 * Done button, and signal when the tutorial is finished.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperTutorialFragmentView : IBaseBLEFragmentView {
    fun notifyTutorialDone()

    fun showDoneButtonForPageModel(show: Boolean)

    fun setCurrentPage(current: Int)
}
