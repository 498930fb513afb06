package com.wellevex.selnotra

import com.ellalin.api.EllalinApi
import com.ellalin.apiservices.ApiBuilder
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.managers.MagicOtaManager
import com.norbeza.api.ble.ota.FPMagicOtaManager
import com.wellevex.selnotra.managers.FirmwareAnalyticsReceiver
import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.wellevex.selnotra.ui.notifications.SmartMessageManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.wellevex.selnotra.util.WellevexExceptionHandler

import io.sentry.Sentry
import io.sentry.android.AndroidSentryClientFactory

/**
 * The app's Application: reads the region and feature flags that the server setup screen saves,
 * seeds the server configurations on the first start and points the REST, firmware and release
 * clients at the selected one, installs the crash handler and starts crash reports, smart
 * messages and firmware analytics.
 */
class App : BaseApplication() {

    var mServerConfiguration: ServerConfiguration? = null
    var mEnableRNP = false
    private var mIsLumaEnabled = true
    private var mIsWhisperEnabled = true
    private var mIsNewSession = true
    private var mLastUpdateQueryTime = 0L

    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler(WellevexExceptionHandler(this))
        Sentry.init(AndroidSentryClientFactory(this))

        mIsRegionChina = SharedPrefManager.getRegionSelection(this) == Region.CHINA
        mIsLumaEnabled = SharedPrefManager.getLumaEnabled(this)
        mIsWhisperEnabled = SharedPrefManager.getWhisperEnabled(this)

        var serverConfigurations = SharedPrefManager.getServerConfigurations(this)
        if (serverConfigurations.isNullOrEmpty()) {
            val release = ServerConfiguration.getProdServerConfig()
            release.selected = true
            serverConfigurations = arrayListOf(ServerConfiguration.getDevServerConfig(), release,
                ServerConfiguration.getStagingServerConfig())
            SharedPrefManager.saveServerConfiguration(this, serverConfigurations)
        }
        mServerConfiguration = serverConfigurations.firstOrNull { it.selected } ?: serverConfigurations[0]
        mServerConfiguration?.let {
            EllalinApi.updateServerUrl(if (mIsRegionChina) it.chinaServerUrl else it.globalServerUrl)
            ApiBuilder.WELLEVEX_LOGIN_SERVER_URL =
                if (mIsRegionChina) it.chinaWellevexLoginServerUrl else it.globalWellevexLoginServerUrl
            MagicOtaManager.initialize(if (mIsRegionChina) it.chinaOTAServerUrl else it.globalOTAServerUrl, it.grpcPort,
                it.bunnyOTAChannel, it.lumaOTAChannel, it.whisperOTAChannel)
            MagicOtaManager.secured = it.grpcPortSecured
        }
        // The DFU files are shared through this app's file provider, whose authority is named after the app id.
        FPMagicOtaManager.applicationId = packageName

        SmartMessageManager.initialize(this)
        if (SharedPrefManager.getFirmwareAnalyticsEnabled(this)) {
            FirmwareAnalyticsReceiver.init()
        }
    }

    override fun getTdTable(): String =
        (if (mIsRegionChina) mServerConfiguration?.chinaTdTableName else mServerConfiguration?.globalTdTableName) ?: ""

    override fun getTdFirmwareTable(): String =
        (if (mIsRegionChina) mServerConfiguration?.chinaTdFirmwareTableName else mServerConfiguration?.globalTdFirmwareTableName) ?: ""

    override fun isLumaEnabled(): Boolean = mIsLumaEnabled

    override fun isWhisperEnabled(): Boolean = mIsWhisperEnabled

    override fun getOtaFirmwareUpdatesEnabled(): Boolean = SharedPrefManager.getOtaFirmwareUpdatesEnabled(this)

    /** A firmware update check may run once an hour. */
    override fun canQueryForUpdate(): Boolean {
        val now = System.currentTimeMillis()
        if (now - mLastUpdateQueryTime < UPDATE_QUERY_INTERVAL_MS) {
            return false
        }
        mLastUpdateQueryTime = now
        return true
    }

    /** Whether the app's session is new: true until first asked, when home starts its new session's countdown. */
    fun getIsNewSession(): Boolean = mIsNewSession.also { mIsNewSession = false }

    companion object {
        private const val UPDATE_QUERY_INTERVAL_MS = 60 * 60 * 1000L

        val sAppInstance: BaseApplication?
            get() = BaseApplication.sAppInstance
    }
}
