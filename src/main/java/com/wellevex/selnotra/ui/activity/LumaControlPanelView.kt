/*
 * Hosts LumaControlPanelFragmentView for the device whose serial showActivity puts under
 * DEVICE_SERIAL_ID. The toolbar title is set in onStart, uses a plain BasePresenterImpl, and logs
 * navigation after the default back press.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaControlPanelFragmentView
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class LumaControlPanelView : BaseView() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_panel_luma)

        // Throws without extras, so launch it through showActivity.
        val extras = intent.extras!!
        replaceFragmentView(LumaControlPanelFragmentView.getInstance(extras, this), "LumaControlPanelFragmentView", false)
    }

    override fun onStart() {
        super.onStart()
        // Setting the title in onStart reapplies it each time the screen returns to the
        // foreground.
        setToolBarTitle(getString(R.string.luma_soother_customize))
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        // No screen-specific presenter is used here, only the base implementation.
        return BasePresenterImpl(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after the default back handling has run.
        logNavigation("lumasoothersettingsscreen", "lumacontrolscreen")
    }

    companion object {
        /**
         * shows the activity for luma
         */
        fun showActivity(context: Context, deviceSerial: String) {
            val intent = Intent(context, LumaControlPanelView::class.java)
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerial)
            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }
}
