/*
 * Adds two mutable fields, starting as false and null, to the generic global holder of a serial
 * ID, power status and nullable preset list.
 */
package com.wellevex.selnotra.pojos.revolveSwing

import com.ellalin.common.pojos.PresetGlobalItem

import java.util.ArrayList

class RevolveSwingPresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<RevolveSwingPreset>?) : PresetGlobalItem<RevolveSwingPreset>(serialID, powerStatus, presetList) {

    var mIsProductEOLDialogDisplayed : Boolean = false
    var mPresetItem: RevolveSwingPresetItem? = null
}
