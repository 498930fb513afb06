/*
 * Presenter for a settings screen that reads the stored server configurations, region and feature
 * flags, shows them in the view, and writes the edited values back when the user saves. Call
 * loadUI first: it fills mServerConfigs, and onBuildTypeChanged and onSaveButtonClick do nothing
 * while that list is still null. Every preference read and write passes the application instance
 * cast to Context. The Baidu ping flag is kept by the common library's SharedPrefManager, and all
 * other values by the app's own one.
 */
package com.wellevex.selnotra.ui.presenter

import android.content.Context

import com.wellevex.selnotra.pojos.ConfigType
import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.wellevex.selnotra.ui.activity.interfaces.IServerSetupView
import com.wellevex.selnotra.ui.presenter.interfaces.IServerSetupPresenter
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.utils.LogUtil

/**
 * The view is handed to the base presenter and also kept here, so this class can call the
 * IServerSetupView setters directly.
 */
class ServerSetupPresenterImpl(val mServerSetupViewView: IServerSetupView) : BasePresenterImpl(mServerSetupViewView),
    IServerSetupPresenter {

    private val TAG = "ServerSetupPresenterImpl"

    /**
     * Null until loadUI runs. After that it holds the stored configuration objects.
     * onSaveButtonClick changes their selected flags in place but never replaces the list.
     */
    private var mServerConfigs: ArrayList<ServerConfiguration>? = null

    override fun loadUI() {
        val region = SharedPrefManager.getRegionSelection(BaseApplication.sAppInstance as Context)
        val otaFirmwareUpdatesEnabled = SharedPrefManager.getOtaFirmwareUpdatesEnabled(BaseApplication.sAppInstance as Context)
        val onBoardingOTAEnabled =  SharedPrefManager.getOnBoardingOTAEnabled(BaseApplication.sAppInstance as Context)
        val isLumaEnabled = SharedPrefManager.getLumaEnabled(BaseApplication.sAppInstance as Context)
        val isWhisperEnabled = SharedPrefManager.getWhisperEnabled(BaseApplication.sAppInstance as Context)
        val isWhisperSRDebugConsoleEnabled = SharedPrefManager.getWhisperSRDebugConsoleEnabled(BaseApplication.sAppInstance as Context)
        val isSFWLogsShareEnabled = SharedPrefManager.getFWLogsShareEnabled(BaseApplication.sAppInstance as Context)
        val isLumaR2REnabled = SharedPrefManager.getLumaR2REnabled(BaseApplication.sAppInstance as Context)
        val isQuantumMetricEnabled = SharedPrefManager.getQuantumMetricEnabled(BaseApplication.sAppInstance as Context)
        val isLumaAlarmEnabled = SharedPrefManager.getLumaAlarmEnabled(BaseApplication.sAppInstance as Context)
        val isInAppReviewEnabled = SharedPrefManager.getInAppReviewEnabled(BaseApplication.sAppInstance as Context)
        // Fully qualified because the imported SharedPrefManager is the app's own, while this flag
        // lives in the common library's manager.
        val isForceBaiduPingEnabled = com.ellalin.common.utils.SharedPrefManager.getForceBaiduPing(BaseApplication.sAppInstance as Context)
        val isGlobalReviewFlowEnabled = SharedPrefManager.getGlobalReviewFlowEnabled(BaseApplication.sAppInstance as Context)
        val isFirmwareAnalyticsEnabled = SharedPrefManager.getFirmwareAnalyticsEnabled(BaseApplication.sAppInstance as Context)


        LogUtil.debug(TAG, "loadUI : server region : ${region.name}")
        mServerSetupViewView.setRegion(region)
        mServerSetupViewView.setOtaFirmwareUpdatesEnabled(otaFirmwareUpdatesEnabled)
        mServerSetupViewView.setOnBoardingOTAEnabled(onBoardingOTAEnabled)
        // Each !! throws NullPointerException if its getter returns null. Region and the two OTA
        // flags are passed without this check.
        mServerSetupViewView.setLumaEnabled(isLumaEnabled!!)
        mServerSetupViewView.setWhisperEnabled(isWhisperEnabled!!)
        mServerSetupViewView.setWhisperSoothingResponseDebugConsole(isWhisperSRDebugConsoleEnabled!!)
        mServerSetupViewView.setFwLogsShareEnabled(isSFWLogsShareEnabled!!)
        mServerSetupViewView.setR2REnabled(isLumaR2REnabled!!)
        mServerSetupViewView.setQuantumMetricsEnabled(isQuantumMetricEnabled!!)
        mServerSetupViewView.setLumaAlarmEnabled(isLumaAlarmEnabled!!)
        mServerSetupViewView.setInAppReviewEnabled(isInAppReviewEnabled!!)
        mServerSetupViewView.setForceBaiduPing(isForceBaiduPingEnabled!!)
        mServerSetupViewView.setGlobalReviewFlow(isGlobalReviewFlowEnabled!!)
        mServerSetupViewView.setFirmwareAnalytics(isFirmwareAnalyticsEnabled!!)
        // The list is read after all view setters have run. If the getter returns null, the !! on
        // the loop below throws.
        mServerConfigs = SharedPrefManager.getServerConfigurations(BaseApplication.sAppInstance as Context)

        // The first entry with selected set decides the build type shown. If no entry is selected,
        // setBuildType is never called.
        for (serverConfiguration in mServerConfigs!!) {
            if (serverConfiguration.selected) {
                mServerSetupViewView.setBuildType(serverConfiguration.configType)
                break
            }
        }
    }

    /**
     * Shows the values of the first stored entry whose configType matches. Before loadUI this does
     * nothing.
     */
    override fun onBuildTypeChanged(configType: ConfigType) {
        if (mServerConfigs != null) {
            for (serverConfiguration in mServerConfigs!!) {
                if (serverConfiguration.configType == configType) {
                    mServerSetupViewView.setBuildTypeValues(serverConfiguration)
                    break
                }
            }
        }
    }

    override fun onSaveButtonClick(
        region: Region,
        configType: ConfigType,
        otaFirmwareUpdatesEnabled: Boolean,
        onBoardingOTAEnabled: Boolean,
        whisperOn: Boolean,
        whisperSRDebugConsoleOn: Boolean,
        fwLogsEnabled: Boolean,
        lumaOn: Boolean,
        lumaR2ROn: Boolean,
        reviewEnabled : Boolean,
        reviewGlobalFlowEnabled : Boolean,
        forceBaiduPing : Boolean,
        quantumMetricOn: Boolean,
        lumaAlarm: Boolean,
        firmwareAnalytics : Boolean,
        serverConfiguration: ServerConfiguration
    ) {
        // If loadUI has not run, nothing is saved and no dialog appears.
        if (mServerConfigs != null) {
            val newConfigs = arrayListOf<ServerConfiguration>()

            // Order is kept. For example, with stored [DEV, QA, PROD] and configType QA, the
            // result is [DEV unselected, the passed serverConfiguration selected, PROD
            // unselected]. If no entry matches, the passed configuration is not stored and every
            // entry ends up unselected.
            for (serverConfig in mServerConfigs!!) {
                if (serverConfig.configType == configType) {
                    // This sets selected on the caller's object itself, so the caller sees the
                    // change.
                    serverConfiguration.selected = true
                    newConfigs.add(serverConfiguration)
                } else {
                    // These are the same objects held in mServerConfigs, so the cached list
                    // changes too. The matching cached entry is not replaced, so a later
                    // onBuildTypeChanged still shows the old values for the saved type.
                    serverConfig.selected = false
                    newConfigs.add(serverConfig)
                }
            }
            LogUtil.debug(TAG, "onSaveButtonClick : server config count : ${newConfigs.size}")
            LogUtil.debug(TAG, "onSaveButtonClick : selected config Type : ${configType.name}")
            LogUtil.debug(TAG, "onSaveButtonClick : ota firmware updates enabled : $otaFirmwareUpdatesEnabled")
            LogUtil.debug(TAG, "onSaveButtonClick : server region : ${region.name}")

            // The rebuilt list is stored first, then each flag is saved with its own call.
            SharedPrefManager.saveServerConfiguration(BaseApplication.sAppInstance as Context, newConfigs)
            SharedPrefManager.saveRegionSelection(BaseApplication.sAppInstance as Context, region)
            SharedPrefManager.saveOtaFirmwareUpdatesEnabled(BaseApplication.sAppInstance as Context, otaFirmwareUpdatesEnabled)
            SharedPrefManager.saveOnBoardingOTAEnabled(BaseApplication.sAppInstance as Context, onBoardingOTAEnabled)
            SharedPrefManager.saveLumaEnabled(BaseApplication.sAppInstance as Context, lumaOn)
            SharedPrefManager.saveWhisperEnabled(BaseApplication.sAppInstance as Context, whisperOn)
            SharedPrefManager.saveWhisperSRDebugConsoleEnabled(
                BaseApplication.sAppInstance as Context,
                whisperSRDebugConsoleOn
            )
            SharedPrefManager.saveFwlogsShareEnabled(BaseApplication.sAppInstance as Context, fwLogsEnabled)
            SharedPrefManager.saveLumaR2REnabled(BaseApplication.sAppInstance as Context, lumaR2ROn)
            SharedPrefManager.saveInAppReviewEnabled(BaseApplication.sAppInstance as Context, reviewEnabled)
            SharedPrefManager.saveIsGlobalReviewFlow(BaseApplication.sAppInstance as Context, reviewGlobalFlowEnabled)
            SharedPrefManager.saveQuantumMetricEnabled(BaseApplication.sAppInstance as Context, quantumMetricOn)
            SharedPrefManager.saveLumaAlarmEnabled(BaseApplication.sAppInstance as Context, lumaAlarm)
            SharedPrefManager.saveFirmwareAnalyticsEnabled(BaseApplication.sAppInstance as Context, firmwareAnalytics)
            // Saved through the common library's manager, matching where loadUI reads it from.
            com.ellalin.common.utils.SharedPrefManager.saveForceBaiduPing(BaseApplication.sAppInstance as Context, forceBaiduPing)

            // Shown only after every save call has been made.
            mServerSetupViewView.showSavedDialog()
        }
    }

}
