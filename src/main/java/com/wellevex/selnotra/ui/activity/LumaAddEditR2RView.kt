/*
 * Hosts LumaAddEditR2RFragmentView. showAddEditR2RView launches it with an EDIT flag and a
 * DEVICE_SERIAL_ID in one bundle, and onCreate hands that whole bundle to the fragment. Back
 * presses are passed to fragments that implement BackPressListener. The activity's own default
 * back handling is never called, so closing the screen is up to those fragments.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IAddEditR2RView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaAddEditR2RFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener
import com.wellevex.selnotra.ui.presenter.AddEditR2RPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IAddEditR2RPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class LumaAddEditR2RView : BaseView(), IAddEditR2RView {

    /**
     * Assigned in getBasePresenterImpl and only held there.
     */
    private lateinit var mAddEditR2RPresenterImpl: IAddEditR2RPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_r2r_view)

        // The !! throws if the activity was started without extras, so start it through
        // showAddEditR2RView.
        val extras = intent?.extras!!
        replaceFragmentView(LumaAddEditR2RFragmentView.instance(extras), "LumaAddEditR2RFragmentView", false)

    }

    override fun getBasePresenterImpl(): IBasePresenter {
        mAddEditR2RPresenterImpl = AddEditR2RPresenterImpl(this)
        return mAddEditR2RPresenterImpl
    }

    override fun onBackPressed() {
        // Each listening fragment gets the callback and causes its own navigation log. With no
        // listening fragments the press does nothing.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null && fragment is BackPressListener) {
                fragment.onBackPressed()
                logNavigation("addschedulesscreen", "lumacustomizescreen")

            }
        }
    }

    companion object {

        private const val EDIT = "EDIT"

        fun showAddEditR2RView(edit: Boolean, serialID: String, context: Context) {
            val intent = Intent(context, LumaAddEditR2RView::class.java)
            val bundle = Bundle()
            bundle.putBoolean(EDIT, edit)
            // The serial key is a literal string, so readers of the bundle must use exactly
            // "DEVICE_SERIAL_ID".
            bundle.putString("DEVICE_SERIAL_ID", serialID)

            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }
}
