/*
 * Presenter that connects the routine customization screen to the stored Luma preset and to the
 * connected device model. readSavedRoutines loads the preset, which holds the routine list, the
 * music flags and the disabled flag, from shared preferences and pushes it to the view. Each
 * change goes to the server through OtherSettingsManager.updateRoutinesToServer with one of two
 * listeners. After a successful save, the save listener applies routine mode and music status to
 * the device; after a successful removal, the removal listener clears matching day routines on the
 * device. Call setModel before readSavedRoutines, because loading reads the lateinit device id,
 * and saves do nothing until the first readSavedRoutines has created the settings manager.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPLumaModel.DayRoutineTask
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings

/**
 * Takes the view and the repository. Construction stores the repository and its preference
 * manager, then builds both server-update listeners.
 */
class LumaRoutinesCustomizeFrgmtPresenterImpl(
    private val mLumaRoutinesCustomizeFragmentView: ILumaRoutinesCustomizeFragmentView,
    private val mIWellevexRepository: IWellevexRepository
) : BaseBLEFragmentPresenterImpl(mLumaRoutinesCustomizeFragmentView),
    ILumaRoutinesCustomizeFrgmtPresenter {

    /**
     * Set only by setModel. Device-side actions such as editing, deleting, duplicating and
     * clearing days are skipped while this is null or disconnected.
     */
    private var mLumaModel: FPLumaModel? = null
    /**
     * Assigned in setModel. loadGlobalPresetItem reads it, so a read before setModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceId: String

    /**
     * Replaced with a fresh object from preferences on every readSavedRoutines, so changes the
     * handlers make in memory are lost unless a later save carries them first.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var mWellevexRepository: IWellevexRepository? = null
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * Created once, in the first setModel call. Later calls keep it even when the device id
     * changes.
     */
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * Created in readSavedRoutines once a preset has been loaded. Until then savePresetStatus and
     * removeRoutine send nothing.
     */
    var mOtherSettingsManager: OtherSettingsManager? = null
    /**
     * Holds the routine removed by removeRoutine so the removal listener can clear it from the
     * device. The removal listener resets it to null, but only when the server reports success.
     */
    private var mCurrentLumaRoutineListItem: LumaRoutineListItem? = null
    /**
     * True from displayAddRoutineActivity until readSavedRoutines sees that the routine count has
     * grown.
     */
    var mDisplayingAddRoutineActivity: Boolean = false
    /**
     * Routine count captured when the add screen opens, compared later by newRoutineWasAdded.
     */
    private var mRoutinesCountPreviousAddRoutineActivityDisplay = 0

    /**
     * Passed only by removeRoutine.
     */
    private lateinit var mRoutineRemovedListener: OtherSettingsManager.UpdateSchedulesListener
    /**
     * Passed by savePresetStatus, which every enable, disable, music, and duplicate change uses.
     */
    private lateinit var mRoutineSaveListener: OtherSettingsManager.UpdateSchedulesListener

    /**
     * Exposes the save listener so other callers can reuse the same success handling.
     */
    val saveRoutineListener: OtherSettingsManager.UpdateSchedulesListener
        get() = mRoutineSaveListener

    /**
     * The listeners are lateinit, so they must be assigned here, before any method can pass them
     * to the settings manager.
     */
    init {
        setWellevexRepository(mIWellevexRepository)

        mRoutineRemovedListener = object : OtherSettingsManager.UpdateSchedulesListener {
            override fun onUpdateStart() {
                mLumaRoutinesCustomizeFragmentView.showProgressBar(true)
            }

            // Each outcome reloads the preset first, so the view shows stored state. The device is
            // cleared only after the server accepts the removal, and a routine item is still
            // pending.
            override fun onUpdateFinish(status: Boolean) {
                mLumaRoutinesCustomizeFragmentView.showProgressBar(false)
                readSavedRoutines()
                if (status) {
                    if (getRoutineListFromPreferences() != null) {
                        val currentItem = mCurrentLumaRoutineListItem
                        if (currentItem != null) {
                            // Clears each day of the removed routine on the device, then redraws
                            // the list. readSavedRoutines above has already redrawn it once.
                            deleteAllOnLuma(currentItem)
                            handleRoutineListUpdate()
                        }
                    }
                    mCurrentLumaRoutineListItem = null
                } else {
                    LogUtil.debug("LumaAddRoutineFrgmtPresenterImpl", "Routine removal on server failed")
                }
            }

            // A failure reloads stored data and keeps mCurrentLumaRoutineListItem, so nothing is
            // cleared on the device.
            override fun onUpdateFail() {
                readSavedRoutines()
                mLumaRoutinesCustomizeFragmentView.showProgressBar(false)
                mLumaRoutinesCustomizeFragmentView.showGenericErrorDialog()
            }
        }

        mRoutineSaveListener = object : OtherSettingsManager.UpdateSchedulesListener {
            override fun onUpdateStart() {
                mLumaRoutinesCustomizeFragmentView.showProgressBar(true)
            }

            override fun onUpdateFinish(status: Boolean) {
                mLumaRoutinesCustomizeFragmentView.showProgressBar(false)
                readSavedRoutines()
                if (status) {
                    // These comparisons are null-safe, so a missing preset or an unset music field
                    // counts as on. Only an explicit OFF gives false.
                    val taskMusic = mLumaPresetGlobalItem?.mTaskMusic != FPMBEnums.Status.OFF
                    val rewardMusic = mLumaPresetGlobalItem?.mRewardMusic != FPMBEnums.Status.OFF
                    // A null mRoutineDisabled counts as enabled. Routines are disabled only when
                    // the flag is exactly true.
                    val enable = mLumaPresetGlobalItem?.mRoutineDisabled != true
                    if (enable) {
                        mLumaRoutinesCustomizeFragmentView.enableRoutines()
                    } else {
                        mLumaRoutinesCustomizeFragmentView.disableRoutines()
                    }
                    // The device receives routine mode and music flags only after the server has
                    // accepted the save, so a failed save leaves the device as it was.
                    mLumaModel?.setRoutineModeStatus(enable)
                    mLumaModel?.setRoutineMusicStatus(
                        taskMusic,
                        rewardMusic,
                        rewardMusic
                    )
                } else {
                    LogUtil.debug("LumaAddRoutineFrgmtPresenterImpl", "Routine saving on server failed")
                }
            }

            override fun onUpdateFail() {
                readSavedRoutines()
                mLumaRoutinesCustomizeFragmentView.showProgressBar(false)
                mLumaRoutinesCustomizeFragmentView.showGenericErrorDialog()
            }
        }
    }

    /**
     * Stores the device and its id, creates the analytics manager on the first call, then adjusts
     * dialogs to the device state.
     */
    override fun setModel(lumaModel: FPLumaModel?, deviceId: String) {
        this.mLumaModel = lumaModel
        this.mDeviceId = deviceId

        if (mTreasureDataManager == null) {
            mTreasureDataManager =
                TreasureDataManager(mDeviceId, "Lumalou", mLumaModel as FPSmartModel)
        }
        updateUI()
    }

    /**
     * Disconnected: all dialogs are hidden with true. Connected with a known operation mode: the
     * argument is whether the device is in routine mode. Connected with no operation mode: nothing
     * changes. The preset may still be null here if readSavedRoutines has not run yet.
     */
    private fun updateUI() {
        mLumaModel?.let { lumaModel ->
            if (lumaModel.isConnected) {
                if (lumaModel.operationMode != null) {
                    val inRoutineMode = Utils.isInRoutineMode(lumaModel, mLumaPresetGlobalItem)

                    mLumaRoutinesCustomizeFragmentView.hideAllDialogs(inRoutineMode)
                }
            } else {
                mLumaRoutinesCustomizeFragmentView.hideAllDialogs(true)
            }
        }
    }

    override fun setWellevexRepository(wellevexRepository: IWellevexRepository) {
        mWellevexRepository = wellevexRepository
        // The nullable cast lets a null manager through, but a manager of another type throws
        // ClassCastException.
        mSelnotraSharedPrefManager =
            wellevexRepository.sharedPrefManager as SelnotraSharedPrefManager?
    }

    /**
     * Load preset global item from shared preference, or create a new one if none is stored.
     */
    private fun loadGlobalPresetItem() {
        // The preference key is the device id, so each device keeps its own preset.
        val item = mSelnotraSharedPrefManager?.getLumaControlSetting(mDeviceId)

        // When nothing is stored yet, a new preset is built for this device.
        mLumaPresetGlobalItem = item ?: LumaPresetGlobalItem(mDeviceId, false, null)

        // After loading, the routine list is never null, so readers see an empty list instead of a
        // missing one.
        if (mLumaPresetGlobalItem?.mRoutineList == null) {
            mLumaPresetGlobalItem?.mRoutineList = mutableListOf()
        }
    }

    /**
     * Callers change the returned list in place, so adding, removing or inserting goes straight
     * into the preset that the next save sends.
     */
    private fun getRoutineListFromPreferences(): MutableList<LumaRoutineListItem>? {
        val presetRoutineList = mLumaPresetGlobalItem?.mRoutineList
        return if (presetRoutineList is MutableList) {
            presetRoutineList
        } else {
            null
        }
    }

    /**
     * Opens the weekly summary view first. Logs the event with the preset as JSON only when a
     * preset has been loaded.
     */
    override fun handleWeeklyScheduleClick() {
        mLumaRoutinesCustomizeFragmentView.showWeeklyScheduleSummaryView()
        var presetInfo: String? = null
        mLumaPresetGlobalItem?.let { item ->
            presetInfo = item.toJsonWithModel(mLumaModel!!)
        }

        if (presetInfo != null) {
            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                "lumaweeklyschedule", presetInfo!!, null)
        }
    }

    /**
     * Same pattern as the weekly summary: the view changes first, and the log is written only when
     * a preset exists.
     */
    override fun handleAddRoutinesClick() {
        mLumaRoutinesCustomizeFragmentView.showAddRoutinesView()

        var presetInfo: String? = null
        mLumaPresetGlobalItem?.let { item ->
            presetInfo = item.toJsonWithModel(mLumaModel!!)
        }

        if (presetInfo != null) {
            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                "lumaaddroutine", presetInfo!!, null)
        }
    }

    /**
     * Does nothing when the device is missing or disconnected, or when the position is outside the
     * list. The view receives the routine's id rather than its position.
     */
    override fun handleEditRoutine(position: Int) {
        mLumaModel?.let { lumaModel ->
            if (lumaModel.isConnected) {
                val presetRoutineList = getRoutineListFromPreferences()
                presetRoutineList?.let {
                    if (position >= 0 && position < it.size) {
                        val routineId = it[position].getId()
                        mLumaRoutinesCustomizeFragmentView.showEditRoutinesView(routineId)

                        var presetInfo: String? = null
                        mLumaPresetGlobalItem?.let { item ->
                            presetInfo = item.toJsonWithModel(mLumaModel!!)
                        }

                        if (presetInfo != null) {
                            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                                "lumaeditroutine", presetInfo!!, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Update routine list
     */
    override fun handleRoutineListUpdate() {
        getRoutineListFromPreferences()?.let {
            // With MAX_ROUTINES at 14, a list of 14 shows the limit message and a list of 13 hides
            // it.
            mLumaRoutinesCustomizeFragmentView.showMaxRoutineLimitMessage(it.size >= MAX_ROUTINES)
            mLumaRoutinesCustomizeFragmentView.showRoutineList(it)
            mLumaRoutinesCustomizeFragmentView.showEmptyState(it.isEmpty())
        }
    }

    /**
     * Only the flag is set here. The view and the device switch when the save listener reports
     * success.
     */
    override fun handleEnableRoutines() {
        mLumaPresetGlobalItem?.mRoutineDisabled = false
        savePresetStatus()

        var presetInfo: String? = null
        mLumaPresetGlobalItem?.let { item ->
            presetInfo = item.toJsonWithModel(mLumaModel!!)
        }

        if (presetInfo != null) {
            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                "lumaenableallroutines", presetInfo!!, null)
        }
    }

    /**
     * Mirrors handleEnableRoutines. A failed save reloads preferences, so the view goes back to
     * the stored state.
     */
    override fun handleDisableRoutines() {
        mLumaPresetGlobalItem?.mRoutineDisabled = true
        savePresetStatus()

        var presetInfo: String? = null
        mLumaPresetGlobalItem?.let { item ->
            presetInfo = item.toJsonWithModel(mLumaModel!!)
        }

        if (presetInfo != null) {
            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                "lumadisabledallroutines", presetInfo!!, null)
        }
    }

    override fun handleShowDisableDialog() {
        mLumaRoutinesCustomizeFragmentView.showDisableDialog()
    }

    /**
     * Update reward music settings
     */
    override fun handleRewardMusicChange(enabled: Boolean) {
        // Logs only when the value actually changes. The comparison must come before the
        // assignment below: for example, stored OFF and enabled true gives ON, which differs, so
        // the event is logged.
        val reward = if (enabled) FPMBEnums.Status.ON else FPMBEnums.Status.OFF

        if (reward != mLumaPresetGlobalItem?.mRewardMusic) {
            var presetInfo: String? = null
            mLumaPresetGlobalItem?.let { item ->
                presetInfo = item.toJsonWithModel(mLumaModel!!)
            }

            if (presetInfo != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                    "lumaenablerewardmusic", presetInfo!!, null)
            }
        }

        // The new value is saved to the server in every case, even when it equals the stored one.
        mLumaPresetGlobalItem?.mRewardMusic = reward
        savePresetStatus()
    }

    /**
     * Update task music settings
     */
    override fun handleTaskMusicChange(enabled: Boolean) {
        // Same change-detection and save order as handleRewardMusicChange, applied to task music.
        val task = if (enabled) FPMBEnums.Status.ON else FPMBEnums.Status.OFF

        if (task != mLumaPresetGlobalItem?.mTaskMusic) {
            var presetInfo: String? = null
            mLumaPresetGlobalItem?.let { item ->
                presetInfo = item.toJsonWithModel(mLumaModel!!)
            }

            if (presetInfo != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                    "lumaenabletaskmusic", presetInfo!!, null)
            }
        }

        mLumaPresetGlobalItem?.mTaskMusic = task
        savePresetStatus()
    }

    override fun handleMoreButtonClick(position: Int) {
        mLumaRoutinesCustomizeFragmentView.showMoreActions(position)
    }

    /**
     * Reloads the preset and refreshes the view: the disabled state, add-routine detection, music
     * switches and the list. It never calls enableRoutines, so the enabled state reaches the view
     * only through the save listener.
     */
    override fun readSavedRoutines() {
        loadGlobalPresetItem()

        mLumaPresetGlobalItem?.let {
            if (it.mRoutineDisabled != null && it.mRoutineDisabled!!) {
                mLumaRoutinesCustomizeFragmentView.disableRoutines()
            }
        }

        // Example: 3 routines when the add screen opened and 4 now. The flag is cleared and the
        // remote-usage dialog is shown once. With still 3, the flag stays set, so a later reload
        // can still detect the addition.
        if (mDisplayingAddRoutineActivity) {
            if (newRoutineWasAdded()) {
                mDisplayingAddRoutineActivity = false
                mLumaRoutinesCustomizeFragmentView.displayRoutineRemoteUsageDialog()
            }
        }

        mLumaRoutinesCustomizeFragmentView
            .showRoutineRewardMusic(mLumaPresetGlobalItem?.mRewardMusic != FPMBEnums.Status.OFF)
        mLumaRoutinesCustomizeFragmentView
            .showTaskRewardMusic(mLumaPresetGlobalItem?.mTaskMusic != FPMBEnums.Status.OFF)

        handleRoutineListUpdate()

        // Built only once, from the preset loaded on the first call. Later saves still pass fresh
        // schedules built from the current preset.
        if (mOtherSettingsManager == null) {
            mLumaPresetGlobalItem?.let {
                mOtherSettingsManager = OtherSettingsManager(
                    null,
                    mDeviceId,
                    FPConnectPeripheralType.GLD09,
                    it,
                    mIWellevexRepository
                )
            }
        }

    }

    /**
     * Strictly greater, so an add combined with a delete while the add screen was open reports no
     * addition.
     */
    fun newRoutineWasAdded(): Boolean {
        val routineListFromPreferences = getRoutineListFromPreferences()!!
        return mRoutinesCountPreviousAddRoutineActivityDisplay < routineListFromPreferences.size
    }

    /**
     * Replaces the preset's list with the given one, then saves the whole preset to the server.
     */
    private fun saveRoutine(item: List<LumaRoutineListItem>) {
        mLumaPresetGlobalItem?.mRoutineList = item
        savePresetStatus()
    }

    /**
     * Only asks for confirmation. The actual removal happens in removeRoutine once the user
     * confirms.
     */
    override fun handleDeleteRoutine(position: Int) {
        // If Luma is missing or not connected, don't allow user to delete routine
        val lumaModel = mLumaModel
        if (lumaModel == null || !lumaModel.isConnected) {
            return
        }

        mLumaRoutinesCustomizeFragmentView.showRemoveConfirmationDialog(position)
    }

    /**
     * The routine leaves the in-memory list before the request is built, so the schedules sent to
     * the server, and the logged JSON, no longer contain it.
     */
    override fun removeRoutine(position: Int) {
        val presetRoutineList = getRoutineListFromPreferences()
        val lumaRoutineItem = presetRoutineList?.removeAt(position)

        if (presetRoutineList != null && lumaRoutineItem != null) {
            mCurrentLumaRoutineListItem = lumaRoutineItem

            var presetInfo: String? = null
            mLumaPresetGlobalItem?.let { lumaItem ->
                presetInfo = lumaItem.toJsonWithModel(mLumaModel!!)
            }
            if (presetInfo != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                    "lumaremoveroutine", presetInfo!!, null)
            }

            mOtherSettingsManager?.updateRoutinesToServer(
                OtherSettings(null, null, mLumaPresetGlobalItem?.getLumaSchedules(),
                    mLumaPresetGlobalItem?.getLumaRoutineSettings()),
                mRoutineRemovedListener
            )
        }
    }

    /**
     * Records the current count so that readSavedRoutines can tell whether the add screen added a
     * routine.
     */
    override fun displayAddRoutineActivity() {
        mDisplayingAddRoutineActivity = true

        val presetRoutineList = getRoutineListFromPreferences()
        presetRoutineList?.let {
            mRoutinesCountPreviousAddRoutineActivityDisplay = it.size
        }
    }

    /**
     * Each day the routine is scheduled on is checked separately against what the device holds for
     * that day.
     */
    private fun deleteAllOnLuma(routineItem: LumaRoutineListItem) {
        val dayList = routineItem.days
        for (day in dayList) {
            deleteOnLuma(day, routineItem)
        }
    }

    /**
     * clear tasks for given day in Luma if they match the given routine.
     */
    private fun deleteOnLuma(dayOfWeek: DayOfWeek, lumaRoutineListItem: LumaRoutineListItem) {
        // Clears a day on the device only if the device's routine for that day has exactly the
        // same tasks as the given routine, in the same order. Example: routine [A, B] and a device
        // day whose tasks start with A then B gives a match. A device day of [A] or [B, A] is left
        // unchanged.
        var taskListResult: List<DayRoutineTask>? = null
        val taskList = lumaRoutineListItem.taskList
        // Each stored ordinal indexes FPLumaModel.Task.values(), so it must lie within that enum's
        // range.
        val taskListRoutine = taskList.map { FPLumaModel.Task.values()[it.getmLumaTaskOrdinal()] }

        // Picks the device's routine for the given day. When the model or that day's routine is
        // null, taskListResult stays null and nothing is cleared.
        when (dayOfWeek) {
            DayOfWeek.SUN -> {
                mLumaModel?.let {
                    it.sundayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.MON -> {
                mLumaModel?.let {
                    it.mondayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.TUE -> {
                mLumaModel?.let {
                    it.tuesdayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.WED -> {
                mLumaModel?.let {
                    it.wednesdayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.THURS -> {
                mLumaModel?.let {
                    it.thursdayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.FRI -> {
                mLumaModel?.let {
                    it.fridayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }

            DayOfWeek.SAT -> {
                mLumaModel?.let {
                    it.saturdayRoutine?.let { routine ->
                        taskListResult = routine.taskList
                    }
                }
            }
        }

        taskListResult?.let { list ->
            val dayRoutineListResult = list.map { it.tasks[0] }
            if (taskListRoutine.toTypedArray().contentEquals(dayRoutineListResult.toTypedArray())) {
                overwriteWithEmptyRoutine(arrayListOf(dayOfWeek))
            }
        }
    }

    /**
     * If today is one of the days and the device is running a routine, the running routine is
     * cancelled first. Then each day is overwritten with a single NO_TASK routine at 0:00.
     */
    private fun overwriteWithEmptyRoutine(dayList: ArrayList<DayOfWeek>) {
        val lumaEmptyRoutine = arrayListOf(FPLumaModel.Task.NO_TASK)
        // The device weekday indexes DayOfWeek.values(). When the device date is unknown, index 0
        // is used.
        val dayWeekOrdinal = mLumaModel?.currentDate?.weekday ?: 0
        if (dayList.contains(DayOfWeek.values()[dayWeekOrdinal])) {
            mLumaModel?.let {
                if (it.operationMode != null) {
                    if (Utils.isInRoutineMode(mLumaModel, mLumaPresetGlobalItem)) {
                        mLumaModel?.sendRoutineControlCommand(
                            FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION
                        )
                    }

                }
            }
        }

        for (day in dayList) {
            mLumaModel?.setDayRoutine(
                Utils.getLumaDayEnum(day),
                TimeComponents(0, 0),
                Utils.getDayRoutineTaskList(lumaEmptyRoutine))
        }

    }

    /**
     * Works only when connected and below the limit. The copy goes right after the original:
     * duplicating position 2 in a list of 5 puts the copy at index 3. The event is logged even
     * when the limit error is shown.
     */
    override fun handleDuplicateRoutine(position: Int) {
        mLumaModel?.let { model ->
            if (model.isConnected) {
                val presetRoutineList = getRoutineListFromPreferences()
                presetRoutineList?.let { list ->
                    if (list.size < MAX_ROUTINES) {
                        // Position is used unchecked, so it must be a valid index into the list.
                        mCurrentLumaRoutineListItem = list[position].duplicate()
                        mCurrentLumaRoutineListItem?.let {
                            val itemName = it.getItemName()
                            it.setItemName(getDuplicatedName(itemName))
                        }

                        mCurrentLumaRoutineListItem?.let {
                            list.add(position + 1, it)
                            saveRoutine(list)
                            handleRoutineListUpdate()
                        }
                    } else {
                        mLumaRoutinesCustomizeFragmentView.showDuplicateMaxLimitError()
                    }
                }

                var presetInfo: String? = null
                mLumaPresetGlobalItem?.let { lumaItem ->
                    presetInfo = lumaItem.toJsonWithModel(mLumaModel!!)
                }
                if (presetInfo != null) {
                    mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                        "lumaduplicateroutine", presetInfo!!, null)
                }
            }
        }
    }

    /**
     * Builds the name of a duplicated routine: the original name followed by the localized
     * duplicate suffix and the next free number in parentheses.
     */
    private fun getDuplicatedName(originalName: String): String {
        // Result form: original name, space, then the suffix and a number inside parentheses.
        // Example: "Morning" with suffix S and count 2 gives "Morning (S 2)".
        val localizedSuffix = BaseApplication.sAppInstance?.appContext?.getString(
            R.string.luma_routine_duplicate_suffix
        )
        val suffix = "(${localizedSuffix} "
        // When the list cannot be read, numbering starts at 1.
        val duplicatedCount = getRoutineListFromPreferences()?.run {
            getLastDuplicatedCount(originalName, localizedSuffix, this)
        } ?: 1

        return "$originalName $suffix$duplicatedCount)"
    }

    /**
     * Loops once for each existing item whose name starts with the duplicate prefix. In each pass
     * it bumps count when "name (S count)" exists, ignoring case. Example: existing "(S 1)" and
     * "(S 2)" gives 3. Existing only "(S 2)" gives one pass, where 1 is not found, so the result
     * is 1.
     */
    private fun getLastDuplicatedCount(
        originalName: String,
        localizedSuffix: String?,
        routineList: MutableList<LumaRoutineListItem>
    ): Int {

        val suffix = "($localizedSuffix"
        var count = 1
        routineList
            .filter { it.getItemName().startsWith("$originalName $suffix ") }
            .forEach { _ ->
                val possibleName = "$originalName $suffix $count)"
                val similarSequence = routineList.count {
                    it.getItemName().equals(possibleName, true)
                }
                if (similarSequence > 0) count++
            }

        return count
    }

    /**
     * Sends the current schedules and routine settings, with the first two OtherSettings fields
     * null. Does nothing while the settings manager has not been created.
     */
    private fun savePresetStatus() {
        mOtherSettingsManager?.updateRoutinesToServer(
            OtherSettings(
                null, null,
                mLumaPresetGlobalItem?.getLumaSchedules(),
                mLumaPresetGlobalItem?.getLumaRoutineSettings()
            ),
            mRoutineSaveListener
        )
    }

    /**
     * Logs the navigation to Treasure Data after a one-second delay.
     */
    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // The no-argument Handler uses the calling thread's Looper, so call this from a thread
        // that has one, such as the main thread. The log is written 1000 ms later.
        Handler().postDelayed({
            mTreasureDataManager?.logNavigation(fromScreen, toScreen)
        }, 1000)
    }

    /**
     * BLE broadcast messages are ignored by this presenter.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }

    /**
     * Back presses trigger no presenter action.
     */
    override fun handleBackButtonPressed() {

    }

    companion object {
        const val TAG = "LumaRoutinesCustomizeFrgmtPresenterImpl"

        /**
         * Upper bound on stored routines, used by the limit message and by duplication.
         */
        const val MAX_ROUTINES = 14
    }
}
