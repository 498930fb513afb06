/*
 * Preset settings for Seahorse presets, with a converter that turns any object, such as a
 * generically parsed map, into this type through a Gson serialize-then-parse round trip.
 */
package com.wellevex.selnotra.pojos.seahorse

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class SHPresetSettings : BasePresetSettings<SHPreset>() {

    companion object {

        fun getSHPresetSettings(jsonObject: Any?): SHPresetSettings {
            val mainGson = Gson()
            return mainGson.fromJson(mainGson.toJson(jsonObject), SHPresetSettings::class.java)
        }
    }

    override fun removeAt(index: Int): SHPreset {
        return super.removeAt(index)
    }
}
