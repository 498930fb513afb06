/*
 * Declares a preset that pairs a preset number with one DSPresetItem.
 */
package com.wellevex.selnotra.pojos.deluxeSoother

import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem

class DSPreset(presetNo: Int, dsPresetItem: DSPresetItem) :
        Preset<DSPresetItem>(presetNo, dsPresetItem)
