/*
 * Mutable holder for a time of day plus a weekday number.
 */
package com.norbeza.smartconnect.api.utils

data class DateComponents(
    var hour: Int,
    var minute: Int,
    var second: Int,
    var weekday: Int
)
