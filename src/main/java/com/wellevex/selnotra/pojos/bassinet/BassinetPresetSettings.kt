/*
 * Bassinet preset list settings on the shared base, with a factory that turns any object into one.
 */
package com.wellevex.selnotra.pojos.bassinet

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class BassinetPresetSettings : BasePresetSettings<BassinetPreset>() {

    override fun removeAt(i: Int): BassinetPreset {
        return super.removeAt(i)
    }

    companion object {

        fun getBassinetPresetSettings(jsonObject: Any?): BassinetPresetSettings {
            val gson = Gson()
            // Serializing to JSON and parsing it back lets a map or other loosely typed object
            // become this class.
            return gson.fromJson<BassinetPresetSettings>(gson.toJson(jsonObject), BassinetPresetSettings::class.java!!)
        }
    }

}
