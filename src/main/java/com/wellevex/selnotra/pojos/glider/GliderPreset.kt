/*
 * Binds a preset number to one GliderPresetItem through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.glider

import com.ellalin.common.pojos.Preset

class GliderPreset(presetNo: Int, gliderPresetItem: GliderPresetItem): Preset<GliderPresetItem>(presetNo, gliderPresetItem)
