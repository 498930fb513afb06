/*
 * Holds a device serial ID, power status and an optional Swing2in1 preset list, plus a nullable
 * item.
 */
package com.wellevex.selnotra.pojos.swing2in1

import com.ellalin.common.pojos.PresetGlobalItem

class Swing2in1PresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<Swing2in1Preset>?) : PresetGlobalItem<Swing2in1Preset>(serialID, powerStatus, presetList) {

    var mPresetItem: Swing2in1PresetItem? = null
}
