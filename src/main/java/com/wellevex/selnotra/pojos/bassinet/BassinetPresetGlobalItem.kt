/*
 * Extends the shared global preset state with a current bassinet preset item, a flag for the
 * end-of-life dialog and a vibration level.
 */
package com.wellevex.selnotra.pojos.bassinet

import com.ellalin.common.pojos.PresetGlobalItem

/**
 * Global preset state of a bassinet.
 */
class BassinetPresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<BassinetPreset>?) :
    PresetGlobalItem<BassinetPreset>(serialID, powerStatus, presetList) {

    var mBassinetPresetItem: BassinetPresetItem? = null

    /**
     * To store vibration mode, default is 1
     */
    private var mBassinetVibrationLevel: Int = 1

    var mIsProductEOLDialogDisplayed = false

    /**
     * Reads and writes the private level, which starts at 1; it is not kept in step with
     * mBassinetPresetItem.vibrationMode.
     */
    var bassinetVibrationMode: Int
        get() = mBassinetVibrationLevel
        set(mVibrationMode) {
            this.mBassinetVibrationLevel = mVibrationMode
        }

}
