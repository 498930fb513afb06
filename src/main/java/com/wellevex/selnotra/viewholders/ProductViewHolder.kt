/*
 * Binds one device card on the home list. bind fills the card's image, title, firmware-update
 * label, expanded or collapsed layout, end-of-life banner, out-of-range text and connectivity
 * indicator from a HomeDevice, then attaches the click handlers. The connection status flows from
 * the device's FPModel through handleConnectivityState into setConnectionState, which stores a
 * numeric code in currentConnectivityState; isConnected and setGlobalSwitchState read that code
 * later. The preset callbacks from IBaseControlFragmentView share presetCount, selectedPreset and
 * areControlsPlaying, so the preset selector appears only after a positive count has arrived. Most
 * of the other interface callbacks are left empty or pass through to super.
 */
package com.wellevex.selnotra.viewholders

import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView
import com.wellevex.selnotra.ui.presenter.HomeFragmentPresenterImpl
import com.ellalin.common.pojos.events.PairDeviceEvent
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.LogUtil

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * The click lambdas read mHomeDevice when a click happens, not when they are created. A recycled
 * holder therefore always acts on the device it was bound to last.
 */
open class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IBaseControlFragmentView {

    private var mItemView: View = itemView
    /**
     * Each view lookup may return null if the inflated layout lacks that id, so every use below is
     * guarded by a null check.
     */
    val mSelectPreset: ControlPresetSave? = itemView.findViewById(R.id.select_preset)
    val productName: TextView? = itemView.findViewById(R.id.productName)
    val productImage: ImageView? = itemView.findViewById(R.id.productImage)
    val globalPowerSwitch: Switch? = itemView.findViewById(R.id.dashboard_switch)
    val powerProgress: ProgressBar? = itemView.findViewById(R.id.dashboard_power_progress)
    private val mExpandableImg: ImageView? = itemView.findViewById(R.id.dashboard_expand_img)
    private val mCollapseImg: ImageView? = itemView.findViewById(R.id.dashboard_card_expand_img)
    private val mPresetsLayout: RelativeLayout? = itemView.findViewById(R.id.dashboard_playing_preset_layout)
    private val mExpandableLayout: RelativeLayout? = itemView.findViewById(R.id.expandable_layout)
    private val connectivityMsg: TextView? = itemView.findViewById(R.id.productMsg)
    private val connectText: TextView? = itemView.findViewById(R.id.connect_pair)
    private val mProductOutOfRangeTxt: TextView? = itemView.findViewById(R.id.product_out_of_range)
    private val connectivityImage: ImageView? = itemView.findViewById(R.id.connectivity_dot)
    private val mConnectingLayout: LinearLayout? = itemView.findViewById(R.id.dashboardConnectingLayout)
    private val mPlayingPreset: TextView? = itemView.findViewById(R.id.playing_preset_text)
    private val mFirmwareUpdateText: TextView? = itemView.findViewById(R.id.firmware_update)
    private val mDisableIcon: RelativeLayout? = itemView.findViewById(R.id.disableIcon)
    private val mAppSupportEndLayout: LinearLayout? = itemView.findViewById(R.id.app_support_end_layout)
    /**
     * Null until bind runs. isMandatoryUpdatePending, the EOL label and the click handlers read it
     * after that.
     */
    private var mHomeDevice: HomeDevice? = null

    /**
     * Last value received by setPresetView. It starts at 0, so the expand paths keep the preset
     * selector hidden until a positive count is reported.
     */
    var presetCount: Int = 0

    /**
     * When true and the preset value is 0 or less, setPresetPlayingTxt leaves the label alone, so
     * a sleep-stage text set by setSleepStageTxt stays visible.
     */
    var isSleepStagePlaying: Boolean = false
    /**
     * When false, setPresetPlayingTxt always shows the "none" label, whatever preset value it
     * receives.
     */
    var areControlsPlaying: Boolean = false

    /**
     * Starts at 1. setSelectedPresetDashboardView updates it, and setPresetView passes it back to
     * the selector with the new count.
     */
    var selectedPreset: Int = 1

    /**
     * Holds the last code passed to setConnectionState. Every branch of handleConnectivityState
     * calls setConnectionState with 0, 1, 2, 4, 5 or 9, so each bind overwrites the value left by
     * a previous device.
     */
    var currentConnectivityState: Int = 0

    /**
     * True only when an update is both available and mandatory. Unlike the firmware label in
     * setProductCardUI, it does not require the device to be connected, and it is false before
     * bind.
     */
    protected val isMandatoryUpdatePending: Boolean
        get() = mHomeDevice != null && mHomeDevice!!.deviceParent != null && mHomeDevice!!.deviceParent.isFirmwareUpdateAvailable
                && mHomeDevice!!.deviceParent != null && mHomeDevice!!.deviceParent.isFwUpdateMandatory

    /**
     * The order matters. mHomeDevice must be set first because setProductCardUI reads the field.
     * setProductCardUI resets the switch and hides the presets and connecting layouts, and
     * handleConnectivityState then shows them again per state; running them in reverse would hide
     * what the state had just shown. Each bind replaces the previous click listeners.
     */
    open fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        mHomeDevice = homeDevice
        setProductCardUI(homeDevice)
        setTextWhenProductOutOfRange(homeDevice)
        handleConnectivityState(homeDevice)
        handleClickListeners(productClickListener)
    }

    /**
     * Stores the count and refreshes the selector with the index kept so far. For example, with
     * selectedPreset 3 and status 5 it calls setSelectedPreset(3, true, 5).
     */
    override fun setPresetView(status: Int) {
        presetCount = status
        if (mSelectPreset != null) {
            mSelectPreset.setSelectedPreset(selectedPreset, true, status)
        }
    }

    /**
     * Shows the selector only when the count is positive and the card is expanded, which is when
     * the collapse image is visible. It never hides the selector here.
     */
    override fun setSelectedPresetView(status: Int) {
        setPresetPlayingTxt(status)
        if (presetCount > 0) {
            if (mCollapseImg != null && mCollapseImg.visibility == View.VISIBLE && mSelectPreset != null) {
                mSelectPreset.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Counterpart of setPresetView: it stores the index and pairs it with the count stored
     * earlier.
     */
    override fun setSelectedPresetDashboardView(status: Int) {
        selectedPreset = status
        if (mSelectPreset != null) {
            mSelectPreset.setSelectedPreset(status, true, presetCount)
        }
    }

    /**
     * Expects deviceParent and its device name to be present, because the name is read with !!.
     * Every call resets the card to a collapsed or expanded base layout before the connectivity
     * step runs.
     */
    private fun setProductCardUI(homeDevice: HomeDevice) {
        if (productImage != null) {
            productImage.setImageResource(com.ellalin.common.utils.Utils.getImageByPeripheralType(
                    homeDevice.deviceParent.peripheralType as FPBLEConstants.PERIPHERAL_TYPE))
        }

        if (mSelectPreset != null) {
            mSelectPreset.setSelectedDeviceTitle(mHomeDevice?.deviceParent?.device?.name!!)
        }

        // The switch stays non-clickable until setConnectionState(2). Its listener is cleared
        // before it is unchecked, so the reset fires no listener.
        if (globalPowerSwitch != null) {
            globalPowerSwitch.isClickable = false
        }
        if (globalPowerSwitch != null) {
            globalPowerSwitch.setOnCheckedChangeListener(null)
        }
        if (globalPowerSwitch != null) {
            globalPowerSwitch.isChecked = false
        }
        // These three views start hidden. States 2 and 1 show the presets layout again and state 4
        // shows the connecting layout; nothing in this class shows the power progress again.
        if (mPresetsLayout != null) {
            mPresetsLayout.visibility = View.GONE
        }
        if (mConnectingLayout != null) {
            mConnectingLayout.visibility = View.GONE
        }
        if (powerProgress != null) {
            powerProgress.visibility = View.GONE
        }
        if (productName != null) {
            productName.text = homeDevice.deviceParent.device!!.name
        }
        if (productName != null) {
            // The accessibility description is the peripheral type's name in lower case.
            productName.contentDescription = "${homeDevice.deviceParent.peripheralType}".toLowerCase()
        }

        //firmware update UI changes
        if (mHomeDevice!!.deviceParent.isFirmwareUpdateAvailable && mHomeDevice?.fpModel?.isConnected == true) {
            // set disabled icon & mandatory text
            if (mHomeDevice?.deviceParent?.isFwUpdateMandatory == true) {
                if (mDisableIcon != null) {
                    mDisableIcon.visibility = View.VISIBLE
                }
                if (mFirmwareUpdateText != null) {
                    mFirmwareUpdateText.text = itemView.resources.getString(R.string.firmware_update_required_dashboard)
                }
            } else {
                // An optional update shows the "available" text without the disable icon.
                if (mDisableIcon != null) {
                    mDisableIcon.visibility = View.GONE
                }
                if (mFirmwareUpdateText != null) {
                    mFirmwareUpdateText.text = itemView.resources.getString(R.string.firmware_available)
                }
            }
            if (mFirmwareUpdateText != null) {
                mFirmwareUpdateText.visibility = View.VISIBLE
            }
        } else {
            // With no update, or with an update on a device that is not connected, both the label
            // and the icon are hidden, even when the update is mandatory.
            if (mFirmwareUpdateText != null) {
                mFirmwareUpdateText.visibility = View.GONE
            }
            if (mDisableIcon != null) {
                mDisableIcon.visibility = View.GONE
            }
        }

        // A null fpModel counts as not connected. The card opens expanded only for an expandable,
        // connected device.
        if (homeDevice.deviceParent.isExpandable && mHomeDevice?.fpModel?.isConnected == true) {
            if (mExpandableLayout != null) {
                mExpandableLayout.visibility = View.VISIBLE
            }
            if (mCollapseImg != null) {
                mCollapseImg.visibility = View.VISIBLE
            }
            if (mExpandableImg != null) {
                mExpandableImg.visibility = View.GONE
            }
            // When presetCount is 0 this leaves the selector's visibility unchanged.
            if (presetCount > 0 && mSelectPreset != null) {
                mSelectPreset.visibility = View.VISIBLE
            }
            // Both branches refresh the end-of-life banner, so it is updated whether the card is
            // expanded or collapsed.
            updateAppSupportEndingLabel()
        } else {
            if (mExpandableLayout != null) {
                mExpandableLayout.visibility = View.GONE
            }
            if (mCollapseImg != null) {
                mCollapseImg.visibility = View.GONE
            }
            if (mExpandableImg != null) {
                mExpandableImg.visibility = View.VISIBLE
            }
            if (mSelectPreset != null) {
                // INVISIBLE rather than GONE keeps the selector's space in the collapsed layout.
                mSelectPreset.visibility = View.INVISIBLE
            }
            updateAppSupportEndingLabel()
        }
    }

    /**
     * The banner is shown only when a peripheral type is present and EOLUtils reports it as end of
     * life. A missing type hides it.
     */
    private fun updateAppSupportEndingLabel() {
        val peripheralType: FPConnectPeripheralType? = mHomeDevice?.deviceParent?.peripheralType
        val isEndOfLifeProduct: Boolean = peripheralType != null && EOLUtils.isProductTypeEndOfLife(peripheralType)
        if (mAppSupportEndLayout != null) {
            if (isEndOfLifeProduct) {
                mAppSupportEndLayout.visibility = View.VISIBLE
            } else {
                mAppSupportEndLayout.visibility = View.GONE
            }
        }
    }

    private fun handleClickListeners(productClickListener: HomeProductAdapter.ProductClickListener) {
        if (mExpandableImg != null)
            // Repeats the expanded branch of setProductCardUI, but does not refresh the
            // end-of-life banner.
            mExpandableImg.setOnClickListener {
                if (mExpandableLayout != null) {
                    mExpandableLayout.visibility = View.VISIBLE
                }
                if (mCollapseImg != null) {
                    mCollapseImg.visibility = View.VISIBLE
                }
                if (mExpandableImg != null) {
                    mExpandableImg.visibility = View.GONE
                }
                if (presetCount > 0 && mSelectPreset != null) {
                    mSelectPreset.visibility = View.VISIBLE
                }
                // A null fpModel at click time counts as not connected. Expanding reports a selection only
                // for a connected device, while collapsing always reports a deselection.
                if (mHomeDevice?.fpModel?.isConnected == true) {
                    productClickListener?.onProductSelect(true, mHomeDevice?.deviceParent?.device?.serial)
                }

            }

        if (mCollapseImg != null)
            mCollapseImg.setOnClickListener {
                if (mExpandableLayout != null) {
                    mExpandableLayout.visibility = View.GONE
                }
                if (mCollapseImg != null) {
                    mCollapseImg.visibility = View.GONE
                }
                if (mExpandableImg != null) {
                    mExpandableImg.visibility = View.VISIBLE
                }
                if (mSelectPreset != null) {
                    mSelectPreset.visibility = View.INVISIBLE
                }
                // Reports the deselection with the bound device's serial, which is null if the
                // device or its serial is absent.
                productClickListener.onProductSelect(false, mHomeDevice?.deviceParent?.device?.serial)
            }

        if (connectText != null)
            connectText.setOnClickListener({
                // The button's current text decides the action. handleConnectivityState sets the
                // connect label when a model exists, and state 9 sets the pair label. Tapping the
                // connect label switches it to "connecting" at once and calls connect(); only a
                // later bind sets the label again.
                if (connectText.text == Utils.getString(R.string.device_settings_device_connect)) {
                    connectText.text = Utils.getString(R.string.dashboard_card_connecting)
                    mHomeDevice?.fpModel?.connect()
                } else if (connectText.text == Utils.getString(R.string.dashboard_pair)) {
                    EventBus.getDefault().post(PairDeviceEvent(mHomeDevice?.deviceParent?.peripheralType))
                }
            })

        // A tap on the card itself opens the product, always passing 1 as the middle argument.
        mItemView.setOnClickListener {
            productClickListener.onProductClick(mHomeDevice?.deviceParent?.peripheralType, 1, mHomeDevice?.deviceParent?.device?.serial)
        }
    }

    private fun handleConnectivityState(homeDevice: HomeDevice) {
        val fpModel = homeDevice.fpModel
        if (fpModel != null) {
            // Starts from a hidden connect button with the connect label. Only a NOT_CONNECTED
            // device whose connection is not allowed, or state 9, makes the button visible again.
            connectText?.visibility = View.GONE
            connectText?.text = Utils.getString(R.string.device_settings_device_connect)
            var connectionStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS? = fpModel.peripheralConnStatus
            // Logs a connection-status event on every bind that has a model, before any display
            // override is applied.
            handleDeviceConnectionStatus(fpModel)
            // While the presenter flag is false, any model that is not connected is shown as
            // connecting. For example, NOT_CONNECTED with the flag false leads to state 4 instead
            // of 0 or 5.
            if (!HomeFragmentPresenterImpl.mShowActualDisconnectState && !fpModel.isConnected) {
                connectionStatus = FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING
            }
            when (connectionStatus) {
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED -> setConnectionState(2)
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED_DISCONNECTING -> {
                    connectText?.visibility = View.GONE
                    setConnectionState(5)
                }
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED -> {
                    // A disconnected device that may connect counts as out of range (0). One that
                    // may not connect is shown as disconnected (5) with a connect button, except
                    // SEAHORSE, which gets no button.
                    if (fpModel.genericModel.connectionManager.isConnectionAllowed) {
                        setConnectionState(0)
                    } else {
                        if (homeDevice.deviceParent.peripheralType == FPConnectPeripheralType.SEAHORSE) {
                            connectText?.visibility = View.GONE
                        } else {
                            connectText?.visibility = View.VISIBLE
                        }
                        setConnectionState(5)
                    }
                }
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER -> setConnectionState(1)
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE -> setConnectionState(9)
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING -> {
                    connectText?.visibility = View.GONE
                    setConnectionState(5)
                }
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING -> setConnectionState(4)
                else -> {
                    // Any other status, including a null one, is shown as out of range.
                    setConnectionState(0)
                }
            }
        } else {
            // A device with no FPModel is shown as not paired.
            setConnectionState(9)
        }
    }

    // States: 0 out of range, 1 in use, 2 connected, 4 connecting, 5 disconnected, 9 not paired
    private fun setConnectionState(connectionState: Int) {
        // State 9 sets currentConnectivityState to 9, which counts as not connected. Values other
        // than 0, 1, 2, 4, 5 and 9 change nothing.
        when (connectionState) {
            2 -> {
                // State 2 is the only branch that makes the power switch clickable. The reset in
                // setProductCardUI is what makes it non-clickable again.
                currentConnectivityState = 2
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.GONE
                }
                if (mPresetsLayout != null) {
                    mPresetsLayout.visibility = View.VISIBLE
                }
                if (globalPowerSwitch != null) {
                    globalPowerSwitch.isClickable = true
                }

                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_settings_connected)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "Connected"
                }
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_green_dot)
                }
            }
            5 -> {
                // Leaves the presets layout hidden as setProductCardUI left it, and shows a yellow
                // dot.
                currentConnectivityState = 5
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.GONE
                }

                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_disconnected_status)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "Disconnected"
                }
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_yellow_dot)
                }
            }
            0 -> {
                // The only state that shows the out-of-range text, chosen earlier by
                // setTextWhenProductOutOfRange, with a red dot.
                currentConnectivityState = 0
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.VISIBLE
                }
                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_disconnected_status)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "Disconnected"
                }
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_red_dot)
                }
            }
            1 -> {
                // Shows presets like state 2, but leaves the power switch non-clickable.
                currentConnectivityState = 1
                if (mPresetsLayout != null) {
                    mPresetsLayout.visibility = View.VISIBLE
                }
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.GONE
                }
                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_in_use_status)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "In Use"
                }
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_yellow_dot)
                }
            }
            4 -> {
                // Shows the connecting layout, while the status message still reads
                // "disconnected".
                currentConnectivityState = 4
                if (mConnectingLayout != null) {
                    mConnectingLayout.visibility = View.VISIBLE
                }
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.GONE
                }
                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_disconnected_status)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "Disconnected"
                }
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_yellow_dot)
                }
            }
            9 -> {
                // The out-of-range text becomes INVISIBLE rather than GONE, so its space stays.
                // The connect button switches to the pair label, which its click handler turns
                // into a PairDeviceEvent.
                currentConnectivityState = 9
                if (connectivityImage != null) {
                    connectivityImage.setImageResource(R.drawable.connection_red_dot)
                }
                if (connectText != null) {
                    connectText.visibility = View.VISIBLE
                }
                if (connectText != null) {
                    connectText.text = Utils.getString(R.string.dashboard_pair)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.text = Utils.getString(R.string.device_not_paired_status)
                }
                if (connectivityMsg != null) {
                    connectivityMsg.contentDescription = "Not Paired"
                }
                if (mProductOutOfRangeTxt != null) {
                    mProductOutOfRangeTxt.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * With controls playing and presetVal above 0, the "1^" marker in the format string becomes a
     * space and "2^" becomes the number; for example, presetVal 4 puts "4" where "2^" was. With a
     * value of 0 or less it shows the custom label, unless a sleep stage is playing.
     */
    protected fun setPresetPlayingTxt(presetVal: Int) {
        if (areControlsPlaying) {
            if (presetVal > 0) {
                if (mPlayingPreset != null) {
                    mPlayingPreset.text = Utils.getString(R.string.product_card_preset).replace("1^", " ").replace("2^", presetVal.toString())
                }

            } else {
                if (!isSleepStagePlaying) {
                    if (mPlayingPreset != null) {
                        mPlayingPreset.text = Utils.getString(R.string.device_card_custom)
                    }
                }
            }
        } else {
            if (mPlayingPreset != null) {
                mPlayingPreset.text = Utils.getString(R.string.dashboard_none)
            }
        }
    }

    protected fun setSleepStageTxt(sleepStage: String) {
        // Matching is exact and case-sensitive. Any other string leaves the label unchanged, and
        // "CAPTIVATE" maps to the settle text.
        when (sleepStage) {
            "SOOTHER" -> {
                if (mPlayingPreset != null) {
                    mPlayingPreset.text = Utils.getString(R.string.product_card_control_sleepStage_soothe)
                }
            }
            "SLEEP" -> {
                if (mPlayingPreset != null) {
                    mPlayingPreset.text = Utils.getString(R.string.product_card_control_sleepStage_sleep)
                }
            }
            "CAPTIVATE" -> {
                if (mPlayingPreset != null) {
                    mPlayingPreset.text = Utils.getString(R.string.product_card_control_sleepStage_settle)
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name and does not update it. The listener is
     * cleared so that checking the switch fires nothing. For example, playing while in state 4
     * leaves the switch unchecked.
     */
    protected fun setGlobalSwitchState(areControlsPlaying: Boolean) {
        if (globalPowerSwitch != null) {
            globalPowerSwitch.setOnCheckedChangeListener(null)
        }

        if (globalPowerSwitch != null) {
            globalPowerSwitch.isChecked = areControlsPlaying && (currentConnectivityState == 2
                    || currentConnectivityState == 1)
        }
    }

    /**
     * The in-use state (1) counts as connected here, as it does for the power switch.
     */
    protected val isConnected: Boolean
        get() {
            return currentConnectivityState == 2 || currentConnectivityState == 1
        }

    private fun handleDeviceConnectionStatus(fpBleModel: FPModel) {
        // Stays null without account info. org.json's put removes a key whose value is null, so
        // the event then has no accountid field.
        var accountId: String? = null
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountId = AccountManagement.getInstance().userAccountInfo!!.id
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("identifier", mHomeDevice?.deviceParent?.device?.serial)
            // A null genericModel or product code becomes the string "null", which is upper-cased
            // to "NULL".
            jsonObject.put("peripheralskuid", fpBleModel.genericModel?.productCode.toString().toUpperCase())
            jsonObject.put("peripheraltype", fpBleModel.peripheralType.toString())
            jsonObject.put("accountid", accountId)
            jsonObject.put("eventname", "peripheralconnectionstatusupdate")
            jsonObject.put("connectionstatus", LogUtil.getConnectionStatus(fpBleModel))
        } catch (e: JSONException) {
            // the event is still logged with the fields set so far
        }
        LogUtil.logTDDeviceEvents("accountSettingButton", jsonObject)
    }

    protected fun getFPModel(deviceSerial: String): FPModel? {
        // Looks the model up by serial on each call; nothing is cached in this holder.
        return Utils.getFPModel(deviceSerial)
    }

    private fun setTextWhenProductOutOfRange(homeDevice: HomeDevice) {
        // The four battery-powered groups listed get the battery variant of the out-of-range text;
        // every other type gets the default text.
        val peripheralType = homeDevice.deviceParent.peripheralType as FPConnectPeripheralType
        when (peripheralType) {
            FPConnectPeripheralType.GMN58 -> if (mProductOutOfRangeTxt != null) {
                mProductOutOfRangeTxt.text = Utils.getString(R.string.device_settings_device_out_of_range_battery)
            }
            FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE -> if (mProductOutOfRangeTxt != null) {
                mProductOutOfRangeTxt.text = Utils.getString(R.string.device_settings_device_out_of_range_battery)
            }
            FPConnectPeripheralType.SEAHORSE -> if (mProductOutOfRangeTxt != null) {
                mProductOutOfRangeTxt.text = Utils.getString(R.string.device_settings_device_out_of_range_battery)
            }
            FPConnectPeripheralType.BASSINET -> if (mProductOutOfRangeTxt != null) {
                mProductOutOfRangeTxt.text = Utils.getString(R.string.device_settings_device_out_of_range_battery)
            }
            else -> if (mProductOutOfRangeTxt != null) {
                mProductOutOfRangeTxt.text = Utils.getString(R.string.device_settings_device_out_of_range)
            }
        }
    }

    /**
     * This and the other empty overrides below make the card ignore those view callbacks; only the
     * preset methods at the top change the card.
     */
    override fun showFirmwareUpdateAvailable(show: Boolean, isMandatory: Boolean, updateFailed: Boolean) {

    }

    override fun callUpdateToolbarFromActivity() {

    }

    override fun setPresetBottomView(status: Int) {

    }

    override fun setDisableControls(status: Boolean) {

    }

    override fun enableSavePreset(enable: Boolean) {

    }

    override fun setDeviceConnectionStatus(connectionStatus: Int) {

    }

    override fun setDevicePowerStatus(status: Boolean) {

    }

    override fun setDeviceName(deviceName: String) {

    }

    override fun setNetworkMessageView() {

    }

    override fun setNetworkOfflineMessageView() {

    }

    override fun hideNetworkOfflineMessageView() {

    }

    override fun setNetworkStatus(status: Boolean) {

    }

    override fun hideKeyboard() {

    }

    override fun goToHomeView() {

    }

    override fun getBLEFilters(): IntentFilter {
        // This and the other overrides that call super add nothing of their own.
        return super.getBLEFilters()
    }

    override fun updateDeviceControls() {
        super.updateDeviceControls()
    }

    override fun showGenericErrorDialog() {

    }

    override fun makeSupportCall(callNumber: String) {

    }

    override fun displaySalesforceAccountKnowledgeSupport() {

    }

    override fun displayContactSupportDialog() {

    }

    override fun hideAllDialogs(isProductCardVisible: Boolean) {
        super.hideAllDialogs(isProductCardVisible)
    }

    override fun showOTAFailToast() {

    }

    override fun showUpdateCompleted() {

    }

    override fun showUpdateFailed() {

    }

    override fun showProgressBar(show: Boolean) {

    }

    override fun startWakeLock() {

    }

    override fun stopWakeLock() {

    }

    override fun getFirmwareFilters(): IntentFilter {
        return super.getFirmwareFilters()
    }

    override fun showEOLInfoPage(peripheralType: FPConnectPeripheralType) {
        super.showEOLInfoPage(peripheralType)
    }

    override fun showEOLSupportEndedDialog() {

    }

    override fun showUpdateInProgress(progress: Int) {

    }

    override fun showInstallingFirmware() {

    }

    override fun showBLEEnableDialog(bluetoothOff: Boolean) {

    }

    override fun showFirmwareStartDialog(onCancel: (() -> Unit)?) {

    }

    override fun dismissFirmwareUpdateProgressDialog() {

    }

    override fun showFwDownloadStarted() {

    }

    override fun showFirmwareRequiredDialog(onCancel: (() -> Unit)?) {

    }

    override fun setPresetMessageView(presetVal: Int) {

    }

    override fun setPresetOverrideView(presetVal: Int) {

    }

    override fun showEOLDialog(peripheralType: FPConnectPeripheralType) {
        super.showEOLDialog(peripheralType)
    }

    override fun setResetAllNetworkStatus(status: Boolean) {

    }

    override fun openUrlWithDefaultBrowser(url: String) {

    }

    override fun showFirmwareVersionListDialog(versions: ArrayList<String>) {

    }
}
