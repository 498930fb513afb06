package com.norbeza.api.ble.peripheral

/**
 * Enum value that helps direct the specific peripheral creation from the scan record information.
 */
enum class FPMagicType {
    MAGIC_BULLET,
    MAGIC_WAND,
}
