/*
 * Base type that bounds T in Preset, and toJson passes the instance itself to Utils.toJsonString.
 */
package com.ellalin.common.pojos

import com.ellalin.common.utils.Utils

open class PresetItem {
    fun toJson(): String = Utils.toJsonString(this)
}
