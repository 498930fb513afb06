package com.wellevex.selnotra.pojos.bassinet

import com.ellalin.common.pojos.Preset

/**
 * Covers essential bassinet preset settings
 */
class BassinetPreset(presetNo: Int, bassinetPresetItem: BassinetPresetItem) : Preset<BassinetPresetItem>(presetNo, bassinetPresetItem)
