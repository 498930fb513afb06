/*
 * Writes payloads to a connected FPSmartPeripheral in two ways. The sync path posts each write,
 * followed by a state read, onto a dedicated HandlerThread, so these calls run one at a time off
 * the caller's thread; after a failure it replaces that thread. requestState uses the same queue.
 * The async path hands the payload straight to the peripheral with success and failure callbacks.
 * Both paths first require CONNECTED status, a characteristic UUID and a payload.
 */
package com.norbeza.api.models.writers

import android.os.Handler
import android.os.HandlerThread
import com.norbeza.api.ble.FPBLECompletionBlock
import com.norbeza.api.ble.peripheral.FPSmartPeripheral
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.models.interfaces.FPWriter
import com.norbeza.api.utilities.FPLogger
import java.util.UUID

/**
 * Peripheral Writer object class for for writing to the connected peripheral
 * This class is meant to abstract the writing of [ByteArray]s to the connected [FPSmartPeripheral]
 *
 * @property basePeripheral the [FPSmartPeripheral] to be written to
 * @property selnotraModel the [FPSelnoTraModel] for the connected [FPSmartPeripheral]
 */
class FPPeripheralWriter(private val basePeripheral: FPSmartPeripheral, private val selnotraModel: FPSelnoTraModel) : FPWriter {

    /**
     * A var because the failure path swaps in a new thread; each post reads it at call time, so
     * later work goes to the replacement.
     */
    private var writerThread = HandlerThread("PeripheralWriter")

    init {
        writerThread.start()
    }

    private val isPeripheralAvailable: Boolean
        get() = selnotraModel.connectionStatus === FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED

    override fun writeRequestToPeripheralSync(peripheralPayload: ByteArray?, characteristicUuid: UUID?, completionBlock: FPBLECompletionBlock?) {
        FPLogger.d(TAG, "writeRequestToPeripheral(%s)", peripheralPayload.contentToString(), characteristicUuid)
        // On this early return the completion block is never invoked, so the caller gets no
        // callback.
        if (!isPeripheralAvailable || characteristicUuid == null || peripheralPayload == null) {
            FPLogger.e(TAG, "writeRequestToPeripheral peripheral is not available")
            return
        }
        val smartPeripheral: FPSmartPeripheral = basePeripheral
        // The method returns before the write happens; the peripheral calls run on the writer
        // thread in posting order.
        Handler(writerThread.looper).post {
            try {
                smartPeripheral.writeRequestSync(peripheralPayload, characteristicUuid)
                // The state read follows every successful write, before success is reported.
                smartPeripheral.readStateSync()
                completionBlock?.operationFinished(true)
            } catch (e: Exception) {
                // Start a new writer thread and, if we are still connected, request
                // the peripheral's state again
                try {
                    FPLogger.e(TAG, "writeRequestToPeripheral onFailure -create new handler thread")
                    // quitSafely lets this running task finish and ends the old looper after
                    // messages already due; the recovery reads below still run on the old thread.
                    writerThread.quitSafely()
                    writerThread = HandlerThread("PeripheralWriterBackup")
                    writerThread.start()
                    if (smartPeripheral.isConnected) {
                        FPLogger.e(TAG, "writeRequestToPeripheral onFailure -request state")
                        smartPeripheral.readStateSync()
                        FPLogger.e(TAG, "writeRequestToPeripheral onFailure -request infrastructure state")
                        smartPeripheral.readInfrastructureState()
                    }
                    FPLogger.e(TAG, "writeRequestToPeripheral on failure -operation finished callback")
                } catch (e1: Exception) {
                    FPLogger.e(TAG, "writeRequestToPeripheral error handling failed")
                }
                // Failure is reported whether or not the recovery steps succeeded.
                completionBlock?.operationFinished(false)
            }
        }
    }

    fun requestState() {
        val peripheralCopy: FPSmartPeripheral = basePeripheral
        val handler = Handler(writerThread.looper)
        handler.post {
            try {
                // Errors here are only logged; unlike the write path, the thread is not replaced.
                peripheralCopy.readStateSync()
            } catch (e: Exception) {
                FPLogger.e(TAG, "failed to requestState")
            }
        }
    }

    override fun writeRequestToPeripheralAsync(peripheralPayload: ByteArray?, characteristicUuid: UUID?, completionBlock: FPBLECompletionBlock?) {
        FPLogger.d(TAG, "writeRequestToPeripheral(%s)", peripheralPayload.contentToString(), characteristicUuid)
        if (!isPeripheralAvailable || characteristicUuid == null || peripheralPayload == null) {
            FPLogger.e(TAG, "writeRequestToPeripheral peripheral is not available")
            return
        }
        // Bypasses the writer thread; the peripheral decides when each lambda runs.
        basePeripheral.writeRequestWithData(peripheralPayload, characteristicUuid,
                { completionBlock?.operationFinished(true) },
                { completionBlock?.operationFinished(false) })
    }

    companion object {
        val TAG: String = FPPeripheralWriter::class.java.simpleName
    }
}
