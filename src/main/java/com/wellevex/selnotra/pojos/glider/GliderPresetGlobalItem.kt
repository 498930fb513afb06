/*
 * Extends the shared global preset record with the glider's current preset item and last known
 * speed.
 */
package com.wellevex.selnotra.pojos.glider

import com.ellalin.common.pojos.PresetGlobalItem

class GliderPresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<GliderPreset>?)
    : PresetGlobalItem<GliderPreset>(serialID, powerStatus, presetList) {

    var mPresetItem: GliderPresetItem? = null
    var mLastKnownSpeed: Int? = 0
}
