/*
 * Checks whether a connected device model needs a dual firmware update, then drives that update.
 * The companion keeps one manager per device identifier. Each manager asks a release channel over
 * gRPC for the next release, downloads a YAML release description into releaseInfoCache, and later
 * fetches signed payloads for the module and the toy IC. checkIfDualOTAIsAvailable has to succeed
 * before startDownloading can work, because that check fills bleFWVersion, toyICFWVersion and the
 * cache that startDownloading reads. Network work runs on Dispatchers.IO, while delegate calls and
 * handlers are posted to Dispatchers.Main. Transfer progress, completion and errors arrive as
 * local broadcasts, handled by receivers that subscribe registers and unsubscribe removes.
 */
package com.ellalin.common.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.norbeza.api.ble.ota.OtaDeviceType
import com.norbeza.api.ble.ota.OtaPackage
import com.norbeza.api.ble.peripheral.MagicLogLevel
import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.zalmefen.wellevex.grpc.update.ChannelGrpcClient
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import io.grpc.Status
import io.grpc.StatusRuntimeException
import java.net.URL
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.io.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Not thread safe. */
// TODO: Make methods like getDeviceType thread safe.
class MagicOtaManager private constructor(
    var model: FPMagicModel,
    var delegate: MagicOtaManagerDelegate?,
    var context: Context
) {
    /**
     * Errors passed to delegate.didReceiveError and to any errorHandler given. ParsingFailed also
     * covers any exception thrown while startDownloading fetches payloads, not only YAML parsing.
     */
    enum class OtaError {
        NoMagicFWVersion,
        NoToyICFWVersion,
        NullRelease,
        ParsingFailed,
        TransferFailed,
        UnsupportedModel
    }

    /**
     * Written by the progress receiver and read by the error receiver to decide whether a failure
     * at the very end counts as completion.
     */
    var progress: Int = 0
    var deviceType: OtaDeviceType? = null
    /**
     * Both lateinit versions are assigned only after the check has found non-empty versions.
     * startDownloading reads them, so they must not be read before a check has got that far.
     */
    lateinit var toyICFWVersion: String
    lateinit var bleFWVersion: String
    var isSubscribed = false
    /**
     * Non-null only after a release description was downloaded and parsed. It is reset to null on
     * the no-update path and on transfer completion, which turns startDownloading into a no-op.
     */
    var releaseInfoCache: ReleaseInfo? = null

    /**
     * Waits for FP_MODEL_UPDATED_NOTIF while versions are missing. Broadcasts that still lack a
     * version are ignored, so the receiver stays registered until versions appear or the timer
     * fires.
     */
    inner class ModelUpdateBroadcastReceiever(
        val completionHandler: (OtaAvailable: Boolean) -> Unit,
        val errorHandler: ((error: OtaError) -> Unit)?,
        val timer: Timer
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (areVersionsAvailable()) {
                // Unregistering and cancelling the timer first makes sure this receiver and the
                // timeout task do not both start a check once this one has begun.
                unsubscribeForModelUpdates(this)
                timer.cancel()

                checkIfDualOTAIsAvailableImpl(completionHandler, errorHandler)
            }
        }
    }

    /**
     * Runs the whole check on an IO coroutine: read versions, pick the channel for the model type,
     * ask for the next release, download and parse its payload description, then compare versions
     * on Main.
     */
    fun checkIfDualOTAIsAvailableImpl(completionHandler: (OtaAvailable: Boolean) -> Unit, errorHandler: ((error: OtaError) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val model = this@MagicOtaManager.model
            // 1. Magic current version
            val magicVersion = model.getMagicFwVersion()
            // For a model not matched below, this stays empty, and the toyICVersion check below
            // reports NoToyICFWVersion.
            var toyICVersion: String? = ""

            // Only these three model types carry a toy IC version. Any other type later gets
            // UnsupportedModel, unless a version check has already reported first.
            when (model) {
                is FPBunnyModel -> toyICVersion = model.toyICFwVersion
                is FPLumaModel -> toyICVersion = model.toyICFwVersion
                is FPWhisperModel -> toyICVersion = model.toyICFwVersion
            }

            if (magicVersion.isNullOrEmpty()) {
                reportError(OtaError.NoMagicFWVersion, errorHandler)
                return@launch
            }
            if (toyICVersion.isNullOrEmpty()) {
                reportError(OtaError.NoToyICFWVersion, errorHandler)
                return@launch
            }

            // Stored for startDownloading, which passes them to requestMBRelease as the current
            // versions to compare against.
            this@MagicOtaManager.bleFWVersion = magicVersion
            this@MagicOtaManager.toyICFWVersion = toyICVersion

            val channel: String
            channel = when (this@MagicOtaManager.model) {
                is FPBunnyModel -> bunnyPackageChannel
                is FPLumaModel -> lumaPackageChannel
                is FPWhisperModel -> whisperPackageChannel
                else -> {
                    reportError(OtaError.UnsupportedModel, errorHandler)
                    return@launch
                }
            }

            // 2. Request next release to match current version with ota-package to get "bble-module/toy-ic"
            FPLogger.d(TAG, "Requesting next release for: $magicVersion-$toyICVersion")
            // The current version sent is both versions joined by a dash, for example module 1.2
            // and toy IC 3.4 give "1.2-3.4". A null result means every retry failed.
            val nextRelease: ChannelOuterClass.ReleaseInfo = getNextRelease(channel, "$magicVersion-${toyICVersion}") ?: run {
                reportError(OtaError.NullRelease, errorHandler)
                return@launch
            }

            // 3. From the payload_url, download releaseInfo.
            val payloadUrl = nextRelease.payloadUrl

            // A NOT_FOUND reply makes getNextRelease return the protobuf default instance, whose
            // payloadUrl is the empty string. That case lands here and reports no update rather
            // than an error.
            if (payloadUrl.isNullOrEmpty()) {
                // set clean ups
                releaseInfoCache = null
                // Clears any transfer receivers left from an earlier run before reporting that
                // nothing is needed.
                unsubscribe()

                GlobalScope.launch(Dispatchers.Main) {
                    delegate?.noUpdateNeeded()
                    completionHandler(false)
                }

                return@launch
            }

            try {
                // Blocking read of the whole payload description. This is acceptable only because
                // the coroutine runs on Dispatchers.IO.
                val inputStreamURL = URL(payloadUrl).readBytes()

                // 3. Get an instance of a release info.
                releaseInfoCache = ObjectMapper(YAMLFactory()).registerKotlinModule().readValue(String(inputStreamURL).trimIndent())
            } catch (e: Exception) {
                // A failed download and a failed YAML parse both end up here and are reported the
                // same way, as ParsingFailed.
                FPLogger.e(TAG, e.localizedMessage)
                reportError(OtaError.ParsingFailed, errorHandler)
                return@launch
            }
            FPLogger.d(TAG, "releaseInfoCache: $releaseInfoCache")

            // Update on main
            GlobalScope.launch(Dispatchers.Main) {
                // An update is needed if either target version differs from the current one. For
                // example, module 1.2 against target 1.2 and toy IC 3.4 against target 3.5 gives
                // true. A cache cleared in the meantime makes both sides null-versus-version,
                // which also gives true.
                val needOta = (releaseInfoCache?.release?.bleModule?.version != magicVersion) ||
                        (releaseInfoCache?.release?.toyIC?.version != toyICVersion)
                FPLogger.d(TAG, "need ota: $needOta")
                completionHandler(needOta)
            }
        }
    }
    
    /**
     * Blocking, since it calls gRPC and reads URLs on the caller's thread; startDownloading calls
     * it from an IO coroutine. If the module is already at the target version, no module package
     * is downloaded and only the toy IC step runs.
     */
    fun requestMBRelease(
        packageInfo: Package,
        currentMBVersion: String,
        currentToyICVersion: String
    ): ArrayList<OtaPackage?>? {

        if (packageInfo.bleModule.version == currentMBVersion) {
            // Proceed with TOY IC update
            return requestToyICRelease(null, currentToyICVersion, packageInfo)
        }

        // Update on main
        GlobalScope.launch(Dispatchers.Main) {
            delegate?.downloadingFile(packageInfo.bleModule.version, packageInfo.bleModule.channel)
        }

        // Failures here report only to the delegate, because no errorHandler is passed. A null
        // return then also leads startDownloading into its noUpdateNeeded branch.
        val releaseMB = getRelease(packageInfo.bleModule.channel, packageInfo.bleModule.version) ?: run {
            reportError(OtaError.NullRelease)
            return null
        }

        val mbPayload = URL(releaseMB.payloadUrl).readBytes()
        // Payloads without a signing key or signature are turned into a NullRelease report rather
        // than a package.
        val mbOtaPackage = retrieveOtaPackage(releaseMB, mbPayload, OtaDeviceType.MAGIC) ?: run {
            reportError(OtaError.NullRelease)
            return null
        }

        return requestToyICRelease(mbOtaPackage, currentToyICVersion, packageInfo)
    }

    fun requestToyICRelease(
        mbOtaPackage: OtaPackage?,
        currentToyICVersion: String,
        packageInfo: Package
    ): ArrayList<OtaPackage?>? {
        // Same skip rule as for the module: a matching toy IC version leaves the second slot null.
        if (packageInfo.toyIC.version == currentToyICVersion) {
            return startDualOTA(mbOtaPackage, null)
        }

        // Update on main
        GlobalScope.launch(Dispatchers.Main) {
            delegate?.downloadingFile(packageInfo.toyIC.version, packageInfo.toyIC.channel)
        }

        val releaseTC = getRelease(packageInfo.toyIC.channel, packageInfo.toyIC.version) ?: run {
            reportError(OtaError.NullRelease)
            return null
        }

        val tcPayload = URL(releaseTC.payloadUrl).readBytes()
        val tcOtaPackage = retrieveOtaPackage(releaseTC, tcPayload, OtaDeviceType.TOY_IC) ?: run {
            reportError(OtaError.NullRelease)
            return null
        }

        return startDualOTA(mbOtaPackage, tcOtaPackage)
    }

    /**
     * The list always holds exactly two entries, module first and toy IC second, and either may be
     * null when that part was skipped. startDownloading relies on these positions when it calls
     * startDualUpdate.
     */
    fun startDualOTA(mbPackage: OtaPackage?, toyICPackage: OtaPackage?): ArrayList<OtaPackage?> {
        val otaPackageArray = ArrayList<OtaPackage?>()
        otaPackageArray.add(mbPackage)
        otaPackageArray.add(toyICPackage)

        return otaPackageArray
    }

    private fun retrieveOtaPackage(
        releaseInfo: ChannelOuterClass.ReleaseInfo,
        payload: ByteArray,
        deviceType: OtaDeviceType
    ): OtaPackage? {
        // A package is built only when the payload, the signing key and the signature are all
        // non-empty. Otherwise the result is null.
        if (payload.isNotEmpty() && !releaseInfo.signingKey.isNullOrEmpty() && releaseInfo.signature != null && !releaseInfo.signature.isEmpty()) {
            // releasedAt holds seconds, so multiplying by 1000 gives the milliseconds that Date
            // expects, for example 5 seconds becomes 5000 ms.
            val otaPackage = OtaPackage(
                deviceType,
                payload,
                releaseInfo.signingKey,
                releaseInfo.signature.toByteArray(),
                releaseInfo.version,
                Date(releaseInfo.releasedAt.seconds * 1000)
            )
            return otaPackage
        }

        return null
    }

    /**
     * Tries up to MAX_RETRY_COUNT times, with a new client each time, and shuts the channel down
     * on both success and failure. NOT_FOUND is not retried and returns an empty release.
     */
    fun getNextRelease(channelLabel: String, currentVersion: String): ChannelOuterClass.ReleaseInfo? {

        for (it in 1..MAX_RETRY_COUNT) {
            val channelGrpcClient = ChannelGrpcClient(host, port, secured)
            try {
                val channelResp = channelGrpcClient.nextRelease(
                    channelLabel, currentVersion, 2
                )
                channelGrpcClient.shutdownChannel()
                return channelResp.release
            } catch (e: Exception) {
                channelGrpcClient.shutdownChannel()
                FPLogger.e(TAG, e.localizedMessage)
                if (e is StatusRuntimeException &&
                    e.status.code == Status.NOT_FOUND.code) {
                    return ChannelOuterClass.ReleaseInfo.getDefaultInstance()
                }

                // Each failed try sleeps WAIT_BEFORE_NEXT_CALL_MILLIS times the try number, so
                // 3000 ms after the first failure and 6000 ms after the second.
                delayNextQuery(e, it)
                if(MAX_RETRY_COUNT == it) {
                    return null
                }
            }
        }
        return null
    }

    /**
     * Blocks the current thread with SystemClock.sleep, so it must only run on a background thread
     * such as the IO coroutine of the check.
     */
    private fun delayNextQuery(exception: Exception?, tryCount: Int) {
        LogUtil.debug(
            TAG,
            "Got exception on try {$tryCount} for {${model.getMagicPeripheral()?.getPeripheralType()}}: " +
                    "Exception Message: {${exception?.message}}"
        )
        val sleepInterval: Long = (WAIT_BEFORE_NEXT_CALL_MILLIS * (tryCount))
        LogUtil.debug(
            TAG,
            "Now waiting for {$sleepInterval} millis second before next retry for " +
                    "{${model.getMagicPeripheral()?.getPeripheralType()}}.."
        )
        SystemClock.sleep(sleepInterval)
    }

    /**
     * Makes a single attempt with no retry. Any exception is logged and turned into null, which
     * callers report as NullRelease.
     */
    fun getRelease(channelLabel: String, currentVersion: String): ChannelOuterClass.ReleaseInfo? {
        val channelGrpcClient = ChannelGrpcClient(
            host,
            port,
            secured
        )
        return try {
            val channelResponse =
                channelGrpcClient.getRelease(channelLabel, 2, currentVersion)
            channelGrpcClient.shutdownChannel()
            channelResponse.releaseInfo
        } catch (e: Exception) {
            channelGrpcClient.shutdownChannel()
            FPLogger.e(TAG, e.localizedMessage)
            null
        }
    }

    // when transactions are in progress
    private val firmwareUpdateProgressBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as 0. The device type is taken from the peripheral's own OTA
            // manager, so it shows which part is being transferred right now.
            progress = intent.getIntExtra("OTA_PROGRESS", 0)
            deviceType = model.getMagicPeripheral()?.otaManager?.deviceType

            // Update progress on main
            GlobalScope.launch(Dispatchers.Main) {
                delegate?.fileTransferProgress(progress)
            }
        }
    }

    // For OTA complete
    private val firmwareUpdateCompleteBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // set clean ups
            releaseInfoCache = null
            unsubscribe()

            // Update completion handler on main
            GlobalScope.launch(Dispatchers.Main) {
                delegate?.didCompleteTransfer()
            }
        }
    }

    fun cancelDualOTA() {
        // Only forwards to the model; receivers and the cache are left as they are.
        model.cancelDualUpdate()
    }

    fun startDownloading() {
        // Does nothing unless a check has filled releaseInfoCache.
        releaseInfoCache?.let { info ->
            GlobalScope.launch(Dispatchers.IO) {

                val updateList: ArrayList<OtaPackage?>? = try {
                    FPLogger.d(
                        TAG, "Start downloading release: " +
                                "${info.release.bleModule.version}" +
                                "-${info.release.toyIC.version}"
                    )

                    // Any exception thrown while fetching releases or reading payload URLs is
                    // reported as ParsingFailed.
                    requestMBRelease(info.release, bleFWVersion, toyICFWVersion)
                } catch (e: Exception) {
                    reportError(OtaError.ParsingFailed)
                    FPLogger.e(TAG, e.localizedMessage)
                    return@launch
                }

                updateList?.let {
                    // Update init tranfer info. on main
                    GlobalScope.launch(Dispatchers.Main) {
                        // The delegate receives only the packages that will actually be sent, with
                        // skipped null slots removed.
                        delegate?.startingFileTransfer(it.filterNotNull().toTypedArray())
                        // Receivers are registered before startDualUpdate so that progress and
                        // completion broadcasts from the transfer are not missed.
                        subscribe()

                        FPLogger.d(
                            TAG, "Starting file transfer, " +
                                    "Magic: ${updateList[0]?.version}, " +
                                    "ToyIC: ${updateList[1]?.version}"
                        )

                        model.setFirmwareLogLevel(MagicLogLevel.ERROR)
                        model.startDualUpdate(updateList.get(0), updateList.get(1))
                    }
                } ?: run {
                    unsubscribe()
                    GlobalScope.launch(Dispatchers.Main) {
                        delegate?.noUpdateNeeded()
                    }
                }
            }
        }
    }

    private val firmwareUpdateErrorBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras default to -1 when absent.
            val type = intent.getIntExtra("ERROR_TYPE", -1)
            val code = intent.getIntExtra("ERROR_CODE", -1)
            FPLogger.e(
                TAG, "onOtaError: type: $type, code: $code, " +
                        "progress: $progress, deviceType: $deviceType"
            )

            // These two codes are handled as success only when they arrive for the toy IC after
            // progress reached 100. The complete receiver is then run directly, which clears the
            // cache, unsubscribes and notifies the delegate.
            if ((code == 4109 || code == 261) &&
                (deviceType == OtaDeviceType.TOY_IC) &&
                (progress == 100)) {

                firmwareUpdateCompleteBroadcastReceiver.onReceive(context, intent)
                return
            }

            // Stop facilitating this OAD
            reportError(OtaError.TransferFailed)
        }
    }

    /**
     * If both versions are already known, the check starts at once. Otherwise it waits for a model
     * update broadcast or a 4000 ms timeout, whichever comes first.
     */
    fun checkIfDualOTAIsAvailable(
        errorHandler: ((error: OtaError) -> Unit)? = null,
        completionHandler: (OtaAvailable: Boolean) -> Unit
    ) {
        FPLogger.d(TAG, "Checking for Dual OTA update")
        var modelUpdatedBroadcastReceiver: ModelUpdateBroadcastReceiever? = null

        if (areVersionsAvailable()) {
            // Firmware versions are already available
            checkIfDualOTAIsAvailableImpl(completionHandler, errorHandler)
        } else {
            val timer = Timer()
            // The task fires once after 4000 ms if no model update delivered both versions first.
            // If versions are still missing then, the check reports the missing version as an error.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    unsubscribeForModelUpdates(modelUpdatedBroadcastReceiver)
                    timer.cancel()
                    if (areVersionsAvailable()) {
                        FPLogger.d(TAG, "Firmware versions found at timeout.")
                        checkIfDualOTAIsAvailableImpl(completionHandler, errorHandler)
                    } else {
                        FPLogger.e(TAG, "Timeout waiting for firmware versions. Giving up")
                        checkIfDualOTAIsAvailableImpl(completionHandler, errorHandler)
                    }

                }
            }, 4000)
            // Registered after the timer is scheduled. Because the task only runs 4000 ms later,
            // the variable it reads is already set by then.
            modelUpdatedBroadcastReceiver = subscribeForModelUpdates(completionHandler, errorHandler, timer)
        }
    }

    /**
     * Only null counts as missing here; empty versions pass this check and are rejected later by
     * the emptiness checks in checkIfDualOTAIsAvailableImpl.
     */
    private fun areVersionsAvailable(): Boolean {
        val model = this.model

        // Any other model type always returns false, so for such models checkIfDualOTAIsAvailable
        // always waits out the timer.
        when (model) {
            is FPBunnyModel -> {
                if (model.getMagicFwVersion() != null && model.toyICFwVersion != null) {
                    return true
                }
            }
            is FPLumaModel -> {
                if (model.getMagicFwVersion() != null && model.toyICFwVersion != null) {
                    return true
                }
            }
            is FPWhisperModel -> {
                if (model.getMagicFwVersion() != null && model.toyICFwVersion != null) {
                    return true
                }
            }
        }

        return false
    }

    // MARK: - Event subscription

    private fun subscribeForModelUpdates(
        completionHandler: (OtaAvailable: Boolean) -> Unit,
        errorHandler: ((error: OtaError) -> Unit)?,
        timer: Timer
    ): ModelUpdateBroadcastReceiever {
        FPLogger.d(TAG, "Subscribed for model updates. Looking for firmware versions")
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach it.
        val modelUpdateBroadcastReciever = ModelUpdateBroadcastReceiever(completionHandler, errorHandler, timer)
        LocalBroadcastManager.getInstance(context).registerReceiver(
            modelUpdateBroadcastReciever,
            IntentFilter(
                "FP_MODEL_UPDATED_NOTIF"
            )
        )
        return modelUpdateBroadcastReciever
    }

    private fun unsubscribeForModelUpdates(broadcastReceiver: ModelUpdateBroadcastReceiever?) {
        FPLogger.d(TAG, "Unsubscribed from model updates")
        // The receiver may be null, in which case there is nothing to unregister.
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }
    }

    // MARK: - Helpers

    private fun reportError(error: OtaError, errorHandler: ((error: OtaError) -> Unit)? = null) {
        // Every error ends the transfer subscription before the delegate and the handler hear
        // about it on Main.
        unsubscribe()
        // Update error on main
        GlobalScope.launch(Dispatchers.Main) {
            delegate?.didReceiveError(error)
            errorHandler?.invoke(error)
        }
    }

    // TODO: private
    internal fun subscribe() {
        // Registers three receivers on the same context. It sets isSubscribed so that unsubscribe
        // knows there is something to remove.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            firmwareUpdateProgressBroadcastReceiver,
            IntentFilter("FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF")
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(
            firmwareUpdateCompleteBroadcastReceiver,
            IntentFilter("FP_FIRMWARE_UPDATE_COMPLETE_NOTIF")
        )

        LocalBroadcastManager.getInstance(context).registerReceiver(
            firmwareUpdateErrorBroadcastReceiver,
            IntentFilter(
                "FP_FIRMWARE_UPDATE_RETRY"
            )
        )
        isSubscribed = true
    }

    // TODO: private
    internal fun unsubscribe() {
        // The flag makes repeated calls, and calls made before any subscribe, do nothing instead
        // of unregistering receivers that were never registered.
        if (isSubscribed) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(firmwareUpdateProgressBroadcastReceiver)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(firmwareUpdateCompleteBroadcastReceiver)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(firmwareUpdateErrorBroadcastReceiver)

            isSubscribed = false
        }
    }

    companion object {
        /**
         * These values are read each time a gRPC client is created, so changes made by initialize
         * apply to later requests.
         */
        var host = "platform.example"
        var port = 700
        var secured = true
        var bunnyPackageChannel = "smartconnect-package-gmn58-fep"
        var lumaPackageChannel = "smartconnect-package-gld09"
        var whisperPackageChannel = "smartconnect-package-ghp38"

        private val managerForModelMap = mutableMapOf<String, MagicOtaManager>()

        fun initialize(
            serverUrl: String,
            portNo: Int,
            bunnyOtaChannel: String,
            lumaOtaChannel: String,
            whisperOtaChannel: String) {
            // secured is not changed here and keeps its current value.
            host = serverUrl
            port = portNo
            bunnyPackageChannel = bunnyOtaChannel
            lumaPackageChannel = lumaOtaChannel
            whisperPackageChannel = whisperOtaChannel

            LogUtil.debug(TAG, "initialize-> bunnyPackageChannel : $bunnyPackageChannel" +
                    " -- lumaPackageChannel : $lumaPackageChannel -- whisperPackageChannel: $whisperPackageChannel")
        }

        fun managerForModel(model: FPMagicModel): MagicOtaManager {
            // Managers are keyed by the model's unique identifier in hex with no spaces. Two model
            // objects with the same identifier share one manager.
            val identifier = Utils.byteArrayToHexWithNoSpaces(model.getUniqueIdentifier()).trim()

            if (managerForModelMap.containsKey(identifier)) {
                val manager = managerForModelMap[identifier]
                // Reusing a manager swaps in the newer model object but keeps its delegate, cache
                // and subscription state.
                manager!!.model = model
                return manager
            }

            // New managers start with no delegate and use the application context from
            // BaseApplication.
            val manager = MagicOtaManager(model, null, BaseApplication.sAppInstance!!.appContext)
            managerForModelMap[identifier] = manager
            return manager
        }

        fun clearAllManagers() {
            // Only empties the map; it does not unsubscribe the managers that were in it.
            managerForModelMap.clear()
        }

        val TAG = "MagicOtaManager"
        /**
         * Number of gRPC attempts getNextRelease makes before giving up and returning null.
         */
        val MAX_RETRY_COUNT = 3
        const val WAIT_BEFORE_NEXT_CALL_MILLIS = 3000L
    }
}
