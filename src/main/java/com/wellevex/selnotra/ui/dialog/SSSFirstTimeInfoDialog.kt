/*
 * Configures an info dialog whose header, title, message and heart icon come from app resources,
 * and runs an optional callback each time dismiss is called.
 */
package com.wellevex.selnotra.ui.dialog

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseInfoDialog
import com.wellevex.selnotra.R
import com.ellalin.common.utils.LogUtil

class SSSFirstTimeInfoDialog(
    context: Context,
    private val onDialogDismiss: (() -> Unit)? = null
) : BaseInfoDialog(context) {

    override fun getHeader() = context.resources.getString(R.string.whisper_sss_info_dialog_title)

    override fun getTitle() =
        context.resources.getString(R.string.whisper_sss_info_first_time_title)

    override fun getMessage() =
        context.resources.getString(R.string.whisper_sss_info_first_time_message)

    override fun dismiss() {
        // The base dismissal runs first, then the call is logged and the callback runs; when no
        // callback was given, nothing is invoked.
        super.dismiss()
        LogUtil.debug("SSSFirstTimeInfoDialog", "dismiss()")
        onDialogDismiss?.invoke()
    }

    override fun getImage() = R.drawable.ic_heart

}
