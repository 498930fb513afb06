/*
 * An activity that lets the user pick an avatar and returns the pick to its caller. The single
 * menu action starts disabled and is enabled when an EnableSaveEvent arrives on the main thread
 * carrying the chosen avatar. Pressing the action puts the avatar under SELECTED_AVATAR with
 * RESULT_OK, logs a navigation event, and finishes. Any other menu item logs a cancel event and
 * defers to the base class. The navigation log relies on onStart having stored the start time
 * first.
 */
package com.ellalin.common.ui.avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.ellalin.common.R
import com.ellalin.common.pojos.events.EnableSaveEvent
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.Calendar

class AvatarView : BaseView() {
    /**
     * This stays null until the first EnableSaveEvent, and the same value is returned as the
     * result.
     */
    private var selectedAvatar: Int? = null

    /**
     * Only read in onCreateOptionsMenu, so a change shows up only after invalidateOptionsMenu
     * rebuilds the menu.
     */
    private var mIsActionBtnEnabled = false
    private var mNavigationStartTimer: Long = 0

    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_avatar_view)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_one_action, menu)
        // Assumes menu_one_action has at least one item and a non-null menu; item 0 is the action
        // button.
        val menuItem = menu!!.getItem(0)
        menuItem.isEnabled = mIsActionBtnEnabled
        menuItem.title = getString(R.string.avatar_toolbar_use)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemBtn -> {
                // The cast to Serializable? lets a null avatar be stored in the extra without
                // failing.
                val intent = Intent().putExtra(SELECTED_AVATAR, selectedAvatar as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                logNavigation("childprofilescreen")
                finish()
                return true
            }

            else -> {
                // Reached for any item id other than the action button.
                Utils.logEvent("childprofilechoosecancel")
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun enableActionBtn(enabled: Boolean) {
        mIsActionBtnEnabled = enabled
        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which is where
        // the flag is applied.
        invalidateOptionsMenu()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnableSaveButtonEvent(childUpdateEvent: EnableSaveEvent) {
        selectedAvatar = childUpdateEvent.selectedAvatar
        enableActionBtn(true)
    }

    override fun onStart() {
        super.onStart()
        // This is reset on every start, so the logged navigation window begins at the latest time
        // the screen became visible.
        mNavigationStartTimer = Calendar.getInstance().timeInMillis
    }

    private fun logNavigation(navigationTo: String) {
        val currentStartTimer = Calendar.getInstance().timeInMillis
        // Both raw millisecond timestamps are passed, for example a start of 10000 and a current
        // time of 12500, and Utils builds the JSON from them.
        val jsonObject = Utils.getScreenNavigationJsonObject("childprofilechooseavatarscreen", navigationTo, mNavigationStartTimer, currentStartTimer)
        LogUtil.logTDEvents("navigation", jsonObject)
    }

    companion object {
        const val SELECTED_AVATAR = "SELECTED_AVATAR"
    }
}
