/*
 * Declares a luma preset item with no fields beyond the PresetItem base.
 */
package com.wellevex.selnotra.pojos.luma

import com.ellalin.common.pojos.PresetItem

class LumaPresetItem : PresetItem()
