/*
 * Mutable time of day, with every field defaulting to zero.
 */
package com.norbeza.smartconnect.api.utils

data class TimeComponents(
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0
)
