/*
 * Drives the home screen for one Bunny device, picked by the serial ID passed in the fragment
 * arguments, as the passive view in a view/presenter pair. Clicks on the action button, schedule
 * cards, tooltip, edit and finish-nap links are forwarded to mBunnyControlHomeFrgPresenter, and
 * the presenter calls back through IBunnyControlHomeFragmentView to switch between the R2R setup
 * card, the weekly schedule and the nap or night-sleep card, set the action label, and choose a
 * light or dark background. The presenter is only created in getBaseBLEFragmentPresenter, so every
 * safe call on it before then does nothing. The action button's visible label doubles as its
 * state: getActionState reads it back to decide which action a click means. The flags
 * isBackgroundDarkImpl and isBackgroundRounded are shared by refreshBackground and
 * setButtonColors, which rebuild the background and button colours whenever either flag changes.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.ControlPanelWarningDialog
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.BunnyTimeMachineAdapter
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.activity.AddEditR2RView
import com.wellevex.selnotra.ui.activity.BunnyControlPanelActivity
import com.wellevex.selnotra.ui.activity.BunnyCustomizeView
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.controls.BunnyTutorialDialogFragment
import com.wellevex.selnotra.ui.controls.ControlTimeMachine
import com.wellevex.selnotra.ui.controls.TutorialDialogFragment
import com.wellevex.selnotra.ui.dialog.NapTimeDialogFragment
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.dialogfragment.WelcomeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

import java.util.Date

class BunnyControlHomeFragmentView : BaseControlFragmentView(), IBunnyControlHomeFragmentView, ControlPanelView.ControlPanelViewChangeListener {

    /**
     * Both dialog references are kept so that hideAllDialogs can dismiss whichever one is still
     * open.
     */
    private var napTimeDialogFragment: NapTimeDialogFragment? = null
    private var controlPanelWarningDialog: ControlPanelWarningDialog? = null
    /**
     * Held so that the dialog's own positive button can dismiss it.
     */
    private var welcomeDialog: WelcomeDialog? = null
    /**
     * Null until getBaseBLEFragmentPresenter runs. That method also replaces it with a fresh
     * presenter on each call.
     */
    private var mBunnyControlHomeFrgPresenter: IBunnyControlHomeFrgPresenter? = null
    /**
     * Set by the presenter through setBackgroundDark. When true, refreshBackground picks the sleep
     * gradient and setButtonColors picks white text on the sleep button.
     */
    private var isBackgroundDarkImpl: Boolean = false
    /**
     * Starts true and is cleared while the firmware update banner is shown. When false,
     * refreshBackground squares off all corners.
     */
    private var isBackgroundRounded: Boolean = true
    /**
     * Found inside the time machine view in initViews. Until then displayCurrentDateTimeOnBunny
     * has nowhere to write and does nothing.
     */
    private var mCurrentBunnyTime: TextView? = null
    /**
     * Rebuilt on each showBunnyTutorial call, so it only points to the most recent sheet.
     */
    private var bunnyTutorialBottomsheet: BunnyTutorialDialogFragment? = null

    companion object {

        const val TAG = "BunnyControlHomeFragmentView"
        const val FIFTEEN = 15
        const val THIRTY = 30
        const val FORTY_FIVE = 45
        const val ONE = 1
        const val FIVE = 5
        const val SIXTY = 60
        const val SEVENTY_FIVE = 75
        const val ONE_HUNDRED_AND_TWENTY = 120
        const val ONE_HUNDRED_AND_FIVE = 105
        const val NINETY = 90
        /**
         * Six %S slots: start hour, minute and meridiem, then end hour, minute and meridiem. %S
         * upper-cases each argument, and nothing separates minutes from meridiem, so hour "9",
         * minutes "30" and meridiem "pm" give "9:30PM" for one end of the range.
         */
        const val CARD_TIME_FORMAT = "%S:%S%S - %S:%S%S"
        /**
         * Values in dp, converted with getPx in showTimeMachine. The negative top margin pulls the
         * time machine up over the bottom of the setup card.
         */
        const val MARGIN_TOP_TIMEMACHINE_SOOTHER = -102
        const val MARGIN_BOTTOM_TIMEMACHINE_SOOTHER = 110
        const val MARGIN_TIMEMACHINE_LEFT_RIGHT = 0

        /**
         * The serial goes into the arguments Bundle because the framework keeps a fragment's
         * arguments when it recreates the fragment, while constructor parameters would be lost.
         */
        fun getInstance(deviceSerialID: String): BunnyControlHomeFragmentView {
            val bunnyControlHomeFragmentView = BunnyControlHomeFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            bunnyControlHomeFragmentView.arguments = args
            return bunnyControlHomeFragmentView
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bunny_control, container, false)
    }

    /**
     * initViews looks up views through requireView, which only succeeds once onCreateView has
     * returned a view, so it cannot run any earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Sets the product image, connects each clickable area to its presenter handler, and gives the
     * time machine a Bunny adapter when the stored model is a Bunny model.
     */
    private fun initViews() {
        mControlProduct?.setProductImage(R.drawable.ic_controls_product_image_bunny)
        mControlProduct?.showBattery(true)
        requireView().findViewById<ImageView>(R.id.img_product)?.setImageResource(R.drawable.ic_controls_product_image_bunny)

        requireView().findViewById<FloatingActionButton>(R.id.controlPanelBtn)?.setOnClickListener { mBunnyControlHomeFrgPresenter?.handleControlPanelClick() }

        requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.setOnClickListener {
            mBunnyControlHomeFrgPresenter?.onSetupR2RClick()
        }

        requireView().findViewById<RelativeLayout>(R.id.layoutTooltip)?.setOnClickListener {
            mBunnyControlHomeFrgPresenter?.showBunnyTutorial()
        }

        // The click carries no state of its own: the current label text is mapped back to an
        // action by getActionState. The !! throws if the label view is missing from the layout.
        requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.setOnClickListener {
            mBunnyControlHomeFrgPresenter?.onActionBtnClick(getActionState(requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)!!.text.toString()))
        }

        requireView().findViewById<WidgetCustomTextView>(R.id.tvEditR2R)?.setOnClickListener {
            mBunnyControlHomeFrgPresenter?.onEditR2RClick()
        }

        requireView().findViewById<WidgetCustomTextView>(R.id.tvFinishNap)?.setOnClickListener {
            mBunnyControlHomeFrgPresenter?.onFinishNapClick()
        }

        requireView().findViewById<WidgetLowBatteryIndicatorBanner>(R.id.lowBatterIndicatorBanner)?.setCloseBannerClickListener(object : WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
            override fun onCloseBannerClicked() {
                mBunnyControlHomeFrgPresenter?.closeLowBatteryWarning()
            }
        })

        mTransparentLayout?.visibility = View.GONE

        // The same screen name is passed as the source screen in the navigation logs sent from
        // openControlPanel and showR2RCustomizeView.
        mMainScreenName = "devicehomescreen"

        // The safe cast yields null for any other model type, so the adapter is then not set and
        // the time machine keeps whatever adapter it had.
        val fpModel = getFPModel(mDeviceSerialID) as? FPBunnyModel

        fpModel?.let {
            val bunnyAdapter = BunnyTimeMachineAdapter(it)
            requireView().findViewById<ControlTimeMachine>(R.id.sh_time_machine)!!.setModelAdapter(bunnyAdapter)
        }

        val bunnyTimeMachine = requireView().findViewById<ControlTimeMachine>(R.id.sh_time_machine)
        // Looked up inside the time machine rather than from the root view, so the label must be
        // part of that control's own layout.
        mCurrentBunnyTime = bunnyTimeMachine?.findViewById(R.id.textView_show_bunny_time)

        mBunnyControlHomeFrgPresenter?.showDebugSectionForPeripheral()
    }

    /**
     * Builds a new dialog on each call, overwriting the field. Its positive button only dismisses
     * it.
     */
    override fun showWelcomeDialog() {
        activity?.let {
            welcomeDialog = WelcomeDialog(it)
            welcomeDialog?.apply {
                setOnPositiveBtnClickListener(View.OnClickListener {
                    welcomeDialog?.dismiss()
                })
                show()
            }

        }
    }

    /**
     * Order on each return to the screen: the presenter reloads control values first, then
     * receives the current model, then decides whether to show the debug section.
     */
    override fun onResume() {
        super.onResume()
        mBunnyControlHomeFrgPresenter?.loadValuesForControls()
        updateModelToPresenter()
        mBunnyControlHomeFrgPresenter?.showDebugSectionForPeripheral()
    }

    /**
     * The cast throws if the presenter is still null or does not implement this interface, so
     * callers need getBaseBLEFragmentPresenter to have run first.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mBunnyControlHomeFrgPresenter as IBaseControlFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mBunnyControlHomeFrgPresenter as IBaseFirmwareFragmentPresenter
    }

    /**
     * Builds the repository from the application context and creates a new presenter bound to this
     * view. It throws NullPointerException when the application instance or its context is null.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val application = BaseApplication.sAppInstance?.appContext
        val repository: IWellevexRepository
        application?.let {
            repository = WellevexRepositoryImpl.getInstance(it, SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!))
            mBunnyControlHomeFrgPresenter = BunnyControlHomeFrgPresenterImpl(this, repository)
            return mBunnyControlHomeFrgPresenter as IBaseControlFrgPresenter
        } ?: run {
            throw NullPointerException()
        }
    }

    /**
     * Does nothing while the fragment is detached. Otherwise it logs the move to the control
     * screen and then opens it for this serial.
     */
    override fun openControlPanel() {
        activity?.let {
            mBunnyControlHomeFrgPresenter?.logNavigationToTreasureData("devicehomescreen", "devicecontrolscreen")
            BunnyControlPanelActivity.showActivity(it, mDeviceSerialID)
        }
    }

    /**
     * Unlike openControlPanel, this throws instead of doing nothing when the fragment has no
     * activity.
     */
    override fun showR2RCustomizeView() {
        mBunnyControlHomeFrgPresenter?.logNavigationToTreasureData("devicehomescreen", "schedulesscreen")
        BunnyCustomizeView.showView(activity ?: throw NullPointerException(), mDeviceSerialID)
    }

    /**
     * The schedule and setup cards are always set opposite to each other, so exactly one of the
     * two is visible after this call.
     */
    override fun showR2RSchedule(show: Boolean) {
        if (show) {
            requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = View.VISIBLE
        }
    }

    /**
     * The flag must be stored before refreshBackground, which reads it to pick the gradient and
     * button colours.
     */
    override fun setBackgroundDark(dark: Boolean) {
        isBackgroundDarkImpl = dark
        refreshBackground()
    }

    override fun showBunnyToolTip(show: Boolean) {
        if (show) {
            requireView().findViewById<RelativeLayout>(R.id.layoutTooltip)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layoutTooltip)?.visibility = View.GONE
        }
    }

    /**
     * When the sheet closes, the presenter's time counter is cleared. The model is handed over
     * only if it is a Bunny model, and show throws when no activity is attached.
     */
    override fun showBunnyTutorial() {
        bunnyTutorialBottomsheet = BunnyTutorialDialogFragment(object : TutorialDialogFragment.DialogListener {
            override fun onClose() {
                mBunnyControlHomeFrgPresenter?.clearTimeCounter()
            }
        })

        val fpModel = getFPModel(mDeviceSerialID) as? FPBunnyModel
        fpModel?.let {
            bunnyTutorialBottomsheet?.setBunnyModel(it, mDeviceSerialID)
        }
        bunnyTutorialBottomsheet?.show(activity?.supportFragmentManager
                ?: throw NullPointerException(), "TAG")
    }

    /**
     * Each schedule fills the row for its own day, and a schedule with no day is skipped. Rows for
     * days missing from the list keep the text they had before, and a later entry for the same day
     * overwrites an earlier one.
     */
    override fun setR2RSchedules(r2RSchedules: R2RSchedules) {
        for (schedule in r2RSchedules) {
            when (schedule.mDayOfWeek) {
                WidgetDaysView.DayOfWeek.SUN -> setSchedule(schedule, requireView().findViewById(R.id.scheduleSunday))
                WidgetDaysView.DayOfWeek.MON -> setSchedule(schedule, requireView().findViewById(R.id.scheduleMonday))
                WidgetDaysView.DayOfWeek.TUE -> setSchedule(schedule, requireView().findViewById(R.id.scheduleTuesday))
                WidgetDaysView.DayOfWeek.WED -> setSchedule(schedule, requireView().findViewById(R.id.scheduleWednesday))
                WidgetDaysView.DayOfWeek.THURS -> setSchedule(schedule, requireView().findViewById(R.id.scheduleThursday))
                WidgetDaysView.DayOfWeek.FRI -> setSchedule(schedule, requireView().findViewById(R.id.scheduleFriday))
                WidgetDaysView.DayOfWeek.SAT -> setSchedule(schedule, requireView().findViewById(R.id.scheduleSaturday))
                null -> {
                }
            }
        }
    }

    /**
     * true is passed as the first argument to showAddEditR2RView, together with this device's
     * serial.
     */
    override fun showR2REditView() {
        val activity = activity
        activity?.let {
            AddEditR2RView.showAddEditR2RView(true, mDeviceSerialID, it)
        }
    }

    /**
     * The first of the card layouts: only the setup card is shown, and the action button uses the
     * light style (secondary-colour text on a white background).
     */
    override fun setUIForBeforeR2RSetup() {
        requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutNapSleepCard)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = View.GONE

        activity?.let {
            requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.colorSecondary))
            requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_white)
        }
    }

    /**
     * Same as setUIForBeforeR2RSetup, except the schedule card replaces the setup card.
     */
    override fun setUIForAfterR2RSetup() {
        requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutNapSleepCard)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = View.VISIBLE

        activity?.let {
            requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.colorSecondary))
            requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_white)
        }
    }

    /**
     * show switches between the nap layout (nap card, schedule and finish link) and the setup
     * card, but the title is set to nap time either way. The time range needs both dates; if
     * either is null it shows the not-available string.
     */
    override fun setUIForNappingState(show: Boolean, napStartTime: Date?, napEndTime: Date?) {
        requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = if (show) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutNapSleepCard)?.visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<WidgetCustomTextView>(R.id.tvFinishNap)?.visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<WidgetCustomTextView>(R.id.tvCardTitle)?.text = getString(R.string.nap_time)

        activity?.let {
            requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.white))
            requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_sleep)

            if (napStartTime != null && napEndTime != null) {

                // Example: a nap from 1:00 pm to 2:30 pm fills CARD_TIME_FORMAT as start hour,
                // minutes, meridiem, then the same three parts for the end time.
                requireView().findViewById<WidgetCustomTextView>(R.id.tvTimeRange)?.text = String.format(
                        CARD_TIME_FORMAT, Utils.getHourString(it, napStartTime), Utils.getMinutes(napStartTime), Utils.getMeridiemString(it, Utils.getMeridiem(napStartTime)), Utils.getHourString(it, napEndTime), Utils.getMinutes(napEndTime), Utils.getMeridiemString(it, Utils.getMeridiem(napEndTime)))
            } else {
                requireView().findViewById<WidgetCustomTextView>(R.id.tvTimeRange)?.text = getString(R.string.not_available)
            }
        }
    }

    /**
     * Always shows the sleep card and schedule with the finish-nap link hidden. The !! throws if
     * that link is missing, whereas setUIForNappingState skips it quietly.
     */
    override fun setUIForNightSleep(r2rStartTime: Date, r2rEndTime: Date) {
        requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutNapSleepCard)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutR2RSchedule)?.visibility = View.VISIBLE
        requireView().findViewById<WidgetCustomTextView>(R.id.tvFinishNap)!!.visibility = View.GONE
        requireView().findViewById<WidgetCustomTextView>(R.id.tvCardTitle)?.text = getString(R.string.night_sleep)

        activity?.let {
            requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.white))
            requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_sleep)
            requireView().findViewById<WidgetCustomTextView>(R.id.tvTimeRange)?.text = String.format(
                    CARD_TIME_FORMAT, Utils.getHourString(it, r2rStartTime), Utils.getMinutes(r2rStartTime), Utils.getMeridiemString(it, Utils.getMeridiem(r2rStartTime)), Utils.getHourString(it, r2rEndTime), Utils.getMinutes(r2rEndTime), Utils.getMeridiemString(it, Utils.getMeridiem(r2rEndTime)))
        }
    }

    /**
     * The choices come from a string array resource. The selected label is converted to minutes by
     * Utils.getNapTimeMinutes and passed to startNap, and the cast to AppCompatActivity throws if
     * the context is anything else.
     */
    override fun showNapTimeDurationView() {
        val napTimeList = resources.getStringArray(R.array.bunnyNapTimeList).toCollection(ArrayList())
        napTimeDialogFragment = NapTimeDialogFragment.newInstance(getString(R.string.nap_time_duration), getString(R.string.start_nap), napTimeList)

        napTimeDialogFragment?.setButtonClickListener(object : NapTimeDialogFragment.TimeSelectListener {
            override fun onTimeSelected(time: String) {
                val napTimeInMinutes: Int = Utils.getNapTimeMinutes(time)
                mBunnyControlHomeFrgPresenter?.startNap(napTimeInMinutes)
            }
        })
        napTimeDialogFragment?.show((context as AppCompatActivity).supportFragmentManager, "NapTimeDialogFragment")

    }

    /**
     * Saves the old label first, so the button is re-measured only when the text actually changes.
     * Setting the same action twice does not queue a resize.
     */
    override fun setActionButtonState(action: IBunnyControlHomeFragmentView.Action) {
        val oldActionString = requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.text.toString()

        requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.text =
                when (action) {
                    IBunnyControlHomeFragmentView.Action.SOOTH_NOW -> getString(R.string.soothe_now)
                    IBunnyControlHomeFragmentView.Action.STOP_SOOTH -> getString(R.string.stop_soothing)
                    IBunnyControlHomeFragmentView.Action.START_NAP -> getString(R.string.start_nap)
                }

        if (oldActionString != requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.text.toString()) {
            resizeActionBtnIfNecessary()
        }
    }

    /**
     * Uses the same two styles as the setup/schedule and nap/night layouts, chosen here only by
     * isBackgroundDarkImpl.
     */
    private fun setButtonColors() {
        activity?.let {
            if (isBackgroundDarkImpl) {
                requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.white))
                requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_sleep)
            } else {
                requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)?.setTextColor(ContextCompat.getColor(it, R.color.colorSecondary))
                requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)?.background = ContextCompat.getDrawable(it, R.drawable.bg_ripple_curved_button_white)
            }
        }
    }

    /**
     * Turns off clicks on the floating control button and the tooltip, on top of whatever the base
     * class disables.
     */
    override fun setDisableControls(status: Boolean) {
        super.setDisableControls(status)
        view?.findViewById<FloatingActionButton>(R.id.controlPanelBtn)?.isClickable = !status
        view?.findViewById<RelativeLayout>(R.id.layoutTooltip)?.isClickable = !status
    }

    /**
     * Work is posted to the label so that lineCount reflects the new text after layout. One line
     * gives the fixed button size. Two or more lines make the width wrap content with 50dp side
     * margins. Three or more lines (lineCount - 1 > 1) also make the height wrap, so a two-line
     * label keeps its previous height.
     */
    private fun resizeActionBtnIfNecessary() {
        requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)!!.post {
            val actionBtnLayoutParams: ViewGroup.MarginLayoutParams = requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)!!.layoutParams as ViewGroup.MarginLayoutParams

            if (requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)!!.lineCount > 1) {
                //wrap content to wrap for wrapping text
                actionBtnLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                actionBtnLayoutParams.setMargins(resources.getDimension(R.dimen.layout_margin_50dp).toInt(), resources.getDimension(R.dimen.margin3).toInt(), resources.getDimension(R.dimen.layout_margin_50dp).toInt(), resources.getDimension(R.dimen.margin3).toInt())
                if (requireView().findViewById<WidgetCustomTextView>(R.id.tvAction)!!.lineCount - 1 > 1) {

                    actionBtnLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            } else {
                //fixed height, width to suit line count
                actionBtnLayoutParams.width = resources.getDimension(R.dimen.soothing_button_width).toInt()
                actionBtnLayoutParams.height = resources.getDimension(R.dimen.soothing_button_height).toInt()
            }

            requireView().findViewById<RelativeLayout>(R.id.layoutActionBtn)!!.layoutParams = actionBtnLayoutParams
        }
    }

    /**
     * Fills one day row. In 24-hour mode the meridiem slots are left out, so the format has four
     * arguments instead of six; both formats upper-case their arguments through %S.
     */
    private fun setSchedule(r2RSchedule: R2RSchedule, scheduleLayout: View) {
        val textViewDay = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvDay)
        val textViewTime = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvTime)

        context?.let {
            textViewDay?.text = Utils.getDayStringShortForm(it, r2RSchedule.mDayOfWeek)
            if (Utils.is24HourFormat(it)) {
                textViewTime?.text = String.format(
                        "%S:%S - %S:%S", Utils.getHourString(it, r2RSchedule.mSleepStartTime), Utils.getMinutes(r2RSchedule.mSleepStartTime), Utils.getHourString(it, r2RSchedule.mSleepEndTime), Utils.getMinutes(r2RSchedule.mSleepEndTime))
            } else {
                textViewTime?.text = String.format(
                        "%S:%S %S - %S:%S %S", Utils.getHourString(it, r2RSchedule.mSleepStartTime), Utils.getMinutes(r2RSchedule.mSleepStartTime), Utils.getMeridiemString(it, Utils.getMeridiem(r2RSchedule.mSleepStartTime)), Utils.getHourString(it, r2RSchedule.mSleepEndTime), Utils.getMinutes(r2RSchedule.mSleepEndTime), Utils.getMeridiemString(it, Utils.getMeridiem(r2RSchedule.mSleepEndTime)))
            }
        }
    }

    /**
     * The corner radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left.
     * Four radius values followed by four zeros round only the top corners. Button colours are
     * reapplied afterwards so they stay in step with the gradient.
     */
    private fun refreshBackground() {
        activity?.let {
            val gradientDrawable = (ContextCompat.getDrawable(it, if (isBackgroundDarkImpl) R.drawable.bg_gradient_sleep else R.drawable.bg_gradient) as GradientDrawable)
            gradientDrawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
            if (!isBackgroundRounded)
                gradientDrawable.cornerRadius = 0f
            else {
                resources.getDimension(R.dimen.bunny_control_panel_background_radius).let { radius ->
                    gradientDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.rootLayout)?.background = gradientDrawable
            setButtonColors()
        }
    }

    /**
     * Despite the parameter name, this converts dp to pixels. At density 2.0,
     * MARGIN_TOP_TIMEMACHINE_SOOTHER (-102) becomes -204 and 110 becomes 220; toInt truncates
     * toward zero.
     */
    fun getPx(px: Int): Int {
        return (px * resources.displayMetrics.density).toInt()
    }

    /**
     * Where the time machine goes depends on whether the setup card is currently visible, so the
     * card-layout methods must run before this one. New LayoutParams are built each time, which
     * drops any rules and margins set earlier.
     */
    override fun showTimeMachine(shouldShow: Boolean) {
        if (shouldShow) {
            requireView().findViewById<RelativeLayout>(R.id.layoutTimeMachine)?.visibility = View.VISIBLE
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // With the setup card shown, the time machine sits below it using the overlap margins.
            // Otherwise it sits below the schedule card with no margins.
            if (requireView().findViewById<RelativeLayout>(R.id.layoutSetupR2R)!!.visibility == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.BELOW, com.fisher_price.android.R.id.layoutSetupR2R)
                layoutParams.setMargins(getPx(MARGIN_TIMEMACHINE_LEFT_RIGHT), getPx(MARGIN_TOP_TIMEMACHINE_SOOTHER), getPx(MARGIN_TIMEMACHINE_LEFT_RIGHT), getPx(MARGIN_BOTTOM_TIMEMACHINE_SOOTHER))
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, com.fisher_price.android.R.id.layoutR2RSchedule)
            }
            requireView().findViewById<RelativeLayout>(R.id.layoutTimeMachine)!!.layoutParams = layoutParams
        } else
            requireView().findViewById<RelativeLayout>(R.id.layoutTimeMachine)?.visibility = View.GONE
    }

    /**
     * Creates a new warning dialog each time. Its positive button maps the dialog's button text
     * back to an action the same way the main button label is mapped, passes that action to the
     * presenter, then dismisses the dialog.
     */
    override fun showWarningDialog() {
        activity?.let {
            controlPanelWarningDialog = ControlPanelWarningDialog(it)
            controlPanelWarningDialog?.setDialogValues(
                    resources.getString(R.string.just_a_sec),
                    resources.getString(R.string.bunny_control_panel_warning_msg),
                    resources.getString(R.string.start_nap),
                    resources.getString(R.string.dialog_cancel)
            )
            controlPanelWarningDialog?.setOnNegativeBtnClickListener(View.OnClickListener {
                controlPanelWarningDialog?.dismiss()
            })
            controlPanelWarningDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
                controlPanelWarningDialog?.getButtonText()?.let {
                    val actionState = getActionState(it)
                    mBunnyControlHomeFrgPresenter?.onActionBtnClick(actionState)
                }
                controlPanelWarningDialog?.dismiss()
            })

            controlPanelWarningDialog?.show()
        }
    }

    /**
     * Compares against the localized strings, so it only matches labels set through
     * setActionButtonState. Any other text, including the stop-soothing label, gives STOP_SOOTH.
     */
    private fun getActionState(actionString: String): IBunnyControlHomeFragmentView.Action {
        return when (actionString) {
            getString(R.string.soothe_now) -> IBunnyControlHomeFragmentView.Action.SOOTH_NOW
            getString(R.string.start_nap) -> IBunnyControlHomeFragmentView.Action.START_NAP
            else -> IBunnyControlHomeFragmentView.Action.STOP_SOOTH
        }
    }

    override fun setDashBoardState(dashboardState: IBunnyControlHomeFragmentView.DashboardState) {

    }

    /**
     * While an update banner is shown, the background loses its rounded top corners. Hiding the
     * banner restores them.
     */
    override fun showFirmwareUpdateAvailable(show: Boolean, isMandatory: Boolean, updateFailed: Boolean) {
        super.showFirmwareUpdateAvailable(show, isMandatory, updateFailed)
        isBackgroundRounded = !show
        refreshBackground()
    }

    /**
     * The banner's close button reaches the presenter through the listener set in initViews, so
     * the presenter decides when this is called with false.
     */
    override fun showLowBatteryIndicator(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<WidgetLowBatteryIndicatorBanner>(R.id.lowBatterIndicatorBanner)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<WidgetLowBatteryIndicatorBanner>(R.id.lowBatterIndicatorBanner)?.visibility = View.GONE
        }
    }

    /**
     * Passes null when the stored model is not a Bunny model, so the presenter gets the model type
     * checked here.
     */
    override fun updateModelToPresenter() {
        mBunnyControlHomeFrgPresenter?.setBunnyModel(getFPModel(mDeviceSerialID) as? FPBunnyModel, mDeviceSerialID)
    }

    /**
     * weekday values 1 to 6 map to Monday through Saturday, and every other value, such as 0 or 7,
     * shows as Sunday. Hour, minute and second are inserted with %s as their plain string form,
     * and no zero padding is added here.
     */
    override fun displayCurrentDateTimeOnBunny(date: DateComponents) {
        val weekDay: String
        when (date.weekday) {
            1 -> weekDay = "Monday"
            2 -> weekDay = "Tuesday"
            3 -> weekDay = "Wednesday"
            4 -> weekDay = "Thursday"
            5 -> weekDay = "Friday"
            6 -> weekDay = "Saturday"
            else -> weekDay = "Sunday"
        }

        mCurrentBunnyTime?.text = String.format("%s %s:%s:%s", weekDay, date.hour, date.minute, date.second)
    }

    /**
     * Dismisses only the nap picker and the warning dialog; the welcome dialog and the tutorial
     * sheet are left alone.
     */
    override fun hideAllDialogs() {
        napTimeDialogFragment?.dismiss()
        controlPanelWarningDialog?.dismiss()
    }
}
