/*
 * Holds one glider preset's ten integer settings and defines value equality over them, where the
 * swing and audio timers count only while their feature flag is above zero. fromJson builds an
 * instance from JSON, and equals checks each field in turn, handing the two timers to the compare
 * helpers. hashCode skips the timers under the same conditions, so equal items share a hash.
 */
package com.wellevex.selnotra.pojos.glider

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

class GliderPresetItem(

        val transmissionMode: Int,
        val softPower: Int,
        val playActive: Int,
        val swingActive: Int,
        val swingSpeed: Int,
        val swingTimer: Int,
        val audioActive: Int,
        val audioMode: Int,
        val volumeLevel: Int,
        val audioTimer : Int
) : PresetItem() {



    companion object {
        fun fromJson(jsonStr: String): GliderPresetItem {
            // Delegates parsing to the shared Utils helper and casts its result to this type.
            return Utils.toObjectFromJson(GliderPresetItem::class.java, jsonStr) as GliderPresetItem

        }
    }

    override fun equals(other: Any?): Boolean {

        // A null or a different class fails here, which also makes the cast below safe.
        if (javaClass != other?.javaClass) {
            return false
        }
        // swingActive and audioActive are checked before their timers, and || stops at the first
        // mismatch, so each helper runs only when both items share the flag.
        val other: GliderPresetItem = other as GliderPresetItem

        // Check if supported fields are equal
        if (other.transmissionMode != transmissionMode ||
                other.softPower != softPower ||
                other.playActive != playActive ||
                other.swingActive != swingActive ||
                other.swingSpeed != swingSpeed ||
                !(this.compareSpeedTimer(other)) ||
                other.audioActive != audioActive ||
                other.audioMode != audioMode ||
                other.volumeLevel != volumeLevel ||
                !(this.compareAudioTimer(other))) {
            return false
        }
        return true

    }
    fun compareSpeedTimer(other: GliderPresetItem?): Boolean {
        // Throws NullPointerException when other is null.
        if (other!!.swingActive <= 0) {
            // The timer is ignored when the other item's swing is inactive
            return true
        }
        return other!!.swingTimer == swingTimer
    }
    fun compareAudioTimer(other: GliderPresetItem?): Boolean {

        if (other!!.audioActive <= 0) {
            // The timer is ignored when the other item's audio is inactive
            return true
        }
        return other!!.audioTimer == audioTimer
    }

    /**
     * Folds all ten fields, each timer only while its feature is active, starting from 17 and
     * multiplying by 31 in constructor order.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + transmissionMode.hashCode()
        result = 31 * result + softPower.hashCode()
        result = 31 * result + playActive.hashCode()
        result = 31 * result + swingActive.hashCode()
        result = 31 * result + swingSpeed.hashCode()
        // E.g. swingActive 0 with timers 5 and 9: equals ignores the timers, and both hashes add 0
        // here.
        result = 31 * result + (if (swingActive > 0) swingTimer.hashCode() else 0)
        result = 31 * result + audioActive.hashCode()
        result = 31 * result + audioMode.hashCode()
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + (if (audioActive > 0) audioTimer.hashCode() else 0)
        return result
    }
}
