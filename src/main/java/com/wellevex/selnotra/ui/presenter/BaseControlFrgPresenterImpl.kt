/*
 * Base presenter for a device control screen, tied to one device serial that setDeviceSerialID
 * must set before most other calls, because the lateinit serial is read to resolve the device
 * model, server records and analytics fields. It carries the firmware flows: update banners, a
 * user-chosen downgrade through OTAManager, and removal of the device from the server once a
 * downgrade ends with that call. It also builds analytics JSON, resets all settings on the server
 * and then on the device, and shows end-of-life dialogs. State is shared across calls: the
 * inherited isFwDowngrade flag switches retry, completion and removal behaviour, and deviceParent
 * is cached only by the deviceName getter, so the end-of-life methods see nothing until the
 * toolbar has been updated once.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle
import android.text.TextUtils
import com.norbeza.api.ble.FPManager
import com.norbeza.api.models.FPModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetGlobalItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetGlobalItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetGlobalItem
import com.wellevex.selnotra.pojos.swing.SwingPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseFirmwareFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.managers.OTAManager
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.DeviceRemoveEvent
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent
import com.ellalin.common.pojos.events.RefreshDevicesEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.DeviceUtils
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils
import com.ellalin.events.GenericErrorEvent
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.ProductSettingsRequestBody
import io.sentry.Sentry
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The same view object is passed to the base class cast to IBaseFirmwareFragmentView, so the view
 * must implement both interfaces or construction throws ClassCastException.
 */
abstract class BaseControlFrgPresenterImpl<FPModelType : FPModel> internal constructor(baseControlFragmentView: IBaseControlFragmentView)
    : BaseFirmwareFragmentPresenterImpl(baseControlFragmentView as IBaseFirmwareFragmentView), IBaseControlFrgPresenter {

    /**
     * Adapts PresetManager callbacks to the view; the update callbacks only toggle the progress
     * bar, onUpdateFinish ignores its status argument, and onUpdateFail also shows the generic
     * error dialog. handleResetSetting calls onUpdateStart directly to show progress before its
     * request.
     */
    private val savePresetListener = object : PresetManager.SavePresetListener {

        override fun showNetworkFailure() {
            mBaseControlFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mBaseControlFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mBaseControlFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mBaseControlFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mBaseControlFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mBaseControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mBaseControlFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mBaseControlFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mBaseControlFragmentView.showProgressBar(false)
        }

        override fun onUpdateFail() {
            mBaseControlFragmentView.showProgressBar(false)
            mBaseControlFragmentView.showGenericErrorDialog()
        }
    }
    /**
     * Assigned only as a side effect of the deviceName getter when a server entry matches the
     * serial; until then the end-of-life methods return without showing anything.
     */
    private var deviceParent: DeviceParent? = null
    private var mBaseControlFragmentView: IBaseControlFragmentView
    protected var mGlobalTurnOffClicked: Boolean = false
    /**
     * Lateinit: getFPModel, the server lookups and eventJsonObject read this, so calling them
     * before setDeviceSerialID throws UninitializedPropertyAccessException.
     */
    protected lateinit var mDeviceSerialID: String
    /**
     * Lateinit and never assigned here, so subclasses must set it before onNetworkStatus or a
     * successful reset reaches it.
     */
    protected lateinit var mPresetManager: PresetManager

    /**
     * Tag for the class
     */
    private val TAG = "BaseControlFrgPresenterImpl"

    /**
     * Firmware version selected for downgrading.
     */
    private var mFwVersion: String? = null


    /**
     * Current peripheral type selected for downgrading
     */
    private var mDowngradingPeripheralType: FPConnectPeripheralType? = null

    init {
        mBaseControlFragmentView = baseControlFragmentView
    }

    /**
     * Hooks for subclasses: updateUI runs after every BLE broadcast, saveControls runs on pause
     * only while connected, getDeviceDefaultName is the fallback when no server entry matches, and
     * getFwVersionList entries must carry one leading character that onFirmwareVersionSelected
     * strips.
     */
    protected abstract fun updateUI()
    protected abstract fun saveControls()
    protected abstract fun getDeviceDefaultName(): String
    protected abstract fun getFwVersionList(): ArrayList<String>

    override fun handleOnUpdateToolBar() {
        // Reading deviceName also caches deviceParent, which the end-of-life methods depend on.
        mBaseControlFragmentView.setDeviceName(deviceName)
        updateDeviceConnectionStatus()
    }

    /**
     * Shows the banner when an update is available, when a mandatory update is flagged, or when
     * the cached device recorded a failed update. The view is told only while connected, and with
     * nothing to show the end-of-life banner is loaded instead. Example: available false,
     * mandatory false, failed flag true and connected gives showFirmwareUpdateAvailable(true,
     * false, true) and a return of true; the same flags while disconnected leave the view
     * untouched and return false.
     */
    override fun checkForFirmwareUpdate(): Boolean {
        val firmwareUpdateAvailable = deviceFirmwareAvailable
        val isMandatoryUpdate = deviceFirmwareRequired
        val device = AccountData.getDeviceBySerial(mDeviceSerialID)
        // An empty serial or a serial missing from AccountData counts as not failed.
        val fwUpdateFailed = !TextUtils.isEmpty(mDeviceSerialID) && device != null && device.isFirmwareUpdateFailed
        val showFwUpdate = firmwareUpdateAvailable || fwUpdateFailed || isMandatoryUpdate
        val fpModel = getFPModel()
        if (fpModel != null) {
            if (fpModel.isConnected) {
                mBaseControlFragmentView.showFirmwareUpdateAvailable(showFwUpdate, isMandatoryUpdate, fwUpdateFailed)
                if (!showFwUpdate) {
                    ControlPanelPresenterImpl.loadEOLBanner()
                }
            }
        }
        // The model is resolved again here rather than reusing fpModel, so the result reflects the
        // connection state at return time.
        return showFwUpdate && (getFPModel() != null && getFPModel()!!.isConnected)
    }


    /**
     * Needs both flags, unlike checkForFirmwareUpdate, which treats mandatory alone as a reason to
     * show the banner. Example: mandatory true but available false returns false, so a banner
     * click opens the start dialog, not the required dialog.
     */
    override fun isMandatoryUpdateRequired(): Boolean {
        val firmwareUpdateAvailable = deviceFirmwareAvailable
        val isMandatoryUpdate = deviceFirmwareRequired
        return firmwareUpdateAvailable && isMandatoryUpdate
    }

    override fun onFirmwareUpdateBannerClicked(onCancel: (() -> Unit)?) {
        logSelectionEvent("selectfirmwareupdatebanner")
        // The safe-typed cast still throws ClassCastException if the model is a plain FPModel
        // rather than an FPSmartModel.
        val fpModel = getFPModel() as FPSmartModel?
        if (fpModel != null && fpModel.isConnected) {
            LogUtil.info(TAG, "Selected device on ControlPanelPresenterImpl: " + ControlPanelPresenterImpl.selectedDevice
                    + " PeripheralType of FPModel: " + fpModel.peripheralType)
            // Dialogs open only when the device selected on the control panel has the same
            // peripheral type as this model; otherwise the click is only logged.
            if (ControlPanelPresenterImpl.selectedDevice != null
                    && ControlPanelPresenterImpl.selectedDevice!!.equals(fpModel.peripheralType as FPConnectPeripheralType)) {
                if (isMandatoryUpdateRequired()) {
                    mBaseControlFragmentView.showFirmwareRequiredDialog(onCancel)
                } else {
                    mBaseControlFragmentView.showFirmwareStartDialog(onCancel)
                }
            }
        }
    }

    override fun onFirmwareDowngradeClicked() {
        // The chosen entry comes back through onFirmwareVersionSelected.
        mBaseControlFragmentView.showFirmwareVersionListDialog(getFwVersionList())

    }


    override fun startFirmwareDownloadAndUpdate() {
        // While a downgrade is in progress, a retry downloads the stored mFwVersion again instead
        // of running the normal update path.
        if (isFwDowngrade) {
            startFirmwareDownloadAndDowngrade(mFwVersion)
        } else {
            super.startFirmwareDownloadAndUpdate()
        }
    }


    override fun onFirmwareVersionSelected(version: String) {
        // substring(1) needs a non-empty string; an empty one throws
        // StringIndexOutOfBoundsException.
        LogUtil.debug(TAG, "Selected version : $version")
        // Trim the v from the string. Eg: v2.9.0 ---> 2.9.0
        startFirmwareDownloadAndDowngrade(version.substring(1))
    }


    /**
     * Download the selected firmware version
     * If success, update the connected device.
     * If error, show the error screen
     *
     * @param version
     */
    private fun startFirmwareDownloadAndDowngrade(version: String?) {
        // Stored before any checks so that startFirmwareDownloadAndUpdate can retry the same
        // version; a null or empty version ends the call with no view change and no callback.
        mFwVersion = version
        val fpModel = getFPModel() as FPSmartModel?
        if (fpModel != null && !TextUtils.isEmpty(mFwVersion)) {
            if (fpModel.isConnected) {
                mBaseControlFragmentView.showFwDownloadStarted()
                val peripheralType = fpModel.peripheralType as FPConnectPeripheralType
                // The peripheral type and the downgrade flag are set before the download starts,
                // so setUpdateFailedFlag, handleOTACompleteNotification and removeDeviceFromServer
                // already act in downgrade mode while it runs.
                mDowngradingPeripheralType = peripheralType
                isFwDowngrade = true
                // The download is asynchronous and its listener runs later; the wake lock below is
                // started right after the request, before either callback fires.
                OTAManager.downloadFirmwareVersion(mFwVersion!!, peripheralType, object : OTAManager.FirmwareDownloadListener {
                    override fun onSuccess() {
                        LogUtil.debug(TAG, "startFirmwareDownloadAndDowngrade:onSuccess: FW download Success")

                        val fpModel = fpModel

                        // The connection is checked again because the device may have dropped
                        // during the download; a disconnected device goes to the failure path
                        // instead of being flashed.
                        if (fpModel.isConnected) {
                            OTAManager.updateFirmware(fpModel, true)
                        } else {
                            LogUtil.error(TAG, "startFirmwareDownloadAndDowngrade: Device is disconnected")
                            handleOTAFailed()
                        }
                    }

                    // Failure always dismisses progress through handleOTAFailed; the
                    // network-offline event is posted only when no network is available, so a
                    // server-side failure shows no offline message.
                    override fun onFailure() {
                        handleOTAFailed()
                        if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance?.getAppContext())) {
                            run {
                                EventBus.getDefault().post(ServiceNetworkEvent(true))
                            }
                        }
                    }
                })
                mBaseControlFragmentView.startWakeLock()
            } else {
                // A disconnected device fails the flow at once through handleOTAFailed, so no
                // download is requested.
                LogUtil.error(TAG, "Device is disconnected")
                handleOTAFailed()
            }
        }
    }

    override fun handleOTACompleteNotification() {
        // In downgrade mode, completion handling runs before the base notification handling; in
        // normal mode only the base version runs.
        if (isFwDowngrade) {
            handleOTACompleted()
        }
        super.handleOTACompleteNotification()
    }


    override fun handleOTAFailed() {
        // The progress dialog is dismissed before the base failure handling runs.
        mBaseControlFragmentView.dismissFirmwareUpdateProgressDialog()
        super.handleOTAFailed()
    }

    override fun handleOTACompleted() {
        mBaseControlFragmentView.dismissFirmwareUpdateProgressDialog()
        super.handleOTACompleted()
        // Clears the failed-update mark (skipped while downgrading) and then re-checks, so the
        // banner reflects the finished update.
        setUpdateFailedFlag(false)
        checkForFirmwareUpdate()
    }

    override fun handleFwUpdateFailedCancelClicked() {
        // Cancelling the failure dialog marks the device failed, so the following check shows the
        // banner with fwUpdateFailed set even when no update is listed as available.
        setUpdateFailedFlag(true)
        checkForFirmwareUpdate()
    }

    /**
     * Set the device's firmwareUpdateFailed flag, unless a downgrade is in progress.
     *
     * @param failed
     */
    private fun setUpdateFailedFlag(failed: Boolean) {
        if (!isFwDowngrade) {
            //if downgrade in progress, we DON'T want to set the firmware update flag
            val device = AccountData.getDeviceBySerial(mDeviceSerialID)
            // A serial not found in AccountData makes this a no-op.
            device?.isFirmwareUpdateFailed = failed
        }
    }

    override fun removeDeviceFromServer() {

        // Acts only in downgrade mode; otherwise the call does nothing. It requires a non-null app
        // instance and user account, because both are dereferenced with !!.
        if (isFwDowngrade) {
            mBaseControlFragmentView.showProgressBar(true)
            val instance = AccountManagement.getInstance(BaseApplication.sAppInstance!!.getAppContext())
            val accessToken = instance.userAccount!!.accessToken
            EllalinApi.deleteDevicebySerial(accessToken, mDeviceSerialID, object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    mBaseControlFragmentView.showProgressBar(false)
                    // On success the flag is cleared, the pairing is dropped by UUID, the model is
                    // disconnected, the caches are purged, and refresh and remove events are
                    // posted before the view returns home. On a non-success HTTP status the flag
                    // stays set and only the error dialog is shown.
                    if (response.isSuccessful) {
                        isFwDowngrade = false
                        val uuid = com.wellevex.selnotra.Utils.getUUID(mDeviceSerialID)
                        if (!TextUtils.isEmpty(uuid)) {
                            FPManager.instance().removePairedPeripheral(uuid!!)
                            LogUtil.debug(TAG, "Removed Pairing Information.")
                        } else {
                            LogUtil.error(TAG, "Error Removing Pairing Information.")
                        }

                        val fpModel = getFPModel()
                        if (fpModel != null) {
                            (fpModel as FPSmartModel).disconnect()
                            LogUtil.debug(TAG, "removeDeviceFromServer : fpModel.disconnect() called")
                        } else {
                            LogUtil.debug(TAG, "removeDeviceFromServer : fpModel.disconnect() not called")
                        }
                        removeDeviceFromCache(mDeviceSerialID)
                        EventBus.getDefault().post(RefreshDevicesEvent())
                        EventBus.getDefault().post(DeviceRemoveEvent())
                        mBaseControlFragmentView.goToHomeView()
                    } else {
                        mBaseControlFragmentView.showGenericErrorDialog()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mBaseControlFragmentView.showProgressBar(false)
                    isFwDowngrade = false
                    // Only an exact match on this message is treated as offline; any other
                    // throwable shows the generic error dialog.
                    if (t.message != null && t.message!!.contentEquals("No connectivity exception")) {
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        mBaseControlFragmentView.showGenericErrorDialog()
                    }
                }
            })
        }
    }

    /**
     * Removes the account record keyed by productId, then removes the UUID derived from
     * mDeviceSerialID from the shared-preference list; that second step is skipped when no UUID
     * exists or no app instance is available.
     */
    private fun removeDeviceFromCache(productId: String) {
        AccountData.removeDeviceBySerial(productId)
        // remove it from the shared preference
        val deviceSerialUUID = com.wellevex.selnotra.Utils.getUUID(mDeviceSerialID)
        if (!TextUtils.isEmpty(deviceSerialUUID)) {
            if (BaseApplication.sAppInstance != null) {
                SharedPrefManager.removeDeviceSerialUUIDFromList(BaseApplication.sAppInstance!!.getAppContext(), deviceSerialUUID)
            }
        }
    }

    /**
     * Update the status of the device connection.
     */
    open fun updateDeviceConnectionStatus() {
        val fpModel = getFPModel()
        // With no model the controls keep their enabled state, but the connection status is still
        // set from DeviceUtils for a null model.
        if (fpModel != null) {
            mBaseControlFragmentView.setDisableControls(!fpModel.isConnected)
            LogUtil.debug(TAG, "updateDeviceConnectionStatus :" + fpModel.peripheralType + " ")
            LogUtil.debug(TAG, "updateDeviceConnectionStatus :" + fpModel.peripheralConnStatus + " ")
        }
        mBaseControlFragmentView.setDeviceConnectionStatus(DeviceUtils.getConnectionStateForModel(fpModel))
    }

    override fun setDeviceSerialID(deviceSerialID: String) {
        this.mDeviceSerialID = deviceSerialID
        // Caches the inherited mFpModel with a safe cast, so a model that is not an FPSmartModel,
        // or no model at all, leaves it null.
        this.mFpModel = getFPModel() as? FPSmartModel
        LogUtil.debug(TAG, "deviceSerialID" + this.mDeviceSerialID)
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        // Every broadcast refreshes the toolbar and ends in updateUI; only an action that exactly
        // equals this string also logs the connection analytics event.
        mBaseControlFragmentView.callUpdateToolbarFromActivity()
        if (action.contentEquals("FP_CONNECTION_CHANGED_NOTIF_NOTIF")) {
            LogUtil.debug(TAG, "connection state update" + action)

            handleDeviceconnectionStatus()

        }
        updateUI()
    }

    /**
     * Builds a new object on each read, so callers can add fields without affecting one another.
     * If the model or its generic model is null, the NullPointerException is reported to Sentry
     * and the object is returned with only the identifier set.
     */
    protected open val eventJsonObject: JSONObject
        get() {
            val actionJsonObject = JSONObject()
            try {

                actionJsonObject.put("identifier", mDeviceSerialID)
                actionJsonObject.put("identifier", mDeviceSerialID)
                actionJsonObject.put("peripheralskuid", getFPModel()!!.genericModel!!.productCode.toString().toUpperCase())
                actionJsonObject.put("peripheraltype", getFPModel()!!.peripheralType.toString())

            } catch (e: JSONException) {
                Sentry.capture(e)
            } catch (e1: NullPointerException) {
                Sentry.capture(e1)
            }

            return actionJsonObject
        }


    override fun handleDeviceStatusChange(eventName: String, eventValue: String) {
        // With no account info this stays null, and org.json put with a null value removes the
        // key, so the event is logged without accountid.
        var analyticId: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            analyticId = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val attributesObject = JSONObject()

        try {
            // The attribute pair is serialized below into one string stored under
            // peripheralinformation, not as a nested object.
            attributesObject.put(eventName, eventValue)
        } catch (e: JSONException) {
            Sentry.capture(e)
        }

        val eventsObject = eventJsonObject

        try {
            eventsObject.put("eventname", "controlpanel")
            eventsObject.put("state", "peripheral")
            eventsObject.put("accountid", analyticId)
            // When the model is null, the exception skips the rest of the block, so
            // peripheralinformation is missing but the event is still logged.
            attributesObject.put("name", LogUtil.getPeripheralName(getFPModel()!!.peripheralType.toString()))
            eventsObject.put("peripheralinformation", attributesObject.toString())
        } catch (e: JSONException) {
        } catch (e1: NullPointerException) {
        }

        LogUtil.logTDDeviceEvents("accountSettingButton", eventsObject)
    }

    override fun handleDeviceStatusChange(eventName: String, deviceModel: JSONObject) {
        var analyticId: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            analyticId = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val eventsObject = eventJsonObject

        // Logging happens only when eventJsonObject could resolve the model, which is when
        // peripheraltype is present; otherwise nothing is sent.
        if (eventsObject.has("peripheraltype")) {
            if (eventsObject.get("peripheraltype") != null) {

                try {
                    eventsObject.put("eventname", "controlpanel")
                    eventsObject.put("state", "peripheral")
                    eventsObject.put("accountid", analyticId)
                    // Adds the name to the caller's JSONObject, so the caller's deviceModel is
                    // changed as well.
                    deviceModel.put("name", LogUtil.getPeripheralName(getFPModel()!!.peripheralType.toString()))
                    // The Gson round trip re-serializes the device JSON before it is stored as a
                    // string field.
                    eventsObject.put("peripheralinformation", JsonParser().parse(deviceModel.toString()).toString())
                    eventsObject.put("button", eventName)
                } catch (e: JSONException) {
                } catch (e1: NullPointerException) {
                }

                LogUtil.logTDDeviceEvents("accountSettingButton", eventsObject)

            }
        }
    }


    override fun handleDeviceconnectionStatus() {

        var analyticId: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            analyticId = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val eventsObject = eventJsonObject

        try {
            eventsObject.put("eventname", "peripheralconnectionstatusupdate")
            eventsObject.put("accountid", analyticId)
            val fpModel = getFPModel()
            // Nothing is logged when no model is resolved, because the status comes from the
            // model.
            if (fpModel != null) {
                eventsObject.put("connectionstatus", LogUtil.getConnectionStatus(fpModel))
                LogUtil.logTDDeviceEvents("accountSettingButton", eventsObject)
            }

        } catch (e: JSONException) {
        } catch (e1: NullPointerException) {
        }
    }

    override fun handleDeviceStatusChange(eventName: String) {
        var analyticId: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            analyticId = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val eventsObject = eventJsonObject

        try {
            eventsObject.put("eventname", "controlpanel")
            eventsObject.put("state", "peripheral")
            eventsObject.put("accountid", analyticId)
            // Records only the button name, with no peripheralinformation, unlike the other
            // overloads.
            eventsObject.put("button", eventName)
        } catch (e: JSONException) {
        }

        LogUtil.logTDDeviceEvents("accountSettingButton", eventsObject)
    }

    protected fun logPreset(presetVal: Int, presetdata: PresetItem, status: String) {
        var analyticId: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            analyticId = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val eventsObject = eventJsonObject

        try {
            eventsObject.put("eventname", "controlpanelpreset")
            eventsObject.put("status", status)
            eventsObject.put("accountid", analyticId)
            // The preset number is stored as an integer under presetname.
            eventsObject.put("presetname", presetVal)

            val gson = GsonBuilder().create()
            // The preset is serialized with Gson and then parsed into a JSONObject so the
            // peripheral name can be added before it is stored as a string.
            val presetJSon = JSONObject(gson.toJson(presetdata).toString())
            // Only JSONException is caught in this method, so a null model makes the !! throw out
            // of logPreset.
            presetJSon.put("name", LogUtil.getPeripheralName(getFPModel()!!.peripheralType.toString()))
            eventsObject.put("peripheralinformation", JsonParser().parse(presetJSon.toString()).toString())
        } catch (e: JSONException) {
        }

        LogUtil.logTDDeviceEvents("accountSettingButton", eventsObject)
    }

    override fun onNetworkFailure() {
        mBaseControlFragmentView.setNetworkOfflineMessageView()
    }

    override fun onNetworkStatus() {
        // Requires a non-null app instance. When online, the preset button is preselected again
        // before the view is told the network is back.
        if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance!!.getAppContext())) {
            mBaseControlFragmentView.setNetworkStatus(false)
        } else {
            mPresetManager.setPreselectPresetButton()
            mBaseControlFragmentView.setNetworkStatus(true)
        }
    }

    override fun onResetAllNetworkStatus() {
        // Reports the current network state to the view for the reset-all control, using the same
        // check as onNetworkStatus.
        if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance!!.getAppContext())) {
            mBaseControlFragmentView.setResetAllNetworkStatus(false)
        } else {
            mBaseControlFragmentView.setResetAllNetworkStatus(true)
        }
    }

    override fun onResetAllSetting(status: Boolean) {
        // Hides progress whatever the status is; each path of handleResetSetting ends here.
        LogUtil.debug("PresetManager", "onResetFinish : $status")
        mBaseControlFragmentView.showProgressBar(false)
    }

    override fun handleResetSetting() {
        // The analytics event is logged before the request, so it is sent even when the reset
        // fails.
        handleDeviceStatusChange("resetallsetting")
        // All-null other settings are what the reset writes to the server and to the local cache.
        val presetItem = OtherSettings(null, null, null)
        val fpType = AccountData.getDeviceBySerial(mDeviceSerialID)?.peripheralType
        val deviceSettings = AccountData.getDeviceSettings(mDeviceSerialID)
        // With no cached settings for the serial, nothing is sent and no progress is shown.
        if (deviceSettings != null) {
            LogUtil.debug("PresetManager", "updatePresetSettingsToServer : " + deviceSettings.id!! + " with productID: " + deviceSettings.productID)
            // The stored productID is used unless it is null or equals this literal; in that case
            // it is derived from the peripheral type value when the type is known. Example: stored
            // value equals the literal and the type is known gives
            // Utils.getIDFromPeripheralValue(fpType.value).
            val productID = if (deviceSettings.productID != null && !deviceSettings.productID!!.equals("00000000-0000-0000-0000-000000000000")) {
                deviceSettings.productID!!
            } else if (fpType != null) {
                Utils.getIDFromPeripheralValue(fpType.value)
            } else {
                deviceSettings.productID!!
            }
            val settings = ProductSettingsRequestBody(
                deviceSettings.name,
                deviceSettings.userID,
                deviceSettings.deviceID,
                productID,
                deviceSettings.pushNotificationSettings,
                presetItem,
                deviceSettings.id!!
            )
            // Progress is shown before the request, and both callback paths end in
            // onResetAllSetting, which hides it.
            savePresetListener.onUpdateStart()
            val callback: Callback<ResponseBody> = object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (t.message != null
                            && t.message!!.contentEquals("No connectivity exception")) {
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        EventBus.getDefault().post(GenericErrorEvent())
                    }
                    onResetAllSetting(false)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Local state changes only after server success: the cached presets are
                    // replaced, presets are reloaded, the device is told to reset if a model
                    // exists, notifications are cleared for the type, and the preset manager and
                    // controls are refreshed.
                    if (response.isSuccessful) {
                        AccountData.setDeviceSettingsPresets(presetItem, mDeviceSerialID)
                        loadServerPresetValues()
                        val fpModel = getFPModel()
                        if (fpModel != null) {
                            fpModel.sendResetAllSettingsRequest()
                            if (fpType != null) {
                                resetNotification(fpType)
                            }
                        }
                        mPresetManager.resetCurrentPresetGlobalItem()
                        onResetAllSetting(true)
                        mBaseControlFragmentView.updateDeviceControls()
                        LogUtil.debug("PresetManager", "device preset settings updated successfully")
                    } else {
                        EventBus.getDefault().post(GenericErrorEvent())
                        onResetAllSetting(false)
                        LogUtil.debug("PresetManager", "device preset settings update failed")
                    }
                }
            }
            val instance = AccountManagement.getInstance(BaseApplication.sAppInstance)
            EllalinApi.updateProductSettings(settings, callback, instance.userAccount!!.accessToken)
        }
    }

    /**
     * Each notification key is the serial followed by the decimal value of a resource id; each
     * listed type clears its own set, and any other type clears nothing.
     */
    private fun resetNotification(pheripheralType: FPConnectPeripheralType) {
        when (pheripheralType) {
            FPConnectPeripheralType.BASSINET -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.night_light_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.projection_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.vibration_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
            }

            FPConnectPeripheralType.SWING -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.swing_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
            }

            FPConnectPeripheralType.REVOLVE_SWING -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.swing_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.mobile_lights_notification_key)
            }

            FPConnectPeripheralType.FLG83 -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.swing_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.mobile_notification_key)
            }

            FPConnectPeripheralType.GDD39 -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.swing_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
            }

            // The three mobile types share the same two keys.
            FPConnectPeripheralType.MOBILE, FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2 -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.mobile_notification_key)
            }

            FPConnectPeripheralType.SEAHORSE -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
            }

            FPConnectPeripheralType.LAMP_SOOTHER -> {
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.projection_light_notification_key)
                AccountManagement.getInstance().clearNotification(mDeviceSerialID + R.id.music_sounds_notification_key)
            }

            else -> {
            }
        }
    }

    /**
     * Resolved on every call and not cached, so each caller sees the model as it is at that
     * moment.
     */
    override fun getFPModel(): FPModel? = com.wellevex.selnotra.Utils.getFPModel(mDeviceSerialID)


    /**
     * Scans the server devices linearly and takes the first one whose serial matches, caching it
     * in deviceParent. With no list or no match it returns the default name and leaves
     * deviceParent unchanged.
     */
    private val deviceName: String
        get() {
            val serverDevices = AccountData.getServerDevices()
            val deviceParentIterator = serverDevices?.iterator()
            if (deviceParentIterator != null) {
                while (deviceParentIterator.hasNext()) {
                    val deviceParent = deviceParentIterator.next()
                    val deviceSerial = deviceParent.device?.serial

                    if (deviceSerial == mDeviceSerialID) {
                        this.deviceParent = deviceParent
                        // The matched entry's device is dereferenced with !!, so a match must
                        // carry a device.
                        return deviceParent.device!!.name
                    }
                }
            }
            return getDeviceDefaultName()

        }

    /**
     * The same scan as deviceName; it returns false when there is no list or no matching serial.
     */
    private val deviceFirmwareAvailable: Boolean
        get() {
            val serverDevices = AccountData.getServerDevices()
            val deviceParentIterator = serverDevices?.iterator()
            if (deviceParentIterator != null) {
                while (deviceParentIterator.hasNext()) {
                    val deviceParent = deviceParentIterator.next()
                    val deviceSerial = deviceParent.device?.serial

                    if (deviceSerial == mDeviceSerialID) {
                        return deviceParent.isFirmwareUpdateAvailable
                    }
                }
            }
            return false
        }

    /**
     * The same scan again, returning the mandatory flag of the first match, or false.
     */
    private val deviceFirmwareRequired: Boolean
        get() {
            val serverDevices = AccountData.getServerDevices()
            val deviceParentIterator = serverDevices?.iterator()
            if (deviceParentIterator != null) {
                while (deviceParentIterator.hasNext()) {
                    val deviceParent = deviceParentIterator.next()
                    val deviceSerial = deviceParent.device?.serial

                    if (deviceSerial == mDeviceSerialID) {
                        return deviceParent.isFwUpdateMandatory
                    }
                }
            }
            return false
        }

    /**
     * Delegates to the inherited lookup using the current serial.
     */
    protected val deviceIsFirstTimeAdded: Boolean
        get() = getDeviceIsFirstTimeAdded(mDeviceSerialID)

    protected fun sendFeedbackBannerEvent() {
        // The banner is requested only until feedback has been recorded as sent.
        if (!SharedPrefManager.getFeedbackSent()) {
            EventBus.getDefault().post(DisplayFeedbackBannerEvent(true))
        }
    }

    override fun onPauseSaveControls() {

        val fpModel = getFPModel()
        if (fpModel != null) {
            // Controls are saved only while connected, so a disconnected device is not written on
            // pause.
            if (fpModel.isConnected) {
                saveControls()
            }
        }
    }

    override fun onDeviceDisconnectedWhileRetry() {

        mBaseControlFragmentView.showGenericErrorDialog()
    }

    override fun handleShowEOLDialog(presetGlobalItem: PresetGlobalItem<*>) {
        // Depends on deviceParent cached by deviceName; before the toolbar update it is null and
        // nothing is shown.
        val peripheralType = deviceParent?.peripheralType
        val isProductEOL = peripheralType?.let { EOLUtils.isProductTypeEndOfLife(it) } ?: false
        if (isProductEOL) {
            val serialId=deviceParent?.device?.serial
            // The four mobile types share one branch. Each branch shows the dialog once per item,
            // sets the item's displayed flag and saves the item for this serial so later calls
            // skip it; types not listed show nothing.
            if (peripheralType == FPConnectPeripheralType.MOBILE ||
                            peripheralType == FPConnectPeripheralType.MOBILE_BABY_2 ||
                            peripheralType == FPConnectPeripheralType.MOBILE_BABY ||
                            peripheralType == FPConnectPeripheralType.MOBILE_AUDIO) {
                // If the item is not of this class, the cast gives null and the null check below
                // lets the dialog show, but no flag is set or saved, so it shows again on the next
                // call.
                val presetGlobalItem = presetGlobalItem as? MobilePresetGlobalItem
                if (presetGlobalItem?.mIsProductEOLDialogDisplayed != true) {
                    mBaseControlFragmentView.showEOLDialog(peripheralType)
                    presetGlobalItem?.mIsProductEOLDialogDisplayed = true
                    presetGlobalItem?.let { com.wellevex.selnotra.util.SharedPrefManager.saveMobileControlSetting(BaseApplication.sAppInstance,serialId,it) }
                }
            } else if (peripheralType == FPConnectPeripheralType.REVOLVE_SWING) {
                val presetGlobalItem = presetGlobalItem as? RevolveSwingPresetGlobalItem
                if (presetGlobalItem?.mIsProductEOLDialogDisplayed != true) {
                    mBaseControlFragmentView.showEOLDialog(peripheralType)
                    presetGlobalItem?.mIsProductEOLDialogDisplayed = true
                    presetGlobalItem?.let { com.wellevex.selnotra.util.SharedPrefManager.saveRevolveSwingControlSetting(BaseApplication.sAppInstance,serialId,it) }
                }

            } else if (peripheralType == FPConnectPeripheralType.SWING) {
                val presetGlobalItem = presetGlobalItem as? SwingPresetGlobalItem
                if (presetGlobalItem?.mIsProductEOLDialogDisplayed != true) {
                    mBaseControlFragmentView.showEOLDialog(peripheralType)
                    presetGlobalItem?.mIsProductEOLDialogDisplayed = true
                    presetGlobalItem?.let { com.wellevex.selnotra.util.SharedPrefManager.saveSwingControlSetting(BaseApplication.sAppInstance,serialId,it) }

                }

            } else if (peripheralType == FPConnectPeripheralType.BASSINET) {
                val presetGlobalItem = presetGlobalItem as? BassinetPresetGlobalItem
                if (presetGlobalItem?.mIsProductEOLDialogDisplayed != true) {
                    mBaseControlFragmentView.showEOLDialog(peripheralType)
                    presetGlobalItem?.mIsProductEOLDialogDisplayed = true
                    presetGlobalItem?.let { com.wellevex.selnotra.util.SharedPrefManager.saveBassinetControlSetting(BaseApplication.sAppInstance,serialId,it) }

                }
            }
        }
    }

    override fun checkEOLSupportEnded() {
        val peripheralType = deviceParent?.peripheralType
        // Like handleShowEOLDialog, this needs the cached deviceParent; a null type counts as
        // support not ended.
        val isProductEOLExpired = peripheralType?.let { EOLUtils.isProductSupportEnded(it) } ?: false
        if (isProductEOLExpired) {
            mBaseControlFragmentView.showEOLSupportEndedDialog()
        }
    }

    override fun handleShowEOLInfoFrg() {
        val peripheralType = deviceParent?.peripheralType
        // Opens the info page only when a peripheral type is known from the cached device.
        peripheralType?.let { mBaseControlFragmentView.showEOLInfoPage(peripheralType) }
    }
}
