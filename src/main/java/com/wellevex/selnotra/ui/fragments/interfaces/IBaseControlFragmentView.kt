/*
 * Declares the view contract shared by control panel fragments. It covers device name, connection,
 * power and network state, preset views, control disabling, end-of-life notices and firmware
 * update prompts. Because it extends IBaseFirmwareFragmentView, every implementer also takes on
 * the firmware dialogs and the OTA intent filter.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

/**
 * This is interface common to all the Control Panel
 */
interface IBaseControlFragmentView : IBaseFirmwareFragmentView {

    fun callUpdateToolbarFromActivity()

    fun setDeviceName(deviceName: String)

    fun setResetAllNetworkStatus(status: Boolean)

    fun setDeviceConnectionStatus(connectionStatus: Int)

    fun setDevicePowerStatus(status: Boolean)

    fun setNetworkStatus(status: Boolean)

    fun setPresetOverrideView(presetType: Int)

    fun setSelectedPresetView(selectedPresetType: Int)

    fun setSelectedPresetDashboardView(selectedPresetType: Int)

    fun setPresetView(presetType: Int)

    fun setPresetMessageView(presetType: Int)

    fun setPresetBottomView(presetType: Int)

    fun setDisableControls(status: Boolean)

    fun enableSavePreset(status: Boolean)

    /**
     * This method and showEOLInfoPage have empty default bodies, so implementers that show no
     * end-of-life UI can skip both.
     */
    fun showEOLDialog(peripheralType: FPConnectPeripheralType) {
    }

    fun showEOLSupportEndedDialog()

    fun showEOLInfoPage(peripheralType: FPConnectPeripheralType) {
    }

    fun goToHomeView()

    /**
     * mandatoryFirmwareUpdate defaults to false but comes before updateFailed, so a caller that
     * leaves it out must pass updateFailed by name. Overrides inherit this default and cannot
     * restate it.
     */
    fun showFirmwareUpdateAvailable(forceUpdate: Boolean, mandatoryFirmwareUpdate: Boolean = false, updateFailed: Boolean)

    fun dismissFirmwareUpdateProgressDialog()

    fun showFirmwareVersionListDialog(versions: java.util.ArrayList<String>)
}
