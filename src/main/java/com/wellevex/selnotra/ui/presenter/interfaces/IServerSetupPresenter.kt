package com.wellevex.selnotra.ui.presenter.interfaces

import com.wellevex.selnotra.pojos.ConfigType
import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

/**
 * onSaveButtonClick takes sixteen parameters, thirteen of them Booleans in a fixed order, so
 * callers should pass them as named arguments to avoid swapping flags.
 */
interface IServerSetupPresenter : IBasePresenter {

    /**
     * Load the set up server UI elements
     */
    fun loadUI()

    /**
     * Update the view based on build type and current server configuration
     * @param configType [ConfigType]
     */
    fun onBuildTypeChanged(configType: ConfigType)

    /**
     * Set the appropriate build type
     * @param configType [ConfigType]
     * @param region [Region]
     * @param fwLogsEnabled [Boolean]
     * @param otaFirmwareUpdatesEnabled [Boolean]
     * @param onBoardingOTAEnabled [Boolean]
     * @param serverConfiguration [ServerConfiguration]
     */
    fun onSaveButtonClick(region: Region, configType: ConfigType, otaFirmwareUpdatesEnabled: Boolean, onBoardingOTAEnabled: Boolean, whisperOn: Boolean, whisperSRDebugConsoleOn: Boolean, fwLogsEnabled: Boolean, lumaOn: Boolean, lumaR2ROn:Boolean, reviewEnabled: Boolean, reviewGlobalFlowEnabled: Boolean, forceBaiduPing: Boolean, quantumMetricOn: Boolean, lumaAlarm: Boolean, firmwareAnalytics: Boolean, serverConfiguration: ServerConfiguration)
}
