/*
 * Holds GliderPreset entries; the factory converts any object by writing it to JSON with Gson and
 * reading that back as this type.
 */
package com.wellevex.selnotra.pojos.glider

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class GliderPresetSettings : BasePresetSettings<GliderPreset>() {

    override fun removeAt(index: Int): GliderPreset {
        return super.removeAt(index)
    }
    companion object {
        fun getGliderPresetSettings(jsonObject: Any?): GliderPresetSettings
        {
            val gson = Gson()
            return gson.fromJson(gson.toJson(jsonObject), GliderPresetSettings::class.java)
        }
    }
}
