/*
 * Turns app and Bluetooth peripheral state into analytics records. Status enums and device names
 * become short strings, exceptions go to Sentry, and JSON events are flattened into maps, then
 * added and uploaded through the TreasureData shared instance. The public log methods pick a table
 * from BaseApplication.sAppInstance and call one of the two private logEventToTreasureData
 * overloads; the table-name overload also stamps app version fields through addAppInfo. The
 * companion shares one timestamp: the context overload sets it when it logs a sessionstart event,
 * and logFirstTimeUserExp reads it later to report elapsed seconds, so that call order is assumed.
 */
package com.ellalin.common.utils

import android.content.Context
import android.os.Handler
import com.norbeza.api.ble.FPManager
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel
import com.ellalin.common.app.BaseApplication
import com.treasuredata.android.TreasureData
import io.sentry.Sentry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogUtil {

    companion object {

        /**
         * Milliseconds since the epoch at the last sessionstart logged through the context
         * overload; it stays 0 until then, and logFirstTimeUserExp passes whatever value it holds.
         */
        private var mFirstTimeUserStartTimer: Long = 0

        @JvmStatic
        fun debug(tag: String, message: String) {
        }

        @JvmStatic
        fun error(tag: String, message: String?) {
        }

        @JvmStatic
        fun info(tag: String, message: String) {
        }


        @JvmStatic

        fun getConnectionStatus(fpBleModel: FPModel): String {
            var connectionStatus: String
            connectionStatus = "notConnected"
            // A null status and any status not listed below both leave the default "notConnected";
            // for example, CONNECTED_DISCONNECTING yields "disconnecting" while
            // NOT_CONNECTED_DISCONNECTING yields "notConnectedUserDisconnecting".
            if (fpBleModel.peripheralConnStatus != null) {
                when (fpBleModel.peripheralConnStatus) {
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED -> connectionStatus =
                        "connected"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING -> connectionStatus =
                        "connecting"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER -> connectionStatus =
                        "notConnectedAnotherMaster"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_ANOTHER_MASTER_UPGRADING_FW -> connectionStatus =
                        "notConnectedAnotherMasterUpgradingFirmware"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PAIRED_NOT_IN_RANGE -> connectionStatus =
                        "notConnectedPairedNotInRange"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_NOT_IN_RANGE -> connectionStatus =
                        "notConnectedNotPairedNotInRange"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE -> connectionStatus =
                        "notConnectedNotPairedPeripheralNotInPairingMode"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_READY_TO_PAIR -> connectionStatus =
                        "notConnectedReadyToPair"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_IN_PAIRING_BUTTON_TIMEOUT -> connectionStatus =
                        "notConnectedInPairingButtonTimeout"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING -> connectionStatus =
                        "notConnectedUserDisconnecting"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_LOW_BATTERY_LOCKOUT -> connectionStatus =
                        "notconnectedLowBatteryLockOut"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF -> connectionStatus =
                        "btTurnedOff"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_APP_VERSION_OUT_OF_DATE -> connectionStatus =
                        "notConnectedAppVersionOutOfDate"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED_DISCONNECTING -> connectionStatus =
                        "disconnecting"
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND -> connectionStatus =
                        "peripheralNotFound"
                    else -> {}
                }
            }
            return connectionStatus

        }


        fun getPeripheralName(deviceName: String): String? {
            return when (deviceName) {
                "Smart Connect\u2122 Mobile" -> "mobile"
                "Smart Connect\u2122 Deluxe Soother" -> "soother"
                "Whisper" -> "whisper"
                "Smart Connect\u2122 Seahorse" -> "seahorse"
                "Smart Connect\u2122 2-in-1 Cradle Swing" -> "cradleNSwing"
                "Smart Connect\u2122 Revolve Swing" -> "revolveSwing"
                "Smart Connect\u2122 Swing" -> "swing"
                "Smart Connect\u2122 Bassinet" -> "bassinet"
                "Smart Connect\u2122 Glider" -> "glider"
                else -> null
            }
        }

        @JvmStatic
        fun logException(exception: Exception?) {
            Sentry.capture(exception)
        }

        @JvmStatic
        fun logException(throwable: Throwable?) {
            Sentry.capture(throwable)
        }

        @JvmStatic
        fun logFirstTimeUserExp() {
            // Handler() binds to the calling thread's Looper, so the caller needs a thread that
            // has one; the check below runs 1000 ms later, not at call time.
            Handler().postDelayed({
                // Reports only while the first-time flag is set and FPManager says the app is not
                // in the foreground.
                if (SharedPrefManager.getIsFirstTimeExperience() && !FPManager.isInForeground()) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("eventname", "firsttimeexperiencefunnel")
                        val currentTime = Calendar.getInstance().timeInMillis
                        // Elapsed seconds between the stored sessionstart timestamp and now.
                        jsonObject.put(
                            "secondssincelaunch",
                            Utils.getTimeDifInSeconds(this.mFirstTimeUserStartTimer, currentTime)
                        )

                        // The preference update comes before the send, so it happens even if the
                        // send below throws.
                        SharedPrefManager.updateFirstTimeExperience()
                        // Goes through the table-name overload, which does not reset
                        // mFirstTimeUserStartTimer even though the event name is sessionstart.
                        LogUtil.logEventToTreasureData(
                            BaseApplication.sAppInstance!!.tdTable,
                            "sessionstart", jsonObject
                        )
                    } catch (error: JSONException) {
                        Sentry.capture(error)
                    } catch (error: NullPointerException) {
                        // Catches the NullPointerException that !! throws when sAppInstance is
                        // null.
                        Sentry.capture(error)
                    }
                }
            }, 1000L)
        }

        /**
         * Device and general events share tdTable; only logTDFirmwareEvents writes to
         * tdFirmwareTable.
         */
        @JvmStatic
        fun logTDDeviceEvents(event: String, jsonObject: JSONObject?) {
            logEventToTreasureData(BaseApplication.sAppInstance!!.tdTable, event, jsonObject)
        }

        @JvmStatic
        fun logTDEvents(event: String, jsonObject: JSONObject?) {
            logEventToTreasureData(BaseApplication.sAppInstance!!.tdTable, event, jsonObject)
        }

        /**
         * Unlike the two-argument form, this path skips addAppInfo and JSONArray conversion, and a
         * sessionstart event here restarts the first-time timer.
         */
        @JvmStatic
        fun logTDEvents(event: String, jsonObject: JSONObject?, context: Context) {
            logEventToTreasureData(event, jsonObject, context)
        }

        @JvmStatic
        fun logTDFirmwareEvents(event: String, jsonObject: JSONObject?) {
            logEventToTreasureData(BaseApplication.sAppInstance!!.tdFirmwareTable, event, jsonObject)
        }

        /**
         * Writes one record per call: JSON entries become map entries, and the record is queued
         * and then uploaded at once. A null jsonObject still sends an empty record.
         */
        @JvmStatic
        private fun logEventToTreasureData(tableName: String, event: String, jsonObject: JSONObject?) {
            val eventData: MutableMap<String, Any?> = HashMap()

            if (jsonObject != null) {
                // Mutates the caller's object, adding td_app_ver_num and td_app_ver before the
                // copy so that both appear in the record.
                this.addAppInfo(jsonObject)

                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    var value: Any? = null
                    // A key whose get throws is kept with a null value rather than dropped.
                    try {
                        value = jsonObject.get(key)
                    } catch (e: JSONException) {
                        // no op
                    }

                    // Arrays become an Array<Any?> of their elements, one level only, so nested
                    // objects stay JSON; for example, [1,"a"] becomes arrayOf(1, "a").
                    if (value is JSONArray) {
                        val jsonArray = value
                        val newArray = arrayOfNulls<Any>(jsonArray.length())
                        for (i in newArray.indices) {
                            newArray[i] = jsonArray[i]
                        }
                        value = newArray
                    }

                    eventData[key] = value
                }
            }

            debug(
                "device preset update",
                BaseApplication.sAppInstance!!.tdTable + " " + eventData.toString()
            )
            TreasureData.sharedInstance().addEvent(tableName, eventData)
            TreasureData.sharedInstance().uploadEvents()
        }

        /**
         * Builds td_app_ver_num from the yyMM of the package's last update time followed by the
         * versionCode digits from index 6 onward, and td_app_ver from versionName.
         */
        fun addAppInfo(jsonObject: JSONObject) {
            val context = BaseApplication.sAppInstance
            val packageManager = context?.packageManager
            val packageInfo = if (context != null && packageManager != null) {
                packageManager.getPackageInfo(context.packageName, 0)
            } else {
                null
            }
            val lastUpdateDate = if (packageInfo != null) Date(packageInfo.lastUpdateTime) else null
            val sdf = SimpleDateFormat("yyMM")
            val n = packageInfo?.versionCode.toString()
            // For versionCode 1234567890 this takes "7890"; for 1234567 it takes "7", and the
            // check below appends a single '0' to give "70".
            var lastFourDigits = n.subSequence(6, n.length)
            if (lastFourDigits.length < 4) {
                lastFourDigits = "$lastFourDigits${'0'}"
            }

            val buildNumber = sdf.format(lastUpdateDate) + lastFourDigits
            // Parsed as Int; four yyMM digits plus four code digits make eight digits, which is
            // within Int range.
            val buildNumberI = buildNumber.toInt()
            val versionName = packageInfo?.versionName
            jsonObject.put("td_app_ver_num", buildNumberI)
            jsonObject.put("td_app_ver", versionName)
        }

        @JvmStatic
        private fun logEventToTreasureData(event: String, jsonObject: JSONObject?, context: Context) {
            val eventData: MutableMap<String, Any?> = HashMap()
            // Copies entries as they are; JSONArray values are not converted on this path.
            if (jsonObject != null) {
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    var value: Any? = null
                    try {
                        value = jsonObject.get(key)
                    } catch (e: JSONException) {

                    }
                    eventData[key] = value
                }
            }
            // Always writes to tdTable, whatever the event.
            TreasureData.sharedInstance()
                .addEvent(
                    BaseApplication.sAppInstance!!.tdTable,
                    eventData
                )
            // Exact match on "sessionstart": clears TreasureData's first-run state and stamps the
            // timer that logFirstTimeUserExp reads.
            if (event.contentEquals("sessionstart")) {
                TreasureData.sharedInstance().clearFirstRun(context)
                mFirstTimeUserStartTimer = Calendar.getInstance().timeInMillis
            }
            TreasureData.getSessionId(context)
            TreasureData.sharedInstance().uploadEvents()
        }
    }
}
