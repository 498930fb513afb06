/*
 * Hosts BunnyR2RCustomizeFragmentView in the generic fragment layout and passes it the extras that
 * showView sets. The presenter is a BunnyCustomizePresenterImpl bound to this view.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IBunnyCustomizeView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BunnyR2RCustomizeFragmentView
import com.wellevex.selnotra.ui.presenter.BunnyCustomizePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class BunnyCustomizeView : BaseView(), IBunnyCustomizeView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_fragment_view)
        // Needs extras; showView's single putExtra call still creates the extras bundle that the
        // fragment receives.
        replaceFragmentView(BunnyR2RCustomizeFragmentView.getInstance(intent.extras!!), "BunnyR2RCustomizeFragmentView", false)
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        return BunnyCustomizePresenterImpl(this)
    }

    companion object {
        fun showView(context: Context, serialID: String) {
            // The serial goes in with putExtra rather than through an explicit Bundle, but it uses
            // the same DEVICE_SERIAL_ID key.
            val intent = Intent(context, BunnyCustomizeView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", serialID)
            context.startActivity(intent)
        }
    }

}
