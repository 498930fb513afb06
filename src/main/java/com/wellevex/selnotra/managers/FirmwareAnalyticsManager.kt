/*
 * Keeps one manager per device uuid in a shared companion map, and each manager asks its device
 * model for flash data every 600000 ms while its timer runs. A FLASH_DATA_RECEIVED local broadcast
 * with a matching UUID extra makes that manager bundle the model's flashDataAnalytics with the
 * model's header and a UTC timestamp, log it under the model's event name and then erase the
 * device's flash data. init must run before such broadcasts can be handled.
 */
package com.wellevex.selnotra.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.GsonBuilder
import com.wellevex.selnotra.managers.interfaces.FirmwareAnalyticsCapable
import com.ellalin.common.app.BaseApplication

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.Timer

import kotlin.concurrent.timer

/**
 * FirmwareAnalyticsManager manages the firmware debug data collection on the app side.
 * getFirmwareAnalytics is called every firmwareAnalyticsTimerPeriod to request the flash data,
 * which is sent to the data lake and then erased once received.
 */
class FirmwareAnalyticsManager(private var deviceModel: FirmwareAnalyticsCapable) {
    /**
     * Guards start and stop so at most one timer runs per manager, and lateinit managerTimer is
     * never read before it is assigned.
     */
    private var timerStarted = false
    private lateinit var managerTimer : Timer

    private fun getFirmwareAnalytics() {
        deviceModel.requestFlashData()
    }

    fun startFirmwareAnalyticsTimer() {
        if (!timerStarted) {
            // The first request goes out at once, then repeats on the timer's background thread; a
            // cancelled Timer cannot be reused, so each start builds a new one.
            managerTimer = timer(period = firmwareAnalyticsTimerPeriod, action = { getFirmwareAnalytics() })
            timerStarted = true
        }
    }

    fun stopFirmwareAnalyticsTimer() {
        if (timerStarted) {
            managerTimer.cancel()
            managerTimer.purge()
            timerStarted = false
        }
    }

    private fun getTimeStampForFirmwareAnalytics(): String {
        // Because the zone is set to UTC, the z pattern prints UTC, giving text such as yyyy-MM-dd
        // HH:mm:ss UTC.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(Date())
    }

    private fun appendDataToFirmwareAnalytics(dict: Map<String, String>): Map<String, String> {
        // Copies the header so the model's map is left unchanged; the two keys set next overwrite
        // any header entries with the same names.
        val analyticsData = HashMap<String, String>(deviceModel.analyticsHeader)
        analyticsData["appTimestamp"] = getTimeStampForFirmwareAnalytics()
        analyticsData["analytics"] = GsonBuilder().create().toJson(dict)
        return analyticsData
    }

    private fun sendFirmwareAnalyticsToDataLake(flashDataAnalytics: Map<String, String>) {
        val analyticsData = appendDataToFirmwareAnalytics(flashDataAnalytics)
        deviceModel.treasureDataManager.logFirmwareAnalyticsEvent(deviceModel.eventName, analyticsData)
    }

    fun onReceiptFirmwareAnalytics() {
        // Logging comes before erasing, so device data is cleared only after it has been passed
        // on.
        sendFirmwareAnalyticsToDataLake(deviceModel.flashDataAnalytics)
        deviceModel.eraseFlashData()
    }

    companion object {
        private const val firmwareAnalyticsTimerPeriod = 600000L
        private const val firmwareAnalyticsDebugTimerPeriod = 70000L

        private val instances = mutableMapOf<String, FirmwareAnalyticsManager>()

        private val flashDataReceivedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing UUID extra or an unknown id gives a null lookup, so the broadcast is
                // ignored.
                instances[intent?.getStringExtra("UUID")]?.onReceiptFirmwareAnalytics()
            }
        }

        fun getInstance(id: String) : FirmwareAnalyticsManager? {
            return instances[id]
        }

        fun getOrCreateInstance(deviceModel: FirmwareAnalyticsCapable) : FirmwareAnalyticsManager {
            var instance = instances[deviceModel.uuid]
            if (instance == null) {
                instance = FirmwareAnalyticsManager(deviceModel)
                instances[deviceModel.uuid] = instance
            } else {
                // An existing manager keeps its timer state but takes the newest model for later
                // requests and sends.
                instance.deviceModel = deviceModel
            }
            return instance
        }

        fun cleanInstancesWithUpdatedList(models: Set<String>) {
            var idsToRemove = ArrayList<String>()
            for (id in instances.keys) {
                var exist = false
                for (storedId in models) {
                    if (id == storedId) {
                        exist = true
                        break
                    }
                }
                if (!exist) {
                    idsToRemove.add(id)
                }
            }
            // Removal is a second pass because removing keys while iterating instances.keys would
            // throw ConcurrentModificationException; each timer is stopped first so no removed
            // manager keeps requesting data.
            for (id in idsToRemove) {
                instances.get(id)?.stopFirmwareAnalyticsTimer()
                instances.remove(id)
            }
        }

        fun sha256(input: String?): String {
            val hexChars = StringBuilder()
            if (input != null) {
                val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
                for (byte in bytes) {
                    val result = byte.toInt().and(0xff)
                    // Pads each byte to two lowercase hex digits, e.g. byte -1 masks to 255 giving
                    // ff and byte 10 gives 0a, so the result is 64 characters; null input returns
                    // an empty string.
                    if (result < 16) hexChars.append("0").append(Integer.toHexString(result)) else hexChars.append(Integer.toHexString(result))
                }
            }
            return hexChars.toString()
        }
        fun init() {
            val localBroadcastMgr = LocalBroadcastManager.getInstance(BaseApplication.sAppInstance!!.appContext)
            val intentFilter = IntentFilter()
            intentFilter.addAction("FLASH_DATA_RECEIVED")
            localBroadcastMgr.registerReceiver(flashDataReceivedReceiver, intentFilter)
        }
    }
}
