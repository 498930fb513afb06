/*
 * Holds six integer swing settings and compares items by value, so two items with the same
 * settings count as the same preset.
 */
package com.wellevex.selnotra.pojos.swing

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

open class SwingPresetItem(val swingSpeed: Int, val soundMode: Int, val volumeLevel: Int, val accessoryState: Int, val soundTimerSetting: Int, val movementTimerSetting: Int) : PresetItem() {

    companion object {
        /**
         * Parses through Utils.toObjectFromJson and then casts, so a null result or an object of
         * another type makes the cast throw.
         */
        fun fromJson(jsonStr: String): SwingPresetItem {
            return Utils.toObjectFromJson(SwingPresetItem::class.java, jsonStr) as SwingPresetItem
        }
    }

    override fun equals(other: Any?): Boolean {
        // Needs the exact same runtime class, so an instance of a subclass never equals a plain
        // SwingPresetItem, even when all six fields match.
        if (javaClass == other?.javaClass) {
            val that = other as SwingPresetItem?
            return (that?.swingSpeed == swingSpeed
                    && that.soundMode == soundMode
                    && that.volumeLevel == volumeLevel
                    && that.accessoryState == accessoryState
                    && that.soundTimerSetting == soundTimerSetting
                    && that.movementTimerSetting == movementTimerSetting)
        }

        return false
    }

    override fun hashCode(): Int {
        // Folds each field into a seed of 17 with multiplier 31, over the same six fields equals
        // checks, so equal items get equal hashes.
        var result = 17
        result = 31 * result + swingSpeed.hashCode()
        result = 31 * result + soundMode.hashCode()
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + accessoryState.hashCode()
        result = 31 * result + soundTimerSetting.hashCode()
        result = 31 * result + movementTimerSetting.hashCode()
        return result
    }
}
