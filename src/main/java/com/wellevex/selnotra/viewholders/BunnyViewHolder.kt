/*
 * Shows a bunny device as a home-screen product card and serves as the view half of a bunny
 * control presenter, so card widgets and device commands go through that presenter. On each bind
 * the holder looks up the device model by serial, points its one presenter at that serial, and
 * wires the action button. It then asks the presenter to load values, and the presenter answers
 * through setActionButtonState and setDashBoardState. Those two callbacks set the button label,
 * status text, icon and low-battery text; most other view callbacks are left empty for this card.
 * The button label doubles as state, since a tap maps the current text back to an action.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.dialog.NapTimeDialogFragment
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl

import java.util.Date

class BunnyViewHolder(itemView: View) : ProductViewHolder(itemView), IBunnyControlHomeFragmentView {

    private var mBunnyModel: FPBunnyModel? = null
    private val mTvSoothNow: WidgetCustomTextView = itemView.findViewById(R.id.tvSoothNow)
    private val mTvState: WidgetCustomTextView = itemView.findViewById(R.id.tvState)

    private val mImgState: ImageView = itemView.findViewById(R.id.imgState)
    /**
     * Assigned once in init and reused across binds, so each bind must re-point it at the new
     * device's serial.
     */
    private var mBunnyControlHomeFrgPresenterImpl: IBunnyControlHomeFrgPresenter
    private val mBatteryLowText: TextView = itemView.findViewById(R.id.battery_low_text)
    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        val deviceSerial = homeDevice.deviceParent.device!!.serial
        // The safe cast leaves the model null when the stored model is not a bunny model; later
        // battery checks then read as not low.
        mBunnyModel = getFPModel(deviceSerial) as? FPBunnyModel
        // Set before loadValuesForControls and setBunnyModel so those calls act on this card's
        // device rather than one bound earlier.
        mBunnyControlHomeFrgPresenterImpl.setDeviceSerialID(deviceSerial)
        // Bunny cards never show the shared power switch; the safe call covers cards whose layout
        // has none.
        globalPowerSwitch?.visibility = View.GONE
        super.bind(homeDevice, productClickListener)
        mTvSoothNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The action is derived from the visible label, so it matches whatever
                // setActionButtonState last wrote.
                mBunnyControlHomeFrgPresenterImpl.onActionBtnClick(getActionState(mTvSoothNow.text.toString()))
            }
        })
        mBunnyControlHomeFrgPresenterImpl.loadValuesForControls()
        mBunnyControlHomeFrgPresenterImpl.setBunnyModel(mBunnyModel, deviceSerial)
        val fpModel = homeDevice.fpModel
        // With no model the button and status keep their previous visibility, which matters when a
        // recycled holder is rebound.
        if (fpModel != null) {
            // Hidden when another master holds the connection; for example, a model in
            // NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER passes false and hides all three views.
            showActionButtonAndStatus(!bunnyIsInUse(fpModel as FPBunnyModel))
        }
    }

    init {
        // Both non-null assertions require the application instance to exist before any holder is
        // created.
        mBunnyControlHomeFrgPresenterImpl = BunnyControlHomeFrgPresenterImpl(this,
                WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!,
                        SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)
                ))

    }

    override fun showBunnyToolTip(show: Boolean) {}

    override fun showBunnyTutorial() {}

    override fun hideAllDialogs() {}

    override fun showWarningDialog() {}

    override fun displayCurrentDateTimeOnBunny(date: DateComponents) {}

    override fun openControlPanel() {}

  override fun setR2RSchedules(r2RSchedules: R2RSchedules) {}

    override fun setBackgroundDark(dark: Boolean) {}

    override fun setUIForNightSleep(r2rStartTime: Date, r2rEndTime: Date) {}


     /**
      * Not a view callback; setDashBoardState calls it, so the battery text refreshes only when
      * the dashboard state is pushed.
      */
     fun showLowBattery(isShow: Boolean) { if (isShow) { mBatteryLowText.visibility = View.VISIBLE
            mBatteryLowText.setTextColor(ContextCompat.getColor(itemView.context,R.color.red))
        } else { mBatteryLowText.visibility = View.GONE
        } }

    override fun showNapTimeDurationView() {
        // The options come from a string resource array, and the chosen string becomes minutes
        // through Utils.getNapTimeMinutes before startNap.
        val timeList = itemView.context.resources.getStringArray(R.array.bunnyNapTimeList).toCollection(ArrayList())
        val napTimeDialogFragment = NapTimeDialogFragment.newInstance(Utils.getString(R.string.nap_time_duration),
                        Utils.getString(R.string.start_nap), timeList)
        napTimeDialogFragment.setButtonClickListener(object :
                NapTimeDialogFragment.TimeSelectListener {
            override fun onTimeSelected(time: String) {
                val napDuration = Utils.getNapTimeMinutes(time)
                mBunnyControlHomeFrgPresenterImpl.startNap(napDuration)
            }

        })
       // The cast requires the item view to be inflated with an AppCompatActivity context, or it
       // throws.
       napTimeDialogFragment.show((itemView.context as AppCompatActivity).supportFragmentManager, "NapTimeDialogFragment")
    }

    fun showActionButtonAndStatus(showButton: Boolean) {
        if (showButton) {
            mTvSoothNow.visibility = View.VISIBLE
            mTvState.visibility = View.VISIBLE
            mImgState.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the card's layout size fixed while hiding the
            // controls.
            mTvSoothNow.visibility = View.INVISIBLE
            mTvState.visibility = View.INVISIBLE
            mImgState.visibility = View.INVISIBLE
        }
    }

    // The bunny counts as in use when another master holds its connection.
    fun bunnyIsInUse(model: FPBunnyModel): Boolean {
        return model.peripheralConnStatus === FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER
    }

    override fun setActionButtonState(action: IBunnyControlHomeFragmentView.Action) {
        // The label strings written here must stay the same as those compared in getActionState,
        // or taps map to the wrong action.
        mTvSoothNow.text = when (action) {
            IBunnyControlHomeFragmentView.Action.SOOTH_NOW -> Utils.getString(R.string.soothe_now)
            IBunnyControlHomeFragmentView.Action.STOP_SOOTH -> Utils.getString(R.string.stop_soothing)
            IBunnyControlHomeFragmentView.Action.START_NAP -> Utils.getString(R.string.start_nap)
        }
    }


  override  fun setDashBoardState(dashboardState: IBunnyControlHomeFragmentView.DashboardState) {
        val state = getState(dashboardState)
        mTvState.text = state.state
        mImgState.setImageResource(state.image)
        // Reads the model captured at bind, so a null model hides the warning.
        showLowBattery(mBunnyModel?.batteryStatus == FPBunnyModel.BatteryStatus.LOW)
    }

    override fun setUIForBeforeR2RSetup() {}

    override fun setUIForAfterR2RSetup() {}

    override fun setUIForNappingState(show: Boolean, napStartTime: Date?, napEndTime: Date?) {}

    override fun showLowBatteryIndicator(isShow: Boolean) {}

    override fun showR2RSchedule(show: Boolean) {}

    override fun showWelcomeDialog() {}

    override fun showTimeMachine(shouldShow: Boolean) {}

    override fun showR2REditView() {}
    override fun showR2RCustomizeView() {}
    override  fun hideNetworkOfflineMessageView() {}

    /**
     * Night sleep and nap time share the sleep icon and differ only by label text.
     */
    private fun getState(dashboardState: IBunnyControlHomeFragmentView.DashboardState): State {
        return when (dashboardState) {
            IBunnyControlHomeFragmentView.DashboardState.SOOTHE -> State(Utils.getString(R.string.soother),
                    R.drawable.ic_product_card_icon_soothe)
            IBunnyControlHomeFragmentView.DashboardState.NIGHT_SLEEP -> State(Utils.getString(R.string.night_sleep),
                    R.drawable.ic_product_card_icon_sleep)
            IBunnyControlHomeFragmentView.DashboardState.NAP_TIME -> State(Utils.getString(R.string.nap_time),
                    R.drawable.ic_product_card_icon_sleep)
            IBunnyControlHomeFragmentView.DashboardState.AWAKE -> State(Utils.getString(R.string.day_time),
                    R.drawable.ic_product_card_icon_awake)
        }
    }

    private fun getActionState(actionString: String): IBunnyControlHomeFragmentView.Action {
        // Any text that is neither the soothe-now nor the start-nap string falls through to
        // STOP_SOOTH, including an empty label.
        return if (actionString == Utils.getString(R.string.soothe_now)) {
            IBunnyControlHomeFragmentView.Action.SOOTH_NOW
        } else if (actionString == Utils.getString(R.string.start_nap)) {
            IBunnyControlHomeFragmentView.Action.START_NAP
        } else {
            IBunnyControlHomeFragmentView.Action.STOP_SOOTH
        }
    }

    /**
     * Pairs a status label with a drawable resource id for setDashBoardState.
     */
    data class State(val state: String, val image: Int)
}
