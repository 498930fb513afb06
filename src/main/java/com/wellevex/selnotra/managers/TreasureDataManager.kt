/*
 * Builds analytics event payloads as org.json objects and hands them to LogUtil for sending. Most
 * device events start from eventJsonObject, which is rebuilt from the serial ID, peripheral type
 * and model on each read, and then gain the event name, account id and settings fields. Firmware
 * events instead start empty and pass the account id through FirmwareAnalyticsManager.sha256.
 * Every log method runs its payload through removeDoubleBackSlash before logging it. startTime is
 * the only mutable state: logNavigation uses it as the interval start and then moves it to the
 * current time.
 */
package com.wellevex.selnotra.managers

import com.norbeza.api.models.FPSmartModel
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

import io.sentry.Sentry

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

/**
 * The three constructor values feed only the base payload built by eventJsonObject, and mModel's
 * peripheralType also supplies the preset name.
 */
class TreasureDataManager constructor(
    val mDeviceSerialID: String,
    val mPeripheralType: String,
    val mModel: FPSmartModel
) {
    /**
     * Milliseconds since the epoch at which the current navigation interval began, first set at
     * construction.
     */
    var startTime = Calendar.getInstance().timeInMillis

    fun resetStartTime() {
        startTime = Calendar.getInstance().timeInMillis
    }

    /**
     * Computed on each access, so every caller gets a new object it may modify.
     */
    val eventJsonObject: JSONObject
        get() {
            val eventData = JSONObject()
            try {
                eventData.put("identifier", mDeviceSerialID)
                eventData.put("identifier", mDeviceSerialID)
                // If genericModel is null, !! throws a NullPointerException that is caught below,
                // so the result keeps only the identifier key.
                val deviceSKU = mModel.genericModel!!.let { model ->
                    model.productCode.toString().toUpperCase()
                }
                eventData.put("peripheralskuid",deviceSKU)
                eventData.put("peripheraltype",mPeripheralType)

            } catch (e: JSONException) {
                Sentry.capture(e)
            } catch (e: NullPointerException) {
                Sentry.capture(e)
            }
            return eventData
        }


    fun logDeviceEvent(
        event: String,
        button: String,
        deviceSettings: String,
        preDefinedJsonObject: JSONObject?
    ) {
        var accountId: String? = null
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountId = AccountManagement.getInstance().userAccountInfo?.id
        }
        // A caller-supplied object is modified in place and does not receive the identifier, SKU
        // or type fields.
        var eventData: JSONObject = preDefinedJsonObject ?: eventJsonObject
        try {
            eventData.put("eventname",event)
            eventData.put("button",button)
            eventData.put("state","peripheral")
            eventData.put("peripheralinformation",deviceSettings)
            // org.json removes the key when the value is null, so payloads for signed-out users
            // carry no accountid.
            eventData.put("accountid",accountId)
        } catch (e: JSONException) {
        }
        eventData = removeDoubleBackSlash(eventData) ?: eventData
        LogUtil.debug(TreasureDataManager::class.java.simpleName, "JSON: $eventData")
        LogUtil.logTDDeviceEvents(event, eventData)
    }

    fun logNavigation(navigationFrom: String, navigationTo: String) {
        val endtime = Calendar.getInstance().timeInMillis
        val navigation = Utils.getScreenNavigationJsonObject(
            navigationFrom, navigationTo, startTime,
            endtime
        )
        // Moving startTime forward makes consecutive calls cover back-to-back intervals. For
        // example, if the start is 1000 and the call comes at 4000, the interval passed is 1000 to
        // 4000, and the next call starts from 4000.
        startTime = endtime
        val eventData = removeDoubleBackSlash(navigation)
        LogUtil.debug(TreasureDataManager::class.java.simpleName, "JSON: $eventData")
        LogUtil.logTDEvents("navigation", eventData)
    }

    fun logPreset(presetVal: Int, presetdata: PresetItem, presetStatus: String) {
        var accountId: String? = null
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountId = AccountManagement.getInstance().userAccountInfo?.id
        }
        var eventData = eventJsonObject
            try {
                eventData.put("eventname","controlpanelpreset")
                eventData.put("status",presetStatus)
                eventData.put("accountid",accountId)
                eventData.put("presetname",presetVal)

                // The preset is serialized by Gson, given a name field, parsed again and stored as
                // a string, so peripheralinformation holds JSON text rather than a nested object.
                val gson = GsonBuilder().create()
                val jObj = JSONObject(gson.toJson(presetdata).toString())
                jObj.put("name", LogUtil.getPeripheralName(mModel.peripheralType.toString()))
                val jsObj = JsonParser().parse(jObj.toString())
                eventData.put("peripheralinformation", jsObj.toString())
            } catch (e: JSONException) {
            }
        eventData = removeDoubleBackSlash(eventData) ?: eventData
        LogUtil.debug(TreasureDataManager::class.java.simpleName, "JSON: $eventData")
        LogUtil.logTDDeviceEvents("controlpanelpreset", eventData)
    }

    fun logRoutineSettings(
        event: String, deviceSettings: String,
        preDefinedJsonObject: JSONObject?
    ) {
        var accountId: String? = null
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountId = AccountManagement.getInstance().userAccountInfo?.id
        }
        // Modifies a caller-supplied object in the same way as logDeviceEvent, but adds no button
        // field.
        var eventData: JSONObject = preDefinedJsonObject ?: eventJsonObject
        try {
            eventData.put("eventname",event)
            eventData.put("state", "peripheral")
            eventData.put("peripheralinformation", deviceSettings)
            eventData.put("accountid",accountId)
        } catch (e: JSONException) {
        }
        eventData = removeDoubleBackSlash(eventData) ?: eventData
        LogUtil.debug(TreasureDataManager::class.java.simpleName, "JSON: $eventData")
        LogUtil.logTDDeviceEvents(event, eventData)
    }

    fun logFirmwareAnalyticsEvent(eventName: String, firmwareAnalytics: Map<String, String>) {
        var accountId: String? = null
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountId = AccountManagement.getInstance().userAccountInfo?.id
        }
        // Starts empty, so firmware events carry none of the identifier, SKU or type fields from
        // eventJsonObject.
        var eventData = JSONObject()
        try {
            eventData.put("eventname",eventName)
            eventData.put("accountid", FirmwareAnalyticsManager.sha256(accountId))
            // Map entries are written after the fixed keys, so an entry named eventname or
            // accountid replaces those values.
            for ((key, v) in firmwareAnalytics) {
                eventData.put(key, v)
            }
        } catch (e: JSONException) {
        }
        eventData = removeDoubleBackSlash(eventData) ?: eventData
        LogUtil.debug(TreasureDataManager::class.java.simpleName, "JSON: $eventData")
        LogUtil.logTDFirmwareEvents(eventName, eventData)
    }

    // Strips every escaped double backslash from the serialized JSON and parses it again
    fun removeDoubleBackSlash(jsonObject: JSONObject?): JSONObject? {
        val data = jsonObject?.toString()
        // Serialized JSON writes one backslash character as two, so any value containing a
        // backslash loses it after the replace. When there is no match, the same object is
        // returned unchanged.
        if (data != null && data.contains("\\\\")) {
            return JSONObject(jsonObject.toString().replace("\\\\", ""))
        }
        return jsonObject
    }
}
