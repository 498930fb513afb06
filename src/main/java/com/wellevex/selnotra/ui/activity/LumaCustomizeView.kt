/*
 * Opens the Customize screen for one device and hosts a single fragment that draws it. showView
 * packs the device serial ID and the chosen tab's ordinal into the launch intent. onCreate hands
 * that whole extras bundle to the fragment. The presenter is built through getBasePresenterImpl,
 * and going back logs a move to the control screen.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.ILumaCustomizeView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaCustomizeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomizeFragmentView
import com.wellevex.selnotra.ui.presenter.LumaCustomizePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

/**
 * View that shows the Customize screen
 */
class LumaCustomizeView : BaseView(), ILumaCustomizeView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.wellevex.selnotra.R.layout.activity_luma_customize_view)
        // The `!!` throws if the activity starts with no extras at all; launching through showView
        // always adds two extras, so that path never hits it.
        val extras = intent.extras!!
        // The fragment gets the full bundle, so it reads the serial ID and tab index under the
        // same keys that showView writes.
        replaceFragmentView(LumaCustomizeFragmentView.getInstance(extras, supportFragmentManager), "LumaCustomizeFragmentView", false)

    }

    override fun getBasePresenterImpl(): IBasePresenter {
        return LumaCustomizePresenterImpl(this)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        // The event is logged only after super.onBackPressed() has run the normal back handling.
        logNavigation("lumacustomizescreen", "lumacontrolscreen")
    }

    companion object {

        fun showView(context: Context, serialID: String, tabSelected: ILumaCustomizeFragmentView.TabSelected) {
            val intent = Intent(context, LumaCustomizeView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", serialID)
            // The tab is stored as its enum ordinal, an Int, so it reads back correctly only while
            // TabSelected keeps the same constant order.
            intent.putExtra("tab_selected", tabSelected.ordinal)
            context.startActivity(intent)
        }
    }
}
