package com.norbeza.api.models.interfaces

import com.norbeza.api.ble.FPBLECompletionBlock
import java.util.UUID

/**
 * Payload, UUID and callback may be null. FPPeripheralWriter drops the write when the payload or
 * UUID is null. FPMagicPeripheralWriter forwards only the payload.
 */
interface FPWriter {
    /**
     * Write packet to SmartPeripheral synchronously
     *
     * @param peripheralPayload the Byte array payload representing what we are writing to the characteristic
     * @param characteristicUuid the [UUID] of the characteristic being acted upon
     * @param completionBlock the [FPBLECompletionBlock] that gets executed upon the operation being successful
     */
    fun writeRequestToPeripheralSync(
        peripheralPayload: ByteArray?,
        characteristicUuid: UUID?,
        completionBlock: FPBLECompletionBlock?
    )

    /**
     * Write packet to SmartPeripheral asynchronously
     *
     * @param peripheralPayload the Byte array payload representing what we are writing to the characteristic
     * @param characteristicUuid the [UUID] of the characteristic being acted upon
     * @param completionBlock the [FPBLECompletionBlock] that gets executed upon the operation being successful
     */
    fun writeRequestToPeripheralAsync(
        peripheralPayload: ByteArray?,
        characteristicUuid: UUID?,
        completionBlock: FPBLECompletionBlock?
    )
}
