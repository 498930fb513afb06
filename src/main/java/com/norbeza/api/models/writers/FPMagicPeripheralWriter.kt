package com.norbeza.api.models.writers

import com.norbeza.api.ble.FPBLECompletionBlock
import com.norbeza.api.ble.peripheral.FPMagicPeripheral
import com.norbeza.api.models.interfaces.FPWriter
import java.util.UUID

/**
 * Magic Peripheral Writer object class for writing to the connected [FPMagicPeripheral]
 * This class is meant to abstract the writing of [ByteArray]s to the connected [FPMagicPeripheral]
 *
 * @property peripheral the [FPMagicPeripheral] to be written to
 */
class FPMagicPeripheralWriter(private val peripheral: FPMagicPeripheral) : FPWriter {
    /**
     * Sync and async are identical here: both hand only the payload to sendData, whether or not it
     * is null.
     */
    override fun writeRequestToPeripheralSync(peripheralPayload: ByteArray?, characteristicUuid: UUID?, completionBlock: FPBLECompletionBlock?) {
        peripheral.sendData(peripheralPayload)
    }

    override fun writeRequestToPeripheralAsync(peripheralPayload: ByteArray?, characteristicUuid: UUID?, completionBlock: FPBLECompletionBlock?) {
        peripheral.sendData(peripheralPayload)
    }
}
