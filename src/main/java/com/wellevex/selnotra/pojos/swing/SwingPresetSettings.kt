/*
 * Swing preset list that is built from any object by sending it through Gson JSON and back.
 */
package com.wellevex.selnotra.pojos.swing

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

open class SwingPresetSettings : BasePresetSettings<SwingPreset>() {

    companion object {
        fun getSwingPresetSettings(jsonObject: Any): SwingPresetSettings {
            val gson = Gson()
            // Serializes the input, then reads that string back as SwingPresetSettings, so the
            // input's field names must match this class's fields.
            val jsonInString = gson.toJson(jsonObject)
            return gson.fromJson(jsonInString, SwingPresetSettings::class.java)
        }
    }

    override fun removeAt(index: Int): SwingPreset {
        return super.removeAt(index)
    }
}
