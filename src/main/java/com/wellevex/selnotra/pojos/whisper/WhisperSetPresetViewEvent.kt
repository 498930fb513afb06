package com.wellevex.selnotra.pojos.whisper

/**
 * Carries the preset view status to show for the device serialID.
 */
class WhisperSetPresetViewEvent(val status: Int, val serialID: String) : WhisperPresetUIEvent(serialID)
