/*
 * Pairs a preset number with a single Swing2in1 preset item through the shared Preset base.
 */
package com.wellevex.selnotra.pojos.swing2in1

import com.ellalin.common.pojos.Preset

class Swing2in1Preset(presetNo: Int, presetItem: Swing2in1PresetItem) : Preset<Swing2in1PresetItem>(presetNo, presetItem)
