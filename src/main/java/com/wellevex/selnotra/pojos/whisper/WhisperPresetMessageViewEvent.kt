/*
 * Preset UI event carrying a preset value, with the serial ID forwarded to the base.
 */
package com.wellevex.selnotra.pojos.whisper

class WhisperPresetMessageViewEvent(val presetVal: Int, val serialID: String) : WhisperPresetUIEvent(serialID)
