/*
 * Drives a BLE scan through the Nordic compat scanner and hands each match to an
 * FPBLEScanListener. The add methods collect filters, which are passed to the scanner on each
 * start, so they must be added before startScanning. Each start arms a 15 second reset timer. If
 * no result arrives first and the app is in the foreground, the timer stops and restarts the scan;
 * any result cancels it. The scanning flag is shared by the outer class and the callback, and the
 * callback clears it on any scan failure.
 */
package com.norbeza.api.ble.scanning

import android.os.Build
import android.os.ParcelUuid
import com.norbeza.api.ble.FPManager
import com.norbeza.api.ble.scanning.interfaces.FPBLEScanListener
import com.norbeza.api.ble.scanning.interfaces.FPBleScanInterface
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPTimer
import com.norbeza.api.utilities.FPUtilities
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.UUID
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class FPScanner(bleScanListener: FPBLEScanListener) : FPBleScanInterface {

    private val scanner: BluetoothLeScannerCompat
    private val scanCallback: FPScanCallback
    /**
     * True from startScanning until stopScanning or any onScanFailed call; the timer's restart and
     * the stop-first step in startScanning both check it.
     */
    private var scanning = false
    private var scanFilterList: MutableList<ScanFilter> = ArrayList()
    /**
     * Counts starts since the last resetTriesForScanning; a scan result cancels the running timer
     * but does not lower this count.
     */
    protected var resetCount = 0
    private val resetTimer = object : FPTimer(SCAN_RESET_DELAY_IN_MILLIS) {
        override fun run() {
            // make sure we're still trying to scan
            // app could be in background not in activity if trying to reset
            if (scanning && FPManager.isInForeground()) {
                // stopScanning clears the flag and cancels the timer, then startScanning sets the
                // flag again and arms a fresh timer, counting one more start.
                stopScanning()
                startScanning()
            }
        }
    }

    init {
        scanner = BluetoothLeScannerCompat.getScanner()
        scanCallback = FPScanCallback(bleScanListener)
    }

    override fun addUuidFilter(uuidList: List<UUID>) {
        for (uuid in uuidList) {
            val filter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(uuid))
                .build()
            // Filters are only appended, duplicates included, and take effect at the next
            // startScanning.
            scanFilterList.add(filter)
        }
    }

    override fun addManufacturerIdFilter(manufacturerId: Int) {
        // a single zero data byte with a zero mask: match on the manufacturer id only
        val dataAndMask = byteArrayOf(0)
        val filter = ScanFilter.Builder().setManufacturerData(manufacturerId, dataAndMask, dataAndMask).build()
        scanFilterList.add(filter)
    }

    override fun isScanning(): Boolean {
        return scanning
    }

    override fun stopScanning() {
        FPLogger.d(TAG, "Stop scanning")
        scanning = false
        scanner.stopScan(scanCallback)
        cancelResetTimer()
    }

    override fun startScanning() {
        // Stops the running scan first so the same callback is not started twice.
        if (scanning) {
            scanner.stopScan(scanCallback)
            FPLogger.d(TAG, "Stop scanning before we start")
        }
        FPLogger.d(TAG, "Start scanning")
        scanning = true
        scanner.startScan(scanFilterList, buildScanSettings(), scanCallback)
        startResetTimer()
    }

    private fun buildScanSettings(): ScanSettings {
        // Match mode and number of matches are set only from API 23; older builds get low-latency
        // mode alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        } else {
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        }
    }

    private fun startResetTimer() {
        // Starts 1 to 10 arm the timer. The 11th start leaves the timer off and zeroes the count,
        // so the 12th arms it again with a count of 1.
        resetCount++
        if (resetCount <= MAXIMUM_RESET_COUNT) {
            resetTimer.start()
        } else {
            resetTriesForScanning()
        }
    }

    private fun cancelResetTimer() {
        resetTimer.stop()
    }

    /**
     * Public so callers can zero the count and give the timer its full set of restarts again.
     */
    fun resetTriesForScanning() {
        resetCount = 0
    }

    private inner class FPScanCallback(bleScanListener: FPBLEScanListener) : ScanCallback() {
        /**
         * Held weakly; once the listener is collected, results and failures stop after the local
         * handling.
         */
        val scanListener: WeakReference<FPBLEScanListener> = WeakReference(bleScanListener)

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // Cleared before the already-started check, so even that error leaves the flag false
            // and the timer's run does no restart.
            scanning = false

            // ignore BLE already started errors
            if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
                return
            }
            FPLogger.e(
                TAG,
                "onScanFailed() called with error code " + errorCode + " : " +
                    if (errorCode == SCAN_FAILED_FEATURE_UNSUPPORTED) {
                        "SCAN_FAILED_FEATURE_UNSUPPORTED"
                    } else if (errorCode == SCAN_FAILED_INTERNAL_ERROR) {
                        "SCAN_FAILED_INTERNAL_ERROR"
                    } else {
                        "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
                    }
            )

            // if the scanner registration failed, notify followers
            if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                FPUtilities.notifyBLEScannerError()
            }

            val listener = scanListener.get() ?: return

            listener.scanFailed(errorCode)
        }

        override fun onScanResult(callbackType: Int, scanResult: ScanResult) {
            super.onScanResult(callbackType, scanResult)
            // A result means the scan is delivering, so the pending restart is dropped; the next
            // startScanning arms a new timer.
            cancelResetTimer()
            val scanRecord = FPScanRecord(scanResult)

            // isConnectable is only available from API 26 - treat older devices as connectable
            val isConnectable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanResult.isConnectable
            } else {
                true
            }

            val listener = scanListener.get() ?: return

            listener.processScan(scanResult.device, scanResult.rssi, isConnectable, scanRecord)
        }
    }

    companion object {
        const val TAG = "FPScanner"
        const val MAXIMUM_RESET_COUNT = 10
        const val SCAN_RESET_DELAY_IN_MILLIS: Long = 15000
    }
}
