package com.norbeza.smartconnect.api.models

/**
 * Command interface with a short value
 */
interface MWCommand {

    /**
     * Unique short value
     *
     * @return Short
     */
    fun value(): Short
}
