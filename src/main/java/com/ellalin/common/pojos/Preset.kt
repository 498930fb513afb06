/*
 * Pairs a preset number with an item of type T and turns the whole pair into a JSON string.
 */
package com.ellalin.common.pojos

import com.ellalin.common.utils.Utils

open class Preset<T:PresetItem> (var presetNo: Int, var presetItem: T) {
    fun toJson(): String {
        return Utils.toJsonString(this)
    }
}
