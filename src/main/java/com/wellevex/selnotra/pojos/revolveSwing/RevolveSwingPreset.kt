/*
 * Binds a preset number to one RevolveSwingPresetItem through the generic Preset base.
 */
package com.wellevex.selnotra.pojos.revolveSwing

import com.ellalin.common.pojos.Preset

class RevolveSwingPreset(presetNo: Int, revolveSwingPresetItem: RevolveSwingPresetItem) : Preset<RevolveSwingPresetItem>(presetNo, revolveSwingPresetItem)
