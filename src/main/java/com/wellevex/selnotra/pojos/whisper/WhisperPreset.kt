/*
 * Binds a preset number to a WhisperPresetItem through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.whisper

import com.ellalin.common.pojos.Preset

class WhisperPreset(presetNo: Int, whisperPresetItem: WhisperPresetItem) : Preset<WhisperPresetItem>(presetNo, whisperPresetItem)
