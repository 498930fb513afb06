/*
 * Decodes a test-mode reply into a status and one value for each entry of tests, keyed by the
 * test. Nibble pairs from getNibblesInList are flattened second element first. Index 1 becomes the
 * status, index 0 is dropped, and the rest map to tests in order.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.utils.getNibblesInList

class TestMode<T>(var tests: Array<T>) {

    companion object {
        private val TAG = TestMode::class.simpleName
    }

    var status: Int? = null
    var testStatuses: MutableMap<T, Int> = mutableMapOf()

    fun parse(byteList: List<Byte>) {
        val nibbles: List<Pair<Byte, Byte>> = byteList.getNibblesInList(byteList.size)

        var presetsBytes: MutableList<Byte> = mutableListOf()
        for (pair in nibbles) {
            presetsBytes.addAll(listOf(pair.second, pair.first))
        }

        // This throws when there are fewer than two flattened values.
        status = presetsBytes[1].toInt()
        presetsBytes = presetsBytes.drop(2).toMutableList()

        // With too little data, testStatuses is left untouched even though status has already been
        // updated.
        if (tests.size <= presetsBytes.size) {
            for ((index, value) in tests.withIndex()) {
                testStatuses[value] = (presetsBytes[index]).toInt()
            }
        } else {
            FPLogger.e(TAG, "No enough data: ${presetsBytes.size}")
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        for (field in testStatuses.entries) {
            sb.append(field.key.toString()).append(" : ").append(field.value).append('\n');
        }
        return sb.toString()
    }
}
