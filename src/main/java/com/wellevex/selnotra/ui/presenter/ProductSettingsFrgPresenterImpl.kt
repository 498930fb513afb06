/*
 * Presents the settings screen for one paired product and turns account data, SDK model state and
 * user actions into calls on IProductSettingsFragmentView. The host calls setModel first, because
 * it supplies the device serial and FPModel. loadDataForProductSettings then resolves the
 * DeviceParent, builds the per-device notification keys and renders everything through
 * updateProductSettingsUI. updateProductSettingsUI runs again after every later setModel and after
 * every BLE broadcast. User actions branch out from the shared serial, model and parent: renaming
 * goes through EllalinApi and then the local repository. Removal deletes the device on the server,
 * resets and disconnects the model, and clears pairing, cache and preferences. Notification, clock
 * and firmware-log actions read and write AccountManagement and shared-preference state keyed by
 * the serial.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.norbeza.api.ble.FPManager
import com.norbeza.api.ble.peripheral.FPPeripheral
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPBassinetModel
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPLumaModel.ClockFormat
import com.norbeza.smartconnect.api.models.FPLumaModel.ClockSettings
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.FPMBEnums.LEDBrightnessLevel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperSoothingResponsePresenterImpl
import com.wellevex.selnotra.ui.fragments.interfaces.IProductSettingsFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IProductSettingsFrgPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.wellevex.selnotra.util.checkErrorType
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.DeviceRemoveEvent
import com.ellalin.common.pojos.events.RefreshDevicesEvent
import com.ellalin.common.pojos.events.ResetAllSettingsEvent
import com.ellalin.common.salesforce.utils.KnowledgeTypeEnum
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.DeviceUtils
import com.ellalin.common.utils.LogUtil
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.pojos.DeviceResponse
import com.ellalin.pojos.UpdateDeviceNameRequestBody

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * ProductSettingsFrgPresenterImpl class represents the presenter for the
 * Product Settings View and follows MVP pattern.
 *
 * The responsibilities are
 *
 *  * show device details.
 *  * removing the device from the account
 *  * change product name service call
 *
 */

class ProductSettingsFrgPresenterImpl(private val mProductSettingsFragmentView: IProductSettingsFragmentView,
                                      accountManagement: AccountManagement,
                                      private val mEllalinApi: EllalinApi,
                                      private val mAccountData: AccountData,
                                      private val mEventBus: EventBus,
                                      private val mWellevexRepository: WellevexRepositoryImpl) : BaseBLEFragmentPresenterImpl(mProductSettingsFragmentView), IProductSettingsFrgPresenter {
    /**
     * Resolved from account data in loadDataForProductSettings. updateProductSettingsUI,
     * notificationStatus and enableAllNotifications dereference it with !!, so they must only run
     * after a successful load.
     */
    private var mDeviceParent: DeviceParent? = null
    /**
     * Assigned only in setModel and never cleared. It is the serial used for the account lookup,
     * the notification timer keys, the pairing UUID and every per-device preference removed or
     * saved here.
     */
    private var mDeviceID: String? = null
    /**
     * Read from the account at construction and refreshed on each updateDeviceName call.
     * removeProduct sends whichever value was stored last.
     */
    private var mAccessToken: String?
    private var mUserID: String?
    private var isProductNameEdited: Boolean = false
    /**
     * SDK model for this device, or null until setModel supplies one. Battery, firmware, clock,
     * reset and firmware-log handling all branch on its concrete subtype.
     */
    private var mFPModel: FPModel? = null
    /**
     * Last known result of the soothing-response check. updateProductDetails seeds it for GHP38,
     * and processWhisperSSS lowers it to false once the check is false. It is never set back to
     * true outside updateProductDetails, so a later true closes the screen.
     */
    private var mFPWhisperSSSState = false
    /**
     * Created lazily on the first clock event and reused for the rest of the presenter's life.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * These eight keys are filled in loadDataForProductSettings as the serial followed by a
     * resource id. notificationStatus reads them and enableAllNotifications writes them through
     * AccountManagement, so both methods see the same per-device keys.
     */
    private var musicSoundTimerKey: String? = null
    private var projectionLightTimerKey: String? = null
    private var swingTimerKey: String? = null
    private var nightLightTimerKey: String? = null
    private var projectionTimerKey: String? = null
    private var vibrationTimerKey: String? = null
    private var mobileTimerKey: String? = null
    private var mobileNightTimerKey: String? = null
    /**
     * Raised by getFwLogs and consumed by shareFwLogs on the next UI refresh with a Whisper model,
     * so one request shares at most one log dump.
     */
    private var flashDataRequested = false
    /**
     * Kept as a single field so unregisterSignalStrengthListener passes the same instance that
     * registerSignalStrengthListener attached; each signal change is logged and forwarded to the
     * view.
     */
    private val signalStrengthListener = object : FPPeripheral.SignalStrengthListener { override fun onSignalStrengthChange(signalStrength: FPPeripheral.SignalStrength) {
        LogUtil.debug(TAG, "handleBLESignal-> RSSI: ${mFPModel?.rssi} || signalStrength: $signalStrength ")
        mProductSettingsFragmentView.setBLESignalStrength(signalStrength)
    } }

    // CLock toggle analytics's tags
    private val clockToggle = "clockToggle"
    /**
     * logClockEventToTreasureData compares against these constants to pick the analytics event
     * name.
     */
    private val clockBrightness = "clockBrightness"
    private val clockFormat12H = "clockFormat12H"
    private val clockFormat24H = "clockFormat24H"

    //region Presenter

    init {
        // Both values are read from the account once at construction; updateDeviceName reads them
        // again before it uses them.
        mAccessToken = accountManagement.getUserAccount().accessToken
        mUserID = accountManagement.getUserAccount().resourceOwnerId
    }

    companion object {
        private val TAG = ProductSettingsFrgPresenterImpl::class.java.simpleName
        /**
         * Sent to the view in place of a version string whenever no usable firmware version is
         * available.
         */
        const val FIRMWARE_VERSION_UNKNOWN = "FIRMWARE_VERSION_UNKNOWN"
        /**
         * FIFTEEN and HUNDRED are the only battery levels reported for GMN58, which has a status
         * rather than a numeric level.
         */
        const val FIFTEEN = 15
        const val HUNDRED = 100
    }

    /**
     * Load data for product settings view as well as load basic details
     * pojo details for rendering the product details
     */
    override fun loadDataForProductSettings() {
        // Does nothing until setModel has supplied a serial, so setModel must be called before
        // this method.
        if (mDeviceID != null) {
            // Shows this fixed placeholder before any reading arrives. getBatteryLevel returns the
            // same literal when it has no level.
            mProductSettingsFragmentView.setBatteryPercent(-1216)
            // An unknown serial throws NullPointerException here instead of rendering a screen
            // without a device record.
            mDeviceParent = mAccountData.getDeviceBySerial(mDeviceID as String)
            if (mDeviceParent == null) {
                throw NullPointerException()
            }

            // Hides notifications only for SEAHORSE at this point. updateProductDetails runs next
            // and may hide them again for GMN58, GLD09 and GHP38, and that later call wins.
            mProductSettingsFragmentView.showNotificationLayout(mDeviceParent!!.peripheralType !== FPConnectPeripheralType.SEAHORSE)
            updateProductDetails(mDeviceParent)
            showDebugSection(mDeviceParent)
            // May run with a null model; every step it calls either null-checks or uses safe
            // calls, and then renders a disconnected or unknown state.
            updateProductSettingsUI(mFPModel)
            showShareLogs(mDeviceParent)
            mProductSettingsFragmentView.showResetAllSettings(isResetAllSettingsAvailable)
            // The keys must exist before updateGlobalNotiStatus reads them on the next lines.
            // String plus Int appends the id's decimal digits, so a serial "S1" and an id of 7
            // give the key "S17".
            musicSoundTimerKey = mDeviceID + R.id.music_sounds_notification_key
            projectionLightTimerKey = mDeviceID + R.id.projection_light_notification_key
            swingTimerKey = mDeviceID + R.id.swing_notification_key
            nightLightTimerKey = mDeviceID + R.id.night_light_notification_key
            projectionTimerKey = mDeviceID + R.id.projection_notification_key
            vibrationTimerKey = mDeviceID + R.id.vibration_notification_key
            mobileTimerKey = mDeviceID + R.id.mobile_notification_key
            mobileNightTimerKey = mDeviceID + R.id.mobile_lights_notification_key
            // Enables the notification layout when any of this device's timer notifications is on
            // and the system allows notifications.
            updateGlobalNotiStatus()
            mProductSettingsFragmentView.setBLESignalStrength(mFPModel?.signalStrength)
            // Listener registration happens only here, so only a model already present at load
            // time receives signal updates.
            registerSignalStrengthListener()
        }
    }

    /**
     * The reset-all option is offered only when the current model is an FPWhisperModel.
     */
    private val isResetAllSettingsAvailable get() = mFPModel is FPWhisperModel

    /**
     * Refreshes the UI only after loadDataForProductSettings has resolved the parent. On the first
     * call the parent is still null, so only the model and serial are stored. The serial is
     * assigned after that check.
     */
    override fun setModel(fpModel: FPModel?, deviceID: String) {
        mFPModel = fpModel
        if (mFPModel != null && mDeviceParent != null) {
            updateProductSettingsUI(mFPModel)
        }
        mDeviceID = deviceID
    }

    /**
     * Outcomes: a connected FPLumaModel shows its real settings; a disconnected one gets zeros
     * with the last flag true; any other model type hides the section. With no model, a GLD09
     * parent keeps the section visible but disabled, and every other type hides it.
     */
    private fun updateClockSettings(fpModel: FPModel?) {
        if (fpModel != null) {
            if (fpModel is FPLumaModel) {
                if (fpModel.isConnected) {
                    val clockSettings = fpModel.clockSettings
                    if (clockSettings != null) {
                        // Passes enum ordinals, so handleClockSettings must turn the same indices
                        // back into enum values through fromByte; reordering either enum changes
                        // what the view shows.
                        mProductSettingsFragmentView.setClockSettings(
                                clockSettings.displayStatus === FPMBEnums.Status.ON,
                                clockSettings.format.ordinal, clockSettings.brightness.ordinal, false)
                    }
                } else {
                    mProductSettingsFragmentView.setClockSettings(false, 0, 0, true)
                }
                // The clock controls are enabled only while the Luma model reports a connection.
                mProductSettingsFragmentView.setEnabledClockSettings(fpModel.isConnected)
            } else {
                mProductSettingsFragmentView.hideClockSettings(true)
            }
        } else {
            val peripheralType = mDeviceParent?.peripheralType
            if (peripheralType == FPConnectPeripheralType.GLD09) {
                mProductSettingsFragmentView.hideClockSettings(false)
                mProductSettingsFragmentView.setClockSettings(false, 0, 0, false)
                mProductSettingsFragmentView.setEnabledClockSettings(false)
            } else {
                mProductSettingsFragmentView.hideClockSettings(true)
            }
        }
    }

    /**
     * Single refresh path shared by load, setModel and every BLE broadcast. It updates connection
     * state, clock, firmware, battery and signal first. The soothing-response check runs last,
     * because it may close the screen.
     */
    private fun updateProductSettingsUI(fpModel: FPModel?) {
        discoverDevices(fpModel)
        updateClockSettings(fpModel)
        handleFirmware(fpModel)
        handleBatteryLevel(fpModel)
        mProductSettingsFragmentView.setBLESignalStrength(mFPModel?.signalStrength)
        // Requires a loaded parent, as the !! shows; SEAHORSE never gets a connect button.
        if (mDeviceParent!!.peripheralType === FPConnectPeripheralType.SEAHORSE) {
            mProductSettingsFragmentView.hideConnectButton()
        }
        shareFwLogs(fpModel)
        processWhisperSSS()
    }

    private fun processWhisperSSS() {
        // Only a connected Whisper model is checked. Every other case hides the reset-all dialog.
        if (mFPModel is FPWhisperModel && (mFPModel as FPWhisperModel).isConnected) {
            val shouldShowSoothingResponseDialog = WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPModel as FPWhisperModel)
            // The screen is closed only when the dialog becomes needed while the stored state is
            // false. If it was already needed when the details loaded, the screen stays open.
            if (shouldShowSoothingResponseDialog && !mFPWhisperSSSState) {
                mProductSettingsFragmentView.hideAllDialogs()
                mProductSettingsFragmentView.finishProductsSettingsView()
            }
            // A false result lowers the state, so a later true closes the screen.
            if (!shouldShowSoothingResponseDialog) {
                mFPWhisperSSSState = shouldShowSoothingResponseDialog
            }
        } else {
            mProductSettingsFragmentView.hideResetAllDialog()
        }
    }

    private fun shareFwLogs(fpModel: FPModel?) {
        // The flag is checked on the parameter, while the data is read from mFPModel. Every caller
        // shown passes mFPModel, so both are the same object.
        if (fpModel is FPWhisperModel && flashDataRequested) {
            // Cleared before the data is read, so a single request leads to at most one share even
            // if the data is empty.
            flashDataRequested = false
            val fwLogs = (mFPModel as FPWhisperModel).flashData.toString()
            if (fwLogs.isNotEmpty()) {
                mProductSettingsFragmentView.shareFwLogs(fwLogs)
            }
        }
    }

    /**
     * Update Values of Product Name, Product Image, Timers from the POJO received in
     * model
     */
    private fun updateProductDetails(deviceParent: DeviceParent?) {
        // A parent without a type or device record leaves the details untouched.
        if (deviceParent == null || deviceParent.peripheralType == null || deviceParent.device == null)
            return
        var image: Int
        var productName: String
        var description: String
        // Timer rows are set up from the peripheral type before the per-type details are filled
        // in.
        mProductSettingsFragmentView.setTimersUI(deviceParent.peripheralType)
        // Each branch below records its product type on the shared AccountManagement instance.
        // GLD09 and GHP38 do not, so the previous value remains.
        val accountManagement = AccountManagement.getInstance()
        when (deviceParent.peripheralType) {
            FPConnectPeripheralType.LAMP_SOOTHER -> {
                image = R.drawable.ic_soother_settings_icon
                productName = Utils.getString(R.string.device_settings_soother_placeholder)
                description = Utils.getString(R.string.device_settings_about_soother)
                // The two View flags set the visibility of two optional rows for this type. The
                // last argument is the user-assigned device name.
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.SOOTHER
            }
            FPConnectPeripheralType.SLEEPER -> {
                image = R.drawable.ic_sleeper_settings_icon
                productName = Utils.getString(R.string.device_settings_rock_n_play_placeholder)
                description = Utils.getString(R.string.device_settings_about_rock_n_play)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.SLEEPER
            }
            FPConnectPeripheralType.SEAHORSE -> {
                image = R.drawable.ic_seahorse_settings_icon
                productName = Utils.getString(R.string.device_settings_seahorse_placeholder)
                description = Utils.getString(R.string.device_settings_about_seahorse)
                // SEAHORSE is the only type that makes both optional rows visible.
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.VISIBLE, deviceParent.device!!.name)
                // Types with a battery get the out-of-range text with the battery wording; GHP38
                // gets the variant without it.
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                accountManagement.currentProduct = KnowledgeTypeEnum.SEAHORSE
            }
            FPConnectPeripheralType.DELUXE_SLEEPER -> {
                image = R.drawable.ic_premium_sleeper_settings_icon
                productName = Utils.getString(R.string.premium_rock_play_sleeper)
                description = Utils.getString(R.string.device_settings_about_premium_rock_n_play)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.PREMIUM_SLEEPER
            }
            FPConnectPeripheralType.SWING -> {
                image = R.drawable.ic_swing_settings_icon
                productName = Utils.getString(R.string.device_settings_swing_placeholder)
                description = Utils.getString(R.string.device_settings_about_swing)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.SWING
            }
            FPConnectPeripheralType.BASSINET -> {
                image = R.drawable.ic_bassinet_settings_icon
                productName = Utils.getString(R.string.device_settings_bassinet_placeholder)
                description = Utils.getString(R.string.device_settings_about_bassinet)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                accountManagement.currentProduct = KnowledgeTypeEnum.BASSINET
            }
            FPConnectPeripheralType.MOBILE_BABY -> {
                image = R.drawable.ic_mobile_settings_icon
                productName = Utils.getString(R.string.mobile)
                description = Utils.getString(R.string.device_settings_about_mobile)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                accountManagement.currentProduct = KnowledgeTypeEnum.MOBILE_BABY
            }
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                image = R.drawable.ic_mobile_settings_icon
                productName = Utils.getString(R.string.mobile)
                description = Utils.getString(R.string.device_settings_about_mobile)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                accountManagement.currentProduct = KnowledgeTypeEnum.MOBILE_BABY2
            }
            FPConnectPeripheralType.MOBILE -> {
                image = R.drawable.ic_mobile_settings_icon
                productName = Utils.getString(R.string.mobile)
                description = Utils.getString(R.string.device_settings_about_mobile)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                accountManagement.currentProduct = KnowledgeTypeEnum.MOBILE
            }
            FPConnectPeripheralType.REVOLVE_SWING -> {
                image = R.drawable.ic_revolveswing_icon
                productName = Utils.getString(R.string.revolve_swing)
                description = Utils.getString(R.string.device_settings_about_revolve_swing)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.REVOLVE_SWING
            }
            FPConnectPeripheralType.FLG83 -> {
                image = R.drawable.ic_2in1swing_settings_icon
                productName = Utils.getString(R.string.cradle_swing_2in1)
                description = Utils.getString(R.string.device_settings_about_2in1_swing)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.SWING_2IN1
            }
            FPConnectPeripheralType.GDD39 -> {
                image = R.drawable.ic_glider_settings_icon
                productName = Utils.getString(R.string.sooth_n_glider)
                description = Utils.getString(R.string.device_settings_about_glider)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                accountManagement.currentProduct = KnowledgeTypeEnum.GLIDER
            }
            FPConnectPeripheralType.GMN58 -> {
                image = R.drawable.ic_settings_icon_bunny
                productName = Utils.getString(R.string.device_settings_bunny_placeholder)
                description = Utils.getString(R.string.device_settings_about_bunny)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.VISIBLE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range_battery))
                // GMN58 hides notifications and renames the battery row, since getBatteryLevel
                // reports a status-based level for it.
                mProductSettingsFragmentView.showNotificationLayout(false)
                mProductSettingsFragmentView.setBatteryLabel(Utils.getString(R.string.device_settings_battery_status_cell_title))
                accountManagement.currentProduct = KnowledgeTypeEnum.BUNNY
            }
            FPConnectPeripheralType.GLD09 -> {
                image = R.drawable.ic_lumalou_settings
                productName = Utils.getString(R.string.luma_device_settings_placeholder)
                description = Utils.getString(R.string.luma_device_settings_about)
                // GLD09 shows only the second optional row and hides notifications. It does not
                // set a connection text or the current product.
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.VISIBLE, deviceParent.device!!.name)
                mProductSettingsFragmentView.showNotificationLayout(false)
            }
            FPConnectPeripheralType.GHP38 -> {
                image = R.drawable.ic_whisper_settings
                productName = Utils.getString(R.string.whisper_add_product_name)
                description = Utils.getString(R.string.device_settings_about_whisper)
                mProductSettingsFragmentView.setProductDetails(image, productName, description, View.GONE, View.GONE, deviceParent.device!!.name)
                mProductSettingsFragmentView.setDeviceConnectionStatusText(Utils.getString(R.string.device_settings_device_out_of_range))
                mProductSettingsFragmentView.showNotificationLayout(false)
                // Seeds the soothing-response state from the current model; the safe cast passes
                // null when the model is not a Whisper model.
                mFPWhisperSSSState = WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPModel as? FPWhisperModel)
            }
            else -> {
            }
        }
    }


    /**
     * The when has only an else branch, so every peripheral type hides the debug section.
     */
    private fun showDebugSection(deviceParent: DeviceParent?) {
        val peripheralType = deviceParent?.peripheralType
        when (peripheralType) {
            else -> mProductSettingsFragmentView.showDebugSectionForPeripheral(false)
        }
    }

    private fun showShareLogs(deviceParent: DeviceParent?) {
        // The view is told only when an app context exists and firmware-log sharing is enabled in
        // preferences; otherwise this call changes nothing.
        if (BaseApplication.sAppInstance?.appContext != null && SharedPrefManager.getFWLogsShareEnabled(BaseApplication.sAppInstance?.appContext!!)) {
            when (deviceParent?.peripheralType) {
                // Share-logs is shown only for GHP38. The early return skips the hide call below.
                FPConnectPeripheralType.GHP38 -> {
                    mProductSettingsFragmentView.showShareLogs(true)
                    return
                }
                else -> {}
            }
            mProductSettingsFragmentView.showShareLogs(false)
        }
    }

    /**
     * Handle click on Connection/Disconnection and section
     *
     * @param deviceID Device id
     */
    override fun handleConnectionStatusClick(deviceID: String, connectText: String) {
        // Copied to a local so the null check holds while connect or disconnect runs.
        val fpModel = mFPModel
        if (fpModel != null) {
            // The action is chosen by comparing the button's current label with the localized
            // connect and disconnect strings. Any other label does nothing.
            if (connectText == Utils.getString(R.string.device_settings_device_connect)) {
                handleDeviceStatusChange()
                LogUtil.debug(TAG, "Connect call called for foModel: " + fpModel.userName)
                fpModel.connect()
                mProductSettingsFragmentView.setConnectionStatus(4)

            } else if (connectText == Utils.getString(R.string.device_settings_device_disconnect)) {
                handleDeviceStatusChange()
                LogUtil.debug(TAG, "Disconnect call called for foModel: " + fpModel.userName)
                fpModel.disconnect()
                // Disconnect also flags the account's device record as manually disconnected,
                // which connect never does.
                setDeviceStatusManually(deviceID)
                mProductSettingsFragmentView.setConnectionStatus(8)
            }
        } else {
            LogUtil.debug(TAG, "FpModel not received")
        }
    }

    /**
     * The parameter shadows the field name but is the only serial used. An unknown serial is
     * ignored.
     */
    private fun setDeviceStatusManually(mDeviceID: String) {
        val deviceParent = AccountData.getDeviceBySerial(mDeviceID)
        if (deviceParent != null) {
            deviceParent.manualDisconnectedID = true
        }
    }

    /**
     * Handle the custom product name edit button click
     *
     * @param productName product name
     */
    override fun handleCustomProductName(productName: String) {
        // Records the analytics event before the name editor is opened with the current name.
        handleDeviceStatusChange()
        mProductSettingsFragmentView.enableProductNameView(productName)
    }


    private fun registerSignalStrengthListener() {
        mFPModel?.registerSignalStrengthListener(signalStrengthListener)
    }

    /**
     * Unregister Signal Strength Listener from SDK
     */
    override fun unregisterSignalStrengthListener() {
        // Must be given the same listener instance that was registered; calling it with no model
        // does nothing.
        mFPModel?.unregisterSignalStrengthListener(signalStrengthListener)
    }

    /**
     * Handle the battery state by verifying the peripheral Type property and
     * identifying who'd have the battery level
     *
     * @param fpModel
     */
    private fun handleBatteryLevel(fpModel: FPModel?) {
        // Only battery-powered types get a level. Other types, or a missing parent or model, get
        // empty battery info.
        if (mDeviceParent != null && mDeviceParent!!.peripheralType != null && fpModel != null) {
            when (mDeviceParent!!.peripheralType) {
                FPConnectPeripheralType.SEAHORSE, FPConnectPeripheralType.BASSINET, FPConnectPeripheralType.SWING, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.GMN58 -> {
                    val batteryLevel = getBatteryLevel(fpModel)
                    mProductSettingsFragmentView.setBatteryPercent(batteryLevel)
                }
                else -> mProductSettingsFragmentView.showBatteryInfo("")
            }
        } else {
            mProductSettingsFragmentView.showBatteryInfo("")
        }
    }

    /**
     * @param fpModel FPModel
     * @return Battery level
     */
    private fun getBatteryLevel(fpModel: FPModel): Int {
        // Returned unchanged for types without a branch and for GMN58 when it reports no battery
        // status.
        var batteryLevel = -1216
        // Switches on the model's own type, whereas handleBatteryLevel filtered on the parent's
        // type. Each branch also sets the matching info text before reading the level.
        when (fpModel.peripheralType as FPConnectPeripheralType) {
            FPConnectPeripheralType.SEAHORSE -> {
                mProductSettingsFragmentView.showBatteryInfo(Utils.getString(R.string.device_settings_seahorse_battery_info))
                batteryLevel = (fpModel as FPSeahorseModel?)!!.batteryLevel
            }
            FPConnectPeripheralType.BASSINET -> {
                mProductSettingsFragmentView.showBatteryInfo(Utils.getString(R.string.device_settings_bassinet_battery_info))
                batteryLevel = (fpModel as FPBassinetModel?)!!.batteryLevel
            }
            FPConnectPeripheralType.SWING -> {
                mProductSettingsFragmentView.showBatteryInfo(Utils.getString(R.string.device_settings_swing_battery_info))
                batteryLevel = (fpModel as FPSwingModel?)!!.batteryLevel
            }
            FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE -> {
                mProductSettingsFragmentView.showBatteryInfo(Utils.getString(R.string.device_settings_mobile_battery_info))
                batteryLevel = (fpModel as FPMobileModel?)!!.batteryLevel
            }
            FPConnectPeripheralType.GMN58 -> {
                mProductSettingsFragmentView.showBatteryInfo(Utils.getString(R.string.device_settings_seahorse_battery_info))
                val fpBunnyModel = fpModel as FPBunnyModel
                if (fpBunnyModel.batteryStatus != null) {
                    // OK maps to HUNDRED, and any other non-null status maps to FIFTEEN; for
                    // example, a low status is shown as 15 percent.
                    batteryLevel = if (fpBunnyModel.batteryStatus == FPBunnyModel.BatteryStatus.OK)
                        HUNDRED
                    else
                        FIFTEEN
                }
            }
            else -> {
            }
        }
        return batteryLevel
    }

    /**
     * Update firmware value
     */
    private fun handleFirmware(fpModel: FPModel?) {
        // With no model, the version is reported as unknown.
        if (fpModel != null) {
            var firmware: String? = null
            // Bunny, Luma and Whisper models combine two firmware parts into one string. Every
            // other model uses Utils.getFirmwareVersion.
            if (fpModel is FPBunnyModel) {
                val bunnyModel: FPBunnyModel? = fpModel
                val mbVersion = bunnyModel!!.getMagicPeripheral()?.versionInfo
                val toyIcVersion = bunnyModel.toyICFwVersion
                firmware = getMagicFirmwareVersion(mbVersion, toyIcVersion)
            } else if (fpModel is FPLumaModel) {
                val lumaModel: FPLumaModel? = fpModel
                val mbVersion = lumaModel!!.getMagicPeripheral()?.versionInfo
                val toyIcVersion = lumaModel.toyICFwVersion
                firmware = getMagicFirmwareVersion(mbVersion, toyIcVersion)
            } else if (fpModel is FPWhisperModel) {
                val whisperModel: FPWhisperModel? = fpModel
                val mbVersion = whisperModel!!.getMagicPeripheral()?.versionInfo
                val toyIcVersion = whisperModel.toyICFwVersion
                firmware = getMagicFirmwareVersion(mbVersion, toyIcVersion)
            } else {
                firmware = Utils.getFirmwareVersion(fpModel).toString()
            }

            // An empty or null result is shown as unknown.
            if (TextUtils.isEmpty(firmware)) {
                mProductSettingsFragmentView.setFirmwareVersion(FIRMWARE_VERSION_UNKNOWN)
            } else {
                // A literal "-1" from the version lookup is also treated as unknown.
                if (firmware!!.equals("-1", ignoreCase = true) || TextUtils.isEmpty(firmware)) {
                    mProductSettingsFragmentView.setFirmwareVersion(FIRMWARE_VERSION_UNKNOWN)
                } else {
                    mProductSettingsFragmentView.setFirmwareVersion(firmware)
                }
            }
        } else {
            mProductSettingsFragmentView.setFirmwareVersion(FIRMWARE_VERSION_UNKNOWN)
        }
    }

    /**
     * Both parts must be non-empty, or the result is null. For example, "2.1" and "0.9" give
     * "2.1-0.9", and "2.1" with an empty second part gives null, which handleFirmware shows as
     * unknown.
     */
    private fun getMagicFirmwareVersion(mbVersion: String?, toyIcVersion: String?): String? {
        return if (!TextUtils.isEmpty(mbVersion) && !TextUtils.isEmpty(toyIcVersion)) {
            "$mbVersion-$toyIcVersion"
        } else null
    }

    /**
     * Display support dialog on clicking contact support button
     */
    override fun handleSupportClick() {
        // The analytics event is logged before either support view opens.
        logSelectionEvent("devicesettingssupport")
        // The region flag on the application instance selects the contact dialog or the knowledge
        // support view.
        if (BaseApplication.sAppInstance!!.mIsRegionChina) {
            mProductSettingsFragmentView.displayContactSupportDialog()
        } else {
            mProductSettingsFragmentView.displayAccountKnowledgeSupport()
        }
    }

    /**
     * Handle the view click on licence info
     */
    override fun handleLicenceInfoClick(licenseInfoURL: String) {
        // The URL comes from the caller and is opened in custom tabs after the selection event is
        // logged.
        logSelectionEvent("devicesettingslicensinginfo")
        mProductSettingsFragmentView.openUrlWithCustomTabs(licenseInfoURL)
    }

    /**
     * Display product remove confirmation dialog
     */
    override fun handleRemoveProductClick(productId: String) {
        // Connectivity is checked before the confirmation dialog; the removal itself happens later
        // in removeProduct.
        if (com.ellalin.common.utils.Utils.isNetworkAvailable()) {
            mProductSettingsFragmentView.showRemoveConfirmationDialog()
        } else {
            mProductSettingsFragmentView.showOfflineNetworkDialog()
        }
    }


    /**
     * Handle resetAllSettings
     */
    override fun handleResetAllSettings() {
        // Posts on the default EventBus, not on the injected mEventBus, so subscribers must be
        // registered on the default bus. A missing model does nothing.
        mFPModel?.run {
            if (this is FPWhisperModel) {
                EventBus.getDefault().post(ResetAllSettingsEvent())
            } else {
                LogUtil.error(TAG, " $this does not support reset all settings on product settings")
            }
        }
    }

    /**
     * Display confirmation pop up for reset all settings
     */
    override fun handleShowResetAllSettingsDialog() {
        // Only shows the confirmation dialog; the reset itself runs in handleResetAllSettings.
        mProductSettingsFragmentView.showResetAllSettingsDialog()
    }

    /**
     * Handle text change when user edits product name
     *
     * @param productName product name
     */
    override fun validateProductName(productName: String, deviceParent: DeviceParent) {
        // A parent without a device record is ignored, and the edited flag keeps its previous
        // value.
        if (deviceParent.device == null)
            return

        val name = deviceParent.device!!.name
        // Example with stored name "Crib": "Crib 2" gives (true, false) and marks the name edited;
        // "Crib" gives (true, true) and clears it; "" gives (false, false) and clears it.
        isProductNameEdited = if (productName.isNotEmpty() && name != productName) {
            mProductSettingsFragmentView.checkProductName(true, false)
            true
        } else if (productName.isNotEmpty() && name == productName) {
            mProductSettingsFragmentView.checkProductName(true, true)
            false
        } else {
            mProductSettingsFragmentView.checkProductName(false, false)
            false
        }
    }

    /**
     * Update the product name by make a network call to the ellalin service
     *
     * @param name     name of the product
     * @param serialID Serial Id
     */
    override fun updateDeviceName(accountManagement: AccountManagement, name: String, serialID: String) {
        // The token and user id are reloaded from the given account each time, so removeProduct
        // later uses them too.
        mAccessToken = accountManagement.userAccount.accessToken
        mUserID = accountManagement.userAccount.resourceOwnerId
        // With no user id or an empty name, nothing is sent and no progress is shown.
        if (mUserID != null && name.isNotEmpty()) {
            val mDevice = UpdateDeviceNameRequestBody(name, mUserID!!, "child")
            mProductSettingsFragmentView.showProgressBar(true)
            // Both callbacks hide the progress bar.
            mEllalinApi.updateProductName(serialID, mDevice, object : Callback<DeviceResponse> {
                override fun onResponse(call: Call<DeviceResponse>, response: Response<DeviceResponse>) {
                    mProductSettingsFragmentView.showProgressBar(false)
                    if (response.isSuccessful) {
                        logSelectionEvent("devicesettingsdevicenameupdated")
                        // The local database is updated only after the server accepts the name.
                        // That clears the edited flag, disables saving and notifies the registered
                        // listener.
                        updateDeviceNameInLocal(serialID, name)
                        mProductSettingsFragmentView.enableSaveButton(false)
                        mSaveChangesListener?.onUpdateFinish()
                    } else {
                        logSelectionEvent("devicesettingserror")
                        // The HTTP code is mapped to an error type and only logged; no dialog is
                        // shown in this branch.
                        val errorType = checkErrorType(response.code())
                        LogUtil.info(TAG, errorType)
                    }
                }

                override fun onFailure(call: Call<DeviceResponse>, t: Throwable) {
                    logSelectionEvent("devicesettingserror")
                    mProductSettingsFragmentView.showProgressBar(false)
                    // Re-renders the stored details so the view shows the last saved name after
                    // the failed call.
                    updateProductDetails(mDeviceParent)
                    // Only an exact match on this message posts the offline event; any other
                    // failure shows the generic error dialog.
                    if (t.message?.contentEquals("No connectivity exception") == true) {
                        mEventBus.post(ServiceNetworkEvent(true))
                    } else {
                        mProductSettingsFragmentView.showGenericErrorDialog()
                    }
                }
            }, mAccessToken)
        }
    }

    /**
     * Removes a product  from an account.
     *
     * @param productId serialID of the device
     */
    override fun removeProduct(productId: String) {
        // Records the analytics event and starts the server delete with the stored token; all
        // local cleanup waits for the server response.
        handleDeviceStatusChange()
        removeDeviceFromServer(productId, mAccessToken)
    }

    /**
     * Update device name in local DB
     *
     * @param serialID Serial ID
     * @param name     name of the product
     */
    private fun updateDeviceNameInLocal(serialID: String, name: String) {
        // Keeps the local database in step with the server and ends the edited state, so leaving
        // the screen no longer asks about unsaved changes.
        mWellevexRepository.updateDeviceName(serialID, name)
        isProductNameEdited = false
    }

    /**
     * Remove product by serial ID from network and local DB
     *
     * @param serialId     serial ID of the device
     * @param mAccessToken Access token
     */
    private fun removeDeviceFromServer(serialId: String, mAccessToken: String?) {
        // Progress is shown before the request and hidden in both callbacks.
        mProductSettingsFragmentView.showProgressBar(true)
        EllalinApi.deleteDevicebySerial(mAccessToken, serialId, object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                mProductSettingsFragmentView.showProgressBar(false)
                // Local cleanup below runs only for a successful HTTP response. A transport
                // failure reaches onFailure.
                if (!response.isSuccessful) {
                    mProductSettingsFragmentView.showGenericErrorDialog()
                    return
                }
                // The pairing UUID is looked up from the presenter's serial before the device
                // record is removed from the cache.
                val uuid = Utils.getUUID(mDeviceID)
                // Reset requests go to the model before disconnect is called on it.
                resetDeviceIfNecessary()
                disconnectDevice()
                if (TextUtils.isEmpty(uuid)) {
                    LogUtil.error(TAG, "Error Removing Pairing Information.")
                } else {
                    val instance = FPManager.instance()
                    // An empty UUID only logs an error. Otherwise the pairing is removed from the
                    // SDK manager.
                    instance.removePairedPeripheral(uuid!!)
                    LogUtil.debug(TAG, "Removed Pairing Information.")
                }

                // remove device from local
                removeDeviceFromCache(serialId)
                // Cache cleanup runs before the refresh and removal events are posted on the
                // injected bus, and the screen closes last.
                mEventBus.post(RefreshDevicesEvent())
                mEventBus.post(DeviceRemoveEvent())
                mProductSettingsFragmentView.finishProductsSettingsView()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mProductSettingsFragmentView.showProgressBar(false)
                // Same handling as the rename failure: an exact offline message posts the network
                // event, and any other failure shows the generic error dialog.
                if (t.message?.contentEquals("No connectivity exception") == true) {
                    mEventBus.post(ServiceNetworkEvent(true))
                } else {
                    mProductSettingsFragmentView.showGenericErrorDialog()
                }
            }
        })
    }

    private fun disconnectDevice() {
        // Does nothing when no model is set.
        mFPModel?.disconnect()
    }

    /**
     * Removes device by serial id from the database and application's memory
     *
     * @param productId serial ID of the device
     */
    private fun removeDeviceFromCache(productId: String) {
        // The record is captured before deletion, so its peripheral type can still select the
        // presets to clear. It is removed from account memory last.
        val deviceParent = AccountData.getDeviceBySerial(productId)
        if (deviceParent != null) {
            mWellevexRepository.deleteDeviceParent(AccountData.getDeviceBySerial(productId)!!)
        }
        // The serial's UUID is dropped from the stored list only when it exists and an app
        // instance is available.
        if (!TextUtils.isEmpty(Utils.getUUID(mDeviceID)) && BaseApplication.sAppInstance != null) {
            com.ellalin.common.utils.SharedPrefManager.removeDeviceSerialUUIDFromList(BaseApplication.sAppInstance!!.appContext, Utils.getUUID(mDeviceID))
        }
        removePresetFromPreference(deviceParent?.peripheralType)
        AccountData.removeDeviceBySerial(productId)
    }

    /**
     * Once the device is removed from the cloud, in case of LumaLou or Bunny,
     * we turn the device `off` silently or for Whisper we reset all settings
     */
    private fun resetDeviceIfNecessary() {
        // After removal, GMN58 and GLD09 models with the rise status on have it switched off.
        // GHP38 gets a reset-all request, and other types get nothing.
        val mPeripheralType = mFPModel?.peripheralType
        if (mPeripheralType === FPConnectPeripheralType.GMN58) {
            val fpModel = mFPModel as FPBunnyModel?
            if (fpModel!!.ready2RiseStatus == FPMBEnums.Status.ON) {
                fpModel.setR2RStatus(false)
            }
        } else if (mPeripheralType === FPConnectPeripheralType.GLD09) {
            val fpModel = mFPModel as FPLumaModel?
            if (fpModel!!.ready2RiseStatus == FPMBEnums.Status.ON) {
                fpModel.setR2RStatus(false)
            }
        } else if (mPeripheralType === FPConnectPeripheralType.GHP38) {
            mFPModel?.sendResetAllSettingsRequest();
        }
    }

    /**
     * On the product removal, we ensure to also remove
     * preferences which are saved locally
     *
     * @param connectPeripheralType FP Peripheral Type
     */
    private fun removePresetFromPreference(connectPeripheralType: FPConnectPeripheralType?) {
        // Preferences need the application context; with no context or no type, nothing is
        // removed.
        if (BaseApplication.sAppInstance == null) {
            return
        }
        if (connectPeripheralType == null) return

        when (connectPeripheralType) {
            // Each type clears its own control-settings entry, keyed by the presenter's serial
            // rather than the removed product ID.
            FPConnectPeripheralType.SWING -> SharedPrefManager.removeSwingControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.FLG83 -> SharedPrefManager.removeSwing2in1ControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE -> SharedPrefManager.removeMobileControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.SLEEPER, FPConnectPeripheralType.DELUXE_SLEEPER -> SharedPrefManager.removeRNPControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.SEAHORSE -> SharedPrefManager.removeSHControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.LAMP_SOOTHER -> SharedPrefManager.removeDSControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.BASSINET -> SharedPrefManager.removeBassinetControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.REVOLVE_SWING -> SharedPrefManager.removeRevolveSwingControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.GDD39 -> SharedPrefManager.removeGliderControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.GMN58 -> SharedPrefManager.removeBunnyControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.GLD09 -> SharedPrefManager.removeLumaControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            FPConnectPeripheralType.GHP38 -> SharedPrefManager.removeWhisperControlSetting(BaseApplication.sAppInstance!!.appContext, mDeviceID)
            else -> {
            }
        }
    }

    /**
     * @param action BLE broadcast message
     * @param data   bundle
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        // The action and bundle are ignored: every broadcast re-renders the whole screen from the
        // current model.
        updateProductSettingsUI(mFPModel)
    }

    private fun discoverDevices(fpModel: FPModel?) {
        // DeviceUtils turns the model, which may be null, into the connection state shown by the
        // view.
        mProductSettingsFragmentView.setConnectionStatus(DeviceUtils.getConnectionStateForModel(fpModel))
    }

    /**
     * Enables resetting all the settings of the product
     * only while the network is available
     */
    private fun verifyInternetConnection() {
        // The reset-all control is enabled only while the network is reachable.
        mProductSettingsFragmentView.setEnabledResetAllSettings(com.ellalin.common.utils.Utils.isNetworkAvailable())
    }

    /**
     * This method handle the on change on notification switch button..
     * @param isChecked boolean
     */
    override fun handleGlobalNotificationsSwitchChange(isChecked: Boolean) {
        // Turning the switch on while system notifications are off prompts the user, keeps the
        // layout off and returns without saving anything.
        if (isChecked && !com.ellalin.common.utils.Utils.areNotificationsEnabled(BaseApplication.sAppInstance!!.appContext)) {
            mProductSettingsFragmentView.showEnableNotificationDialog()
            mProductSettingsFragmentView.enableNotificationLayout(false)
            return
        }

        // The connect-product dialog is shown at most once: the stored flag is set right after the
        // first display.
        if (!com.ellalin.common.utils.SharedPrefManager.getShowNotificationsEnableDialog()) {
            mProductSettingsFragmentView.showNotificationConnectProductDialog()
            com.ellalin.common.utils.SharedPrefManager.saveShowNotificationsEnableDialog(true)
        }
        // The choice is saved, then copied to every timer key for this type. The layout is enabled
        // only if the saved choice is on and notificationStatus reads at least one key as on.
        AccountManagement.getInstance().saveShouldShowSmartMessages(isChecked)
        enableAllNotifications(isChecked)
        mProductSettingsFragmentView.enableNotificationLayout(AccountManagement.getInstance()
                .shouldShowSmartMessages && notificationStatus)
    }

    /**
     * This method handle the on change in notifications
     * @param isChecked boolean
     */
    override fun handleNotificationsSwitchChange(key: String, isChecked: Boolean) {
        // Same one-time dialog as the global switch; the per-timer value itself is not written
        // here.
        if (!com.ellalin.common.utils.SharedPrefManager.getShowNotificationsEnableDialog()) {
            mProductSettingsFragmentView.showNotificationConnectProductDialog()
            com.ellalin.common.utils.SharedPrefManager.saveShowNotificationsEnableDialog(true)
        }
        // Re-evaluates the global switch after a single timer toggle, then logs the key and its
        // new state.
        updateGlobalNotiStatus()
        com.ellalin.common.utils.Utils.logNotificationSettingEvent(key, isChecked)
    }

    override fun handleShowBunnyTimeMachineSwitchChange(isChecked: Boolean?) {
        // A null value throws here.
        AccountManagement.getInstance().saveShouldShowBunnyTimeMachine(isChecked!!)
    }

    /**
     * Any enabled timer key plus system permission turns the layout on and persists the global
     * preference as true. The other branch only disables the layout and saves nothing.
     */
    private fun updateGlobalNotiStatus() {
        if (notificationStatus && com.ellalin.common.utils.Utils.areNotificationsEnabled(BaseApplication.sAppInstance?.appContext)) {
            mProductSettingsFragmentView.enableNotificationLayout(true)
            AccountManagement.getInstance().saveShouldShowSmartMessages(true)
        } else {
            mProductSettingsFragmentView.enableNotificationLayout(false)
        }
    }

    /**
     * ORs the stored flags of the keys that belong to the peripheral type. For example, a BASSINET
     * with only the vibration timer on returns true, and one with all three off returns false.
     */
    private val notificationStatus: Boolean
        get() {
            var status = false
            when (mDeviceParent!!.peripheralType) {
                FPConnectPeripheralType.SEAHORSE, FPConnectPeripheralType.LAMP_SOOTHER -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(projectionLightTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                }
                FPConnectPeripheralType.SWING -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(swingTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                }
                FPConnectPeripheralType.GDD39 -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(swingTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                }
                FPConnectPeripheralType.BASSINET -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(projectionTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(vibrationTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                }
                FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2 -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(mobileTimerKey)
                }
                FPConnectPeripheralType.REVOLVE_SWING -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(swingTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(mobileNightTimerKey)
                }
                FPConnectPeripheralType.FLG83 -> {
                    status = status or AccountManagement.getInstance().getTimerNotification(swingTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
                    status = status or AccountManagement.getInstance().getTimerNotification(mobileTimerKey)
                }
                else -> {
                    // Products without timer notifications count as enabled
                    status = true
                }
            }
            return status
        }

    /**
     * This method handle on change action from smart msg switch button.
     *
     * @param isEnabled boolean
     */
    override fun enableAllNotifications(isEnabled: Boolean) {

        // Writes the key sets that notificationStatus reads for each type; REVOLVE_SWING also
        // writes mobileTimerKey, which notificationStatus does not read for that type. Other types
        // write nothing.
        when (mDeviceParent!!.peripheralType) {
            FPConnectPeripheralType.SEAHORSE, FPConnectPeripheralType.LAMP_SOOTHER -> {
                AccountManagement.getInstance().saveTimerNotification(projectionLightTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
            }
            FPConnectPeripheralType.SWING -> {
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
            }
            FPConnectPeripheralType.GDD39 -> {
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
            }
            FPConnectPeripheralType.BASSINET -> {
                AccountManagement.getInstance().saveTimerNotification(projectionTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(vibrationTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
            }
            FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2 -> {
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(mobileTimerKey, isEnabled)
            }
            FPConnectPeripheralType.REVOLVE_SWING -> {
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(mobileNightTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(mobileTimerKey, isEnabled)
            }
            FPConnectPeripheralType.FLG83 -> {
                AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isEnabled)
                AccountManagement.getInstance().saveTimerNotification(mobileTimerKey, isEnabled)
            }
            else -> {
            }
        }
    }

    private fun handleDeviceStatusChange() {
        // Only records the analytics event.
        logSelectionEvent("devicesettingsdevicename")
    }

    /**
     * Handle the updating device SET_CLOCK request
     *
     * @param enabled      State of the clock(ON or OFF)
     * @param selectedTime clock format index
     * @param brightness   brightness level of the LEDs
     */
    override fun handleClockSettings(enabled: Boolean, selectedTime: Int, brightness: Int) {
        // The clock layout is shown or hidden before the input is checked, so it changes even if
        // the call then returns early.
        mProductSettingsFragmentView.showClockControlLayout(enabled)
        // Both ints are narrowed to bytes and mapped through fromByte, which returns null for
        // values with no enum entry.
        val ledBrightnessLevel = LEDBrightnessLevel.fromByte(brightness.toByte())
        val clockFormat = ClockFormat.fromByte(selectedTime.toByte())
        // If any invalid value is obtained in the input, the Presenter will not have to
        // take any action on it,
        if (clockFormat == null || ledBrightnessLevel == null) {
            LogUtil.error(TAG, "invalid values in selectedTime $selectedTime should be in [0,1] or brightness $brightness should be in [0-9]")
            return
        }

        // The safe cast gives null when the current model is not an FPLumaModel.
        val lumaModel = mFPModel as? FPLumaModel
        val settingStatus = if (enabled) FPMBEnums.Status.ON else FPMBEnums.Status.OFF
        val newSettings = ClockSettings(settingStatus, ledBrightnessLevel, clockFormat)
        val currentClockSetting = lumaModel?.clockSettings?.displayStatus
        var clockType: String? = null
        // Records the first difference found: display status, then brightness, then format.
        // Example: display already ON, enabled true and a new brightness give clockBrightness. If
        // nothing differs, clockType stays null and no event is logged.
        if (currentClockSetting != settingStatus) {
            clockType = clockToggle
        } else if (lumaModel!!.clockSettings?.brightness != ledBrightnessLevel) {
            clockType = clockBrightness
        } else if (lumaModel.clockSettings?.format != clockFormat) {
            clockType = if (clockFormat === ClockFormat.TWENTY_FOUR_HR) clockFormat24H else clockFormat12H
        }

        // The settings are sent to the device, then saved, and the event is logged last, so the
        // log includes the settings just saved.
        lumaModel?.sendClockSettings(newSettings)
        saveClockSettingsToPreferences(newSettings)

        logClockEventToTreasureData(lumaModel!!, clockType)
    }

    /**
     * Saves the last clock settings of Luma to the preferences.
     *
     * @param clockSettings
     */
    private fun saveClockSettingsToPreferences(clockSettings: ClockSettings) {
        // Updates the stored Luma control setting for this serial only when one already exists;
        // otherwise nothing is saved.
        mDeviceID?.let {
            val sharedPrefManager = mWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
            val lumaControlSetting = sharedPrefManager.getLumaControlSetting(it)
            if (lumaControlSetting != null) {
                lumaControlSetting.mLastKnownClockSettings = clockSettings
                sharedPrefManager.saveLumaControlSetting(lumaControlSetting, it)
            }
        }
    }

    /**
     * This method allows to log the Clock events in Treasure Data.
     *
     * @param mFPLumaModel FP Luma Model
     * @param control      clockType
     */
    private fun logClockEventToTreasureData(mFPLumaModel: FPLumaModel, control: String?) {
        // Created on first use with the serial; a null serial throws here.
        if (mTreasureDataManager == null) {
            mTreasureDataManager = TreasureDataManager(mDeviceID
                    ?: throw NullPointerException(), "Lumalou", mFPLumaModel)
        }

        // The saved Luma settings are attached to the event
        val brightness = if (mDeviceID != null) (mWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager).getLumaControlSetting(mDeviceID!!) else null

        // A null control means no setting changed, so no event is logged.
        if (control != null) {
            // Maps the tag to its event name; anything not matched earlier counts as the 24-hour
            // format.
            val percent = when (control) {
                clockToggle -> "lumaclocktoggle"
                clockBrightness -> "lumaclockbrightnesslevel"
                clockFormat12H -> "lumaclockformat12h"
                else -> "lumaclockformat24h"
            }
            // The event is logged only when a saved setting exists and converts to JSON with the
            // model.
            if (brightness != null) {
                val jsonDeviceBrightness = brightness.toJsonWithModel(mFPLumaModel)
                if (jsonDeviceBrightness != null) {
                    mTreasureDataManager?.logDeviceEvent("dashboardbutton", percent, jsonDeviceBrightness, null)
                }
            }
        }
    }

    /**
     * Handle back button press event
     * until it's in save mode
     */
    override fun onBackButtonPressed() {
        // Unsaved name edits trigger the dialog; otherwise the screen closes.
        if (isProductNameEdited) {
            mProductSettingsFragmentView.showUnsavedChangedDialog()
        } else {
            mProductSettingsFragmentView.finishProductsSettingsView()
        }
    }

    //endregion

    //region Listeners

    interface SaveChangesAndFinishActivity {
        /**
         * Called only after a successful server rename and local database update.
         */
        fun onUpdateFinish()
    }

    /**
     * Listener for Saving the changed Product Name into the Memory
     */
    private var mSaveChangesListener: SaveChangesAndFinishActivity? = null

    /**
     * Holds one listener at a time; a new call replaces the previous one.
     */
    override fun setSaveChangesListener(listener: SaveChangesAndFinishActivity) {
        this.mSaveChangesListener = listener
    }

    //endregion

    override fun getFwLogs() {
        // When offline, a dialog is shown and nothing is requested. Otherwise the model is asked
        // for flash data and the flag is raised, so shareFwLogs sends it on the next refresh.
        if (!com.ellalin.common.utils.Utils.isNetworkAvailable(BaseApplication.sAppInstance?.applicationContext)) {
            mProductSettingsFragmentView.showOfflineNetworkDialog()
        } else {
            mFPModel?.run {
                mProductSettingsFragmentView.showProgressBar(true)
                (this as FPWhisperModel).requestFlashData()
                flashDataRequested = true
            }
        }
    }
}
