/*
 * Adds a numeric soundMode, defaulting to 0, to the shared preset item, and parses JSON back into
 * this type.
 */
package com.wellevex.selnotra.pojos.bunny

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.Utils

class BunnyPresetItem : PresetItem() {
    var soundMode: Int = 0

    companion object {
        /**
         * Casts the parsed result to BunnyPresetItem, so a result of another type throws
         * ClassCastException.
         */
        fun fromJson(jsonStr: String): BunnyPresetItem = Utils.toObjectFromJson(BunnyPresetItem::class.java, jsonStr) as BunnyPresetItem
    }
}
