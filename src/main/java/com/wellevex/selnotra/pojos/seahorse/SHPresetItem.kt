/*
 * Holds one Seahorse preset's play, sound, volume, LED projection, timer and playlist settings as
 * plain Int fields that stay zero until set, and supports value equality and loading from JSON.
 * equals and hashCode cover the same thirteen fields. So two items that differ only in
 * previousValuesSupported or the previous* fields count as equal and hash alike.
 */
package com.wellevex.selnotra.pojos.seahorse

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

class SHPresetItem : PresetItem() {
    var playMode: Int = 0
    var soundMode: Int = 0
    var volumeLevel: Int = 0
    var ledProjectionMode: Int = 0
    var ledProjectionBrightness: Int = 0
    var ledProjectionSpeed: Int = 0
    var ledProjectionCustomColorSequenceColor0: Int = 0
    var ledProjectionCustomColorSequenceColor1: Int = 0
    var ledProjectionCustomColorSequenceColor2: Int = 0
    var soundTimerSetting: Int = 0
    var activePlaylistState: Int = 0
    var activePlayListIsPaused: Int = 0
    /**
     * This flag and the three previous* fields below are left out of equals and hashCode, so
     * changing only these does not make an item differ from another.
     */
    var previousValuesSupported: Int = 0

    var previousSoundMode: Int = 0
    var previousActivePlaylistState: Int = 0
    var previousLedProjectionMode: Int = 0

    var sleepTimer: Int = 0

    /**
     * Uses the usual 17 and 31 accumulation, and Int overflow simply wraps. Int.hashCode() is the
     * value itself, so soundMode hashes the same without the call. Adding a field changes every
     * hash value. Only the fields equals compares are folded, so the previous values are left out.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + playMode.hashCode()
        result = 31 * result + soundMode
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + ledProjectionMode.hashCode()
        result = 31 * result + ledProjectionBrightness.hashCode()
        result = 31 * result + ledProjectionSpeed.hashCode()
        result = 31 * result + ledProjectionCustomColorSequenceColor0.hashCode()
        result = 31 * result + ledProjectionCustomColorSequenceColor1.hashCode()
        result = 31 * result + ledProjectionCustomColorSequenceColor2.hashCode()
        result = 31 * result + soundTimerSetting.hashCode()
        result = 31 * result + activePlaylistState.hashCode()
        result = 31 * result + activePlayListIsPaused.hashCode()
        result = 31 * result + sleepTimer.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // SHPresetItem. After this check, the cast below cannot fail.
        if (other == null || javaClass != other.javaClass) return false

        val presetItem = other as SHPresetItem

        // Compares each setting field one by one; the order has no effect on the result, only on
        // how soon a mismatch stops the check.
        return if (presetItem.playMode == playMode &&
                presetItem.soundMode == soundMode &&
                presetItem.volumeLevel == volumeLevel &&
                presetItem.ledProjectionMode == ledProjectionMode &&
                presetItem.ledProjectionBrightness == ledProjectionBrightness &&
                presetItem.ledProjectionSpeed == ledProjectionSpeed &&
                presetItem.ledProjectionCustomColorSequenceColor0 == ledProjectionCustomColorSequenceColor0 &&
                presetItem.ledProjectionCustomColorSequenceColor1 == ledProjectionCustomColorSequenceColor1 &&
                presetItem.ledProjectionCustomColorSequenceColor2 == ledProjectionCustomColorSequenceColor2 &&
                presetItem.soundTimerSetting == soundTimerSetting &&
                presetItem.activePlaylistState == activePlaylistState &&
                presetItem.activePlayListIsPaused == activePlayListIsPaused &&
                presetItem.sleepTimer == sleepTimer) {

            true
        } else false
    }

    companion object {
        /**
         * Parses through the common Utils JSON helper. If the helper yields null, the cast to the
         * non-null type throws instead of returning.
         */
        fun fromJson(jsonStr: String): SHPresetItem {
            return Utils.toObjectFromJson(SHPresetItem::class.java, jsonStr) as SHPresetItem
        }
    }

}
