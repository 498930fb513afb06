/*
 * Holds one mobile preset's twelve integer settings with value equality, where the sound timer
 * counts only while soundMode is above zero and the mobile-and-projector timer only for
 * accessoryState 2 or 3. equals walks the fields and hands the two timers to the compare helpers.
 * hashCode zeroes the same timers under the same conditions, so equal items share a hash.
 */
package com.wellevex.selnotra.pojos.mobile

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

/**
 * Because equals and hashCode are written out here, the data class generates neither; copy,
 * toString and the component functions still cover all twelve properties, and the mutable
 * soundMode and accessoryState feed both checks.
 */
data class MobilePresetItem(
        var soundMode: Int,
        val volumeLevel: Int,
        val soundTimerSetting: Int,
        val mobileAndProjectorTimer: Int,
        val nightLightState: Int,
        val microphoneState: Int,
        var accessoryState: Int,
        val projector: Int,
        val motor: Int,
        val microphoneSensitivity: Int,
        val sleepTimer: Int,
        val sleepState: Int
) : PresetItem() {

    companion object {
        fun fromJson(jsonStr: String): MobilePresetItem {
            return Utils.toObjectFromJson(MobilePresetItem::class.java, jsonStr) as MobilePresetItem
        }
    }

    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) {
            return false
        }
        val other: MobilePresetItem = other as MobilePresetItem

        // soundMode is compared before its timer, and a differing accessoryState fails the check
        // later, so accessoryState 1 on both items with timers 10 and 20 still gives equal items.
        if ((other.soundMode != soundMode) || other.volumeLevel != volumeLevel || !(compareAudioTimer(other)) ||
                !(compareMobileProjectionTimer(other)) || other.nightLightState != nightLightState ||
                other.microphoneState != microphoneState || other.accessoryState != accessoryState ||
                other.projector != projector || other.motor != motor ||
                other.microphoneSensitivity != microphoneSensitivity || other.sleepTimer != sleepTimer || other.sleepState != sleepState) {
            return false
        }
        return true
    }

    fun compareMobileProjectionTimer(other: MobilePresetItem?): Boolean {
        // Throws NullPointerException when other is null.
        if (other?.accessoryState!! == 2 || other?.accessoryState!! == 3) {

            // The timer is only compared for accessory states 2 and 3
            return other?.mobileAndProjectorTimer == mobileAndProjectorTimer
        } else {
            return true
        }


    }

    fun compareAudioTimer(other: MobilePresetItem?): Boolean {
        if (other!!.soundMode <= 0) {
            // The timer is ignored when the other item's sound mode is off
            return true
        }
        return other!!.soundTimerSetting == soundTimerSetting
    }

    /**
     * Folds all twelve fields, each timer only when equals compares it, starting from 17 and
     * multiplying by 31 in constructor order.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + soundMode.hashCode()
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + (if (soundMode > 0) soundTimerSetting else 0).hashCode()
        // Zeroed outside states 2 and 3, matching what equals ignores.
        result = 31 * result + (if (accessoryState == 2 || accessoryState == 3) mobileAndProjectorTimer else 0).hashCode()
        result = 31 * result + nightLightState.hashCode()
        result = 31 * result + microphoneState.hashCode()
        result = 31 * result + accessoryState.hashCode()
        result = 31 * result + projector.hashCode()
        result = 31 * result + motor.hashCode()
        result = 31 * result + microphoneSensitivity.hashCode()
        result = 31 * result + sleepTimer.hashCode()
        result = 31 * result + sleepState.hashCode()
        return result
    }
}
