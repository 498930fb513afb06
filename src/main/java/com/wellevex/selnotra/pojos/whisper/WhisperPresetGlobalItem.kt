/*
 * Holds the preset state for one device, keyed by serial ID, extending PresetGlobalItem with the
 * current preset, last-known timers, custom playlist, tutorial progress and dialog flags. The
 * companion flattens an FPWhisperModel into a WhisperSettingValues record, turning each nested
 * setting into a String or Byte through Utils helpers, and then serializes that record to a JSON
 * string. That conversion reads only the model passed in and uses no instance state.
 */
package com.wellevex.selnotra.pojos.whisper

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.utils.LogUtil

/**
 * powerStatus defaults to false, and presetList may be null; both are passed unchanged to the base
 * class.
 */
class WhisperPresetGlobalItem(serialID: String, powerStatus: Boolean = false, presetList: ArrayList<WhisperPreset>?) : PresetGlobalItem<WhisperPreset>(serialID, powerStatus, presetList) {

    var mPresetItem: WhisperPresetItem? = null
    /**
     * These nullable fields stay null until assigned, so readers must handle the unset case.
     */
    var mLastKnownMusicTimer: FPMBEnums.Duration? = null
    var mLastKnownVibeTimer: FPMBEnums.Duration? = null
    var mCustomPlaylistItems: CustomPlaylistItems? = null
    var mCurrentTutorialPage: Int? = null
    var mCompletedTutorial: Boolean? = null
    var mLastSoundSRSSetting: FPWhisperModel.Playlist? = null
    var mIsFavoriteSync: Boolean = true
    var mSSSFirstTimeInfoDialogShown: Boolean = false

    companion object {

        /**
         * Maps every model setting to a String or Byte first, then passes them all to
         * WhisperSettingValues and serializes the result. When checkLight, floorLight or
         * controlPanelLight is null, its byte fields fall back to 0 instead of throwing.
         */
        fun toJsonWithModel(model: FPWhisperModel): String{
            // A null peripheral name becomes an empty string, so the name field is never null.
            val peripheralName: String = LogUtil.getPeripheralName(model.peripheralType.toString()) ?: ""
            val favoriteButtonAssignedPreset: String = Utils.getWhisperSleepResponseModeForTreasureData(model.favoriteButtonAssignedPreset)
            val sleepMode: String = Utils.getWhisperSleepResponseModeForTreasureData(model.sleepResponse.mode)
            val soundPlayListStr: String = Utils.getWhisperPlaylistForTreasureData(model.sound.playlist)
            // Stores the raw id byte of the volume level, and a null level is recorded as 0.
            val soundVolume: Byte = model.sound.volumeLevel?.id ?: 0
            val musicTimeStr: String = Utils.getTimerDurationForTreasureData(model.sound.timer)
            val customPlaylistModel = model.sound.customPlaylist
            val customPlaylistSongs: MutableList<String> = mutableListOf()
            // Keeps only enabled entries, in model order; if none are enabled the list is empty,
            // not null.
            customPlaylistModel.forEach {  customPlaylistItem ->
                if (customPlaylistItem.isEnabled) {
                    customPlaylistSongs.add(Utils.getWhisperSongForTreasureData(customPlaylistItem.song))
                }
            }
            val whisperVibe: String = Utils.getWhisperVibeForTreasureData(model.vibe)
            val whisperVibeTimer: String = Utils.getTimerDurationForTreasureData(model.vibe.timer)
            val bassinetLightStatus: Byte = model.checkLight?.status?.id ?: 0
            val bassinetLightLevel: Byte = model.checkLight?.brightness?.id ?: 0
            val whisperLightStatus: String = Utils.getWhisperFloorLightStatusForTreasureData(model.floorLight?.status)
            val whisperLightLevel: Byte = model.floorLight?.brightness?.id ?: 0
            val ambientLightStatus: String = Utils.getWhisperControlPanelLightStatusForTreasureData(model.ambientLight.controlPanelNightModeStatus)
            val ambientLightLevel: Byte = model.controlPanelLight?.brightness?.id ?: 0
            val whisperMusicToggle: String = Utils.getWhisperMusicToggleForTreasureData(model.sound.playlist)
            val whisperVibeToggle: String = Utils.getStatusForTreasureData(model.vibe.status)
            // The arguments are positional and many are String, so reordering them would put
            // values under the wrong properties without any error; for example, sleepMode fills
            // soothingMode and whisperLightStatus fills floorLightMode.
            return com.ellalin.common.utils.Utils.toJsonString(
                    WhisperSettingValues(
                            peripheralName, favoriteButtonAssignedPreset, sleepMode, soundPlayListStr, soundVolume, musicTimeStr, customPlaylistSongs, whisperVibe, whisperVibeTimer,
                            bassinetLightStatus, bassinetLightLevel, whisperLightStatus, whisperLightLevel, ambientLightStatus, ambientLightLevel,
                            whisperMusicToggle, whisperVibeToggle
                    )
            )
        }
    }
    /**
     * Its only job is to be serialized, and its property names differ from the local names in
     * toJsonWithModel; see the mapping at the call there.
     */
    class WhisperSettingValues(val name: String, val favoriteName: String, val soothingMode: String, val sound: String,
                               val soundVolumeLevel: Byte, val soundTimerSetting: String, val musicPlaylist: List<String>,
                               val vibration: String, val vibrationTimerSetting: String, val bassinetLightMode: Byte, val bassinetLightLevel: Byte,
                               val floorLightMode: String, val floorLightLevel: Byte, val controlPanelLightMode: String, val controlPanelLightLevel: Byte,
                               val musicToggle: String, val vibrationToggle: String)
}
