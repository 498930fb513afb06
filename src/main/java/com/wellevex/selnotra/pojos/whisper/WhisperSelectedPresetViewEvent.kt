/*
 * Preset UI event carrying a status value, with the serial ID passed to the base.
 */
package com.wellevex.selnotra.pojos.whisper

class WhisperSelectedPresetViewEvent(val status: Int, val serialID: String) : WhisperPresetUIEvent(serialID)
