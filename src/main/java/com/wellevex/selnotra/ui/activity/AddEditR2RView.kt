/*
 * Hosts a single AddEditR2RFragmentView, built from the intent extras that showAddEditR2RView
 * packs: an EDIT flag and the device serial under DEVICE_SERIAL_ID. The base class asks
 * getBasePresenterImpl for its presenter, which is created here with this activity as its view and
 * kept in a field. Back presses are forwarded to each attached fragment that implements
 * BackPressListener.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.interfaces.IAddEditR2RView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.AddEditR2RFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener
import com.wellevex.selnotra.ui.presenter.AddEditR2RPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IAddEditR2RPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class AddEditR2RView : BaseView(), IAddEditR2RView {

    private lateinit var mAddEditR2RPresenterImpl: IAddEditR2RPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_r2r_view)
        // The fragment gets the whole extras bundle, so the activity must be started with extras,
        // as showAddEditR2RView does; without them the non-null assertion throws.
        replaceFragmentView(AddEditR2RFragmentView.instance(intent?.extras!!), "AddEditR2RFragmentView", false)
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        mAddEditR2RPresenterImpl = AddEditR2RPresenterImpl(this)
        return mAddEditR2RPresenterImpl
    }

    /**
     * super.onBackPressed is not called, so the default back handling is skipped; with no
     * BackPressListener fragment attached, back has no effect here.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        fragments
                .filterIsInstance<BackPressListener>()
                .forEach { it.onBackPressed() }
    }

    companion object {
        const val EDIT = "EDIT"

        /**
         * The EDIT key is shared through the constant, while DEVICE_SERIAL_ID is a literal that
         * readers must spell the same way.
         */
        fun showAddEditR2RView(edit: Boolean, serialID: String, context: Context) {
            val i = Intent(context, AddEditR2RView::class.java)
            val b = Bundle()
            b.putBoolean(EDIT, edit)
            b.putString("DEVICE_SERIAL_ID", serialID)
            i.putExtras(b)
            context.startActivity(i)
        }
    }
}
