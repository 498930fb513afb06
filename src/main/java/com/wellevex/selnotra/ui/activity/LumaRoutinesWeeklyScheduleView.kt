/*
 * Shows the weekly routine schedule for one device, named by a serial ID taken from the launch
 * intent. The device model is pulled from Utils and pushed to the presenter in three places: on
 * create, on each resume, and whenever a local BLE connection or model broadcast arrives while the
 * screen is resumed. The presenter calls back through the view methods to fill or clear days,
 * enable the schedule control, and toggle the banners and the "changes cannot be made" dialog. A
 * foreground flag, set in onResume and cleared in onPause, gates that dialog.
 */
package com.wellevex.selnotra.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.WidgetLumaAlarmBanner
import com.wellevex.selnotra.ui.controls.LumaWeeklyScheduleControl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaRoutinesWeeklySchedulePresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesWeeklySchedulePresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesWeeklyScheduleView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ble.Constants
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class LumaRoutinesWeeklyScheduleView : BaseView(), ILumaRoutinesWeeklyScheduleView {

    /**
     * The serial ID falls back to an empty string when the intent lacks it, and that empty value
     * still goes to the presenter and to Utils.getFPModel.
     */
    private lateinit var mSerialID: String

    /**
     * This field is assigned only in getBasePresenterImpl; any earlier read throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLumaRoutinesWeeklySchedulePresenter: ILumaRoutinesWeeklySchedulePresenter

    private var mLumaAlarmBanner: WidgetLumaAlarmBanner? = null

    /**
     * True only between onResume and onPause, and showRoutineInProgressDialog checks it before it
     * shows or dismisses the dialog.
     */
    private var mIsInForeground = false

    private var mRoutineInProgressBanner: RelativeLayout? = null

    /**
     * Built on the first call to showRoutineInProgressDialog and reused after that.
     */
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.luma_weekly_routines)
        setToolBarTitle(title)
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        // The receiver is unregistered while paused, so any model change in that time is missed;
        // this re-reads the routines and pushes the current model again on every resume.
        mLumaRoutinesWeeklySchedulePresenter.readRoutines()
        mIsInForeground = true

        setUpBroadcastListener()
        updateModelToPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.luma_weekly_schedule)

        val toolbar = findViewById<Toolbar>(R.id.back_toolbar)

        // The key is the SERIAL_ID constant in the companion object.
        mSerialID = intent.getStringExtra(SERIAL_ID) ?: ""

        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        mRoutineInProgressBanner = findViewById(R.id.lumaHomeRoutineInProgressBanner)
        mLumaAlarmBanner = findViewById(R.id.lumaAlarmBanner)
        // Tapping turn-off on the alarm banner is forwarded straight to the presenter, with no
        // checks in the view.
        val turnOffAlarmListener = object : WidgetLumaAlarmBanner.TurnOffAlarmListener {
            override fun onTurnOffAlarm() {
                mLumaRoutinesWeeklySchedulePresenter.handleTurnOffAlarm()
            }
        }
        mLumaAlarmBanner?.setTurnOffListener(turnOffAlarmListener)
        // This reads the lateinit presenter, so getBasePresenterImpl must already have run by this
        // point in onCreate.
        updateModelToPresenter()
    }

    private fun updateModelToPresenter() {
        // The safe cast gives null when there is no model or it is another type, and the presenter
        // is passed that null.
        val fpModel = Utils.getFPModel(mSerialID) as? FPLumaModel
        mLumaRoutinesWeeklySchedulePresenter.setModel(fpModel, mSerialID)
    }

    override fun onPause() {
        super.onPause()
        mIsInForeground = false

        // This pairs with the registration in onResume, so the receiver is registered exactly once
        // for each resumed period.
        removeBroadcastListener()
    }

    private fun setUpBroadcastListener() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, getBroadcastFilter())
    }

    private fun removeBroadcastListener() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
    }

    // Pushes the current device model to the presenter on BLE connection or model changes
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        // Both filtered actions are handled the same way, and the intent contents are ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            updateModelToPresenter()
        }
    }

    private fun getBroadcastFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(Constants.Filter.BLE_CONNECTION_CHANGED)
        filter.addAction(Constants.Filter.BLE_MODEL_UPDATED)
        return filter
    }

    override fun showRoutineInfoForDay(routine: LumaRoutineListItem) {
        // The schedule control is looked up again on each call rather than kept in a field.
        val weeklyScheduleControl = findViewById<LumaWeeklyScheduleControl>(R.id.weeklyScheduleControl)
        weeklyScheduleControl.showRoutineForDay(routine)
    }

    override fun hideRoutineInfoForDay(dayOfWeek: WidgetDaysView.DayOfWeek) {
        val weeklyScheduleControl = findViewById<LumaWeeklyScheduleControl>(R.id.weeklyScheduleControl)
        weeklyScheduleControl.hideRoutineForDay(dayOfWeek)
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        // The `!!` throws if the application instance or its context is null.
        val context = BaseApplication.sAppInstance?.appContext!!
        // The same instance is stored in the field and returned as the base presenter, so both
        // refer to one object.
        mLumaRoutinesWeeklySchedulePresenter = LumaRoutinesWeeklySchedulePresenter(
                this, WellevexRepositoryImpl.getInstance(context, SelnotraSharedPrefManager(context)))
        return mLumaRoutinesWeeklySchedulePresenter
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        logNavigation("lumaweeklyschedule", "lumacustomizescreen")
    }

    override fun setDisabledControls(disable: Boolean) {
        val weeklyScheduleControl = findViewById<LumaWeeklyScheduleControl>(R.id.weeklyScheduleControl)
        // The flag is inverted: passing true disables the schedule control.
        weeklyScheduleControl.isEnabled = !disable
    }

    override fun showRoutineInProgressBanner(show: Boolean) {
        mRoutineInProgressBanner?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRoutineInProgressDialog(show: Boolean) {
        if (mChangesCannotBeMadeDialog == null) {
            mChangesCannotBeMadeDialog = ChangesCannotBeMadeDialog(this)
        }
        // While the screen is not in the foreground, both show and hide requests are dropped, not
        // queued for later.
        if (show) {
            if (mIsInForeground) {
                mChangesCannotBeMadeDialog?.show()
            }
        } else {
            if (mIsInForeground) {
                mChangesCannotBeMadeDialog?.dismissedByApp()
            }
        }
    }

    override fun showLumaAlarmBanner(show: Boolean) {
        if (show) {
            mLumaAlarmBanner?.visibility = View.VISIBLE
        } else {
            mLumaAlarmBanner?.visibility = View.GONE
        }
    }

    override fun hideAllDiallogs() {
        // This does nothing if the dialog was never created.
        mChangesCannotBeMadeDialog?.dismiss()
    }

    companion object {
        const val TAG = "LumaRoutinesWeeklyScheduleView"
        /**
         * This is the intent extra key that onCreate reads for the serial ID.
         */
        const val SERIAL_ID = "SERIAL_ID"
    }
}
