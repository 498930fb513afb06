/*
 * Extends the shared global preset record with the mobile's selected mode and sound mode, kept
 * private behind getters and setters, plus a dialog-shown flag and the current preset item.
 */
package com.wellevex.selnotra.pojos.mobile

import com.ellalin.common.pojos.PresetGlobalItem

class MobilePresetGlobalItem(serialID: String, powerStatus: Boolean, presetList: ArrayList<MobilePreset>?)
    : PresetGlobalItem<MobilePreset>(serialID, powerStatus, presetList) {

    private var mMobileMode: Int = 3
    /**
     * getSongMode and setSongMode read and write this field.
     */
    private var mMobileSoundMode: Int = 0
    var mIsProductEOLDialogDisplayed: Boolean = false
    var mMobilePresetItem: MobilePresetItem? = null

    fun getMobileMode(): Int {
        return mMobileMode
    }

    fun setMobileMode(mMobileSelectedMode: Int) {
        mMobileMode = mMobileSelectedMode
    }

    fun getSongMode(): Int {
        return mMobileSoundMode
    }

    fun setSongMode(mMobileSelectedSoundMode: Int) {
        mMobileSoundMode = mMobileSelectedSoundMode
    }

}
