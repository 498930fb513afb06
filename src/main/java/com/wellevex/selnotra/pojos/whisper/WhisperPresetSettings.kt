/*
 * Converts any object into WhisperPresetSettings by round-tripping it through Gson: it serializes
 * the object to JSON, then parses that JSON as the target class.
 */
package com.wellevex.selnotra.pojos.whisper

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class WhisperPresetSettings : BasePresetSettings<WhisperPreset>() {

    companion object {

        fun getWhisperPresetSettings(jsonObject: Any?): WhisperPresetSettings? {
            val gson = Gson()
            return gson.fromJson(gson.toJson(jsonObject), WhisperPresetSettings::class.java)
        }
    }
}
