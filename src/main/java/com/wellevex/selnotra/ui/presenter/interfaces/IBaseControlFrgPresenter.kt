/*
 * Declares the control-screen presenter contract, adding presets, reset, network status, device
 * status events, end-of-life checks and firmware version actions to the firmware presenter
 * contract. Implementations receive the serial ID through setDeviceSerialID and return the current
 * FPModel through a nullable getter. Three overloads of handleDeviceStatusChange take an event
 * name alone, with a string value, or with a JSONObject, and only the JSONObject overload declares
 * JSONException.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.api.models.FPModel
import com.ellalin.common.pojos.PresetGlobalItem

import org.json.JSONException
import org.json.JSONObject

interface IBaseControlFrgPresenter : IBaseFirmwareFragmentPresenter{

    /**
     * onResetAllSettings
     * @param status
     */
    fun onResetAllSetting(status: Boolean)

    /**
     * onPauseSaveControlsExist
     */
    fun onPauseSaveControls();


    /**
     * handleShowEOLInfoFrg
     */
    fun handleShowEOLInfoFrg()

    fun handleDeviceconnectionStatus();

    /**
     * Takes a non-null serial ID, so callers must have one before calling.
     */
    fun setDeviceSerialID(deviceSerialID: String)

    fun loadServerPresetValues();

    fun loadValuesForControls();

    /**
     * overridePresetsStatus
     */
    fun handlePresetOverride(presetVal: Int)

    /**
     * onUpdateToolBar
     */
    fun handleOnUpdateToolBar()
    /**
     * checkForFirmwareUpdate
     */
    fun checkForFirmwareUpdate(): Boolean
    /**
     * isMandatoryFirmwareUpdateNeeded
     */
    fun isMandatoryUpdateRequired(): Boolean

    /**
     * onCheckDeviceStatus
     */
    fun handleDeviceStatusChange(eventName: String);
    /**
     * onCheckDeviceStatus
     */
    fun handleDeviceStatusChange(eventName: String, eventValue: String);
    /**
     * onCheckDeviceStatus
     */
    @Throws(JSONException::class)
    fun handleDeviceStatusChange(eventName: String, deviceModel: JSONObject);

    /**
     * updateControlUI
     */
    fun updateControlUI();

    /**
     * getFPModel
     */
    fun getFPModel(): FPModel?

    /**
     * isMobileSDKSupportEnded
     */

    fun checkEOLSupportEnded()

    /**
     * Presets are passed as Int values, the same type that handlePresetOverride and
     * handleSavePreset take.
     */
    fun handlePresetSelect(presetVal: Int)

    /**
     * handleShowEOLDialog
     */

    fun handleShowEOLDialog( presetGlobalItem: PresetGlobalItem<*> )

    fun onNetworkStatus()

    fun onNetworkFailure()

    fun onResetAllNetworkStatus()

    fun removeDeviceFromServer()

    fun handleGlobalPowerChange(status: Boolean)

    /**
     * The cancel callback defaults to null, so callers may leave it out; when it is given, it is a
     * lambda with no arguments and no result.
     */
    fun onFirmwareUpdateBannerClicked(onCancel: (() -> Unit)? = null)

    fun handleResetSetting()

    fun handleSavePreset(presetVal: Int)

    fun onFirmwareDowngradeClicked()

    fun onFirmwareVersionSelected(version: String)

    fun handleFwUpdateFailedCancelClicked()
}
