/*
 * Numbered preset that pairs a preset number with its SHPresetItem.
 */
package com.wellevex.selnotra.pojos.seahorse

import com.ellalin.common.pojos.Preset

class SHPreset(presetNo: Int, presetItem: SHPresetItem) :
        Preset<SHPresetItem>(presetNo, presetItem)
