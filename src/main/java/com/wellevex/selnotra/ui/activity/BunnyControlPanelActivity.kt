/*
 * Opens a screen that hosts BunnyControlPanelFragmentView for one device, identified by the serial
 * that showActivity stores under DEVICE_SERIAL_ID. onCreate hands the whole extras bundle to the
 * fragment, a plain BasePresenterImpl serves as presenter, and the toolbar title is set in
 * onStart.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BunnyControlPanelFragmentView
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class BunnyControlPanelActivity : BaseView() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_panel_bunny)
        // Extras must be present; launching without showActivity's bundle fails at the non-null
        // assertion.
        replaceFragmentView(BunnyControlPanelFragmentView.getInstance(intent.extras!!), "BunnyControlPanelFragmentView", false)
    }

    override fun getBasePresenterImpl(): IBasePresenter = BasePresenterImpl(this)

    override fun onStart() {
        super.onStart()
        // Set on every start, so the title is applied again each time the activity becomes
        // visible.
        setToolBarTitle(getString(R.string.bunny_settings_title))
    }

    companion object {
        fun showActivity(context: Context, deviceSerial: String) {
            val i = Intent(context, BunnyControlPanelActivity::class.java)
            val b = Bundle()
            b.putString("DEVICE_SERIAL_ID", deviceSerial)
            i.putExtras(b)
            context.startActivity(i)
        }
    }
}
