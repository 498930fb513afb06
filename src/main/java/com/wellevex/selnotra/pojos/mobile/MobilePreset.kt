/*
 * Binds a preset number to one MobilePresetItem through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.mobile

import com.ellalin.common.pojos.Preset

class MobilePreset(presetNo: Int, bassinetPresetItem: MobilePresetItem): Preset<MobilePresetItem>(presetNo, bassinetPresetItem)
