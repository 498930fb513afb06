/*
 * Stores a Whisper preset as plain Ints, which fromJson can rebuild from a string, and converts
 * them back into the device Preset model. The constructor reads each enum's id from a nullable
 * Preset, and getWhisperPreset turns the Ints back into enums through fromByte. equals and
 * hashCode compare the stored values.
 */
package com.wellevex.selnotra.pojos.whisper

import com.norbeza.smartconnect.api.models.FPWhisperModel.Playlist
import com.norbeza.smartconnect.api.models.FPWhisperModel.Preset
import com.norbeza.smartconnect.api.models.FPWhisperModel.Vibe
import com.norbeza.smartconnect.api.utils.FPMBEnums.Duration
import com.norbeza.smartconnect.api.utils.FPMBEnums.Status
import com.norbeza.smartconnect.api.utils.FPMBEnums.VolumeLevel
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

class WhisperPresetItem(preset: Preset?) : PresetItem() {

    /**
     * Each property is the enum id widened to Int; a null preset or a null part gives 0.
     */
    var type: Int = preset?.type?.id?.toInt() ?: 0
    var playlist: Int = preset?.playlist?.id?.toInt() ?: 0
    var volume: Int = preset?.volume?.id?.toInt() ?: 0
    /**
     * A null vibe or null vibe field gives 0 for that value only; for example, a set status with a
     * null timer stores the status id and timer 0.
     */
    var vibe: VibePreset = VibePreset(preset?.vibe?.status?.id?.toInt() ?: 0, preset?.vibe?.intensity?.id?.toInt() ?: 0, preset?.vibe?.timer?.id?.toInt() ?: 0)
    var audioTimer: Int = preset?.audioTimer?.id?.toInt() ?: 0

    /**
     * Compares audioTimer, playlist, volume and the three vibe values but not type, so two items
     * that differ only in type are equal.
     */
    override fun equals(other: Any?): Boolean {
        var equalValues = false
        if (this.javaClass == other?.javaClass) {
            other as WhisperPresetItem
            if (this.javaClass == other.javaClass &&
                    other.audioTimer == this.audioTimer &&
                    other.playlist == this.playlist &&
                    other.vibe.intensity == this.vibe.intensity &&
                    other.vibe.status == this.vibe.status &&
                    other.vibe.timer == this.vibe.timer &&
                    other.volume == this.volume) {
                equalValues = true
            }
        }
        return equalValues
    }

    /**
     * Uses the same fields as equals, with type left out, so equal items hash alike; the vibe
     * triple is folded in through a List hash.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + audioTimer.hashCode()
        result = 31 * result + playlist.hashCode()
        result = 31 * result + listOf(vibe.status, vibe.intensity, vibe.timer).hashCode()
        result = 31 * result + volume.hashCode()
        return result
    }

    companion object {

        /**
         * The cast throws if the helper returns null or another type.
         */
        fun fromJson(jsonStr: String): WhisperPresetItem {
            return Utils.toObjectFromJson(WhisperPresetItem::class.java, jsonStr) as WhisperPresetItem
        }

        /**
         * Returns null for a null item. The Ints are narrowed with toByte before fromByte looks
         * them up, so values above 127 wrap; for example, 300 becomes 44. Null vibe fields become
         * 0.
         */
        fun getWhisperPreset(whisperPresetItem: WhisperPresetItem?): Preset? {
            if (whisperPresetItem != null) {
                val presetType = Preset.Type.fromByte(whisperPresetItem.type.toByte())
                val presetPlaylist = Playlist.fromByte(whisperPresetItem.playlist.toByte())
                val presetVolumeLevel = VolumeLevel.fromByte(whisperPresetItem.volume.toByte())
                val vibeStatus= Status.fromByte(whisperPresetItem.vibe.status?.toByte() ?: 0)
                val vibeIntensity = Vibe.Intensity.fromByte(whisperPresetItem.vibe.intensity?.toByte() ?: 0)
                val vibeTimer = Duration.fromByte(whisperPresetItem.vibe.timer?.toByte() ?: 0)
                val presetVibe = Vibe(vibeStatus, vibeIntensity, vibeTimer)
                val audioTimer = Duration.fromByte(whisperPresetItem.audioTimer.toByte())

                return Preset(presetType, presetPlaylist, presetVolumeLevel, presetVibe, audioTimer)
            }
            return null
        }
    }

    class VibePreset {
        var status: Int? = null
        var intensity: Int? = null
        var timer: Int? = null

        constructor(status: Int, intensity: Int, timer: Int){
            this.status = status
            this.intensity = intensity
            this.timer = timer
        }
    }
}
