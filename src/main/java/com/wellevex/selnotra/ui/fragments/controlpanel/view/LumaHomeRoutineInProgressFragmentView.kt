/*
 * Shows the routine that is in progress on one device, identified by the serial id kept in the
 * fragment arguments, and hands every user action to a presenter. getBaseBLEFragmentPresenter
 * creates the presenter and stores it in the lateinit field. The shown code assigns that field
 * nowhere else, so it must run before onViewCreated and onResume use it. initViews finds the
 * views, wires clicks and the volume slider, then gives the presenter the serial id and the device
 * model. The presenter drives the screen back through the show and set methods, and exit or finish
 * events go to the optional finish listener.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotra.widgetlib.widgets.Adapter.LumaRoutineInProgressListAdapter
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.utils.Utils
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaHomeRoutineInProgressFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaHomeRoutineInProgressFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaHomeRoutineInProgressFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ExitRoutineMessageDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.CommonConstant
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Luma home tasklist fragment view.
 */
class LumaHomeRoutineInProgressFragmentView() : BaseBLEFragmentView(), ILumaHomeRoutineInProgressFragmentView {
    /**
     * Builds the fragment for a given device; the no-argument constructor leaves the arguments
     * empty, so mSerialId throws unless they were set this way.
     */
    constructor(serialId: String) : this() {
        arguments = Bundle().apply { putString("DEVICE_SERIAL_ID", serialId) }
    }

    /**
     * Kept in the arguments, so a fragment that the system re-creates after a rotation or a
     * process restore still knows its device.
     */
    private val mSerialId: String get() = requireArguments().getString("DEVICE_SERIAL_ID")!!

    /**
     * Each view reference is filled in initViews and stays null if its id is missing from the
     * layout; every use goes through a safe call.
     */
    private var mRoutineInProgressTaskList: RecyclerView? = null
    private var mHomeRoutineNameLbl: WidgetCustomTextView? = null
    private var mHomeRoutineStartLbl: WidgetCustomTextView? = null
    private var mLayoutLumaHomeContent: RelativeLayout? = null
    private var mVolumeControl: WidgetSliderControl? = null
    private var mRoutineWaiting: RelativeLayout? = null
    private var mPreviousButton: Button? = null
    private var mNextButton: Button? = null
    private var mExitButton: Button? = null
    private var mPreviousLabel: WidgetCustomTextView? = null
    private var mNextLabel: WidgetCustomTextView? = null
    private var mExitLabel: WidgetCustomTextView? = null
    private var mVolumeLayout: RelativeLayout? = null
    /**
     * Created on the first showExitRoutineDialog call and reused by later calls, so the
     * positive-button listener is attached only once.
     */
    private var mExitRoutineMessageDialog: ExitRoutineMessageDialog? = null
    /**
     * Accessing this before getBaseBLEFragmentPresenter has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLumaHomeRoutineInProgressFrgPresenterImpl: ILumaHomeRoutineInProgressFrgPresenter

    /**
     * While null, exit and finish events are dropped without error.
     */
    private var mFinishListener: ILumaHomeRoutineInProgressFragmentView.RoutineInProgressListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_luma_home_routine_in_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the task list is read again each time the fragment comes back
        // to the foreground.
        mLumaHomeRoutineInProgressFrgPresenterImpl.readRoutineTasks()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only the lookups and listeners are set here; the task list adapter arrives later through
     * showRoutineTasks.
     */
    private fun initViews(view: View) {
        mHomeRoutineStartLbl = view.findViewById(R.id.homeRoutineStartLbl)
        mHomeRoutineNameLbl = view.findViewById(R.id.homeRoutineNameLbl)
        mRoutineInProgressTaskList = view.findViewById(R.id.routineInProgressTaskList)
        mPreviousButton = view.findViewById(R.id.routinePrevButton)
        mPreviousLabel = view.findViewById(R.id.routinePrevButtonLbl)
        mExitButton = view.findViewById(R.id.routineExitButton)
        mExitLabel = view.findViewById(R.id.routineExitButtonLbl)
        mNextButton = view.findViewById(R.id.routineNextButton)
        mNextLabel = view.findViewById(R.id.routineNextButtonLbl)
        mRoutineWaiting = view.findViewById(R.id.routineInProgressWaiting)
        mVolumeControl = view.findViewById(R.id.local_volume_control)
        mVolumeLayout = view.findViewById(R.id.volume_layout)
        mLayoutLumaHomeContent = view.findViewById(R.id.layoutLumaHomeContent)


        // Passes MAX_VOLUME (9) to the slider as its number of discrete steps.
        mVolumeControl?.setNoofDiscrete(MAX_VOLUME)

        mPreviousButton?.setOnClickListener { mLumaHomeRoutineInProgressFrgPresenterImpl.handlePreviousClick() }
        mExitButton?.setOnClickListener { mLumaHomeRoutineInProgressFrgPresenterImpl.handleExitClick() }
        mNextButton?.setOnClickListener { mLumaHomeRoutineInProgressFrgPresenterImpl.handleNextClick() }
        // Tapping the waiting overlay asks the presenter to start the routine.
        mRoutineWaiting?.setOnClickListener { mLumaHomeRoutineInProgressFrgPresenterImpl.handleStartRoutine() }
        mVolumeControl?.setSlideControlChangeListener { mLumaHomeRoutineInProgressFrgPresenterImpl.handleVolumeChange(it) }

        // The presenter receives the serial id first, then the model for that same id from
        // updateModelToPresenter.
        mLumaHomeRoutineInProgressFrgPresenterImpl.handleRoutineInProgress(mSerialId)
        updateModelToPresenter()
    }

    /**
     * Adds the measured heights of the activity's top section and toolbar, each counted as 0 when
     * the view is absent or the fragment is detached. Measured heights are also 0 before the first
     * layout pass. Example: a 200 px section and a 56 px toolbar give 256.
     */
    private val topSectionHeight: Int
        get() {
            val activity = activity
            val lumaHomeTopSection = activity?.findViewById<RelativeLayout>(R.id.lumaHomeTopSection)
            val topSectionHeight: Int = lumaHomeTopSection?.measuredHeight ?: 0
            val toolbarHeight: Int = if (activity != null) activity.findViewById<Toolbar>(R.id.home_toolbar)?.measuredHeight ?: 0 else 0
            return topSectionHeight + toolbarHeight
        }

    override fun updateModelToPresenter() {
        // The cast throws if the model the base class returns for this serial id is not an
        // FPLumaModel.
        mLumaHomeRoutineInProgressFrgPresenterImpl.setModel(getFPModel(mSerialId) as FPLumaModel, mSerialId)
    }

    /**
     * Builds a new adapter on every call, starting from CommonConstant.Tasks.NO_TASK, and does
     * nothing while the fragment has no activity.
     */
    override fun showRoutineTasks(taskList: ArrayList<LumaTaskListItem>, isMusicEnabled: Boolean) {

        val activity = activity
        if (activity != null) {

            val adapter = LumaRoutineInProgressListAdapter(activity, taskList, CommonConstant.Tasks.NO_TASK,
                    isMusicEnabled, mSerialId)

            mRoutineInProgressTaskList?.adapter = adapter
            adapter.setNexTaskSelected(object : LumaRoutineInProgressListAdapter.NextTaskSelected {
                override fun onNexTaskSelected(aBoolean: Boolean?) {
                    // true disables the Next button and label while the adapter is loading, false
                    // enables them again; the !! throws if the adapter passes null.
                    showLoadingStatus(aBoolean!!)
                }
            })
            mRoutineInProgressTaskList?.setHasFixedSize(true)
            mRoutineInProgressTaskList?.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun showTodayRoutineName(name: String?) {
        mHomeRoutineNameLbl?.text = name
    }

    /**
     * A null time shows the not-scheduled text. Otherwise a 24-hour device gets "HH:mm", for
     * example 14:05, and any other device gets "h:mm a" in the US locale, for example 2:05 PM. The
     * result is placed into the luma_routine_start_time string.
     */
    override fun showTodayRoutineStartTime(startTime: Date?) {
        val activity = activity
        if (activity != null) {
            var startFormattedDisplayTime: String = activity.getString(R.string.luma_routine_start_time_not_scheduled)
            if (startTime != null) {
                startFormattedDisplayTime = if (Utils.is24HourFormat(activity)) {
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(startTime)
                } else {
                    SimpleDateFormat("h:mm a", Locale.US).format(startTime)
                }
            }

            mHomeRoutineStartLbl?.text = activity.getString(R.string.luma_routine_start_time, startFormattedDisplayTime)
        }
    }

    override fun showExitRoutineDialog() {
        val activity = activity
        if (activity != null) {

            // The dialog keeps the activity it was first created with for later shows.
            if (mExitRoutineMessageDialog == null) {
                mExitRoutineMessageDialog = ExitRoutineMessageDialog(activity)
                mExitRoutineMessageDialog?.setOnPositiveBtnClickListener {
                    mLumaHomeRoutineInProgressFrgPresenterImpl.handleExitRoutine()
                    // false tells the listener the routine was left early; handleFinishedRoutine
                    // passes true.
                    mFinishListener?.onRoutineFinished(false)
                    mExitRoutineMessageDialog?.dismiss()
                }
            }
            mExitRoutineMessageDialog?.show()
        }
    }

    override fun hideExitRoutineDialog() {
        mExitRoutineMessageDialog?.dismiss()
    }

    /**
     * The presenter is told first, then any open exit dialog is closed. The listener then hears
     * onFinishedDialogShown before onRoutineFinished(true).
     */
    override fun handleFinishedRoutine() {
        mLumaHomeRoutineInProgressFrgPresenterImpl.handleFinishedRoutine()
        mExitRoutineMessageDialog?.dismiss()
        mFinishListener?.onFinishedDialogShown()
        mFinishListener?.onRoutineFinished(true)
    }

    override fun showRoutineWaitingMessage(show: Boolean) {
        mRoutineWaiting?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The button and its label are toggled together, so both always show the same enabled state.
     */
    override fun setNextEnabled(enabled: Boolean) {
        mNextButton?.isEnabled = enabled
        mNextLabel?.isEnabled = enabled
    }

    /**
     * Only NEXT shows the next label and drawable; every other value shows the finish label and
     * drawable.
     */
    override fun setNextButtonAction(nextAction: ILumaHomeRoutineInProgressFragmentView.NextAction) {
        when (nextAction) {
            ILumaHomeRoutineInProgressFragmentView.NextAction.NEXT -> {
                mNextLabel?.setText(R.string.luma_routine_next_button)
                mNextButton?.setBackgroundResource(R.drawable.ic_luma_next_selector)
            }
            else -> {
                mNextLabel?.setText(R.string.luma_routine_finish_button)
                mNextButton?.setBackgroundResource(R.drawable.ic_luma_activestate_finish_selector)
            }
        }
    }

    override fun setExitEnabled(enabled: Boolean) {
        mExitButton?.isEnabled = enabled
        mExitLabel?.isEnabled = enabled
    }

    override fun setVolumeEnabled(enabled: Boolean) {
        mVolumeControl?.isEnabled = enabled
    }

    override fun setPreviousEnabled(enabled: Boolean) {
        mPreviousButton?.isEnabled = enabled
        mPreviousLabel?.isEnabled = enabled
    }

    override fun showRoutineVolume(routineVolume: Int) {
        mVolumeControl?.setProgress(routineVolume)
    }

    override fun showVolumeControl(show: Boolean) {
        mVolumeLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each call builds a new presenter and replaces the field, with a repository taken from the
     * application context. The !! throws if the application instance is not set.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val appContext = BaseApplication.sAppInstance!!.appContext
        mLumaHomeRoutineInProgressFrgPresenterImpl = LumaHomeRoutineInProgressFrgPresenterImpl(this,
                WellevexRepositoryImpl.getInstance(appContext, SelnotraSharedPrefManager(appContext)))
        return mLumaHomeRoutineInProgressFrgPresenterImpl
    }

    /**
     * The listener is kept until replaced; it is never cleared here.
     */
    fun setFinishListener(listener: ILumaHomeRoutineInProgressFragmentView.RoutineInProgressListener) {
        mFinishListener = listener
    }

    /**
     * Matches setNextEnabled(!isLoading), and is used by the adapter's next-task callback.
     */
    private fun showLoadingStatus(isLoading: Boolean) {
        if (isLoading) {
            mNextButton?.isEnabled = false
            mNextLabel?.isEnabled = false
        } else {
            mNextButton?.isEnabled = true
            mNextLabel?.isEnabled = true
        }
    }

    /**
     * Exits through the presenter without showing the dialog and without notifying the finish
     * listener.
     */
    fun handleCloseExitRoutine() {
        mLumaHomeRoutineInProgressFrgPresenterImpl.handleExitRoutine()
    }

    companion object {

        /**
         * The discrete step count given to the volume slider.
         */
        private const val MAX_VOLUME = 9
    }
}
