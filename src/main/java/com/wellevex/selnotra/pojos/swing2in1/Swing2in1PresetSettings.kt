/*
 * Swing2in1 preset list that is built from any object by sending it through Gson JSON and back.
 */
package com.wellevex.selnotra.pojos.swing2in1

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class Swing2in1PresetSettings : BasePresetSettings<Swing2in1Preset>() {

    override fun removeAt(index: Int): Swing2in1Preset {
        return super.removeAt(index)
    }

    companion object {
        fun getSwing2in1PresetSettings(jsonObject: Any): Swing2in1PresetSettings {
            val gson = Gson()
            // Serializes the input, then reads that string back as Swing2in1PresetSettings, so the
            // input's field names must match this class's fields.
            val jsonInString = gson.toJson(jsonObject)
            return gson.fromJson(jsonInString, Swing2in1PresetSettings::class.java)
        }
    }
}
