/*
 * Declares how the server setup screen reflects saved settings. It has one boolean setter per
 * feature toggle, plus setters for the Region, the ConfigType build type and a full
 * ServerConfiguration's values. showSavedDialog confirms a save.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.wellevex.selnotra.pojos.ConfigType
import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.ellalin.common.ui.view.interfaces.IBaseView

interface IServerSetupView : IBaseView {
    fun showSavedDialog()
    fun setOtaFirmwareUpdatesEnabled(value:Boolean)
    fun setOnBoardingOTAEnabled(value:Boolean)
    fun setInAppReviewEnabled(enabled: Boolean)
    fun setGlobalReviewFlow(enabled: Boolean)
    fun setQuantumMetricsEnabled(on: Boolean)
    fun setFwLogsShareEnabled(on: Boolean)
    fun setR2REnabled(on: Boolean)
    fun setFirmwareAnalytics(enabled: Boolean)
    fun setLumaEnabled(on: Boolean)
    fun setLumaAlarmEnabled(on : Boolean)
    fun setWhisperEnabled(on: Boolean)
    fun setWhisperSoothingResponseDebugConsole(on: Boolean)
    fun setRegion(region: Region)
    fun setBuildType(configType: ConfigType)
    fun setForceBaiduPing(forceBaiduPing: Boolean)
    fun setBuildTypeValues(serverConfiguration: ServerConfiguration)
}
