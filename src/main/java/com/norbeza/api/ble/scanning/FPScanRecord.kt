package com.norbeza.api.ble.scanning

import android.os.ParcelUuid
import android.util.SparseArray
import java.util.UUID
import no.nordicsemi.android.support.v18.scanner.ScanRecord
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Companion [class][FPScanRecord] for wrapping the [ScanRecord] class
 * This class allows developers to access the payload information of a device advertisement
 *
 * @property scanResult the [ScanResult] for this device
 */

class FPScanRecord(private val scanResult: ScanResult) {

    /**
     * Retrieve device name from payload
     *
     * @return [String] device name. `null` if not found
     */
    val deviceName get() = scanResult.scanRecord?.deviceName

    /**
     * Retrieve service UUID from payload
     *
     * @return first [UUID][ParcelUuid] from service UUID list
     */
    val serviceUuid get() = scanResult.scanRecord?.serviceUuids?.first()?.uuid

    /**
     * Retrieve the advertisement payload for a device
     *
     * @return [ByteArray] contained in the advertisement payload
     */
    val advertisementPayload: ByteArray
        get() {
            // Only the first manufacturer id in the record is used. With no scan record or no
            // manufacturer data, the payload is an empty array.
            val manufacturerSpecificData = scanResult.scanRecord?.manufacturerSpecificData ?: return ByteArray(0)
            val manufacturerId = manufacturerSpecificData.keyAt(0)
            val md = scanResult.scanRecord?.getManufacturerSpecificData(manufacturerId) ?: return ByteArray(0)
            // The id bytes come low byte first. 0x03B6 gives B6 03 followed by the data. An id
            // such as 0x12FF gives only 12 before the data.
            return if (manufacturerId == WELLEVEX_MANUFACTURER_ID) {
                // Manufacturer id takes 2 bytes
                manufacturerId.toShort().toBytes() + md
            } else if (manufacturerId and 0xff == 0xff) {
                // Low byte of the id is 0xff - keep only the second byte of the id
                byteArrayOf(((manufacturerId and 0xff00) shr 8).toByte()) + md
            } else {
                // Pass a 2 byte id either way
                manufacturerId.toShort().toBytes() + md
            }
        }

    /**
     * Retrieve the manufacturer ID for a device
     *
     * @return [ByteArray] contained in the advertisement payload
     */
    val manufacturerId: ByteArray
        get() {
            // The id is chosen the same way as in advertisementPayload: the first key, as two
            // low-byte-first bytes, or an empty array when there is no manufacturer data.
            val manufacturerSpecificData = scanResult.scanRecord?.manufacturerSpecificData
            val id = if (manufacturerSpecificData != null) {
                manufacturerSpecificData.keyAt(0)
            } else {
                // there is no manufacturer specific data - return from here
                return ByteArray(0)
            }
            return id.toShort().toBytes()
        }

    /**
     * Check to see whether the device has manufacturer data under the Wellevex manufacturer ID (which magic devices do)
     */
    val isMagicDevice: Boolean
        get() = scanResult.scanRecord?.getManufacturerSpecificData(WELLEVEX_MANUFACTURER_ID) != null

    /**
     * The result is little-endian: 0x03B6 becomes [0xB6, 0x03]. Masking with 0xff00 drops the
     * sign-extended bits of a negative Short, so the high byte stays correct.
     */
    private fun Short.toBytes(): ByteArray {
        return byteArrayOf((this.toInt() and 0x00ff).toByte(), ((this.toInt() and 0xff00) shr 8).toByte())
    }

    companion object {
        const val TAG = "FPScanRecord"

        /**
         * 0x03B6 (950), the Wellevex manufacturer ID
         * Magic devices advertise under this manufacturer ID
         */
        const val WELLEVEX_MANUFACTURER_ID = 950
    }
}
