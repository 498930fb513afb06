/*
 * Presents the Luma task list screen: it turns a device model and serial into view states, filters
 * selected task items for saving, and stores custom task names. setModel must run first, because
 * it sets the model and serial, refreshes banners and controls, and creates the
 * OtherSettingsManager once a preset item can be loaded. Custom names go into a
 * LumaPresetGlobalItem that is written to shared preferences and then pushed through that manager,
 * whose listener drives the progress bar and the name refresh. Flags for routine progress, alarm
 * dismissal and the menu's last enabled state persist between calls so that alarm updates can
 * restore earlier states.
 */
package com.wellevex.selnotra.ui.presenter

import android.text.TextUtils
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.OtherSettingsManager.UpdateSchedulesListener
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.interfaces.ILumaTaskListView
import com.wellevex.selnotra.ui.presenter.interfaces.ILumaTaskListPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.TaskName
import java.util.ArrayList

class LumaTaskListPresenterImpl(
        private val mLumaTaskListView: ILumaTaskListView,
        private val mWellevexRepository: IWellevexRepository
) : BasePresenterImpl(mLumaTaskListView), ILumaTaskListPresenter {

    /**
     * Latest device model from setModel; while it is null, updateUI does nothing and turnOffAlarm
     * skips its device commands but still updates the view.
     */
    private var fpLumaModel: FPLumaModel? = null
    /**
     * Preset item for the current serial, loaded from preferences by loadLumaPresetGlobalItem; it
     * holds the custom task names sent to the server.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var mSerialID: String? = null
    /**
     * The repository must return a SelnotraSharedPrefManager; the `as` cast throws at
     * construction otherwise.
     */
    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    /**
     * Set when turnOffAlarm cancels a running routine, so a second press while the routine is
     * still marked in progress takes the setGlobal branch instead; updateAlarmUI clears it.
     */
    private var isAlarmTurnedOff = false
    /**
     * Recomputed in updateUI only when the model is connected and has an operation mode; otherwise
     * it keeps its last value.
     */
    private var isRoutineInProgress = false
    /**
     * Last value passed to setSaveButtonEnabled, read by updateAlarmUI to re-enable the menu after
     * an alarm ends.
     */
    private var wasAddBtnEnabled = false
    /**
     * Created at most once, in the first setModel call that has a serial; while it is null, custom
     * names are saved locally but not sent.
     */
    private var mOtherSettingsManager: OtherSettingsManager? = null

    /**
     * Passed to the server update in handleSaveCustomName and exposed through
     * taskNakeSaveListener; on finish it refreshes task names whatever the status flag is, and on
     * failure it hides progress and shows a generic error.
     */
    private val mRoutineSaveListener = object : UpdateSchedulesListener {
        override fun onUpdateStart() {
            mLumaTaskListView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mLumaTaskListView.updateTaskNames()
            mLumaTaskListView.showProgressBar(false)
        }

        override fun onUpdateFail() {
            mLumaTaskListView.showProgressBar(false)
            mLumaTaskListView.showGenericErrorDialog()
        }
    }

    /**
      * listener to save results to server
     *
     * @return UpdateSchedulesListener object
     */
    val taskNakeSaveListener: UpdateSchedulesListener
        get() = mRoutineSaveListener




    /**
     * Keeps only the selected items, but checks the limit against totalListSize rather than that
     * count: 13 exceeds MAX_TASK_NUMBER and shows the limit dialog without sending, 1 to 12 send
     * with false, and 0 or less sends with true. A null list throws at the loop.
     */
    override fun saveTasklistItems(lumaTaskLists: List<LumaTaskListItem>?, totalListSize: Int) {
        val selectionList = ArrayList<LumaTaskListItem>()

        for (lumaTaskListItem in lumaTaskLists!!) {
            if (lumaTaskListItem.ismIsSelected()) {
                selectionList.add(lumaTaskListItem)
            }
        }
        if (totalListSize > 0) {
            if (totalListSize <= MAX_TASK_NUMBER) {
                mLumaTaskListView.sendTaskValues(selectionList, false)
            } else {
                handleOnSelectionListExceed()
            }
        } else {
            mLumaTaskListView.sendTaskValues(selectionList, true)
        }
    }


    override fun handleOnSelectionListExceed() {
        mLumaTaskListView.showLimitExceedMessageDialog()
    }

    /**
     * Remembers the state so that updateAlarmUI can restore the menu once the alarm stops.
     */
    override fun setSaveButtonEnabled(enabled: Boolean) {
        mLumaTaskListView.updateIsMenuEnabled(enabled)
        wasAddBtnEnabled = enabled
    }

    /**
     * updateUI runs before the preset item is loaded, so Utils.isInRoutineMode gets the item from
     * an earlier load, which is null on the first call.
     */
    override fun setModel(lumaModel: FPLumaModel?, serialID: String?) {
        fpLumaModel = lumaModel
        mSerialID = serialID
        updateUI()

        // Later calls with another serial keep the first manager and do not reload the preset item
        // here; only handleSaveCustomName reloads it.
        if (mOtherSettingsManager == null) {
            loadLumaPresetGlobalItem()
            if (mLumaPresetGlobalItem != null && mSerialID != null) {
                mOtherSettingsManager = OtherSettingsManager(null, mSerialID!!, FPConnectPeripheralType.GLD09,
                        mLumaPresetGlobalItem!!, mWellevexRepository)
            }
        }
    }

    /**
     * Loads LumaPresetGlobalItem from the shared preferences, or creates a new one if none is stored
     */
    private fun loadLumaPresetGlobalItem() {
        // With a null serial the previous item stays unchanged; a missing stored item becomes a
        // new, unsaved one for this serial.
        if (mSerialID != null) {
            mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialID!!)
            if (mLumaPresetGlobalItem == null) {
                mLumaPresetGlobalItem = LumaPresetGlobalItem(mSerialID!!, false, null)
            }
        }
    }

    /**
     * When connected, controls are enabled, then disabled again if a routine runs, and alarm
     * state, applied only when the preference flag is on, can override both. When disconnected,
     * the banner is hidden and the menu, controls and dialogs are disabled or hidden.
     */
    private fun updateUI() {
        if (fpLumaModel != null) {
            if (fpLumaModel!!.isConnected) {
                mLumaTaskListView.showDisabledControls(false)

                if (fpLumaModel!!.operationMode != null) {
                    isRoutineInProgress = Utils.isInRoutineMode(fpLumaModel, mLumaPresetGlobalItem)
                    if (isRoutineInProgress) {
                        mLumaTaskListView.showDisabledControls(true)
                    }

                    mLumaTaskListView.showRoutineInProgressBanner(isRoutineInProgress)

                    if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                        updateAlarmUI(fpLumaModel!!)
                    }
                }

            } else {
                mLumaTaskListView.showRoutineInProgressBanner(false)
                mLumaTaskListView.disableMenuForDisconnection()
                mLumaTaskListView.showDisabledControls(true)
                mLumaTaskListView.hideAllDialogs(true)
            }
        }
    }


    /**
     * Blank names and a null serial are ignored; the untrimmed name is stored. The item is
     * reloaded from preferences first, so edits start from the saved copy, then it is saved
     * locally and, when the manager exists, sent with its schedules and routine settings.
     */
    override fun handleSaveCustomName(ordinal: Int, name: String) {
        if (!TextUtils.isEmpty(name.trim())) {
            if (mSerialID != null) {
                loadLumaPresetGlobalItem()
                if (mLumaPresetGlobalItem?.mCustomTaskMap == null && mLumaPresetGlobalItem != null) {
                    mLumaPresetGlobalItem!!.mCustomTaskMap = ArrayList()
                }

                addTaskToNameMap(ordinal, name)
                if (mLumaPresetGlobalItem != null) {
                    mSelnotraSharedPrefManager.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialID!!)

                    if (mOtherSettingsManager != null) {
                        mOtherSettingsManager!!.updateRoutinesToServer(OtherSettings(null, null,
                                mLumaPresetGlobalItem?.getLumaSchedules(),
                                mLumaPresetGlobalItem?.getLumaRoutineSettings()), mRoutineSaveListener)
                    }
                }
            }
        }

    }

    /**
     * Adds Task objects (ordinal, Name) to our collection of mCustomTaskMap, or update the value
     * if the Task already exists. This will be passed to the server to allow for custom names.
     *
     * @param ordinal the task object ordinal
     * @param newCustomTaskName the new custom task name
     */
    private fun addTaskToNameMap(ordinal: Int, newCustomTaskName: String) {

        // Renames the first entry with a matching ordinal or appends a new one. Example: with
        // entries 2 and 5, saving ordinal 5 renames it, and saving 7 adds a third entry.
        var isExisting = false
        if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mCustomTaskMap != null) {
            for (task in mLumaPresetGlobalItem!!.mCustomTaskMap!!) {
                if (task.ordinal == ordinal) {
                    isExisting = true
                    task.name = newCustomTaskName
                    break
                }
            }
        }

        if (!isExisting) {
            val task = TaskName(ordinal, newCustomTaskName)
            if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mCustomTaskMap != null) {
                mLumaPresetGlobalItem!!.mCustomTaskMap!!.add(task)
            }
        }
    }


    override fun handleDuplicateName() {
        mLumaTaskListView.showDuplicateNameMessage()
    }

    override fun handleTaskNameTooLong() {
        mLumaTaskListView.showTaskTooLongMessage()
    }

    override fun handleToggleRenameCustomTask() {
        mLumaTaskListView.toggleRenameCustomTask()
    }

    override fun handleDoneRenameCustomTaskClick() {
        mLumaTaskListView.renameCustomTaskDone()
    }

    /**
     * Sets the UI according to the Luma alarm state and routine state.
     */
    private fun updateAlarmUI(lumaModel: FPLumaModel) {
        // An executing alarm disables controls and the menu and clears the dismissal flag.
        // Otherwise a running routine keeps controls disabled and leaves the flag set; with no
        // routine, controls are enabled, the menu returns only if it was last enabled, and the
        // flag clears.
        if (lumaModel.alarmExecutingStatus == FPMBEnums.Status.ON) {

            mLumaTaskListView.showLumaAlarmBanner(true)
            mLumaTaskListView.showDisabledControls(true)
            mLumaTaskListView.updateIsMenuEnabled(false)

            resetFlagAlarmTurnedOff()
        } else {
            if (isRoutineInProgress) {
                mLumaTaskListView.showDisabledControls(true)
                mLumaTaskListView.showLumaAlarmBanner(false)
            } else {
                mLumaTaskListView.showDisabledControls(false)
                mLumaTaskListView.showLumaAlarmBanner(false)
                if (wasAddBtnEnabled) {
                    mLumaTaskListView.updateIsMenuEnabled(true)
                }

                resetFlagAlarmTurnedOff()
            }
        }
    }

    /**
     * The first press during a routine cancels routines without completion and keeps controls
     * disabled; otherwise the model's global setting is set to true and controls are enabled.
     */
    override fun turnOffAlarm() {
        if (isRoutineInProgress && !isAlarmTurnedOff) {
            isAlarmTurnedOff = true
            fpLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
            mLumaTaskListView.showLumaAlarmBanner(false)
            mLumaTaskListView.showDisabledControls(true)
        } else {
            fpLumaModel?.setGlobal(true)
            mLumaTaskListView.showLumaAlarmBanner(false)
            mLumaTaskListView.showDisabledControls(false)
        }
    }

    /**
     * Resets the alarm close flag.
     */
    private fun resetFlagAlarmTurnedOff() {
        isAlarmTurnedOff = false
    }

    companion object {

        /**
         * Upper bound on totalListSize in saveTasklistItems; 13 or more shows the limit dialog.
         */
        const val MAX_TASK_NUMBER = 12
    }
}
