/*
 * Stores presets of type T as a plain ArrayList plus a version number that defaults to 1. The
 * overridden members only forward to ArrayList, and toJson serializes the whole list through
 * Utils.toJsonString.
 */
package com.wellevex.selnotra.pojos

import com.ellalin.common.pojos.Preset
import com.ellalin.common.utils.Utils

open class BasePresetSettings<T : Preset<*>> : ArrayList<T>() {

    var version: Int = 1


    override fun contains(element: T): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: T): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: T): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: T): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    fun toJson() : String {
        return Utils.toJsonString(this)
    }
}
