/*
 * Contract for sending feedback comments and a rating, optionally followed by a success dialog.
 */
package com.ellalin.common.ui.feedback

interface IFeedbackFrgPresenter {
    fun sendFeedback(comments: String?, rating: Int?, shouldShowSuccessDialog: Boolean)
}
