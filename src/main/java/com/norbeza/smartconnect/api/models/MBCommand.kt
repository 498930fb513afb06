package com.norbeza.smartconnect.api.models

/**
 * Command interface with a byte value
 */
interface MBCommand {

    /** Unique byte value */
    fun value(): Byte
}
