/*
 * Shows one Luma device as a home-screen card and acts as the view for two presenters, one for
 * controls and one for routines, both built when the holder is constructed. bind looks up the
 * device model by serial, picks today's stored schedule, passes the serial and model to both
 * presenters, asks them to load values and registers the holder on the EventBus. The presenters
 * then call back into the view methods that set the card's state text, icon and action button. The
 * button's label also serves as its state: the click listener turns the shown text back into an
 * action through getActionState, so each label set here decides what the next tap does. The last
 * nap-time dialog and the last shown exit-routine dialog live in companion fields shared by all
 * holders, and unregister must undo the registration made in bind.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.ui.dialog.NapTimeDialogFragment
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaRoutinesHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.events.AccountDataReceived
import com.ellalin.common.ui.dialogfragment.ExitRoutineMessageDialog
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LumaViewHolder(itemView: View) : ProductViewHolder(itemView), ILumaControlHomeFragmentView,ILumaRoutinesHomeFragmentView {
    companion object {
        /**
         * Companion fields are shared by every LumaViewHolder, so a newer holder's nap dialog
         * replaces the reference held for an older one.
         */
        private var mNapTimeDialogFragment: NapTimeDialogFragment? = null
        /**
         * Holds the last exit-routine dialog shown by any holder; updateRoutineExistsUI dismisses
         * it if it is still showing, even when another holder opened it.
         */
        private var sLastKnownExitRoutineMessageDialog: ExitRoutineMessageDialog? = null
        /**
         * These are the inclusive hour bounds, 16 through 23, for which loadScheduleForToday uses
         * the device's current weekday rather than the day before.
         */
        private var SIXTEEN = 16
        private var TWENTY_THREE = 23
    }

    private val mTvState = itemView.findViewById<WidgetCustomTextView>(R.id.tvState)
    private val mTvSoothNow = itemView.findViewById<WidgetCustomTextView>(R.id.tvSoothNow)
    private val mImgState = itemView.findViewById<ImageView>(R.id.imgState)
    /**
     * Set on each bind from the model looked up by serial; it is null when the lookup returns
     * nothing or another model type, because of the safe cast.
     */
    private var mFpLumaModel: FPLumaModel? = null
    private var mLumaControlHomeFrgPresenter: ILumaControlHomeFrgPresenter
    private var mLumaRoutinesHomeFrgPresenter: ILumaRoutinesHomeFrgPresenter
    private var mExitRoutineMessageDialog: ExitRoutineMessageDialog? = null
    /**
     * Today's schedule entry, chosen by loadScheduleForToday; a non-null value changes
     * setSootherMode, getState for NIGHT_SLEEP and updateRoutineExistsUI.
     */
    private var mLumaSchedule: R2RSchedule? = null

    /**
     * Both presenters receive this holder as their view, so they can call back before bind runs.
     * The application instance and its context must already exist, because the !! operators throw
     * otherwise.
     */
    init {
        mLumaControlHomeFrgPresenter = LumaControlHomeFrgPresenterImpl(
            this,
            WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!,
                SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)
            )
        )

        mLumaRoutinesHomeFrgPresenter = LumaRoutinesHomeFrgPresenterImpl(this,WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!,
            SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)
        ))
    }

    override fun bind(
        homeDevice: HomeDevice,
        productClickListener: HomeProductAdapter.ProductClickListener
    ) {
        val serialID = homeDevice.deviceParent.device!!.serial
        mFpLumaModel = getFPModel(serialID) as? FPLumaModel
        // Runs after mFpLumaModel is assigned because the day choice reads the model's current
        // date.
        loadScheduleForToday(serialID)
        mLumaControlHomeFrgPresenter.setDeviceSerialID(serialID)
        mLumaRoutinesHomeFrgPresenter.setModel(mFpLumaModel,serialID)
        globalPowerSwitch?.visibility = View.GONE
        super.bind(homeDevice,productClickListener)
        mTvSoothNow.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The action comes from the button's current text, so it reflects the last label
                // set by setActionButtonState, alarmArrived, beforeAlarmArrived or the routine
                // updaters. START_ROUTINE goes to the routines presenter; every other action,
                // FINISH_ALARM included, goes to the control presenter.
                when(val actionState = getActionState(mTvSoothNow.text.toString())) {
                   ILumaControlHomeFragmentView.LumaAction.START_ROUTINE ->{
                       mLumaRoutinesHomeFrgPresenter.handleRoutineActionClick()
                   }
                    else ->{
                        mLumaControlHomeFrgPresenter.onActionBtnClick(actionState)
                    }
                }
            }
        })
        // The button is made visible here only when the model exists and reports connected;
        // otherwise its visibility stays as it was before.
        mTvSoothNow.isEnabled = !isMandatoryUpdatePending
        if (mFpLumaModel != null && mFpLumaModel!!.isConnected) {
            mTvSoothNow.visibility = View.VISIBLE
        }
        mLumaControlHomeFrgPresenter.loadValuesForControls()
        mLumaRoutinesHomeFrgPresenter.loadValuesForControls()
        // The model is fetched again by serial here rather than reusing mFpLumaModel, and it
        // reaches the control presenter only after both presenters have loaded their values.
        mLumaControlHomeFrgPresenter.setLumaModel(getFPModel(serialID) as? FPLumaModel, serialID)
        // bind registers on every call, and EventBus rejects a second registration of the same
        // subscriber, so unregister must run before this holder is bound again.
        EventBus.getDefault().register(this)
    }

    /**
     * Picks the schedule entry for the device's schedule day. Before 16:00 that day is the
     * previous weekday, wrapping 0 to 6. For example, weekday 3 at hour 20 stays 3, weekday 3 at
     * hour 9 becomes 2, and weekday 0 at hour 9 becomes 6. If the stored setting or its list is
     * null or empty, mLumaSchedule is left unchanged.
     */
    private fun loadScheduleForToday(serialID: String) {
        val firmWareScheduleModel =
            SharedPrefManager.getLumaControlSetting(itemView.context, serialID)
        val scheduleDay = mFpLumaModel?.currentDate?.weekday
        // Between 16:00 and 23:59 today's schedule applies, earlier hours still belong to the previous day
        val dayOfWeek: WidgetDaysView.DayOfWeek = if (IntRange(SIXTEEN, TWENTY_THREE).contains(mFpLumaModel?.currentDate?.hour)) {
            Utils.getDayOfTheWeekFromLuma(scheduleDay)
        } else {
            var adjustedScheduleDay = scheduleDay
            if (scheduleDay != null) {
                adjustedScheduleDay = if(scheduleDay ==0) 6 else scheduleDay -1
            }
            Utils.getDayOfTheWeekFromLuma(adjustedScheduleDay)
        }
        if (firmWareScheduleModel != null) {
            firmWareScheduleModel.mLumaR2RSchedules?.let { list ->
                if (list.isEmpty()) return@let
                // single requires exactly one entry for that day: no match throws
                // NoSuchElementException, and more than one match throws IllegalArgumentException.
                mLumaSchedule = list.single {
                    it.mDayOfWeek == dayOfWeek
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the presenter may touch views; only the refresh-cache flag
     * is forwarded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onAccountDataReceived(event: AccountDataReceived) {
        mLumaControlHomeFrgPresenter.onAccountDataReceived(event.isFromRefreshCache)
    }

    /**
     * Shows the alarm state. The stop label set here is the one getActionState maps to
     * FINISH_ALARM on the next tap. The isInRoutineProgress argument is not used.
     */
    override fun alarmArrived(isInRoutineProgress: Boolean) {
        mTvState?.text = Utils.getString(R.string.luma_alarm)
        mImgState.setImageResource(R.drawable.ic_product_card_icon_alarm)
        mTvSoothNow?.text = Utils.getString(R.string.luma_alarm_banner_stop)
    }

    /**
     * Only the alarm-banner stop text is matched here; every other label falls through to the
     * interface's default mapping.
     */
    override fun getActionState(actionString: String): ILumaControlHomeFragmentView.LumaAction {
        return if (actionString == Utils.getString(R.string.luma_alarm_banner_stop)) {
            return ILumaControlHomeFragmentView.LumaAction.FINISH_ALARM
        } else {
            super<ILumaControlHomeFragmentView>.getActionState(actionString)
        }
    }

    /**
     * Only DAYTIME_AWAKE changes the text and icon; any other mode just sets the button's enabled
     * state.
     */
    override fun beforeAlarmArrived(mode: FPLumaModel.OperationMode) {
        if (mode == FPLumaModel.OperationMode.DAYTIME_AWAKE) {
            mTvState?.text = Utils.getString(R.string.wake_time)
            mImgState.setImageResource(R.drawable.ic_product_card_icon_awake)
            mTvSoothNow?.text = Utils.getString(R.string.start_nap)
        }
        // Before the alarm the button is disabled in DAYTIME_AWAKE only, as on the control screen.
        mTvSoothNow?.isEnabled = mode != FPLumaModel.OperationMode.DAYTIME_AWAKE
    }

    /**
     * Re-enables the button that beforeAlarmArrived disables in DAYTIME_AWAKE; text and icon stay
     * as they are.
     */
    override fun noAlarm() {
        mTvSoothNow?.isEnabled = true
    }

    /**
     * This and the other empty overrides leave the card unchanged when the presenters call them.
     */
    override fun showRoutinesToastCard(shouldShow: Boolean) {

    }

    override fun disableUIForAlarm(disable: Boolean) {
    }

    override fun showTodayRoutineName(name: String?) {
    }

    override fun showLumaAlarmBanner(show: Boolean) {
    }

    override fun showLumaRoutinesTutorial() {
    }

    override fun selectRoutinesTab() {
    }

    override fun setEnabledRoutineStartButton(enabled: Boolean) {
    }

    override fun openControlPanel() {
    }

    override fun enableControlButton(enabled: Boolean) {
    }

    override fun showCustomizeUI() {
    }

    override fun showWeeklySummary(show: Boolean) {
    }

    override fun setBackgroundDark(dark: Boolean) {
    }

    /**
     * Offers nap durations from a string array. The chosen text is converted to minutes and passed
     * to the control presenter's startNap. BaseApplication.sCurrentActivity must be a non-null
     * AppCompatActivity, since the cast throws otherwise.
     */
    override fun showNapTimeDurationView() {
        val durationItems =
            Utils.getStringArray(R.array.bunnyNapTimeList).toCollection(ArrayList())
        mNapTimeDialogFragment =
            NapTimeDialogFragment.newInstance(
                Utils.getString(R.string.nap_time_duration),
                Utils.getString(R.string.start_nap),
                durationItems
            )
        mNapTimeDialogFragment?.setButtonClickListener(object :
            NapTimeDialogFragment.TimeSelectListener {
            override fun onTimeSelected(time: String) {
                val napTimeMinutes: Int = Utils.getNapTimeMinutes(time)
                mLumaControlHomeFrgPresenter.startNap(napTimeMinutes)
            }
        })
        mNapTimeDialogFragment?.show((BaseApplication.sCurrentActivity as AppCompatActivity).supportFragmentManager, "NapTimeDialogFragment")
    }

    override fun showRoutineCard(show: Boolean) {
    }

    override fun displayCurrentDateTimeOnLuma(date: DateComponents) {
    }

    override fun showLumaRoutineInProgress(shouldShow: Boolean) {
    }

    override fun hideExitRoutineDialog() {
    }

    /**
     * Only the three listed states change the card; any other state leaves it as it is.
     */
    override fun setLumaStateInDashboard(
        lumaDashboardState: ILumaControlHomeFragmentView.LumaDashboardState,
        routineName: String?
    ) {
        when(lumaDashboardState) {
            ILumaControlHomeFragmentView.LumaDashboardState.NO_ROUTINE ->{
                updateNoRoutineUI()
            }
            ILumaControlHomeFragmentView.LumaDashboardState.ROUTINE_EXISTS ->{
                updateRoutineExistsUI(routineName)
            }
            ILumaControlHomeFragmentView.LumaDashboardState.ROUTINE_IN_PROGRESS ->{
                updateRoutineInProgressUI(routineName)
            }
            else -> {

            }
        }
    }

    override fun showTodayRoutineStartTime(startTime: Date?) {
    }

    override fun showLumaSleepTrainerTutorial() {
    }

    override fun selectSleepTrainerTab() {
    }

    override fun showRoutineSetup(show: Boolean) {
    }

    override fun showRoutineInProgress(show: Boolean) {
    }

    override fun showTimeMachine(shouldShow: Boolean) {
    }

    override fun hideAllDialogs(shouldHide: Boolean, isDisconnected: Boolean) {
    }

    /**
     * getActionState reads each label set here on the next tap, so a label and its action must
     * stay paired. The soothing actions also update the state text and icon through
     * setSootherMode. Any action not listed gets the alarm-stop label.
     */
    override fun setActionButtonState(action: ILumaControlHomeFragmentView.LumaAction) {
        when (action) {
            ILumaControlHomeFragmentView.LumaAction.SOOTH_NOW -> {
                setSootherMode()
                mTvSoothNow?.text = Utils.getString(R.string.soothe_now)
            }

            ILumaControlHomeFragmentView.LumaAction.STOP_SOOTH -> {
                setSootherMode()
                mTvSoothNow?.text = Utils.getString(R.string.stop_soothing)
            }

            ILumaControlHomeFragmentView.LumaAction.START_NAP ->
                mTvSoothNow?.text = Utils.getString(R.string.start_nap)
            ILumaControlHomeFragmentView.LumaAction.START_ROUTINE ->{
                mTvSoothNow?.text = Utils.getString(R.string.luma_start_routine)
            }
            ILumaControlHomeFragmentView.LumaAction.STOP_ROUTINE -> {
                mTvSoothNow?.text = Utils.getString(R.string.luma_stop_routine)
            }
            else -> mTvSoothNow?.text = Utils.getString(R.string.luma_alarm_stop)
        }
    }

    override fun showRoutineInfoForDay(routine: LumaRoutineListItem) {

    }

    override fun hideRoutineInfoForDay(dayOfWeek: WidgetDaysView.DayOfWeek) {

    }

    /**
     * Shows the soother state only when no schedule was found for today, so on a scheduled day the
     * state text and icon set elsewhere remain.
     */
    private fun setSootherMode() {
        if (mLumaSchedule == null) {
            mTvState?.text = Utils.getString(R.string.soother)
            mImgState.setImageResource(R.drawable.ic_product_card_icon_soothe)
        }
    }

    /**
     * Unlike the other setters, this also forces the button, icon and state text visible,
     * including a button left hidden at bind because the model was not connected.
     */
    override fun setDashBoardState(dashboardState: ILumaControlHomeFragmentView.DashboardState) {
        val state = getState(dashboardState)
        mTvState?.text = state.state
        mImgState.setImageResource(state.image)
        mTvSoothNow?.visibility = View.VISIBLE
        mImgState.visibility = View.VISIBLE
        mTvState?.visibility = View.VISIBLE
    }

    override fun showSleepTrainerToastCard(shouldShow: Boolean) {
    }

    override fun showFinishedRoutineDialog() {
    }

    override fun hideFinishedRoutineDialog() {

    }

    /**
     * The dialog is created once per holder and then reused. Its positive button asks the control
     * presenter to exit the routine and then dismisses the dialog. Each show also stores the
     * dialog in the companion field, so a later updateRoutineExistsUI on any holder can dismiss
     * it.
     */
    override fun showExitRoutineDialog() {
        itemView.context?.let {  context ->
            if (mExitRoutineMessageDialog == null) {
                mExitRoutineMessageDialog = ExitRoutineMessageDialog(context)

                mExitRoutineMessageDialog?.setOnPositiveBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mLumaControlHomeFrgPresenter.handleExitRoutine()
                        mExitRoutineMessageDialog?.dismiss()
                    }

                })
            }
            mExitRoutineMessageDialog?.also {
                it.show()
                sLastKnownExitRoutineMessageDialog = mExitRoutineMessageDialog
            }
        }
    }

    override fun showWarningDialog() {

    }

    override fun hideAllDialogs(shouldHide: Boolean) {
    }


    override fun showWelcomeDialog() {
    }

    override fun showDisabledRoutines(show: Boolean) {
    }

    override fun showSleepResumeBanner(show: Boolean) {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    /**
     * Maps each DashboardState to a label and icon. The when has no else and must be exhaustive,
     * so every new enum value has to be added here.
     */
    private fun getState(dashboardState: ILumaControlHomeFragmentView.DashboardState): BunnyViewHolder.State {
        return when (dashboardState) {
            ILumaControlHomeFragmentView.DashboardState.SOOTHE -> BunnyViewHolder.State(
                Utils.getString(R.string.soother),
                R.drawable.ic_product_card_icon_soothe
            )
            ILumaControlHomeFragmentView.DashboardState.AWAKE -> BunnyViewHolder.State(
                Utils.getString(R.string.day_time),
                R.drawable.ic_product_card_icon_awake
            )
            ILumaControlHomeFragmentView.DashboardState.NAP_TIME -> BunnyViewHolder.State(
                Utils.getString(R.string.nap_time),
                R.drawable.ic_product_card_icon_sleep
            )
            // A null mLumaSchedule compares unequal to INACTIVE, so a day with no schedule shows
            // the stay-in-bed label for NIGHT_SLEEP. Only an entry whose alarm timing is INACTIVE
            // gets the plain night-sleep label.
            ILumaControlHomeFragmentView.DashboardState.NIGHT_SLEEP -> {
                if (mLumaSchedule?.mAlarmTiming != FPMBEnums.Alarm.INACTIVE) BunnyViewHolder.State(
                    Utils.getString(R.string.luma_alarm_sleep_time),
                    R.drawable.ic_product_card_stay_in_bed
                )
                else BunnyViewHolder.State(
                    Utils.getString(R.string.night_sleep),
                    R.drawable.ic_product_card_icon_sleep
                )
            }
            ILumaControlHomeFragmentView.DashboardState.ALARM -> BunnyViewHolder.State(
                Utils.getString(R.string.luma_alarm),
                R.drawable.ic_product_card_icon_alarm
            )
        }
    }

    /**
     * The owner of the holder must call this before rebinding or discarding it, because bind
     * registers the holder again each time.
     */
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    override fun enableEditButton(enable: Boolean) {

    }

    private fun updateNoRoutineUI() {

    }

    /**
     * Returns early when today has a schedule and the model is in any mode other than
     * DAYTIME_AWAKE, including a null model. Otherwise it shows the routine icon, the name and the
     * start label, and dismisses the last exit-routine dialog shown by any holder if it is still
     * up.
     */
    private fun updateRoutineExistsUI(routineName: String?) {
        if (mLumaSchedule != null && mFpLumaModel?.operationMode != FPLumaModel.OperationMode.DAYTIME_AWAKE) {
            return
        }
        mImgState.setImageResource(R.drawable.ic_dashboard_routine)
        mTvSoothNow.text = Utils.getString(R.string.luma_start_routine)
        mTvState.text = routineName
        if (sLastKnownExitRoutineMessageDialog != null && sLastKnownExitRoutineMessageDialog!!.isShowing) {
            sLastKnownExitRoutineMessageDialog!!.dismiss()
        }
    }

    /**
     * Sets the stop-routine label without the mode check used in the routine-exists case. The next
     * tap passes this label to the interface's default getActionState.
     */
    private fun updateRoutineInProgressUI(routineName: String?) {
        mImgState.setImageResource(R.drawable.ic_dashboard_routine)
        mTvSoothNow.text = Utils.getString(R.string.luma_stop_routine)
        mTvState.text = routineName
    }

}
