/*
 * Drives the screen shown while a Luma device runs a routine: it turns the device's routine state
 * into view calls, and turns user actions into routine control commands. setModel and
 * readRoutineTasks both go through updateUI. updateUI reloads the stored preset and works out the
 * current 1-based task number. It then rebuilds today's task list through updateRoutineList and
 * markTaskCompleted, saves the last known task and sets the buttons. The click handlers send
 * commands to the model and queue analytics events that run one second later. The mFinished and
 * mCanceled flags are set by the exit and finish handlers and cleared by handleRoutineInProgress;
 * they freeze the saved last known task and change how the task list and buttons are drawn.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.Adapter.LumaRoutineInProgressListAdapter
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaHomeRoutineInProgressFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaHomeRoutineInProgressFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LumaHomeRoutineInProgressFrgPresenterImpl(
    private val mLumaHomeRoutineInProgressFragmentView: ILumaHomeRoutineInProgressFragmentView,
    mIWellevexRepository: IWellevexRepository
) : BaseBLEFragmentPresenterImpl(mLumaHomeRoutineInProgressFragmentView),
    ILumaHomeRoutineInProgressFrgPresenter {


    /**
     * lateinit, so setModel or handleRoutineInProgress must run before any method that reads it,
     * or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var mSerialId: String
    private var mLumaModel: FPLumaModel? = null
    private var mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager

    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    /**
     * 1-based number of the task the device reports as current; 0 means no task has started yet.
     */
    private var mCurrentTaskNumber = 0
    private var mFinished = false
    private var mCanceled = false
    /**
     * Computed once per run by handleRoutineInProgress; when true, reaching past the last task
     * ends the routine without the completed-state count check.
     */
    private var mRoutineContainsDuplicates = false
    /**
     * Task count of today's first routine, set only when updateRoutineList finds a routine for
     * today.
     */
    private var mRoutineSize = 0

    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Today's first routine, kept so handleNextClick can name the task that was just completed.
     */
    private var routineForToday: LumaRoutineListItem? = null
    /**
     * Weekday recorded from the device on the last list update; -1 means none recorded yet, so the
     * day-change check is skipped.
     */
    private var dayOnLuma = -1

    /**
     * Set when the routine starts and read by getSpentTime to report elapsed seconds.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    override fun setModel(lumaModel: FPLumaModel, mSerialId: String) {
        this.mLumaModel = lumaModel
        this.mSerialId = mSerialId

        // The manager is created only once per presenter, using the serial passed on the first
        // call.
        if (mTreasureDataManager == null && lumaModel != null) {
            mTreasureDataManager = TreasureDataManager(mSerialId, "Lumalou", mLumaModel as FPSmartModel)
        }

        updateUI()
    }

    private fun updateUI() {

        val lumaModel = this.mLumaModel

        if (lumaModel == null) {
            LogUtil.debug("BaseControlFragmentView", "Update with null model")
            return
        }

        if (!lumaModel.isConnected) {
            mLumaHomeRoutineInProgressFragmentView.hideExitRoutineDialog()
            return
        }

        // This check reads mLumaPresetGlobalItem before it is reloaded below, so it uses the
        // preset from the previous update, which is null on the first call.
        lumaModel.operationMode?.let {
            if (!Utils.isInRoutineMode(lumaModel, this.mLumaPresetGlobalItem)){
                mLumaHomeRoutineInProgressFragmentView.hideExitRoutineDialog()
            } else {
                mLumaPresetGlobalItem?.mRoutineList?.let { routineList ->
                    val completedTasks = lumaModel.routineTaskStatus?.tasksState?.values?.count { state ->
                        state == FPLumaModel.TaskStatus.COMPLETE
                    } ?: 0
                    // Finishes when the count of COMPLETE states equals the task count of today's
                    // first routine, e.g. 3 of 3; a null task list never matches.
                    if (getRoutineForToday(routineList).firstOrNull()?.taskList?.size == completedTasks) {
                        mLumaHomeRoutineInProgressFragmentView.handleFinishedRoutine()
                    }
                }
            }
        }

        // Reloaded from preferences on every update, replacing any in-memory copy.
        this.mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialId)

        // The volume is saved to preferences before it is shown, and only when the device reports
        // a volume.
        lumaModel.routineVolume?.let { routineVolume->
            saveControlSettingsToPreference()
            mLumaHomeRoutineInProgressFragmentView.showRoutineVolume(routineVolume.ordinal)
        }

        // Falls back from the device's task number to the saved last known task, then to 0.
        val completedTasksNumber = lumaModel.routineTaskStatus?.taskNumber ?: this.mLumaPresetGlobalItem?.mLastKnownTask ?: 0
        mCurrentTaskNumber = completedTasksNumber

        // Counts the states that are IN_PROGRESS or COMPLETE, e.g. one in progress and one
        // complete gives 2. Without any status it falls back to the current task number.
        val taskStatus = lumaModel.routineTaskStatus?.let {
            it.tasksState?.filterValues { state ->
                state == FPLumaModel.TaskStatus.IN_PROGRESS || state==FPLumaModel.TaskStatus.COMPLETE
            }?.size ?: mCurrentTaskNumber
        } ?: mCurrentTaskNumber

        val isTaskActive = taskStatus > 0

        // A missing preset or missing flag counts as on, because only an explicit OFF disables the
        // music.
        val rewardMusic: Boolean = this.mLumaPresetGlobalItem?.mRewardMusic != FPMBEnums.Status.OFF
        val taskMusic: Boolean = this.mLumaPresetGlobalItem?.mTaskMusic != FPMBEnums.Status.OFF
        val isMusicEnabled = rewardMusic || taskMusic

        this.mLumaPresetGlobalItem?.let {
            if (it.mRoutineList != null) {
                updateRoutineList(it.mRoutineList!!, isTaskActive, rewardMusic)
            }
        }

        // Runs after updateRoutineList, so markTaskCompleted compares against the value saved on
        // the previous update.
        saveLastKnownTask(mCurrentTaskNumber)
        mLumaHomeRoutineInProgressFragmentView.showVolumeControl(isMusicEnabled)
        updateActionButtons(isTaskActive)
    }

    private fun updateActionButtons(isTaskActive: Boolean) {
        if (!mFinished) {
            // Previous is offered only from task 2 onwards.
            mLumaHomeRoutineInProgressFragmentView.setPreviousEnabled(mCurrentTaskNumber>1)
            mLumaHomeRoutineInProgressFragmentView.setNextEnabled(isTaskActive)
            // With 4 tasks, task 3 shows NEXT and task 4 shows FINISH.
            if (mCurrentTaskNumber < mRoutineSize) {
                mLumaHomeRoutineInProgressFragmentView.setNextButtonAction(ILumaHomeRoutineInProgressFragmentView.NextAction.NEXT)
            } else {
                mLumaHomeRoutineInProgressFragmentView.setNextButtonAction(ILumaHomeRoutineInProgressFragmentView.NextAction.FINISH)
            }
        } else {
            mLumaHomeRoutineInProgressFragmentView.setPreviousEnabled(false)
            mLumaHomeRoutineInProgressFragmentView.setNextEnabled(false)
            mLumaHomeRoutineInProgressFragmentView.setExitEnabled(false)
            mLumaHomeRoutineInProgressFragmentView.setVolumeEnabled(false)
        }
    }

    private fun updateRoutineList(routineList: List<LumaRoutineListItem>,isTaskActive: Boolean,isMusicEnabled: Boolean) {

        // Does nothing until the device reports a weekday.
        if (this.mLumaModel?.currentDate?.weekday != null) {
            if (dayOnLuma != -1
                && dayOnLuma != (this.mLumaModel?.currentDate?.weekday ?: 0)) {
                //the Luma's day changed since the routine was shown: cancel the running routine

                dayOnLuma = -1
                mLumaModel?.let { model ->
                    if (model.isConnected) {
                        model.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
                    }
                }

                // Returns without redrawing the list. Because dayOnLuma is now -1, the next update
                // records the new day and shows that day's routine.
                return
            }

            // The weekday is used as an index into DayOfWeek.values(), so it must be 0 to 6 in
            // that enum's order.
            dayOnLuma = this.mLumaModel?.currentDate?.weekday ?: 0

            //routines scheduled for the Luma's current day
            val dayWidget = WidgetDaysView.DayOfWeek.values()[dayOnLuma]
            val routinesForToday = routineList.filter { it.days.contains(dayWidget) }

            // Shows the waiting message whenever no task is active, even if no routine is
            // scheduled for today.
            mLumaHomeRoutineInProgressFragmentView.showRoutineWaitingMessage(!isTaskActive)

            if (routinesForToday.isNotEmpty()) {
                val todayRoutine = routinesForToday.first()
                routineForToday = todayRoutine
                updateRoutineCard(todayRoutine)
                mRoutineSize = todayRoutine.taskList.size
                markTaskCompleted(mCurrentTaskNumber, todayRoutine.taskList)
                mLumaHomeRoutineInProgressFragmentView.showRoutineTasks(todayRoutine.taskList, isMusicEnabled)
            }
        }
    }

    /**
     * Task numbers are 1-based and list indexes are 0-based. With currentTask 3 and 5 tasks,
     * indexes 0 and 1 become COMPLETED, 2 becomes IN_PROGRESS, and 3 and 4 become INACTIVE. With
     * currentTask 0, every task becomes INACTIVE.
     */
    private fun markTaskCompleted(currentTask: Int, taskList: ArrayList<LumaTaskListItem>) {
        // The range is empty when currentTask is greater than or equal to the size, so nothing is
        // reset.
        for (i in currentTask..taskList.size -1) {
            taskList[i].setTaskStatus(LumaTaskListItem.TaskStatus.INACTIVE)
        }

        taskList.forEachIndexed { index, taskItem ->
            if (index < currentTask - 1 || (mFinished && !mCanceled)) {
                taskItem.setTaskStatus(LumaTaskListItem.TaskStatus.COMPLETED)
            }
        }
        if (currentTask > 0 && currentTask <= taskList.size) {
            taskList[currentTask -1].setTaskStatus(LumaTaskListItem.TaskStatus.IN_PROGRESS)
            // This static field is shared with the list adapter.
            LumaRoutineInProgressListAdapter.currentTask = currentTask
        }
        // Treats the routine as past its end when the device reports a number beyond the last
        // task, or reports 0 right after the last task was saved, e.g. 0 after 4 of 4.
        if (currentTask > taskList.size || (currentTask == 0 && getPresetGlobalItem()?.mLastKnownTask == taskList.size)) {
            if (!mFinished) {
                val numOfCompletedTasks = mLumaModel?.routineTaskStatus?.tasksState?.count {
                    it.value == FPLumaModel.TaskStatus.COMPLETE
                } ?: 0

                // The routine is only marked finished when every state is COMPLETE, unless
                // duplicate tasks were found for today.
                if (numOfCompletedTasks == taskList.size || mRoutineContainsDuplicates) {
                    mLumaHomeRoutineInProgressFragmentView.handleFinishedRoutine()
                    mLumaPresetGlobalItem?.let {lumaPresetGlobalItem->
                            lumaPresetGlobalItem.mIsRoutineForTodayFinished = true
                            // Saves the finished flag so it survives a reload of the preset.
                            mSelnotraSharedPrefManager.saveLumaControlSetting(lumaPresetGlobalItem, mSerialId)
                    }
                }
            }
        }
    }

    private fun updateRoutineCard(todayRoutine: LumaRoutineListItem) {
        val routineName = todayRoutine.itemName
        mLumaHomeRoutineInProgressFragmentView.showTodayRoutineName(routineName)
        mLumaHomeRoutineInProgressFragmentView.showTodayRoutineStartTime(todayRoutine.getStartTimeAsDate())
    }

    /**
     * Broadcasts are ignored here; updates arrive through setModel and readRoutineTasks.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {}

    override fun readRoutineTasks() {
        updateUI()
    }

    override fun handleRoutineInProgress(serialId: String) {
        this.mSerialId = serialId
        // The flags are cleared first because saveLastKnownTask does nothing while mFinished is
        // true.
        mFinished = false
        mCanceled = false
        saveLastKnownTask(0)
        mRoutineContainsDuplicates = containsDuplicates(getPresetGlobalItem()?.mRoutineList)
    }

    /**
     * Compares the task list size with the number of distinct task ordinals. Ordinals 2, 5, 2 give
     * a set of 2 against 3 tasks, so the result is true. With no routine for today the result is
     * false.
     */
    private fun containsDuplicates(routineList: List<LumaRoutineListItem>?): Boolean {
        var containsDuplicates = false
        val tasksSet: MutableSet<Int> = mutableSetOf()


        routineList?.let {
            val routine = getRoutineForToday(it)
            if (!routine.isNullOrEmpty()) {
                routine.first().taskList?.let { routineTasks ->
                    for (task in routineTasks) {
                        tasksSet.add(task.getmLumaTaskOrdinal())
                    }
                }

                // A null task list is also reported as containing duplicates.
                if (routine.first().taskList == null || routine.first().taskList!!.size != tasksSet.size) {
                    containsDuplicates = true
                }
            }

        }

        return containsDuplicates
    }

    /**
     * Clears the saved last known task before asking the user to confirm the exit.
     */
    override fun handleExitClick() {
        mSelnotraSharedPrefManager.getLumaControlSetting(mSerialId)?.let {
            it.mLastKnownTask = null
            mSelnotraSharedPrefManager?.saveLumaControlSetting(it, mSerialId)
        }

        mLumaHomeRoutineInProgressFragmentView.showExitRoutineDialog()
    }

    override fun handlePreviousClick() {
        LumaRoutineInProgressListAdapter.isNextBtnClicked = false
        // The previous-task command is sent without changing mCurrentTaskNumber; that number
        // changes when the device's next status reaches updateUI.
        mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.RETURN_TO_PREVIOUS_TASK)

        mLumaModel?.let { lumaModel ->
            mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaroutineprevioustask", jsonObj, null)
            }
        }
    }

    override fun handleNextClick() {
        LumaRoutineInProgressListAdapter.isNextBtnClicked = true
        mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.COMPLETE_CURRENT_TASK)
        // Uses mCurrentTaskNumber from the last update, so it names the task the device had as
        // current when the button was pressed.
        val lastCompletedFPLumaTask = getLastCompletedTaskName()

        lastCompletedFPLumaTask?.let { taskName ->
            if (mCurrentTaskNumber < mRoutineSize) {
                logTaskCompletedEventToTreasureData(taskName)
            } else {
                logRoutineCompletedEventToTreasureData(taskName, getSpentTime())
            }
        }
    }

    override fun handleExitRoutine() {
        // Resetting the recorded day stops a later day-change check from sending a second cancel.
        dayOnLuma = -1

        mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        // Saved before mFinished is set, because saveLastKnownTask does nothing once the routine
        // is finished.
        saveLastKnownTask(0)

        mFinished = true
        // Marks the routine as cancelled, so the list does not show every task as completed, while
        // the buttons are still disabled.
        mCanceled = true

        LumaRoutineInProgressListAdapter.isNextBtnClicked = false

        mLumaModel?.let { lumaModel ->
            mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaroutineprogressexit", jsonObj, null)
            }
        }

        // Posted on the default EventBus for any subscriber handling app ratings.
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.StopRoutine))
    }

    override fun handleFinishedRoutine() {
        dayOnLuma = -1

        // Loads the preset from preferences if none is held yet; the return value is not used.
        getPresetGlobalItem()

        saveLastKnownTask(0)

        LumaRoutineInProgressListAdapter.isRoutineFinished = true
        LumaRoutineInProgressListAdapter.isNextBtnClicked = false
        // Set without mCanceled, so later list updates show every task as completed.
        mFinished = true
    }

    override fun handleVolumeChange(volume: Int) {
        // The volume is an ordinal index into VolumeLevel.values(); a value outside that range
        // throws.
        val newVolume = FPMBEnums.VolumeLevel.values()[volume]
        mLumaPresetGlobalItem?.mRoutineVolume = newVolume
        mLumaModel?.setRoutineModeVolume(newVolume)
        saveControlSettingsToPreference()
        logEventToTreasureData()
    }

    /**
     * Does nothing until a preset has been loaded.
     */
    private fun saveControlSettingsToPreference() {
        mLumaPresetGlobalItem?.let {
            mSelnotraSharedPrefManager?.saveLumaControlSetting(it, mSerialId)
        }
    }

    override fun handleStartRoutine() {
        LumaRoutineInProgressListAdapter.isRoutineFinished = false
        mLumaHomeRoutineInProgressFragmentView.showRoutineWaitingMessage(false)
        // Starting the routine sends the same command as the Next button.
        mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.COMPLETE_CURRENT_TASK)

        // Milliseconds since the epoch; getSpentTime subtracts this value.
        startTime = Calendar.getInstance().timeInMillis
        logStartRoutineEventToTreasureData()
    }

    /**
     * Once the routine is finished, the saved value is frozen until handleRoutineInProgress clears
     * mFinished.
     */
    private fun saveLastKnownTask(task: Int) {
        if (!mFinished) {
            getPresetGlobalItem()?.let {
                it.mLastKnownTask = task
                mSelnotraSharedPrefManager?.saveLumaControlSetting(it, mSerialId)
            }
        }
    }

    /**
     * Loads the preset lazily; if preferences hold none, it stays null and the load is tried again
     * on the next call.
     */
    private fun getPresetGlobalItem(): LumaPresetGlobalItem? {
        if (mLumaPresetGlobalItem == null) {
            mLumaPresetGlobalItem = mSelnotraSharedPrefManager?.getLumaControlSetting(mSerialId)
        }
        return mLumaPresetGlobalItem
    }

    private fun logEventToTreasureData(event: String = "controlpanel", button: String = "lumaroutinemusicvolumelevel") {
        // Handler() uses the calling thread's Looper. The lambda reads the fields when it runs one
        // second later, so it logs the state at that moment.
        Handler().postDelayed({
            mLumaModel?.let { lumaModel ->
                mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                    mTreasureDataManager?.logDeviceEvent(event, button, jsonObj, null)
                }
            }
        }, 1000)
    }

    private fun logStartRoutineEventToTreasureData() {
        Handler().postDelayed({

            // The base payload is null when no TreasureDataManager exists, and then nothing is
            // logged.
            val initialData = mLumaModel?.let { lumaModel ->
                getBaseJsonObject(lumaModel)
            }

            mLumaModel?.let { lumaModel ->
                mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                    if (initialData != null) {
                        mTreasureDataManager?.logRoutineSettings("start_routine", jsonObj, initialData)
                    }
                }
            }
        }, 1000)
    }

    private fun logTaskCompletedEventToTreasureData(completedTask: String?) {
        LogUtil.debug(TAG,"taskCompleted: lastTaskCompleted: $completedTask")
        Handler().postDelayed({

            val initialData = mLumaModel?.let { lumaModel ->
                getBaseJsonObject(lumaModel)
            }

            // Fields are added to the base payload only when it was built.
            initialData?.put("completed_task", completedTask)

            mLumaModel?.let { lumaModel ->
                mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                    if (initialData != null) {
                        mTreasureDataManager?.logRoutineSettings("task_completed", jsonObj, initialData)
                    }
                }
            }
        }, 1000)
    }

    private fun logRoutineCompletedEventToTreasureData(completedTask: String?, spentTime: Long) {
        LogUtil.debug(TAG,"routineCompleted: lastTaskCompleted: $completedTask spentTime: $spentTime")
        Handler().postDelayed({

            val initialData = mLumaModel?.let { lumaModel ->
                getBaseJsonObject(lumaModel)
            }

            initialData?.put("completed_task", completedTask)
            // Elapsed time in whole seconds, as returned by getSpentTime.
            initialData?.put("time_spent", spentTime)

            mLumaModel?.let { lumaModel ->
                mLumaPresetGlobalItem?.toJsonWithModel(lumaModel)?.let { jsonObj ->
                    if (initialData != null) {
                        mTreasureDataManager?.logRoutineSettings("routine_completed", jsonObj, initialData)
                    }
                }
            }
        }, 1000)
    }

    /*
    Builds the routine analytics payload: the common event fields from mTreasureDataManager plus
    the name, day, start time, music flags and tasks of today's routine.
     */

    private fun getBaseJsonObject(fpLumaModel: FPLumaModel): JSONObject? {
        // The fields below are written into the object that the manager returns.
        val initialData: JSONObject? = mTreasureDataManager?.eventJsonObject

        // Requires a loaded preset with a routine list.
        val routineList = mLumaPresetGlobalItem?.mRoutineList!!
        val routineForToday = getRoutineForToday(routineList)

        val dayOfTheWeek: String = Utils.getLumaDayForTreasureData(getDayOfTheWeek())

        // Without a routine for today, only the manager's common fields are returned.
        if (!routineForToday.isNullOrEmpty()) {
            val todayRoutine: LumaRoutineListItem = routineForToday.first()
            val routineName: String = todayRoutine.itemName
            val routineTasks = JSONObject.wrap(Utils.getLumaTasksListsForTreasureData(todayRoutine))
            val startTime: String = Utils.getLumaStartTimeForTreasureData(todayRoutine.getStartTimeAsDate()).toString()
            // Here a missing status counts as off, because only ON gives true. In updateUI, only
            // OFF counts as off.
            val isTaskMusicEnabled: Boolean = fpLumaModel.routineMusicStatus == FPMBEnums.Status.ON
            val isFinalTaskMusicEnabled: Boolean = fpLumaModel.taskRewardSfxtatus == FPMBEnums.Status.ON

            initialData?.put("routine_name", routineName)
            initialData?.put("routine_day", dayOfTheWeek)
            initialData?.put("start_time", startTime)
            initialData?.put("reward_music", isFinalTaskMusicEnabled)
            initialData?.put("task_music", isTaskMusicEnabled)
            initialData?.put("tasks", routineTasks)
        }

        return initialData
    }

    /**
     * Keeps every routine whose days include today; callers use only the first one.
     */
    private fun getRoutineForToday(routineList: List<LumaRoutineListItem>): List<LumaRoutineListItem> {
        val todayDayOfWeek: WidgetDaysView.DayOfWeek = getDayOfTheWeek()

        return routineList.filter {
            it.days.contains(todayDayOfWeek)
        }
    }

    //The Luma's weekday if known, otherwise the phone's (0 = Sunday)
    private fun getDayOfTheWeek(): WidgetDaysView.DayOfWeek {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Wednesday gives 4 - 1
        // = 3.
        val weekday = (mLumaModel?.currentDate?.weekday ?: Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
        return WidgetDaysView.DayOfWeek.values()[weekday]
    }

    private fun getLastCompletedTaskName(): String? {
        if (routineForToday != null && routineForToday?.taskList != null) {
            // Turns the 1-based task number into a list index, e.g. task 2 gives index 1. Task 0,
            // or a number past the end, returns null.
            val taskNumber = mCurrentTaskNumber - 1

            if (taskNumber >= 0 && taskNumber < routineForToday?.taskList!!.size) {
                val completedTask = routineForToday?.taskList?.get(taskNumber)
                completedTask?.let { task->
                    return Utils.getLumaCompletedTaskForTreasureData(task.getmLumaTaskOrdinal())
                }
            }
        }

        return null
    }

    private fun getSpentTime(): Long {
        endTime = Calendar.getInstance().timeInMillis
        // Integer division drops the remainder, so 95,500 ms gives 95 seconds.
        return (endTime - startTime) / 1000
    }

    companion object {
        /**
         * Log tag for this presenter, its fully qualified class name.
         */
        private val TAG = LumaHomeRoutineInProgressFrgPresenterImpl::class.java.name
    }

}
