/*
 * Holds seven integer settings of one revolve swing preset and gives it value equality, so two
 * items with the same settings compare equal and hash alike; a companion builds one from JSON
 * text.
 */
package com.wellevex.selnotra.pojos.revolveSwing

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

class RevolveSwingPresetItem(val motionSpeed: Int, val soundMode: Int, val mobileMode: Int,
                             val volumeLevel: Int, val motionTimer: Int, val soundTimer: Int, val mobileTimer: Int) : PresetItem() {

    /**
     * An exact class match is required, so a subclass instance never equals this one; a null other
     * also returns false here, because its javaClass is null.
     */
    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass)
            return false
        other as RevolveSwingPresetItem
        return other.motionSpeed == motionSpeed
                && other.soundMode == soundMode
                && other.mobileMode == mobileMode
                && other.volumeLevel == volumeLevel
                && other.motionTimer == motionTimer
                && other.soundTimer == soundTimer
                && other.mobileTimer == mobileTimer
    }

    /**
     * Combines the same seven fields that equals compares, starting at 17 and multiplying by 31
     * per field, so equal items always hash alike; with every field 0 the result is 17 multiplied
     * by 31 seven times, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + motionSpeed.hashCode()
        result = 31 * result + soundMode.hashCode()
        result = 31 * result + mobileMode.hashCode()
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + motionTimer.hashCode()
        result = 31 * result + soundTimer.hashCode()
        result = 31 * result + mobileTimer.hashCode()
        return result
    }

    companion object {
        /**
         * Parsing is delegated to Utils.toObjectFromJson with this class as the target type.
         */
        fun fromJson(jsonStr: String): RevolveSwingPresetItem =
                Utils.toObjectFromJson(RevolveSwingPresetItem::class.java, jsonStr)
    }
}
