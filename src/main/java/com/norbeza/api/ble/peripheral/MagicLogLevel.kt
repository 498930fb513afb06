/*
 * Log severity levels whose id is sent as the numeric device log level.
 */
package com.norbeza.api.ble.peripheral

enum class MagicLogLevel(val id: Int) {
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5),
}
