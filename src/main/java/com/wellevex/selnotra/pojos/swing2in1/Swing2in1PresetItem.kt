/*
 * Holds twelve integer settings and compares items by value. A timer or volume only counts toward
 * equality when its feature is active, and hashCode ignores the same fields so it stays consistent
 * with equals.
 */
package com.wellevex.selnotra.pojos.swing2in1

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

/**
 * A data class that writes out its own equals and hashCode below, so the compiler generates only
 * copy, toString and componentN.
 */
data class Swing2in1PresetItem(val transmissionMode: Int, val softPower: Int, val playActive: Int, val swingActive: Int, val swingSpeed: Int, val swingTimer: Int, val mobileActive: Int, val mobileTimer: Int, val audioActive: Int, val audioMode: Int, val volumeLevel: Int, val audioTimer: Int) : PresetItem() {

    companion object {
        fun fromJson(jsonStr: String): Swing2in1PresetItem {
            return Utils.toObjectFromJson(Swing2in1PresetItem::class.java, jsonStr) as Swing2in1PresetItem
        }
    }

    override fun equals(other: Any?): Boolean {

        // Each active flag is checked before its helper, and && stops at the first mismatch, so
        // the helpers only run once both items' flags match. For example, two items that differ
        // only in swingTimer (10 vs 20) with swingActive 0 are equal.
        if (javaClass == other?.javaClass) {
            val that = other as Swing2in1PresetItem?
            return (that?.transmissionMode == transmissionMode
                    && that.softPower == softPower
                    && that.playActive == playActive
                    && that.swingActive == swingActive
                    && that.swingSpeed == swingSpeed
                    && compareSpeedTimer(that)
                    && that.mobileActive == mobileActive
                    && compareMobileLightTimer(that)
                    && that.audioActive == audioActive
                    && that.audioMode == audioMode
                    && compareVolume(that)
                    && compareAudioTimer(that))
        }
        return false
    }

    /**
     * Returns true when the other item's swingActive is 0 or less; otherwise the swingTimer values
     * must match. Passing null throws a NullPointerException at !!.
     */
    fun compareSpeedTimer(that: Swing2in1PresetItem?): Boolean {
        return that?.swingActive!! <= 0 || that != null && that.swingTimer == swingTimer
    }

    /**
     * Same pattern as compareSpeedTimer: audioTimer matters only when audioActive is above 0.
     */
    fun compareAudioTimer(that: Swing2in1PresetItem?): Boolean {
        return that?.audioActive!! <= 0 || that != null && that.audioTimer == audioTimer
    }

    /**
     * The mobileTimer value matters only when mobileActive is above 0.
     */
    fun compareMobileLightTimer(that: Swing2in1PresetItem?): Boolean {
        return that?.mobileActive!! <= 0 || that != null && that.mobileTimer == mobileTimer
    }

    /**
     * The volume is also gated on audioActive, not on any separate volume flag.
     */
    fun compareVolume(that: Swing2in1PresetItem?): Boolean {
        return that?.audioActive!! <= 0 || that != null && that.volumeLevel == volumeLevel
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + transmissionMode.hashCode()
        result = 31 * result + softPower.hashCode()
        result = 31 * result + playActive.hashCode()
        result = 31 * result + swingActive.hashCode()
        result = 31 * result + swingSpeed.hashCode()
        // An inactive feature adds 0 in place of its timer, so items that equals treats as equal,
        // such as swingTimer 10 and 20 with swingActive 0, get the same hash.
        result = 31 * result + (if (swingActive > 0) swingTimer.hashCode() else 0)
        result = 31 * result + mobileActive.hashCode()
        result = 31 * result + (if (mobileActive > 0) mobileTimer.hashCode() else 0)
        result = 31 * result + audioActive.hashCode()
        result = 31 * result + audioMode.hashCode()
        result = 31 * result + (if (audioActive > 0) volumeLevel.hashCode() else 0)
        result = 31 * result + (if (audioActive > 0) audioTimer.hashCode() else 0)
        return result
    }
}
