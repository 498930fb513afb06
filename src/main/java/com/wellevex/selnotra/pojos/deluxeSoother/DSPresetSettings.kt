/*
 * Holds the list of DSPreset entries and rebuilds itself from any object by round-tripping through
 * Gson JSON.
 */
package com.wellevex.selnotra.pojos.deluxeSoother

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class DSPresetSettings : BasePresetSettings<DSPreset>() {

    /**
     * Java callers see this method as removePresetAt.
     */
    @JvmName("removePresetAt")
    fun remove(index: Int) = removeAt(index)

    companion object {

        // Serializes the given object to JSON and parses it back as DSPresetSettings, so any
        // structure with matching field names converts into this typed form.
        fun getDSPresetSettings(jsonObject: Any?): DSPresetSettings {
            val gson = Gson()
            val json = gson.toJson(jsonObject)
            return gson.fromJson(json, DSPresetSettings::class.java)
        }
    }
}
