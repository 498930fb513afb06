package com.wellevex.selnotra.pojos.revolveSwing

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

/**
 * Model class for RevolveSwingPresetSettings object.
 */
class RevolveSwingPresetSettings : BasePresetSettings<RevolveSwingPreset>() {
    override fun removeAt(index: Int): RevolveSwingPreset {
        return super.removeAt(index)
    }

    companion object {
        /**
         * converting json object data into RevolveSwingPresetSettings object.
         *
         * @param object or JSON object.
         * @return Object of {@link RevolveSwingPresetSettings} class.
         */
        fun getRevolveSwingPresetSettings(`object`: Any?): RevolveSwingPresetSettings? {

            // Round-trips through JSON, so any map or object with matching field names becomes
            // typed settings. A null input serializes to "null" and yields null.
            val gson = Gson()
            val json = gson.toJson(`object`)
            return gson.fromJson(json, RevolveSwingPresetSettings::class.java)
        }
    }
}
