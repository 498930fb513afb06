/*
 * Shows a full-screen bottom sheet where the user picks tasks to add to a Luma routine and renames
 * custom tasks, with a presenter making the decisions. In onCreateView it collects the
 * TaskListItem children of two layouts, registers one shared edit listener on TaskListItem, loads
 * the device model by serial id and hands it to the presenter. The presenter then calls back this
 * view's interface methods to toggle rename mode, enable the Add menu item, and show banners and
 * message dialogs. Selected tasks are read from TaskListItem's static sSelectedTasks.
 * TaskListItem.cleanup() is called on create, on close and on view destruction. While the sheet is
 * resumed, a local broadcast receiver sends the model to the presenter again whenever a connection
 * or model notification arrives.
 */
package com.wellevex.selnotra.ui.fragments

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.TaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.WidgetLumaAlarmBanner
import com.wellevex.selnotra.ui.fragments.interfaces.ILumaTaskListView
import com.wellevex.selnotra.ui.presenter.LumaTaskListPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.ILumaTaskListPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.fragment.FullScreenBottomSheet
import com.ellalin.common.utils.CommonConstant
import com.ellalin.common.utils.LogUtil

import java.util.Calendar

/**
 * Build instances through newInstance so the SERIAL_ID argument is set, because onCreateView uses
 * mSerialId with !! for every custom task item.
 */
class LumaAddTaskListView : FullScreenBottomSheet(false, false), ILumaTaskListView {

    /**
     * Captured in onPrepareOptionsMenu. Until then it is null, so presenter callbacks that arrive
     * earlier are only recorded in mIsSaveButtonEnabled.
     */
    private var mAddMenu: MenuItem? = null
    private var mBarButtonStatus: Boolean = false
    /**
     * Built-in task items, filled once in onCreateView from the children of tasksLinearLayout.
     */
    private val mTaskItemList: MutableList<TaskListItem> = ArrayList()
    /**
     * Custom task items, filled from customTasksLinearLayout. Only these are bound to the serial
     * id and refreshed by updateTaskNames.
     */
    private val mCustomTaskItemList: MutableList<TaskListItem> = ArrayList()
    private var mAddTasksLayout: RelativeLayout? = null
    private var mTransparentLayout: RelativeLayout? = null
    private var mRoutineInProgressBanner: RelativeLayout? = null
    private var mRenameCustomTasks: WidgetCustomTextView? = null
    private var mTasksList: LinearLayout? = null
    private var mCustomTasksList: LinearLayout? = null
    private var mAlertFragment: MessageDialog? = null
    private var mAlertTaskNameFragment: MessageDialog? = null
    private var mTurnOffAlarmBanner: WidgetLumaAlarmBanner? = null
    /**
     * Rename-mode flag flipped by toggleRenameCustomTask and reset to false by updateTaskNames.
     */
    private var editingCustomTaskName: Boolean = false
    /**
     * Becomes true when a name change arrives for a different ordinal than the one whose edit
     * started. renameCustomTaskDone uses it to decide whether items stay editable.
     */
    private var isEditingCustomTaskName: Boolean = false
    /**
     * Last enable state sent by the presenter. It is reapplied each time the menu is prepared.
     */
    private var mIsSaveButtonEnabled: Boolean = false
    private var mLumaModel: FPLumaModel? = null
    private var mTaskListListener: OnTaskListSetListener? = null
    private var mLumaTaskListPresenter: ILumaTaskListPresenter? = null
    /**
     * Number of tasks already in the routine, set through setListSize. It is added to the new
     * selection count when saving.
     */
    private var mTaskListSize: Int = 0
    /**
     * Start of the interval measured by logNavigation. It is set when the fragment is constructed
     * and reset after each log.
     */
    private var startTime: Long = Calendar.getInstance().getTimeInMillis()
    private var mSerialId: String? = null
    /**
     * Ordinal of the custom task whose edit started last, or -1 before any edit.
     */
    private var ordinalNumberEdited: Int = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the presenter and views are created, so this sheet starts from
        // TaskListItem's state after cleanup.
        TaskListItem.cleanup()
        // The !! throws if the application instance or its context is null.
        mLumaTaskListPresenter = LumaTaskListPresenterImpl(this, WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_luma_add_tasks, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.back_toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_bars_navigation_icon_close)
        // The close button saves the selection through dismissView, the same path as the Add menu
        // item, then logs a move from the add-tasks screen to the add-routine screen.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TaskListItem.cleanup()
                dismissView()
                logNavigation("addtasksscreen", "addroutinescreen")
            }
        })
        toolbar.setTitle(R.string.luma_add_tasks)

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called, and the Add
        // item never exists.
        setHasOptionsMenu(true)
        val bundle = arguments
        // With no arguments mSerialId stays null, so prepareModel and updateModelToPresenter do
        // nothing.
        if (bundle != null) {
            mSerialId = bundle.getString(SERIAL_ID)
        }

        mAddTasksLayout = view.findViewById(R.id.addTasksLayout)
        mTransparentLayout = view.findViewById(com.fisher_price.android.R.id.transparent_layout)
        mRoutineInProgressBanner = view.findViewById(R.id.lumaHomeRoutineInProgressBanner)
        mRenameCustomTasks = view.findViewById(R.id.renameCustomTasks)
        mTasksList = view.findViewById(R.id.tasksLinearLayout)
        mCustomTasksList = view.findViewById(R.id.customTasksLinearLayout)

        // The range 0..childCount-1 is empty when there are no children. Only TaskListItem
        // children are kept, so children [header, item, item] yield two entries.
        mTasksList?.let {
            val linearLayout = it
            (0..(linearLayout.childCount - 1)).forEach {
                val view = linearLayout.getChildAt(it)
                if (view is TaskListItem) {
                    mTaskItemList.add(view)
                }
            }
        }

        mCustomTasksList?.let {
            val linearLayout = it
            (0..(linearLayout.childCount - 1)).forEach {
                val view = linearLayout.getChildAt(it)
                if (view is TaskListItem) {
                    mCustomTaskItemList.add(view)
                    // Each custom slot is given the NO_TASK provider plus the serial id. The !!
                    // throws if no serial id was passed.
                    view.setTaskProvider(CommonConstant.Tasks.NO_TASK, mSerialId!!)
                }
            }
        }

        // The listener is registered on the TaskListItem class rather than on each item, so every
        // item's edit events arrive here.
        TaskListItem.addEditCompleteListener(object : TaskListItem.EditCompleteListener {
            // The rename button is hidden while a name is being edited and comes back through
            // renameCustomTaskDone.
            override fun onEditionStarted(ordinal: Int) {
                mRenameCustomTasks?.visibility = View.GONE
                ordinalNumberEdited = ordinal
            }

            override fun onEditionFinished() {
                mLumaTaskListPresenter?.handleDoneRenameCustomTaskClick()
                isEditingCustomTaskName = false
            }

            // Example: edit started on ordinal 2; a change from ordinal 2 sets the flag to false,
            // and a change from ordinal 3 sets it to true.
            override fun onNameChanged(ordinal: Int, name: String) {
                mLumaTaskListPresenter?.handleSaveCustomName(ordinal, name)
                isEditingCustomTaskName = ordinalNumberEdited != ordinal

            }

            // Selection changes go through the presenter, which answers with updateIsMenuEnabled
            // to enable or disable Add.
            override fun onTaskSelected(selected: Boolean) {
                mLumaTaskListPresenter?.setSaveButtonEnabled(selected)
            }

            override fun onDuplicateNameEntered() {
                mLumaTaskListPresenter?.handleDuplicateName()
            }

            override fun onTaskNameTooLong() {
                mLumaTaskListPresenter?.handleTaskNameTooLong()
            }
        })

        mRenameCustomTasks?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLumaTaskListPresenter?.handleToggleRenameCustomTask()
            }
        })

        mTurnOffAlarmBanner = view.findViewById(R.id.turnOffAlarmBanner)
        mTurnOffAlarmBanner?.setTurnOffListener(object : WidgetLumaAlarmBanner.TurnOffAlarmListener {
            override fun onTurnOffAlarm() {
                mLumaTaskListPresenter?.turnOffAlarm()
            }
        })

        // The model must be loaded before it can be sent to the presenter. The Add item is then
        // explicitly started as disabled.
        prepareModel()
        updateModelToPresenter()

        updateTaskNames()
        mLumaTaskListPresenter?.setSaveButtonEnabled(false)
        return view
    }


    // Disables outside-touch dismissal and the sheet's drag behavior, and makes the sheet full height
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(savedInstanceState)
        onCreateDialog.setOnShowListener {
            onCreateDialog.window?.findViewById<View>(R.id.touch_outside)?.setOnClickListener(null)
            val bottomSheet = onCreateDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            val params = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = null
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return onCreateDialog
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so updates are received only while the
        // sheet is resumed.
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mBLEReceiver, getIntentFilter()) }

        // Sends the model again on resume, because broadcasts are not received while paused.
        updateModelToPresenter()
    }

    override fun onPause() {
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mBLEReceiver) }
        super.onPause()

    }

    override fun onDestroyView() {
        TaskListItem.cleanup()
        super.onDestroyView()
    }

    /**
     * Only these two actions reach mBLEReceiver. Senders must use exactly these strings.
     */
    private fun getIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("FP_CONNECTION_CHANGED_NOTIF_NOTIF")
        filter.addAction("FP_MODEL_UPDATED_NOTIF")
        return filter
    }

    private fun prepareModel() {
        mSerialId?.let {
            // The safe cast leaves mLumaModel null if the stored model is not an FPLumaModel, and
            // nothing is sent to the presenter.
            mLumaModel = Utils.getFPModel(it) as? FPLumaModel
        }
    }

    private fun updateModelToPresenter() {
        // Sends only when both the model and the serial id are present.
        mLumaModel?.let { model -> mSerialId?.let { mLumaTaskListPresenter?.setModel(model, it) } }
    }

    /**
     * Flips rename mode: the button reads Done while editing. Built-in items are told about the
     * editing state, and custom items are shown as editable.
     */
    override fun toggleRenameCustomTask() {
        if (!editingCustomTaskName) {
            editingCustomTaskName = true
            mRenameCustomTasks?.text = resources.getString(R.string.done)
        } else {
            editingCustomTaskName = false
            mRenameCustomTasks?.text = resources.getString(R.string.luma_rename_tasks)
        }

        for (task in mTaskItemList) {
            task?.isEditingTasks(editingCustomTaskName)
        }

        for (task in mCustomTaskItemList) {
            task?.showAsEditable(editingCustomTaskName)
        }
    }

    private val mBLEReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every received action has the same effect: the model loaded in prepareModel is
            // passed to the presenter again.
            updateModelToPresenter()
        }
    }

    override fun renameCustomTaskDone() {
        // The rename button's label and visibility are restored only when no edit on another
        // ordinal is pending. Items take the same flag either way.
        if (!isEditingCustomTaskName) {
            mRenameCustomTasks?.text = resources.getString(R.string.luma_rename_tasks)
            mRenameCustomTasks?.visibility = View.VISIBLE
        }
        for (task in mTaskItemList) {
            task?.isEditingTasks(isEditingCustomTaskName)
        }
        for (task in mCustomTaskItemList) {
            task?.showAsEditable(isEditingCustomTaskName)
        }

    }

    override fun dismissView() {
        // Each selected entry is wrapped as a selected LumaTaskListItem. The total passed is the
        // existing count plus the new ones, so 3 existing and 2 selected gives 5.
        val taskList = TaskListItem.sSelectedTasks.map { LumaTaskListItem(true, it) }

        mLumaTaskListPresenter?.saveTasklistItems(taskList, mTaskListSize + taskList.size)

        dismiss()
    }

    override fun sendTaskValues(lumaTaskList: ArrayList<LumaTaskListItem>, shouldJustRefresh: Boolean) {
        // Nothing happens if no listener was set through setTaskListListener.
        mTaskListListener?.onTasksSelected(lumaTaskList, shouldJustRefresh)
    }

    override fun updateIsMenuEnabled(isEnabled: Boolean) {
        // Stored so onPrepareOptionsMenu can reapply it when the menu is rebuilt.
        mIsSaveButtonEnabled = isEnabled

        mAddMenu?.let {
            it.isEnabled = isEnabled
        }
    }

    /**
     * mIsSaveButtonEnabled is left unchanged, so the next menu preparation restores the
     * presenter's last state.
     */
    override fun disableMenuForDisconnection() {
        mAddMenu?.let {
            it.isEnabled = false
        }
    }

    override fun showDisabledControls(disabled: Boolean) {
        mTransparentLayout?.visibility = if (disabled) View.VISIBLE else View.GONE
    }

    /**
     * Refreshes each custom item and turns the rename flag off without changing the button label.
     */
    override fun updateTaskNames() {
        for (task in mCustomTaskItemList) {
            task.updateItem()
        }
        editingCustomTaskName = false
    }

    /**
     * Does nothing in this sheet.
     */
    override fun showProgressBar(show: Boolean) {

    }

    override fun showRoutineInProgressBanner(shouldShow: Boolean) {
        mRoutineInProgressBanner?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            // An open general alert is closed when the routine-in-progress banner appears.
            mAlertFragment?.dismiss()
        }
        // Example: banner shown gives a disabled item. Banner hidden with a stored true gives an
        // enabled item, even if the item was disabled before.
        mBarButtonStatus = mAddMenu?.isEnabled == true || mIsSaveButtonEnabled
        mAddMenu?.let { it.isEnabled = !shouldShow && mBarButtonStatus }
    }

    override fun showLimitExceedMessageDialog() {
        // Each call creates a new dialog and replaces the reference held in mAlertFragment.
        mAlertFragment = MessageDialog(context)
        mAlertFragment?.setDialogValues(getString(R.string.luma_tasks_overlimit_title), getString(R.string.luma_tasks_overlimit_msg), getString(R.string.no_song_selected_got_it), "")
        mAlertFragment?.show()
    }

    override fun showDuplicateNameMessage() {
        // A new dialog is created only when none is showing, so repeated duplicate-name reports
        // while it is open are ignored.
        if (mAlertFragment == null || mAlertFragment?.isShowing == false) {
            mAlertFragment = MessageDialog(context)
            mAlertFragment?.setDialogValues(getString(R.string.luma_routine_missing_info_dialog_title), getString(R.string.luma_task_name_duplicated), getString(R.string.no_song_selected_got_it), "")
            mAlertFragment?.show()
        }
    }

    override fun showTaskTooLongMessage() {
        // Uses its own field, so a name-too-long dialog does not block, and is not blocked by, the
        // general alert.
        if (mAlertTaskNameFragment == null || mAlertTaskNameFragment?.isShowing == false) {
            mAlertTaskNameFragment = MessageDialog(context)
            mAlertTaskNameFragment?.setDialogValues(getString(R.string.luma_routine_missing_info_dialog_title), getString(R.string.luma_task_name_long_error_message), getString(R.string.no_song_selected_got_it), "")
            mAlertTaskNameFragment?.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_one_action, menu)
        // Assumes menu_one_action puts its single action at index 0 and gives it the Add title.
        val item = menu.getItem(0)
        item.title = getString(R.string.luma_add)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val menuItem = menu.getItem(0)
        // The item is captured here because the menu can be rebuilt, which replaces the earlier
        // item.
        mAddMenu = menuItem
        mAddMenu?.let {
            it.isEnabled = mIsSaveButtonEnabled
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuItemBtn -> {
                dismissView()
                true
            }
            // Consumed without any action.
            R.id.home -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Receives the tasks the presenter sends back through sendTaskValues.
     */
    interface OnTaskListSetListener {
        fun onTasksSelected(mLumaTaskList: ArrayList<LumaTaskListItem>, justRefreshList: Boolean)
    }

    fun setTaskListListener(taskListSetListener: OnTaskListSetListener) {
        mTaskListListener = taskListSetListener
    }

    /**
     * Should be called before the sheet is saved, because dismissView adds this count to the new
     * selection.
     */
    fun setListSize(listSize: Int) {
        mTaskListSize = listSize
    }

    fun logNavigation(navigationFrom: String, navigationTo: String) {
        // The log covers the time from startTime to now, and startTime is then moved forward so
        // the next log measures from here.
        val newTime = Calendar.getInstance().getTimeInMillis()
        val jsonObject = com.ellalin.common.utils.Utils.getScreenNavigationJsonObject(navigationFrom, navigationTo, startTime, newTime)
        startTime = newTime
        LogUtil.logTDEvents("navigation", jsonObject)
    }

    override fun showLumaAlarmBanner(shouldShow: Boolean) {
        if (shouldShow) {
            mTurnOffAlarmBanner?.visibility = View.VISIBLE
        } else {
            mTurnOffAlarmBanner?.visibility = View.GONE
        }
    }

    /**
     * Closes both message dialogs only when asked to hide them.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        if (shouldHide) {
            mAlertFragment?.dismiss()
            mAlertTaskNameFragment?.dismiss()
        }
    }

    /**
     * Bluetooth, permission and generic error prompts do nothing in this sheet.
     */
    override fun showBluetoothEnableDialog() {

    }

    override fun showLocationPermissionDialog() {

    }

    override fun showBLEPermissionDialog() {

    }

    override fun showGenericErrorDialog() {

    }

    companion object {

        const val TAG = "LumaAddTaskListView"

        // Argument key for the device serial id
        const val SERIAL_ID = "serial_id"

        /**
         * A null serialId is stored as a null argument, which leaves mSerialId null in
         * onCreateView.
         */
        fun newInstance(serialId: String?): LumaAddTaskListView {

            val bundle = Bundle()
            bundle.putString(SERIAL_ID, serialId)
            val myObj = LumaAddTaskListView()
            myObj.arguments = bundle
            return myObj
        }
    }
}
