/*
 * Binds a preset number to one LumaPresetItem through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.luma

import com.ellalin.common.pojos.Preset

class LumaPreset(presetNo: Int, lumaPresetItem: LumaPresetItem): Preset<LumaPresetItem>(presetNo, lumaPresetItem)
