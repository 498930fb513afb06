/*
 * Groups a device serial ID, its power status, an optional list of presets and the last selected
 * preset, which starts at 1, and turns them together into a JSON string.
 */
package com.ellalin.common.pojos

import com.ellalin.common.utils.Utils

import java.util.ArrayList

open class PresetGlobalItem<T:Preset<*>>(serialID: String, powerStatus: Boolean, presetList: ArrayList<T>?) {
    var mDeviceSerialId: String? = serialID
    var mPowerStatus: Boolean = powerStatus
    var mPresetList: ArrayList<T>? = presetList
    var mLastSelectedPreset: Int? = 1

    fun toJson(): String = Utils.toJsonString(this)
}
