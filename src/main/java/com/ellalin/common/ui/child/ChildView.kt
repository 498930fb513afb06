/*
 * Activity that hosts the child profile fragment in R.id.fragment and owns a single toolbar action
 * item whose enabled state lives in mIsActionBtnEnabled. An EnableChildSaveEvent sets that flag
 * through enableActionBtn, which rebuilds the menu so onCreateOptionsMenu applies it. When the
 * flag is on, the toolbar back arrow and the action item both hand off to the hosted
 * ChildFragmentView. When it is off, back navigates normally and the item click is swallowed.
 * Permission results are passed on to the hosted fragment.
 */
package com.ellalin.common.ui.child

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.ellalin.common.R
import com.ellalin.common.pojos.events.EnableChildSaveEvent
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChildView : BaseView() {
    /**
     * Starts false, so the action item is disabled until an event or caller enables it; it is read
     * by the menu, the back arrow and the item click.
     */
    private var mIsActionBtnEnabled = false

    override fun getBasePresenterImpl(): IBasePresenter = BasePresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_view)
    }

    /**
     * The fragment is looked up only on API 23 and above; if no fragment sits in R.id.fragment,
     * the result goes nowhere.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment)
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_one_action, menu)
        // The first item of menu_one_action is the only item touched; its enabled state is copied
        // from the flag each time the menu is rebuilt.
        val item = menu!!.getItem(0)
        item.isEnabled = mIsActionBtnEnabled
        item.title = getString(R.string.child_profile_bar_button_save)
        return super.onCreateOptionsMenu(menu)
    }

    override fun initActionBar() {
        if (mToolbar != null) {
            // The action bar is configured only when a toolbar exists; otherwise the navigation
            // listener is never attached.
            mActionBar = supportActionBar
            mActionBar!!.setDisplayHomeAsUpEnabled(true)
            mActionBar!!.setDisplayShowHomeEnabled(true)
            mActionBar!!.setDisplayShowTitleEnabled(false)
            setUpBackArrowColor()
            mToolbar!!.setNavigationOnClickListener {
                Utils.logEvent("backmenu")
                val view = supportFragmentManager.findFragmentById(R.id.fragment) as ChildFragmentView
                // With the flag on, backActionBtn on the fragment decides what back does instead
                // of leaving the screen directly.
                if (mIsActionBtnEnabled)
                    view.backActionBtn()
                else
                    onBackPressed()
            }

        }
    }

    /*
     Sets up the back arrow color to match primary color
     */
    private fun setUpBackArrowColor() {
        // The back arrow drawable is tinted with colorPrimary using SRC_ATOP, which keeps its
        // shape and replaces its colour.
        val backArrow = getDrawable(R.drawable.abc_ic_ab_back_material)
        backArrow?.setColorFilter(Utils.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
        mActionBar!!.setHomeAsUpIndicator(backArrow)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItemBtn) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment)
            val view = fragment as ChildFragmentView
            // When the flag is off, the click still returns true, so it is consumed and nothing is
            // saved.
            if (mIsActionBtnEnabled)
                view.onSaveBtnClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun enableActionBtn(enabled: Boolean) {
        mIsActionBtnEnabled = enabled
        // invalidateOptionsMenu makes onCreateOptionsMenu run again so the item's enabled state
        // follows the new flag.
        invalidateOptionsMenu()
    }

    /**
     * The event is received on the main thread because the handler ends up rebuilding the options
     * menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnableChildSaveButtonEvent(childUpdateEvent: EnableChildSaveEvent) {
        enableActionBtn(childUpdateEvent.enable)
    }
}
