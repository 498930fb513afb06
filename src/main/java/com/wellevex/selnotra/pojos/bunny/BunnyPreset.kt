package com.wellevex.selnotra.pojos.bunny

import com.ellalin.common.pojos.Preset

/**
 * Covers essential bunny preset settings
 */
class BunnyPreset(presetNo: Int, bunnyPresetItem: BunnyPresetItem) : Preset<BunnyPresetItem>(presetNo, bunnyPresetItem) {
}
