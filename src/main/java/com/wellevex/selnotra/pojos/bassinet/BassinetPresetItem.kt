/*
 * Holds one bassinet preset's settings as nine integer fields, and fromJson builds an item from a
 * JSON string through Utils.toObjectFromJson. Equality and hashing are written by hand over all
 * nine fields, so two items with the same settings compare equal and land in the same hash bucket.
 */
package com.wellevex.selnotra.pojos.bassinet

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

data class BassinetPresetItem(val nightLightStatus: Int,
                              val soundMode: Int,
                              val volumeLevel: Int,
                              var vibrationMode: Int,
                              val projectorStatus: Int,
                              val projectorTimer: Int,
                              val nightLightTimer: Int,
                              val soundTimer: Int,
                              val vibrationTimer: Int) : PresetItem() {

    /**
     * A null other fails the class check and falls through to false.
     */
    override fun equals(other: Any?): Boolean {
        // Only items of exactly the same class can be equal
        if (javaClass == other?.javaClass) {
            other as BassinetPresetItem
            // vibrationMode is a var, so changing it on an item held in a hash set or used as a
            // map key changes its hash and equality.
            if (other.nightLightStatus == nightLightStatus && other.soundMode == soundMode
                && other.volumeLevel == volumeLevel && other.vibrationMode == vibrationMode
                && other.projectorStatus == projectorStatus && other.projectorTimer == projectorTimer
                && other.nightLightTimer == nightLightTimer && other.soundTimer == soundTimer
                && other.vibrationTimer == vibrationTimer) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds each field in turn with the multiply-by-31 scheme, starting from 17. Int overflow
        // just wraps.
        var result = 17
        result = 31 * result + nightLightStatus.hashCode()
        result = 31 * result + soundMode.hashCode()
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + vibrationMode.hashCode()
        result = 31 * result + projectorStatus.hashCode()
        result = 31 * result + projectorTimer.hashCode()
        result = 31 * result + nightLightTimer.hashCode()
        result = 31 * result + soundTimer.hashCode()
        result = 31 * result + vibrationTimer.hashCode()
        return result
    }

    companion object {

        fun fromJson(jsonStr: String): BassinetPresetItem {
            return Utils.toObjectFromJson(BassinetPresetItem::class.java, jsonStr)
        }
    }
}
