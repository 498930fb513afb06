/*
 * Runs the routines dashboard for one Luma device. It reads the saved routine settings from shared
 * preferences and combines them with the live device model. From these it sets the routine setup
 * prompt, the weekly summary, today's routine card, the start button and the edit button. setModel
 * must run before loadValuesForControls, because the settings are read by the device id that
 * setModel assigns to a lateinit field, and both calls end in updateUI. A start request sets a
 * flag that keeps the start button disabled until a later refresh sees routine mode active.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import java.util.ArrayList
import java.util.Calendar

class LumaRoutinesHomeFrgPresenterImpl(private val mLumaRoutinesHomeFragmentView: ILumaRoutinesHomeFragmentView,
                                       mIWellevexRepository: IWellevexRepository)
    :BaseBLEFragmentPresenterImpl(mLumaRoutinesHomeFragmentView), ILumaRoutinesHomeFrgPresenter {


    private lateinit var mDeviceId: String
    private var fpLumaModel: FPLumaModel? = null
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Set when a start command is sent, and cleared by updateRoutinesInformation once routine mode
     * is reported. While it is true the start button stays disabled.
     */
    private var mIsStartingRoutine: Boolean = false

    init {
        // The cast is unchecked, so a repository whose preference manager is another type throws
        // ClassCastException when this presenter is built.
        this.mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    }

    override fun setModel(lumaModel: FPLumaModel?, deviceId: String) {
        this.fpLumaModel = lumaModel
        this.mDeviceId = deviceId
        updateUI()

        // The tracking manager is built once, from the first non-null model, and later calls never
        // replace it even if the device id changes.
        if (mTreasureDataManager == null && lumaModel != null) {
            mTreasureDataManager = TreasureDataManager(mDeviceId, "Lumalou", lumaModel)
        }
    }


    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }


    private fun updateUI() {

        updateRoutinesInformation()
        updateAlarmState()

    }

    override fun updateRoutinesInformation() {

        // The card is hidden first so it stays hidden when routines are disabled or no list
        // exists. updateRoutineCard shows it again only if today has a routine.
        mLumaRoutinesHomeFragmentView.showRoutineCard(false)
        // Missing settings count as not disabled.
        val disabled = mLumaPresetGlobalItem?.mRoutineDisabled ?: false
        mLumaRoutinesHomeFragmentView.showDisabledRoutines(disabled)
        val list = mLumaPresetGlobalItem?.mRoutineList
        if (list != null) {
            mLumaRoutinesHomeFragmentView.showRoutineSetup(list.isEmpty())
            updateWeeklySchedule(list)
            if (!disabled) {
                updateRoutineCard(list)
            }
        } else {
            mLumaRoutinesHomeFragmentView.showWeeklySummary(false)
            mLumaRoutinesHomeFragmentView.showRoutineSetup(true)
        }

        // The start button is left untouched when there is no model or it reports no operation
        // mode.
        if (fpLumaModel != null && fpLumaModel!!.operationMode != null) {
            val isRoutineInProgress = Utils.isInRoutineMode(fpLumaModel, mLumaPresetGlobalItem)
            if (mIsStartingRoutine) {
                mLumaRoutinesHomeFragmentView.setEnabledRoutineStartButton(false)
                // For example, if the first refresh after a click still sees no routine, the flag
                // stays true and the button stays disabled. Once the routine is seen, the flag
                // clears and later refreshes enable the button only when the routine is no longer
                // active.
                mIsStartingRoutine = !isRoutineInProgress
            } else {
                mLumaRoutinesHomeFragmentView.setEnabledRoutineStartButton(!isRoutineInProgress)
            }
        }
    }

    private fun updateRoutineCard(list: List<LumaRoutineListItem>) {

        // The subtraction binds tighter than the Elvis operator, so it applies only to the
        // Calendar fallback, turning Sunday=1..Saturday=7 into 0..6. The device weekday is used
        // unchanged as the enum index, and an index out of range throws.
        val weekday = fpLumaModel?.currentDate?.weekday ?: Calendar.getInstance()
            .get(Calendar.DAY_OF_WEEK) - 1
        val currentDay = WidgetDaysView.DayOfWeek.values()[weekday]
        val todaysRoutines = ArrayList<LumaRoutineListItem>()
        for (lumaRoutineListItem in list) {
            if (lumaRoutineListItem.getDays().contains(currentDay)) {
                todaysRoutines.add(lumaRoutineListItem)
            }
        }
        mLumaRoutinesHomeFragmentView.showRoutineCard(!todaysRoutines.isEmpty())
        if (!todaysRoutines.isEmpty()) {
            // This is the first matching routine in stored list order. No sorting by start time
            // happens here.
            val firstRoutineOfDay = todaysRoutines.first()
            val title = firstRoutineOfDay.getItemName()
            val date = firstRoutineOfDay.getStartTimeAsDate()
            mLumaRoutinesHomeFragmentView.showTodayRoutineName(title)
            mLumaRoutinesHomeFragmentView.showTodayRoutineStartTime(date)
        }
    }

    private fun updateWeeklySchedule(list: List<LumaRoutineListItem>) {


        val totalDays = ArrayList<WidgetDaysView.DayOfWeek>()
        totalDays.addAll(WidgetDaysView.DayOfWeek.values())
        val activeDays = ArrayList<WidgetDaysView.DayOfWeek>()
        for (routine in list) {
            // This is called once per routine, so a day covered by several routines receives
            // several calls.
            mLumaRoutinesHomeFragmentView.showRoutineInfoForDay(routine)
            activeDays.addAll(routine.getDays())
        }
        // removeAll drops every occurrence, so duplicate active days are handled. Each day left in
        // totalDays had no routine and is hidden.
        totalDays.removeAll(activeDays)
        for (inactiveDay in totalDays) {
            mLumaRoutinesHomeFragmentView.hideRoutineInfoForDay(inactiveDay)
        }
        mLumaRoutinesHomeFragmentView.showWeeklySummary(!list.isEmpty())
    }

    override fun handleEditRoutinesClick() {
        mLumaRoutinesHomeFragmentView.showCustomizeUI()
    }


    override fun handleRoutineActionClick() {
        if (fpLumaModel != null && fpLumaModel!!.isConnected) {
            // Commands are sent only to a connected model, and the flag is set only in that case.
            fpLumaModel!!.setRoutineModeStatus(true)
            fpLumaModel!!.startRoutineMode()
            mIsStartingRoutine = true
        }
        // The click is logged even when no command was sent.
        logEventToDataTreasure("dashboardbutton", "lumastartroutine")
    }

    override fun loadValuesForControls() {
        this.mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mDeviceId)
        updateUI()
    }

    override fun handleDayChange() {
        // The device clock is set from the app's time only when no override date is configured.
        // The current date is requested in both cases.
        if (com.ellalin.common.utils.Utils.getOverrideDateComponents() == null) {
            val calendar = currentTimeToSync
            fpLumaModel?.setCurrentDateTime(calendar)
        }
        fpLumaModel?.requestCurrentDate()
    }

    /**
     * This method logs the user's navigation throughout the app.
     *
     * @param fromScreen
     * the screen where the navigation originated
     *
     * @param toScreen
     * the screen the user is navigating to
     */
    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // The Handler uses the calling thread's Looper and runs the log after 1000 ms. The manager
        // is checked when the delayed block runs, not when it is posted.
        Handler().postDelayed({
            if (mTreasureDataManager != null) {
                mTreasureDataManager!!.logNavigation(fromScreen, toScreen)
            }
        }, 1000)
    }

    /**
     * Logs a dashboard button event with the current settings to treasure data.
     *
     * @param button The button clicked.
     */
    override fun logEventToDataTreasure(event: String, button: String) {
        if (fpLumaModel != null) {
            // Nothing is logged unless both the model and the saved settings exist. The event type
            // sent is always "dashboardbutton".
            val json: String? = mLumaPresetGlobalItem?.toJsonWithModel(fpLumaModel!!);
            if (json != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", button, json, null);
            }
        }
    }

    private fun updateAlarmState(){
        // A null model gives null, which is not ON, so the edit button is enabled when no model is
        // set.
        val isAlarmOff = fpLumaModel?.alarmExecutingStatus != FPMBEnums.Status.ON
        mLumaRoutinesHomeFragmentView.enableEditButton(isAlarmOff)
    }
}
