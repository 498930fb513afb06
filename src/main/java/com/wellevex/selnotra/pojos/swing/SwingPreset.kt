/*
 * Pairs a preset number with a single swing preset item through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.swing

import com.ellalin.common.pojos.Preset

class SwingPreset(presetNo: Int, swingPresetItem: SwingPresetItem) : Preset<SwingPresetItem>(presetNo, swingPresetItem)
