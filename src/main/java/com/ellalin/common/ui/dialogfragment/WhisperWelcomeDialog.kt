/*
 * Fills BaseAlertDialog's hooks with the Whisper welcome title, image and message. It shows one
 * button labelled with the ready string and tinted with colorSecondary.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class WhisperWelcomeDialog(context: Context) : BaseAlertDialog(context) {

    override fun getTitle(): String = context.getString(R.string.whisper_ftue_subtitle_1)

    override fun getImage(): Int = R.drawable.ic_product_card_whisper

    override fun getButtonText(): String = context.getString(R.string.ready)

    /**
     * The second label is an empty string resource, and getButton2Visibility returns false for
     * that button.
     */
    override fun getButton2Text(): String = context.getString(R.string.empty)

    override fun getMessage(): String = context.getString(R.string.whisper_ftue_message_1)

    override fun getButton2Visibility(): Boolean = false

    override fun getButtonTextColor(): Int? = ContextCompat.getColor(context, R.color.colorSecondary)

}
