/*
 * Holds a device serial ID, power status and an optional swing preset list, plus a nullable item
 * and a Boolean flag that starts false.
 */
package com.wellevex.selnotra.pojos.swing

import com.ellalin.common.pojos.PresetGlobalItem

class SwingPresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<SwingPreset>?) : PresetGlobalItem<SwingPreset>(serialID, powerStatus, presetList) {

    var mSwingPresetItem: SwingPresetItem? = null
    var mIsProductEOLDialogDisplayed: Boolean = false
}
