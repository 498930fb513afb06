package com.ellalin.common.ui.dialogfragment

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

/**
 * Single-button alert: button2Visibility is false, so only the primary button shows, with its text
 * tinted colorSecondary.
 */
class WhisperWelcomeDialog(context: Context) : BaseAlertDialog(context) {

    override val title: String
        get() = context.getString(R.string.whisper_ftue_subtitle_1)

    override val image: Int
        get() = R.drawable.ic_product_card_whisper

    override val buttonText: String
        get() = context.getString(R.string.ready)

    override val button2Text: String
        get() = context.getString(R.string.empty)

    override val message: String
        get() = context.getString(R.string.whisper_ftue_message_1)

    override val button2Visibility: Boolean
        get() = false

    override val buttonTextColor: Int?
        get() = ContextCompat.getColor(context, R.color.colorSecondary)

}
