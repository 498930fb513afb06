/*
 * Declares the back-press hook and the three closing outcomes that the feedback presenter reports
 * to its view.
 */
package com.ellalin.common.ui.feedback

import com.ellalin.common.ui.view.interfaces.IBaseFragmentView

interface IFeedbackFragmentView : IBaseFragmentView {
    fun onBackPressed()
    fun showFeedbackSentDialog()
    fun showFeedbackAlreadySentDialog()
    fun finishFeedbackScreen()
}
