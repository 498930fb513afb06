/*
 * Translates two numbered preset slots between flat RNPDevicePreset fields and RNPPresetItem
 * objects, and from a list of RNPPreset back into one PresetSettings. One direction reads a chosen
 * slot into a fresh item and derives on/off flags from the mapped levels; the other walks the list
 * and writes each preset's fields into the slot named by its presetName. Both directions go
 * through paired Utils mapping helpers, while volume passes through unmapped.
 */
package com.wellevex.selnotra.pojos.rnp

import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.ellalin.pojos.PresetSettings

import java.util.ArrayList

class RNPPreset {

    /**
     * Must be set before a preset in slot 1 or 2 reaches getDevicePresetValues, which dereferences
     * it with !!.
     */
    var rNPPresetItem: RNPPresetItem? = null

    /**
     * Slot number read by getDevicePresetValues: only 1 and 2 are written out, and any other
     * value, including the default 0, is skipped.
     */
    var presetName: Int = 0

    companion object {
        /**
         * Builds a new item from one slot of rnpDevicePreset; presetVal 1 picks the slot 1 fields,
         * and any other value, such as 0 or 3, falls through to slot 2.
         */
        fun loadPresetItemsFromServer(rnpDevicePreset: RNPDevicePreset, presetVal: Int): RNPPresetItem {
            val rnpPresetItem = RNPPresetItem()
            if (presetVal == 1) {
                // The track is compared case-insensitively with the localized device_off string; a
                // match stores the fixed text OFF, otherwise Utils maps the track to a song name.
                if (rnpDevicePreset.rnpPreset1MusicTrack.equals(Utils.getString(R.string.device_off), true)) {
                    rnpPresetItem.setSelectedSongTitle("OFF")
                } else {
                    rnpPresetItem.setSelectedSongTitle(Utils.getSleeperSongNameFromPreset(rnpDevicePreset.rnpPreset1MusicTrack))
                }
                rnpPresetItem.setRockingSpeed(Utils.getSleeperMotionFromPreset(rnpDevicePreset.rnpPreset1RockingMode))
                // The status flag follows the mapped level: a rocking mode that maps to 0 turns
                // rocking off, and any other value turns it on.
                if (Utils.getSleeperMotionFromPreset(rnpDevicePreset.rnpPreset1RockingMode) == 0) {
                    rnpPresetItem.setRockingSpeedStatus(false)
                } else {
                    rnpPresetItem.setRockingSpeedStatus(true)
                }
                rnpPresetItem.setVibrationLevel(Utils.getSleeperVibrationFromPreset(rnpDevicePreset.rnpPreset1VibrationMode))
                // Vibration uses the same rule, so a mapped level of 0 means off.
                if (Utils.getSleeperVibrationFromPreset(rnpDevicePreset.rnpPreset1VibrationMode) == 0) {
                    rnpPresetItem.setVibrationStatus(false)
                } else {
                    rnpPresetItem.setVibrationStatus(true)
                }
                // Both timers share one mapping; the motion timer is stored as the rocking
                // vibration timer.
                rnpPresetItem.setMusicSoundTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset1SoundTimer))
                rnpPresetItem.setRockingVibrationTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset1MotionTimer))
                // Projection fields are touched only when a projection mode is present; with null,
                // status and timer keep whatever a fresh RNPPresetItem holds.
                if (rnpDevicePreset.rnpPreset1ProjectionMode != null) {
                    // Any mode other than on, ignoring case, such as off, clears the flag.
                    if (rnpDevicePreset.rnpPreset1ProjectionMode.equals("on", true)) {
                        rnpPresetItem.setProjectionStatus(true)
                    } else {
                        rnpPresetItem.setProjectionStatus(false)
                    }
                    rnpPresetItem.setProjectionTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset1ProjectionTimer))
                }
                // Volume is copied as is, unlike the mapped fields above.
                rnpPresetItem.setVolumeLevel(rnpDevicePreset.rnpPreset1SoundVolume)
            } else {
                if (rnpDevicePreset.rnpPreset2MusicTrack.equals(Utils.getString(R.string.device_off), true)) {
                    rnpPresetItem.setSelectedSongTitle("OFF")
                } else {
                    rnpPresetItem.setSelectedSongTitle(Utils.getSleeperSongNameFromPreset(rnpDevicePreset.rnpPreset2MusicTrack))
                }
                rnpPresetItem.setRockingSpeed(Utils.getSleeperMotionFromPreset(rnpDevicePreset.rnpPreset2RockingMode))
                if (Utils.getSleeperMotionFromPreset(rnpDevicePreset.rnpPreset2RockingMode) == 0) {
                    rnpPresetItem.setRockingSpeedStatus(false)
                } else {
                    rnpPresetItem.setRockingSpeedStatus(true)
                }
                rnpPresetItem.setVibrationLevel(Utils.getSleeperVibrationFromPreset(rnpDevicePreset.rnpPreset2VibrationMode))
                if (Utils.getSleeperVibrationFromPreset(rnpDevicePreset.rnpPreset2VibrationMode) == 0) {
                    rnpPresetItem.setVibrationStatus(false)
                } else {
                    rnpPresetItem.setVibrationStatus(true)
                }
                rnpPresetItem.setMusicSoundTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset2SoundTimer))
                rnpPresetItem.setRockingVibrationTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset2MotionTimer))
                if (rnpDevicePreset.rnpPreset2ProjectionMode != null) {
                    if (rnpDevicePreset.rnpPreset2ProjectionMode.equals("on", true)) {
                        rnpPresetItem.setProjectionStatus(true)
                    } else {
                        rnpPresetItem.setProjectionStatus(false)
                    }
                    rnpPresetItem.setProjectionTimer(Utils.getSleeperTimerFromPreset(rnpDevicePreset.rnpPreset2ProjectionTimer))
                }
                rnpPresetItem.setVolumeLevel(rnpDevicePreset.rnpPreset2SoundVolume)
            }
            return rnpPresetItem
        }

        /**
         * Starts from an empty PresetSettings and fills only the slots named by presets in the
         * list; a null or empty list returns it empty. If two presets share a slot number, the
         * later one overwrites the fields it sets.
         */
        fun getDevicePresetValues(presetList: ArrayList<RNPPreset>?): PresetSettings {
            val presetSettings = PresetSettings()

            if (presetList != null) {
                for (i in 0 until presetList.size) {
                    val preset: RNPPreset = presetList[i]
                    if (preset.presetName == 1) {

                        // A null song title leaves the slot's music track unset instead of writing
                        // a mapped value.
                        if (preset.rNPPresetItem!!.getSelectedSongTitle() != null) {
                            presetSettings.rnpPreset1MusicTrack = Utils.getSleeperSongPresetValue(preset.rNPPresetItem!!.getSelectedSongTitle())
                        }
                        // Rocking, vibration and both timers go back to device values through the
                        // Utils counterparts of the mappings used when loading.
                        presetSettings.rnpPreset1RockingMode = Utils.getSleeperMotionPresetValue(preset.rNPPresetItem!!.getRockingSpeed())
                        presetSettings.rnpPreset1VibrationMode = Utils.getSleeperVibrationPresetValue(preset.rNPPresetItem!!.getVibrationLevel())
                        presetSettings.rnpPreset1SoundTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getMusicSoundTimer())
                        presetSettings.rnpPreset1MotionTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getRockingVibrationTimer())
                        // Projection mode and timer are written only when the status is known:
                        // true gives on and false gives off, matching the case-insensitive on
                        // check when loading.
                        if (preset.rNPPresetItem!!.getProjectionStatus() != null) {
                            if (preset.rNPPresetItem!!.getProjectionStatus()!!) {
                                presetSettings.rnpPreset1ProjectionMode = "on"
                            } else {
                                presetSettings.rnpPreset1ProjectionMode = "off"
                            }
                            presetSettings.rnpPreset1ProjectionTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getProjectionTimer())
                        }
                        // Volume goes back unchanged, just as it was read.
                        presetSettings.rnpPreset1SoundVolume = preset.rNPPresetItem!!.getVolumeLevel()

                    } else if (preset.presetName == 2) {

                        // Slot 2 repeats the slot 1 steps on the rnpPreset2 fields.
                        if (preset.rNPPresetItem!!.getSelectedSongTitle() != null) {
                            presetSettings.rnpPreset2MusicTrack = Utils.getSleeperSongPresetValue(preset.rNPPresetItem!!.getSelectedSongTitle())
                        }
                        presetSettings.rnpPreset2RockingMode = Utils.getSleeperMotionPresetValue(preset.rNPPresetItem!!.getRockingSpeed())
                        presetSettings.rnpPreset2VibrationMode = Utils.getSleeperVibrationPresetValue(preset.rNPPresetItem!!.getVibrationLevel())
                        presetSettings.rnpPreset2SoundTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getMusicSoundTimer())
                        presetSettings.rnpPreset2MotionTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getRockingVibrationTimer())
                        if (preset.rNPPresetItem!!.getProjectionStatus() != null) {
                            if (preset.rNPPresetItem!!.getProjectionStatus()!!) {
                                presetSettings.rnpPreset2ProjectionMode = "on"
                            } else {
                                presetSettings.rnpPreset2ProjectionMode = "off"
                            }
                            presetSettings.rnpPreset2ProjectionTimer = Utils.getTimerIntValue(preset.rNPPresetItem!!.getProjectionTimer())
                        }
                        presetSettings.rnpPreset2SoundVolume = preset.rNPPresetItem!!.getVolumeLevel()
                    }
                }
            }

            return presetSettings
        }
    }
}
