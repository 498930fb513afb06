/*
 * Runs the weekly schedule screen for one Luma device. readRoutines loads the saved routine
 * settings by serial id and shows or hides each day's routine info. setModel stores the live model
 * and sets controls, banners and dialogs from the routine and alarm state. setModel must come
 * before readRoutines because the serial id is lateinit, and the routine flag from the last
 * refresh decides what handleTurnOffAlarm sends.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesWeeklySchedulePresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesWeeklyScheduleView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BasePresenterImpl
import java.util.ArrayList

class LumaRoutinesWeeklySchedulePresenter(private val mLumaRoutinesWeeklyScheduleView: ILumaRoutinesWeeklyScheduleView,
                                          mIWellevexRepository: IWellevexRepository) : BasePresenterImpl(mLumaRoutinesWeeklyScheduleView), ILumaRoutinesWeeklySchedulePresenter{

    private lateinit var mSerialId: String
    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager
    private var mLumaModel: FPLumaModel? = null
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    /**
     * Written only by updateRoutineUI, so it holds the result of the last refresh made while
     * connected, and it keeps its old value while disconnected.
     */
    private var mIisRoutineInProgress: Boolean = false

    init {
        // This is an unchecked cast, as in the home presenter. Another preference manager type
        // throws at construction.
        this.mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    }

    override fun readRoutines(){
        this.mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialId)

        val totalDays = ArrayList<WidgetDaysView.DayOfWeek>()
        totalDays.addAll(WidgetDaysView.DayOfWeek.values())
        val activeDays = ArrayList<WidgetDaysView.DayOfWeek>()
        val list = mLumaPresetGlobalItem?.mRoutineList
        // With no saved list, no day is active and every day is hidden below.
        if(list != null) {
            for (routineListItem in list) {
                mLumaRoutinesWeeklyScheduleView.showRoutineInfoForDay(routineListItem)
                val days = routineListItem.getDays()
                activeDays.addAll(days)
            }
        }
        // Every occurrence of an active day is removed, so a day shared by several routines is not
        // hidden.
        totalDays.removeAll(activeDays)
        for (inactiveDay in totalDays) {
            mLumaRoutinesWeeklyScheduleView.hideRoutineInfoForDay(inactiveDay)
        }
    }


    override fun setModel(lumaModel: FPLumaModel?, serialID: String) {
        this.mLumaModel = lumaModel
        this.mSerialId = serialID
        updateUI(mLumaModel)
    }

    override fun handleTurnOffAlarm(){
        //remove from the alarm
        if(mIisRoutineInProgress){
            mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        }else{
            mLumaModel?.setGlobal(true)
        }

        // The banner is hidden at once, without waiting for the device to report the alarm off.
        mLumaRoutinesWeeklyScheduleView.showLumaAlarmBanner(false)


    }

    private fun updateUI(lumaModel: FPLumaModel?) {
        if (lumaModel != null && lumaModel.isConnected()) {
            // Order matters here. updateAlarmUI calls setDisabledControls last, so the alarm and
            // routine state together decide the final enabled state of the controls.
            updateRoutineUI(lumaModel)
            updateAlarmUI(lumaModel)
        } else {
            // A null or disconnected model disables every control and hides dialogs. Banners keep
            // their current state.
            mLumaRoutinesWeeklyScheduleView.setDisabledControls(true)
            mLumaRoutinesWeeklyScheduleView.hideAllDiallogs()
        }
    }

    private fun updateRoutineUI(lumaModel: FPLumaModel) {

        mIisRoutineInProgress = Utils.isInRoutineMode(lumaModel, mLumaPresetGlobalItem)
        mLumaRoutinesWeeklyScheduleView.setDisabledControls(mIisRoutineInProgress)

        val isAlarmOn = lumaModel.alarmExecutingStatus == FPMBEnums.Status.ON
        // The in-progress banner appears only when a routine runs and no alarm is on. The dialog
        // below follows the routine flag alone.
        if (mIisRoutineInProgress) {
            if(isAlarmOn){
                mLumaRoutinesWeeklyScheduleView.showRoutineInProgressBanner(false)
            }else {
                mLumaRoutinesWeeklyScheduleView.showRoutineInProgressBanner(true)
            }
        } else {
            mLumaRoutinesWeeklyScheduleView.showRoutineInProgressBanner(false)
        }

        mLumaRoutinesWeeklyScheduleView.showRoutineInProgressDialog(mIisRoutineInProgress)
    }

    private fun updateAlarmUI(lumaModel: FPLumaModel) {
        val isAlarmOn = lumaModel.alarmExecutingStatus == FPMBEnums.Status.ON
        mLumaRoutinesWeeklyScheduleView.showLumaAlarmBanner(isAlarmOn)
        // For example, with no routine and the alarm ON this passes true, overriding the false set
        // by updateRoutineUI.
        mLumaRoutinesWeeklyScheduleView.setDisabledControls(isAlarmOn || mIisRoutineInProgress)
    }

}
