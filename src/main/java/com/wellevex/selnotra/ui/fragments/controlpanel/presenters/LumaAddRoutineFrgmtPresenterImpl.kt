/*
 * Backs the screen that adds or edits one device routine. It tracks the routine's name, selected
 * days, task list and start time, and tells the view whether they differ from the values loaded
 * for editing. setModel and loadRoutineInformation must run first, because they fill mDeviceId,
 * the preset item and the OtherSettingsManager that later calls read. Saving and removal first
 * change the routine list inside the shared preset item and upload all schedules through
 * OtherSettingsManager; only the listener callbacks then write the result to the device model, day
 * by day. Start-time changes and day toggles also recompute which selected days collide with an
 * R2R sleep schedule, kept in daysOverlapped.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker.Meridiem
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPreset
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaAddRoutineFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaAddRoutineFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings

import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * updateAlarmUI and the isAlarmTurnedOff flag used below come from the
 * BaseBLEAlarmFragmentPresenterImpl base class.
 */
class LumaAddRoutineFrgmtPresenterImpl(private val mLumaAddRoutineFragmentView: ILumaAddRoutineFragmentView,
                                       private val mIWellevexRepository: IWellevexRepository) : BaseBLEAlarmFragmentPresenterImpl(mLumaAddRoutineFragmentView, mIWellevexRepository), ILumaAddRoutineFrgmtPresenter {

    /**
     * Set to true only in setRoutineToEdit when a stored routine matches, and reset by
     * preprareRoutineInformation; it selects the validation rule and whether a successful save
     * persists the preset to shared preferences.
     */
    private var isEditingMode = false
    /**
     * Recomputed in updateUI only while the model reports an operation mode; turnOffAlarm reads it
     * to choose between cancelling routines and setGlobal.
     */
    private var isRoutineInProgress = false
    /**
     * Becomes true once either start-time setter has run, and updateStartTimeUI redraws the time
     * only then; handleRemoveStartTime does not change it.
     */
    private var isTimeSet = false

    /**
     * Assigned in setModel, so any method that reads it before setModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceId: String
    private var mLumaModel: FPLumaModel? = null
    /**
     * Holds the device's preset with every saved routine in mRoutineList; save and remove change
     * this list before uploading it.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    /**
     * Baseline start time for isSavePending; it stays null for a new routine, so a new routine
     * without a time compares as unchanged.
     */
    private var mOriginalStartTime: Date? = null
    private var mOtherSettingsManager: OtherSettingsManager? = null
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * The cast throws ClassCastException if the repository returns a different preference manager
     * type.
     */
    private var mSelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    /**
     * A blank item for a new routine; in edit mode it is replaced by the instance stored in
     * mRoutineList, so later changes to it change that list entry directly.
     */
    private var mCurrentLumaRoutineListItem = LumaRoutineListItem()

    /**
     * Unpadded hour (0–23) and minute strings; empty strings mean that no start time is chosen.
     */
    private var m24Hours = ""
    private var mMinutes = ""
    /**
     * Preselected in the time picker before any time is chosen.
     */
    private var mMeridiem: Meridiem? = Meridiem.PM

    /**
     * Working day selection; it is sorted before comparing and saving, because isSavePending
     * compares days by position.
     */
    private var mDays = arrayListOf<DayOfWeek>()

    /**
     * The mOriginal* fields snapshot the edited routine in setRoutineToEdit and serve as the
     * baseline for isSavePending and isDayAlreadyTaken.
     */
    private var mOriginalName = ""
    private var mOriginalTaskList = arrayListOf<LumaTaskListItem>()
    private var mOriginalDays = arrayListOf<DayOfWeek>()
    private var mRoutineName = ""

    /**
     * Selected days whose start time falls inside an R2R sleep range; handleWarningIconClick shows
     * them.
     */
    private var daysOverlapped = arrayListOf<DayOfWeek>()

    /**
     * Passed to OtherSettingsManager by removeRoutine; the device is changed only after the server
     * accepts the new list.
     */
    private val mRoutineRemovedListener = object : OtherSettingsManager.UpdateSchedulesListener {
        override fun onUpdateStart() {
            mLumaAddRoutineFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mLumaAddRoutineFragmentView.showProgressBar(false)

            // On success the screen closes first, and then every day of the removed routine is
            // cleared on the device; on a false status the screen stays open and only a log line
            // is written.
            if (status) {
                mLumaAddRoutineFragmentView.finish()
                deleteAllOnLuma(mCurrentLumaRoutineListItem)
            } else {
                LogUtil.debug(TAG, "Routine removal on server failed")
            }
        }

        override fun onUpdateFail() {
            mLumaAddRoutineFragmentView.showProgressBar(false)
            // Dismissing this dialog ends in onGenericErrorDialogDismissed, which closes the
            // screen.
            mLumaAddRoutineFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * Passed to OtherSettingsManager by saveRoutine; the device write happens here, after the
     * upload succeeds.
     */
    private val mRoutineSaveListener = object : OtherSettingsManager.UpdateSchedulesListener {
        override fun onUpdateStart() {
            mLumaAddRoutineFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mLumaAddRoutineFragmentView.showProgressBar(false)

            if (status) {
                // Only edited routines are written back to shared preferences here, with today's
                // finished flag reset.
                if (isEditingMode)
                    saveLumaControlSetting()

                // Each task item's stored ordinal must be a valid index into
                // FPLumaModel.Task.values().
                val list = mCurrentLumaRoutineListItem.taskList.map {
                    FPLumaModel.Task.values()[it.getmLumaTaskOrdinal()]
                }

                // When no start time is set, null is sent so the device gets the tasks without a
                // time.
                sendRoutineToLumaModel(mDays, list, if (isStartTimeSet()) TimeComponents(getHours24HrsFormat(), getProcessedMinutes()) else null)
                // Called only to refresh daysOverlapped; when no time is set it checks 00:00.
                checkIfDaysAreOverlapped(TimeComponents(getHours24HrsFormat(), getProcessedMinutes()))

                mLumaAddRoutineFragmentView.finish()

            } else {
                // A rejected new routine is taken off again; addRoutineToList appended it at the
                // end, so removing the last entry undoes that add.
                if (!isEditingMode) {
                    val list = mLumaPresetGlobalItem?.mRoutineList as MutableList<LumaRoutineListItem>

                    list.removeAt(list.size - 1)
                }
                LogUtil.debug(TAG, "Routine saving on server failed")
            }
        }

        override fun onUpdateFail() {
            mLumaAddRoutineFragmentView.showProgressBar(false)
            mLumaAddRoutineFragmentView.showGenericErrorDialog()
        }
    }

    override fun onGenericErrorDialogDismissed() {
        mLumaAddRoutineFragmentView.finish()
    }

    /**
     * Both getters expose the listeners so that other code can pass them to OtherSettingsManager.
     */
    fun getRoutineSaveListener(): OtherSettingsManager.UpdateSchedulesListener = mRoutineSaveListener

    fun getRoutineRemoveListener(): OtherSettingsManager.UpdateSchedulesListener = mRoutineRemovedListener

    /**
     * mDeviceId must be assigned before updateUI, because updateUI reads the stored control
     * setting by device id; mTreasureDataManager is created only on the first call.
     */
    override fun setModel(lumaModel: FPLumaModel, deviceId: String) {
        this.mLumaModel = lumaModel
        this.mDeviceId = deviceId

        if (mTreasureDataManager == null && lumaModel != null) {
            mTreasureDataManager = TreasureDataManager(mDeviceId, "Lumalou", mLumaModel as FPSmartModel)
        }

        updateUI(lumaModel)
    }

    /**
     * When connected, this enables the controls, recomputes isRoutineInProgress and then either
     * takes the base alarm path or passes that flag as both banner and dialog flags; when
     * disconnected, it disables everything and hides all dialogs.
     */
    fun updateUI(lumaModel: FPLumaModel) {
        updateSavedRoutines()

        if (lumaModel.isConnected) {
            mLumaAddRoutineFragmentView.setDisabledControls(false)

            if (lumaModel.operationMode != null) {
                isRoutineInProgress = Utils.isInRoutineMode(lumaModel, mSelnotraSharedPrefManager.getLumaControlSetting(mDeviceId))
            }

            if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                updateAlarmUI(lumaModel, isRoutineInProgress, mDeviceId)
            } else {
                updateRoutineInProgressBanner(isRoutineInProgress, isRoutineInProgress)
            }
        } else {
            mLumaAddRoutineFragmentView.showRoutineInProgressBanner(false)
            mLumaAddRoutineFragmentView.setDisabledControls(true)
            mLumaAddRoutineFragmentView.hideAllDialogs(true)
            mLumaAddRoutineFragmentView.hideChangesCannotBeMadeDialog()
        }
    }

    /**
     * The first flag drives the banner, the disabled controls and the dialog hiding together; the
     * second flag only drives the changes-cannot-be-made dialog.
     */
    override fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {
        mLumaAddRoutineFragmentView.showRoutineInProgressBanner(showBanner)
        mLumaAddRoutineFragmentView.setDisabledControls(showBanner)
        mLumaAddRoutineFragmentView.hideAllDialogs(showBanner)
        mLumaAddRoutineFragmentView.showChangesCannotBeMadeDialog(showDialog)
    }

    /**
     * The first call during a running routine cancels routines without completion and sets
     * isAlarmTurnedOff; any later call, or any call with no routine running, sends
     * setGlobal(true).
     */
    override fun turnOffAlarm() {
        if (isRoutineInProgress && !isAlarmTurnedOff) {
            isAlarmTurnedOff = true
            mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        } else {
            mLumaModel?.setGlobal(true)
        }
    }

    /**
     * Gathers the days of all saved routines, including the one being edited, so the view can mark
     * them; a day can appear more than once.
     */
    private fun updateSavedRoutines() {
        val daysWithRoutine = arrayListOf<DayOfWeek>()

        mLumaPresetGlobalItem?.mRoutineList?.forEach {
            daysWithRoutine.addAll(it.days.asIterable())
        }

        mLumaAddRoutineFragmentView.showDaysWithRoutines(daysWithRoutine)
    }

    private fun updateSaveButton() {
        mLumaAddRoutineFragmentView.setSaveButtonEnabled(isSavePending())
    }

    override fun loadRoutineInformation() {
        preprareRoutineInformation()

        updateSaveButton()
        updateSavedRoutines()
    }

    /**
     * Loads the preset and clears edit state; OtherSettingsManager is built once, and only when a
     * preset item exists.
     */
    private fun preprareRoutineInformation() {
        loadGlobalPresetItem()

        mOriginalDays = arrayListOf()
        isEditingMode = false

        if (mOtherSettingsManager == null && mLumaPresetGlobalItem != null) {
            mOtherSettingsManager = OtherSettingsManager(null, mDeviceId, FPConnectPeripheralType.GLD09,
                    mLumaPresetGlobalItem as PresetGlobalItem<LumaPreset>, mIWellevexRepository)
        }
    }

    /**
     * Prefers the control setting stored in shared preferences for this device and otherwise
     * creates an empty preset.
     */
    override fun loadGlobalPresetItem() {
        val lumaControlSetting = mSelnotraSharedPrefManager.getLumaControlSetting(mDeviceId)
        mLumaPresetGlobalItem = if (lumaControlSetting != null) {
            lumaControlSetting
        } else {
            LumaPresetGlobalItem(mDeviceId, false, null)
        }

        // Guarantees a non-null routine list, because save and remove cast it to MutableList and
        // change it.
        if (mLumaPresetGlobalItem?.mRoutineList == null) {
            mLumaPresetGlobalItem?.mRoutineList = arrayListOf()
        }
    }

    /**
     * The id match is case-sensitive. routineId must match a stored routine, because first()
     * throws NoSuchElementException on an empty result.
     */
    override fun setRoutineToEdit(routineId: String) {
        val filteredRoutineList = mLumaPresetGlobalItem?.mRoutineList?.filter { routineId.equals(it.id, false) }

        filteredRoutineList?.first()?.let {
            mCurrentLumaRoutineListItem = it
            mLumaAddRoutineFragmentView.showTaskView(mCurrentLumaRoutineListItem.taskList)
            mLumaAddRoutineFragmentView.showRoutineName(mCurrentLumaRoutineListItem.itemName)
            mLumaAddRoutineFragmentView.showRoutineDays(mCurrentLumaRoutineListItem.days)
            // setStartTime runs the 12-hour setter, which already refreshes the overlap icon and
            // the save button before the baselines below are recorded; the updateSaveButton call
            // at the end recomputes the button against the new baselines.
            setStartTime(mCurrentLumaRoutineListItem.startTimeAsDate)

            mRoutineName = mCurrentLumaRoutineListItem.itemName
            mOriginalName = mCurrentLumaRoutineListItem.itemName

            mOriginalTaskList.addAll(mCurrentLumaRoutineListItem.taskList)
            mOriginalDays.addAll(mCurrentLumaRoutineListItem.days.asIterable())
            mDays.addAll(mCurrentLumaRoutineListItem.days.asIterable())
            mOriginalStartTime = mCurrentLumaRoutineListItem.startTimeAsDate
            isEditingMode = true

            // Recomputes the overlap warning from the stored time; HOUR_OF_DAY gives 0–23, as
            // TimeComponents expects.
            mOriginalStartTime?.let { date ->
                val calendar = Calendar.getInstance()
                calendar.time = date

                mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(
                        checkIfDaysAreOverlapped(TimeComponents(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))))
            }

            updateSaveButton()
        }
    }

    override fun isInEditMode(): Boolean = isEditingMode

    /**
     * Passes the current task count to the view; the event log below uses mLumaModel!!, so
     * setModel must have run first.
     */
    override fun handleAddTasksClick() {
        mLumaAddRoutineFragmentView.showAddTaskView(mCurrentLumaRoutineListItem.taskList.size)

        mLumaPresetGlobalItem?.let {
            val jsonNavigationDetails = it.toJsonWithModel(mLumaModel!!)
            if (jsonNavigationDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaaddtasksscreen", jsonNavigationDetails, null)
            }
        }
    }

    override fun handleRemoveTasksClick() {
        mLumaAddRoutineFragmentView.showRemoveTaskView(mCurrentLumaRoutineListItem.taskList)
    }

    override fun handleDeleteRoutineClick() {
        mLumaAddRoutineFragmentView.showRemoveConfirmationDialog()
    }

    override fun handleShowDailyRoutineInfoDialog() {
        mLumaAddRoutineFragmentView.showDailyRoutineInfoDialog()
    }

    /**
     * Runs only while the device is connected. It removes the current instance from the list,
     * uploads the whole schedule set and leaves the device update to mRoutineRemovedListener.
     */
    override fun removeRoutine() {
        if (this.mLumaModel?.isConnected == true) {
            val list = mLumaPresetGlobalItem?.mRoutineList as? MutableList<LumaRoutineListItem>
            list?.remove(mCurrentLumaRoutineListItem)

            mOtherSettingsManager?.updateRoutinesToServer(OtherSettings(null, null, mLumaPresetGlobalItem?.getLumaSchedules(), mLumaPresetGlobalItem?.getLumaRoutineSettings()), mRoutineRemovedListener)
        }
    }

    /**
     * Replaces the whole task list and refreshes the save button; handleAddTasks below only
     * appends and leaves the button state alone.
     */
    override fun handleSaveTasks(taskList: ArrayList<LumaTaskListItem>) {
        mCurrentLumaRoutineListItem.taskList = taskList
        mLumaAddRoutineFragmentView.showTaskView(mCurrentLumaRoutineListItem.taskList)
        updateSaveButton()
    }

    override fun handleAddTasks(taskList: ArrayList<LumaTaskListItem>) {
        mCurrentLumaRoutineListItem.taskList.addAll(taskList)
        mLumaAddRoutineFragmentView.showTaskView(mCurrentLumaRoutineListItem.taskList)
    }

    override fun handleSaveRoutineClick(routineName: String) {
        val trimmedName = routineName.trim()
        val isDataValid = isDataValid(trimmedName)

        if (!isDataValid) {
            // A blank name only flags the empty-name error; a changed, non-blank name flags the
            // duplicate error. The missing-info dialog and the empty-task flag are shown for every
            // invalid case.
            if (trimmedName.isBlank()) {
                mLumaAddRoutineFragmentView.showEmptyRoutineNameError(trimmedName.isBlank())
            } else if (!mOriginalName.equals(trimmedName, true)) {
                mLumaAddRoutineFragmentView.showDuplicatedNameError(isNameDuplicated(trimmedName))
            }
            mLumaAddRoutineFragmentView.showMissingInfoDialog()
            mLumaAddRoutineFragmentView.showEmptyTaskListError(mCurrentLumaRoutineListItem.taskList.isEmpty())
            return
        }

        saveRoutine(trimmedName)
    }

    /**
     * The hour list follows the system 24-hour setting. The preselected hour is padded only in
     * 24-hour mode, because TIME_HOURS_12H entries have no leading zero. With no time set, this
     * preselects "00" or "0" and minute "00".
     */
    override fun handleStartTimeClick() {
        mLumaAddRoutineFragmentView.showTimePicker(ArrayList(if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) TIME_HOURS_24H else TIME_HOURS_12H),
                ArrayList(MINUTES),
                mMeridiem,
                if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) addPadding(getHours24HrsFormat().toString()) else getHours12HrsFormat().toString(),
                addPadding(getProcessedMinutes().toString()))

        mLumaPresetGlobalItem?.let {
            val jsonNavigationDetails = it.toJsonWithModel(mLumaModel!!)
            if (jsonNavigationDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaroutinetimerselect", jsonNavigationDetails, null)
            }
        }
    }

    /**
     * Left-pads a single digit, so "7" becomes "07" while "12" stays the same.
     */
    private fun addPadding(value: String): String {
        return if (value.length == 1) "0$value" else value
    }

    /**
     * True when the name differs ignoring case, when days or tasks differ in content or order, or
     * when the start time differs in hour or minute; task order therefore counts as a change.
     */
    override fun isSavePending(): Boolean {
        if (mDays.size > 1)
            mDays.sort()

        return (!mOriginalName.equals(mRoutineName, true)
                || !mOriginalDays.toTypedArray().contentEquals(mDays.toTypedArray())
                || !mOriginalTaskList.toTypedArray().contentEquals(mCurrentLumaRoutineListItem.taskList.toTypedArray())
                || !Utils.isDateEqualComparingHoursAndMinutes(mOriginalStartTime, mCurrentLumaRoutineListItem.startTimeAsDate))
    }

    /**
     * Compares names ignoring case and skips the routine being edited by id, so keeping its own
     * name is not a duplicate.
     */
    override fun isNameDuplicated(name: String): Boolean {
        return mLumaPresetGlobalItem?.mRoutineList?.firstOrNull {
            it.id != mCurrentLumaRoutineListItem.id && it.itemName.equals(name, true)
        } != null
    }

    /**
     * Converts to a 24-hour string: hour "0" is read as 12; 12 PM stays "12", 3 PM becomes "15",
     * 12 AM becomes "0" and 7 AM stays "7". A non-numeric hours string makes toInt throw.
     */
    override fun setStartTime12Hrs(hours: String, minutes: String, meridiem: Meridiem?) {
        var hour = hours.toInt()

        hour = if (hour == 0) 12 else hour
        isTimeSet = true
        m24Hours = if (meridiem == Meridiem.PM) if (hour == 12) hour.toString() else (hour + 12).toString() else if (hour == 12) "0" else hour.toString()
        mMinutes = minutes
        mMeridiem = meridiem

        // Writes the time into the current item at once, so isSavePending sees it before any save.
        mCurrentLumaRoutineListItem.setStartTime(getHours24HrsFormat(), getProcessedMinutes())

        mLumaAddRoutineFragmentView.showRoutineStartTime(m24Hours, mMinutes)

        mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(
                checkIfDaysAreOverlapped(TimeComponents(m24Hours.toInt(), mMinutes.toInt())))

        updateSaveButton()
    }

    /**
     * Stores the hour string as given and derives the meridiem, AM for hours 0–11 and PM for the
     * rest; for example, "18" gives PM.
     */
    override fun setStartTime24Hrs(hours: String, minutes: String) {

        val hour = hours.toInt()
        isTimeSet = true
        m24Hours = hours
        mMinutes = minutes
        mMeridiem = if (hour in 0..11) Meridiem.AM else Meridiem.PM

        mCurrentLumaRoutineListItem.setStartTime(getHours24HrsFormat(), getProcessedMinutes())

        mLumaAddRoutineFragmentView.showRoutineStartTime(m24Hours, mMinutes)

        mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(
                checkIfDaysAreOverlapped(TimeComponents(m24Hours.toInt(), mMinutes.toInt())))

        updateSaveButton()

    }

    override fun updateStartTimeUI() {
        if (isTimeSet)
            mLumaAddRoutineFragmentView.showRoutineStartTime(m24Hours, mMinutes)
    }

    /**
     * Calendar.HOUR yields 0–11, which is why setStartTime12Hrs maps 0 to 12. Calendar.AM_PM
     * (AM=0, PM=1) indexes Meridiem.values(), so that enum must list AM first.
     */
    private fun setStartTime(startTime: Date?) {
        startTime?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it

            setStartTime12Hrs(calendar.get(Calendar.HOUR).toString(), calendar.get(Calendar.MINUTE).toString(), Meridiem.values()[calendar.get(Calendar.AM_PM)])
        } ?: run {
            mLumaAddRoutineFragmentView.removeStartTime()
            updateSaveButton()
        }
    }

    /**
     * Clears the hour and minute and the item's time; mMeridiem and isTimeSet keep their values.
     */
    override fun handleRemoveStartTime() {
        m24Hours = ""
        mMinutes = ""
        mCurrentLumaRoutineListItem.removeStartTime()

        mLumaAddRoutineFragmentView.removeStartTime()
        mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(false)

        updateSaveButton()
    }

    private fun isStartTimeSet(): Boolean {
        return m24Hours.isNotBlank() && mMinutes.isNotBlank()
    }

    /**
     * Appends without removing duplicates.
     */
    override fun setRoutineDays(days: ArrayList<DayOfWeek>) {
        mDays.addAll(days)
    }

    /**
     * The steps run in this order: sort the days, strip them from other routines, fill id, time,
     * timestamp, name and days, add or replace the item in the list, copy the device's music
     * statuses, then upload. The device write waits for mRoutineSaveListener.
     */
    private fun saveRoutine(routineName: String) {

        if (mDays.size > 1)
            mDays.sort()

        cleanupRoutineDays()

        mLumaPresetGlobalItem?.let { presetItem ->
            if (mCurrentLumaRoutineListItem.id == null || mCurrentLumaRoutineListItem.id.isBlank()) {
                mCurrentLumaRoutineListItem.id = UUID.randomUUID().toString()
            }

            // The time is written again here so that the item matches the current hour and minute
            // strings, or loses its time when they are blank.
            if (isStartTimeSet()) mCurrentLumaRoutineListItem.setStartTime(getHours24HrsFormat(), getProcessedMinutes()) else mCurrentLumaRoutineListItem.removeStartTime()
            mCurrentLumaRoutineListItem.setTimeStamp(Date())
            mCurrentLumaRoutineListItem.itemName = routineName
            mCurrentLumaRoutineListItem.days = mDays

            addRoutineToList(presetItem.mRoutineList as MutableList<LumaRoutineListItem>,
                    mCurrentLumaRoutineListItem)

            presetItem.mTaskMusic = mLumaModel?.routineMusicStatus
            presetItem.mRewardMusic = mLumaModel?.routineRewardSfxStatus

            mOtherSettingsManager?.updateRoutinesToServer(OtherSettings(null, null, mLumaPresetGlobalItem?.getLumaSchedules(), mLumaPresetGlobalItem?.getLumaRoutineSettings()), mRoutineSaveListener)

            mLumaPresetGlobalItem?.let {
                val jsonNavigationDetails = it.toJsonWithModel(mLumaModel!!)
                if (jsonNavigationDetails != null) {
                    mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumasaveroutine", jsonNavigationDetails, null)
                }
            }
        }
    }

    /**
     * Replaces an entry with the same id at its old index, which keeps the list order; otherwise
     * it appends. indexOfLast returns -1 when nothing matches, and a null list falls back to -1 as
     * well.
     */
    private fun addRoutineToList(routineList: MutableList<LumaRoutineListItem>?, newRoutine: LumaRoutineListItem) {
        val existingRoutineIndex = routineList?.indexOfLast { it.id == newRoutine.id } ?: -1

        if (existingRoutineIndex == -1) {
            routineList?.add(mCurrentLumaRoutineListItem)
        } else {
            routineList?.removeAt(existingRoutineIndex)
            routineList?.add(existingRoutineIndex, newRoutine)
        }
    }

    private fun saveLumaControlSetting() {
        mLumaPresetGlobalItem?.let {
            it.mIsRoutineForTodayFinished = false
            mSelnotraSharedPrefManager.saveLumaControlSetting(it, mDeviceId)
        }
    }

    /**
     * Removes the newly selected days from every other routine, so each day belongs to at most one
     * routine. Days dropped from the original selection are then sent to the device as NO_TASK;
     * for example, original MON,TUE and new TUE,WED clears MON.
     */
    private fun cleanupRoutineDays() {
        mLumaPresetGlobalItem?.let {
            it?.mRoutineList?.forEach { routineList ->
                if (routineList.id != mCurrentLumaRoutineListItem.id) {
                    routineList.days.removeAll(mDays)
                }
            }
        }

        val removedDays = mOriginalDays.filter { !mDays.contains(it) }
        sendRoutineToLumaModel(removedDays, arrayListOf(FPLumaModel.Task.NO_TASK))
    }

    /**
     * Both modes require a non-blank name and at least one task; in edit mode a duplicate is
     * allowed when the name equals the original, ignoring case.
     */
    private fun isDataValid(name: String): Boolean {
        //new routine mandatory
        return if (!isEditingMode) {
            !(mCurrentLumaRoutineListItem.taskList.isEmpty() || name.isBlank() || isNameDuplicated(name))

        } else {
            val duplicatedName = isNameDuplicated(name) && !name.equals(mOriginalName, true)
            //routine editing
            !(mCurrentLumaRoutineListItem.taskList.isEmpty() || name.isBlank() || duplicatedName)
        }
    }

    /**
     * Only days outside the original selection are checked. For example, original [MON] and
     * request [WED] returns true if any saved routine already has WED, while a request for [MON]
     * returns false at once.
     */
    private fun isDayAlreadyTaken(days: ArrayList<DayOfWeek>): Boolean {

        if (mOriginalDays.containsAll(days)) {
            return false
        }

        val onlyNewSelectedDays = ArrayList<DayOfWeek>()

        onlyNewSelectedDays.addAll(days)
        onlyNewSelectedDays.removeAll(mOriginalDays)

        val allDaysTakenByOtherRoutine = arrayListOf<DayOfWeek>()
        mLumaPresetGlobalItem?.mRoutineList?.forEach {
            allDaysTakenByOtherRoutine.addAll(it.days.asIterable())
        }

        onlyNewSelectedDays.forEach {
            if (allDaysTakenByOtherRoutine.contains(it)) {
                return true
            }
        }

        return false
    }

    private fun isDayAlreadyTaken(day: DayOfWeek): Boolean {
        return isDayAlreadyTaken(arrayListOf(day))
    }

    /**
     * Sends the tasks to each listed day and switches routine mode on if it is OFF; an empty day
     * list sends nothing.
     */
    private fun sendRoutineToLumaModel(days: List<DayOfWeek>, lumaTasks: List<FPLumaModel.Task>, time: TimeComponents? = null) {
        days.forEach {
            mLumaModel?.setDayRoutine(Utils.getLumaDayEnum(it), time, Utils.getDayRoutineTaskList(lumaTasks))

            if (mLumaModel?.routineModeStatus == FPMBEnums.Status.OFF) {
                mLumaModel?.setRoutineModeStatus(true)
            }
        }
    }

    /**
     * A free day is added once; a day owned by another routine shows the replace error and is not
     * added. Deselecting removes the day from both mDays and daysOverlapped. The overlap icon is
     * refreshed only when a start time exists.
     */
    override fun handleSelectedDay(day: DayOfWeek, selected: Boolean) {
        if (selected) {
            if (!isDayAlreadyTaken(day)) {
                if (!mDays.contains(day)) {
                    mDays.add(day)
                    updateSaveButton()
                }
            } else {
                mLumaAddRoutineFragmentView.showReplaceRoutineOnDayError(day)
            }
        } else {
            mDays.remove(day)
            daysOverlapped.remove(day)
            updateSaveButton()
        }

        if (m24Hours.isNotEmpty() && mMinutes.isNotEmpty()) {
            mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(
                    checkIfDaysAreOverlapped(TimeComponents(m24Hours.toInt(), mMinutes.toInt())))
        }

        mLumaPresetGlobalItem?.let {
            val jsonNavigationDetails = it.toJsonWithModel(mLumaModel!!)
            if (jsonNavigationDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaselectroutinedays", jsonNavigationDetails, null)
            }
        }
    }

    /**
     * Adds the day without checking for duplicates or for an owner; the other routine loses the
     * day when cleanupRoutineDays runs at save.
     */
    override fun overwriteSelectedDay(day: DayOfWeek) {
        mDays.add(day)

        if (m24Hours.isNotEmpty() && mMinutes.isNotEmpty()) {
            mLumaAddRoutineFragmentView.showIconWarningForOverlappingMode(
                    checkIfDaysAreOverlapped(TimeComponents(m24Hours.toInt(), mMinutes.toInt())))
        }
        updateSaveButton()
    }

    /**
     * Returns true, letting navigation proceed, only when nothing is pending; otherwise it shows
     * the unsaved-changes dialog and returns false.
     */
    override fun handleBackClick(): Boolean {
        val possibleSavePending = isSavePending()

        if (possibleSavePending) {
            mLumaAddRoutineFragmentView.showUnsavedChangesDialog()
        }

        return !possibleSavePending
    }

    override fun handleRoutineNameChanged(name: String) {
        mRoutineName = name
        updateSaveButton()
    }

    /**
     * A blank minute counts as 0, so an unset time is read as 00:00 wherever these getters are
     * used.
     */
    private fun getProcessedMinutes(): Int {
        return if (mMinutes.isBlank()) {
            0
        } else {
            mMinutes.toInt()
        }
    }

    private fun getHours24HrsFormat(): Int {
        return if (m24Hours.isBlank()) {
            0
        } else {
            m24Hours.toInt()
        }
    }

    /**
     * Maps 0 to 12, 13–23 to 1–11 and keeps 1–12; for example, 15 gives 3 and 12 gives 12. A blank
     * hour gives 0.
     */
    private fun getHours12HrsFormat(): Int {
        return if (m24Hours.isNotBlank()) {
            val hours24Format = m24Hours.toInt()
            if (hours24Format > 12) {
                hours24Format - 12
            } else if (hours24Format == 0) {
                12
            } else {
                hours24Format
            }
        } else {
            0
        }
    }

    private fun deleteAllOnLuma(routine: LumaRoutineListItem) {
        // The device's weekday indexes DayOfWeek.values(), and a missing date falls back to index
        // 0.
        val deviceCurrentDay = DayOfWeek.values()[mLumaModel?.currentDate?.weekday
                ?: 0]

        // Cancel general routine before setting it back to NO_TASK (for current day in routine only).
        if (routine.days.contains(deviceCurrentDay)
                && mLumaModel?.operationMode == FPLumaModel.OperationMode.ROUTINE) {
            mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        }

        // Deleting on luma for all days in routine if not overridden by newer routine on same day.
        routine.days.forEach {
            deleteOnLuma(it, routine)
        }
    }

    private fun deleteOnLuma(day: DayOfWeek, routine: LumaRoutineListItem) {
        val list = routine.taskList.map { FPLumaModel.Task.values()[it.getmLumaTaskOrdinal()] }
        deleteOnLuma(day, list)
    }

    /**
     * Reads the first task of each entry the device holds for that day and clears the day only
     * when this sequence equals the deleted routine's tasks in order, so a day already holding
     * other tasks keeps them.
     */
    private fun deleteOnLuma(day: DayOfWeek, lumaTasksInRoutine: List<FPLumaModel.Task>) {

        when (day) {
            DayOfWeek.SUN -> mLumaModel?.sundayRoutine?.taskList
            DayOfWeek.MON -> mLumaModel?.mondayRoutine?.taskList
            DayOfWeek.TUE -> mLumaModel?.tuesdayRoutine?.taskList
            DayOfWeek.WED -> mLumaModel?.wednesdayRoutine?.taskList
            DayOfWeek.THURS -> mLumaModel?.thursdayRoutine?.taskList
            DayOfWeek.FRI -> mLumaModel?.fridayRoutine?.taskList
            DayOfWeek.SAT -> mLumaModel?.saturdayRoutine?.taskList
        }?.map { it.tasks[0] }?.let { routineInLuma ->
            if (lumaTasksInRoutine.toTypedArray().contentEquals(routineInLuma.toTypedArray())) {
                sendRoutineToLumaModel(arrayListOf(day), arrayListOf(FPLumaModel.Task.NO_TASK))
            }
        }
    }

    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // Logs the navigation one second later; Handler() binds to the calling thread's Looper, so
        // the calling thread must have one.
        Handler().postDelayed({
            mTreasureDataManager?.logNavigation(fromScreen, toScreen)
        }, 1000)
    }

    override fun handleWarningIconClick() {
        mLumaAddRoutineFragmentView.showOverlappingModeDialog(daysOverlapped)
    }

    /**
     * Check if the typed date is between the sleeping time range of R2R
     *
     * @param timeComponents this is the date typed at time picker of addroutinefragment
     * @return true if the list of days overlapped is not empty
     */
    fun checkIfDaysAreOverlapped(timeComponents: TimeComponents): Boolean {

        // Collects the days that have an R2R schedule.
        val alreadyUsedDays = arrayListOf<DayOfWeek>()
        val date = Utils.timeComponentsToDate(timeComponents)

        // Stale entries are cleared only when nothing is selected; otherwise days leave the list
        // through the removals below or in handleSelectedDay.
        if (mDays.isEmpty()) {
            daysOverlapped.clear()
        }

        // A start before noon is checked against the schedule that began the evening before.
        val isBeforeNoon = timeComponents.hour < 12

        // The !! throws when the preset has no R2R schedule list, so that list must be present.
        mLumaPresetGlobalItem?.mLumaR2RSchedules!!
                .forEach { day ->
                    alreadyUsedDays.add(day.mDayOfWeek)
                }

        mDays.forEach { day ->
            if (alreadyUsedDays.contains(day)) {

                //a time before noon is compared with the previous day's R2R schedule
                var posR2RDay = if (day.dayPos - 1 > 0) day.dayPos - 1 else 7
                // For a day with dayPos 3 and a start at 07:00, the schedule of dayPos 2 is
                // checked; for dayPos 1 the check wraps to 7.
                val existingDay = if (isBeforeNoon) DayOfWeek.fromDayPos(posR2RDay) else day

                // Without an R2R schedule on the day being checked there is nothing to overlap.
                if (!alreadyUsedDays.contains(existingDay)) {
                    daysOverlapped.remove(day)
                    return@forEach
                }

                // single() needs exactly one schedule for the checked day; the contains check
                // above guarantees at least one.
                val startR2RScheduleTime = Utils.getOnlyTime(mLumaPresetGlobalItem?.mLumaR2RSchedules?.let {
                    it.single { it.mDayOfWeek == existingDay }.mSleepStartTime
                })

                val endR2RScheduleTime = Utils.getEndTime(startR2RScheduleTime, mLumaPresetGlobalItem?.mLumaR2RSchedules?.let {
                    it.single { it.mDayOfWeek == existingDay }.mSleepEndTime
                })

                val isDayOverlapped = Utils.isOverlappingMode(startR2RScheduleTime, endR2RScheduleTime,
                        date)

                if (isDayOverlapped && !daysOverlapped.contains(day) && existingDay != null) {
                    // Stepping forward again undoes the step back, wrapping 8 to 1, so in both
                    // branches the day added is the selected day itself; for example, dayPos 1
                    // gives 7 and then 8, which becomes 1.
                    if (++posR2RDay > 7) posR2RDay = 1
                    if (isBeforeNoon) {
                        DayOfWeek.fromDayPos(posR2RDay)?.let { daysOverlapped.add(it) }
                    } else {
                        daysOverlapped.add(existingDay)
                    }
                }

                // Drops a day whose start time no longer falls inside the sleep range.
                if (!isDayOverlapped && daysOverlapped.contains(day)) {
                    daysOverlapped.remove(day)
                }

                LogUtil.debug(TAG, "Day: " + existingDay + " , startR2RScheduleTime: "
                        + startR2RScheduleTime + ", endR2RScheduleTime: " + endR2RScheduleTime
                        + ", startRoutineTime: " + date + " , isDayOverlapped: " + isDayOverlapped)
            }
        }

        return !daysOverlapped.isEmpty()

    }

    /**
     * BLE broadcasts need no handling on this screen.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) = Unit

    /**
     * Accepts every move and refreshes the save button, because isSavePending compares tasks by
     * position.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int, view: View): Boolean {
        updateSaveButton()
        return true
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) = Unit

    companion object {
        const val TAG: String = "LumaAddRoutineFrgmtPresenterImpl"
        /**
         * The 24-hour labels are zero-padded, the 12-hour labels are not, and minutes come in
         * 5-minute steps, so the picker offers only those values.
         */
        val TIME_HOURS_24H = listOf("00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23")
        val TIME_HOURS_12H = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
        val MINUTES = listOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")
    }
}
