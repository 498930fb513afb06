/*
 * Holds MobilePreset entries; the factory converts any object by writing it to JSON with Gson and
 * reading that back as this type.
 */
package com.wellevex.selnotra.pojos.mobile

import com.google.gson.Gson
import com.wellevex.selnotra.pojos.BasePresetSettings

class MobilePresetSettings : BasePresetSettings<MobilePreset>() {

    override fun removeAt(index: Int): MobilePreset {
        return super.removeAt(index)
    }
    companion object {
        fun getMobilePresetSettings(jsonObject: Any?): MobilePresetSettings
        {
            val gson = Gson()
            return gson.fromJson(gson.toJson(jsonObject), MobilePresetSettings::class.java)
        }
    }
}
