/*
 * Displays a device's routine summary screen and passes user actions and day changes to a
 * presenter, which updates the screen through the show, hide and enable callbacks. The presenter
 * is built in getBaseBLEFragmentPresenter. The serial ID is read from the arguments in initViews
 * and the device model is handed to the presenter before controls are loaded. onResume refreshes
 * the controls and routine info and registers a date-change receiver, which onPause unregisters,
 * so the receiver is registered only while the fragment is resumed.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.utils.Utils
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.LumaCustomizeView
import com.wellevex.selnotra.ui.controls.LumaWeeklyScheduleControl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaRoutinesHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomizeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LumaRoutinesHomeFragmentView : BaseBLEFragmentView(), ILumaRoutinesHomeFragmentView {

    /**
     * Set from the fragment arguments in initViews; it is lateinit, so any read before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var mSerialID: String

    private var mTvCustomizeRoutines: RelativeLayout? = null
    private var mSetUpRoutineLayout: RelativeLayout? = null
    private var mTvRoutineAction: RelativeLayout? = null
    private var mLayoutSetupRoutines: RelativeLayout? = null
    private var mTvCustomizeRoutinesLayout: RelativeLayout? = null
    private var mLayoutSetupRoutinesAction: RelativeLayout? = null
    private var mRoutineModeLayout: RelativeLayout? = null
    private var mHomeWeeklyScheduleControl: LumaWeeklyScheduleControl? = null
    private var mHomeRoutineNameLbl: WidgetCustomTextView? = null
    private var mHomeRoutineStartLbl: WidgetCustomTextView? = null
    private var mTextEdit: WidgetCustomTextView? = null
    private var mLumaHomeRoutinesDisabled: RelativeLayout? = null
    private var mSetupRoutineTV: WidgetCustomTextView? = null
    private var mImgViewSetup: ImageView? = null
    /**
     * Assigned only in getBaseBLEFragmentPresenter; every other use here assumes that method has
     * already run.
     */
    private lateinit var mLumaRoutinesHomeFrgPresenter: ILumaRoutinesHomeFrgPresenter

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // The presenter gets this fragment as its view and a repository built from the application
        // context; the !! throws if the application instance or its context is null.
        mLumaRoutinesHomeFrgPresenter = LumaRoutinesHomeFrgPresenterImpl(this, getWellevexRepository(BaseApplication.sAppInstance?.appContext!!))

        return mLumaRoutinesHomeFrgPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_luma_home_routine_control, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground; on first display it repeats the load call
        // already made in initViews.
        mLumaRoutinesHomeFrgPresenter.loadValuesForControls()
        mLumaRoutinesHomeFrgPresenter.updateRoutinesInformation()
        // Paired with the unregister in onPause, so the receiver is never registered twice and is
        // not left registered while paused.
        activity?.registerReceiver(dayChangeListener, dayChangeListener.getIntentFilter())
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(dayChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {

        // Throws if the fragment has no arguments or the key is absent; getInstance is where the
        // bundle is attached.
        mSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!

        mTvCustomizeRoutines = view.findViewById(R.id.tvCustomizeRoutines)
        mSetUpRoutineLayout = view.findViewById(R.id.setUpRoutineLayout)
        mTvRoutineAction = view.findViewById(R.id.tvRoutineAction)
        mLayoutSetupRoutines = view.findViewById(R.id.layoutSetupRoutines)
        mTvCustomizeRoutinesLayout = view.findViewById(R.id.tvCustomizeRoutinesLayout)
        mLayoutSetupRoutinesAction = view.findViewById(R.id.layoutSetupRoutinesAction)
        mRoutineModeLayout = view.findViewById(R.id.routineModeLayout)
        mHomeRoutineNameLbl = view.findViewById(R.id.homeRoutineNameLbl)
        mHomeRoutineStartLbl = view.findViewById(R.id.homeRoutineStartLbl)
        mHomeWeeklyScheduleControl = view.findViewById(R.id.homeWeeklyScheduleControl)
        mLumaHomeRoutinesDisabled = view.findViewById(R.id.lumaHomeRoutinesDisabled)
        mTextEdit = view.findViewById(R.id.textEdit)
        mImgViewSetup = view.findViewById(R.id.imgAdd)
        mSetupRoutineTV = view.findViewById(R.id.setupRoutineText)

        // This button and the setup layout below call the same presenter handler and differ only
        // in the logged event label.
        mTvCustomizeRoutines?.setOnClickListener {
            mLumaRoutinesHomeFrgPresenter.handleEditRoutinesClick()
            mLumaRoutinesHomeFrgPresenter.logEventToDataTreasure("dashboardbutton", "lumaeditroutines")
        }

        mSetUpRoutineLayout?.setOnClickListener {
            mLumaRoutinesHomeFrgPresenter.handleEditRoutinesClick()
            mLumaRoutinesHomeFrgPresenter.logEventToDataTreasure("dashboardbutton", "lumasetuptrainer")
        }

        mTvRoutineAction?.setOnClickListener {
            mLumaRoutinesHomeFrgPresenter.handleRoutineActionClick()
        }

        // setModel runs before the load call, so loading happens after this device's model has
        // been passed to the presenter.
        updateModelToPresenter()
        mLumaRoutinesHomeFrgPresenter.loadValuesForControls()
    }

    override fun updateModelToPresenter() {
        val fpLumaModel: FPModel? = getFPModel(mSerialID)
        // The safe cast yields null when no model is stored for the serial ID or it is not an
        // FPLumaModel; the presenter then receives null together with the ID.
        mLumaRoutinesHomeFrgPresenter.setModel(fpLumaModel as? FPLumaModel, mSerialID)
    }

    private fun getWellevexRepository(context: Context): IWellevexRepository {
        return WellevexRepositoryImpl.getInstance(context, SelnotraSharedPrefManager(context))
    }

    override fun showRoutineSetup(show: Boolean) {
        mLayoutSetupRoutines?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showRoutineCard(show: Boolean) {
        mRoutineModeLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The summary layout and the setup action are mutually exclusive: true shows the summary and
     * hides the action, and false does the reverse.
     */
    override fun showWeeklySummary(show: Boolean) {
        mTvCustomizeRoutinesLayout?.visibility = if (show) View.VISIBLE else View.GONE
        mLayoutSetupRoutinesAction?.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun showTodayRoutineName(name: String?) {
        mHomeRoutineNameLbl?.text = name
    }

    /**
     * Nothing is updated while the fragment is detached, because the string lookups need the
     * activity.
     */
    override fun showTodayRoutineStartTime(startTime: Date?) {
        val activity = activity

        if (activity != null) {
            // A null start time keeps this not-scheduled text in the label.
            var formattedStartTime = activity.getString(R.string.luma_routine_start_time_not_scheduled)

            if (startTime != null) {
                // For 18:05, the 24-hour branch gives "18:05", and the 12-hour branch gives "6:05
                // PM"; Locale.US keeps the AM/PM marker in English whatever the device locale.
                formattedStartTime = if (Utils.is24HourFormat(activity)) {
                    SimpleDateFormat(FORMAT_TIME_HOURS_24H, Locale.getDefault()).format(startTime)
                } else {
                    SimpleDateFormat(FORMAT_TIME_HOURS_12H, Locale.US).format(startTime)
                }
            }

            mHomeRoutineStartLbl?.text = activity.getString(R.string.luma_routine_start_time, formattedStartTime)
        }
    }

    override fun showRoutineInfoForDay(routine: LumaRoutineListItem) {
        mHomeWeeklyScheduleControl?.showRoutineForDay(routine)
    }

    override fun hideRoutineInfoForDay(dayOfWeek: WidgetDaysView.DayOfWeek) {
        mHomeWeeklyScheduleControl?.hideRoutineForDay(dayOfWeek)
    }

    override fun showCustomizeUI() {
        mLumaRoutinesHomeFrgPresenter.logNavigationToTreasureData("lumacontrolscreen", "lumacustomizescreen")
        activity?.let {
            LumaCustomizeView.showView(it, mSerialID, ILumaCustomizeFragmentView.TabSelected.ROUTINES)
        }
    }

    /**
     * The overlay and the schedule control's enabled state are inverses: showing the overlay
     * disables the control.
     */
    override fun showDisabledRoutines(show: Boolean) {
        mLumaHomeRoutinesDisabled?.visibility = if (show) View.VISIBLE else View.GONE
        mHomeWeeklyScheduleControl?.isEnabled = !show
    }

    override fun setEnabledRoutineStartButton(enabled: Boolean) {
        mTvRoutineAction?.isEnabled = enabled
    }

    override fun enableEditButton(enable: Boolean) {
        // The branch depends on whether the setup layout is currently visible, so the result
        // depends on whether showRoutineSetup ran before this call.
        if (mLayoutSetupRoutines != null && mLayoutSetupRoutines!!.visibility == View.VISIBLE) {
            mSetUpRoutineLayout?.isEnabled = enable
            mLayoutSetupRoutines!!.isEnabled = enable
            mImgViewSetup?.isEnabled = enable
            mSetupRoutineTV?.isEnabled = enable
        } else {
            mTvCustomizeRoutines?.isEnabled = enable
            mTextEdit?.isEnabled = enable
        }
    }

    /**
     * listens to system day change events
     * and notifies the presenter of the day change
     */
    private val dayChangeListener = object : BroadcastReceiver() {
        // The filter already limits delivery to date changes; the null and action checks only
        // guard against unexpected intents before the presenter is notified.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if (action != null && action == Intent.ACTION_DATE_CHANGED) {
                    mLumaRoutinesHomeFrgPresenter.handleDayChange()
                }
            }
        }

        // A new filter is built on each call, and it matches only ACTION_DATE_CHANGED.
        fun getIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
            return intentFilter
        }
    }

    companion object {
        /**
         * Gives zero-padded 24-hour time, so 09:30 appears as "09:30".
         */
        const val FORMAT_TIME_HOURS_24H = "HH:mm"

        /**
         * Gives an unpadded hour with a marker, so 21:30 appears as "9:30 PM".
         */
        const val FORMAT_TIME_HOURS_12H = "h:mm a"

        const val TAG = "LumaRoutinesHomeFragmentView"
        /**
         * The bundle must contain "DEVICE_SERIAL_ID", because initViews reads that key with !! and
         * throws without it.
         */
        fun getInstance(bundle: Bundle): LumaRoutinesHomeFragmentView {
            val lumaRoutinesHomeFragmentView = LumaRoutinesHomeFragmentView()
            lumaRoutinesHomeFragmentView.arguments = bundle

            return lumaRoutinesHomeFragmentView
        }
    }
}
