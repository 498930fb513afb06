/*
 * Shows a screen with one download button whose URL comes from the DOWNLOAD_URL extra. Pressing
 * the button opens the URL with an ACTION_VIEW intent and closes this activity.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.wellevex.selnotra.R
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class EOLView : BaseView() {
    override fun getBasePresenterImpl(): IBasePresenter = BasePresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eol)
        // Read once at creation; the activity cannot be shown without a DOWNLOAD_URL string extra.
        val downloadUrl = intent.extras!!.getString(DOWNLOAD_URL)!!
        findViewById<WidgetCustomButton>(R.id.btnDownload).setOnClickListener{ openDownloadUrl(downloadUrl) }
    }
    
    private fun openDownloadUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        // finish runs right after the launch, so leaving the opened page does not return to this
        // screen.
        finish()
    }
    
    companion object {
        const val DOWNLOAD_URL = "DOWNLOAD_URL"
    }
}
