/*
 * Runs Bluetooth LE scans through a shared compat scanner and republishes what it finds. Filter
 * calls append to one list that each startScanning passes to the scanner, so a result is reported
 * when it matches any filter, and clearScanFilters empties it. A scan runs until stopScanning, a
 * failure, or the timer set by startScanning(timeout); each transition sets state and pushes it to
 * stateObservable. The callback forwards every result to scanResultObservable and records the
 * newest one per device address in scanResults.
 */
package com.zalmefen.wellevex.blekit.ble

import android.os.ParcelUuid
import android.util.Log

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

object BleScanner {
    enum class State {
        NOT_SCANNING,
        SCANNING;
    }

    const val TAG = "BleScanner"
    private val scanner = BluetoothLeScannerCompat.getScanner()
    /**
     * Filters only accumulate; calling a filter method twice with the same value adds a duplicate
     * entry.
     */
    private var scanFilterList = mutableListOf<ScanFilter>()
    private val scannerCallback = ScanCallbackRx()
    private var scanTimer: Timer? = null

    var state: State = State.NOT_SCANNING
    var stateObservable: BehaviorSubject<State> = BehaviorSubject.create()

    /**
     * Keyed by device address, so a later result for the same device replaces the earlier one;
     * starting or stopping a scan leaves it untouched.
     */
    var scanResults = mutableMapOf<String, ScanResult>()
    var scanResultObservable: BehaviorSubject<ScanResult> = BehaviorSubject.create()

    fun filterByUuid(uuids: List<UUID>) {
        uuids.forEach {
            val filter: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(it)).build()
            scanFilterList.add(filter)
        }
    }

    fun filterByManufacturerId(manufacturerIds: List<Int>) {
        for (manufacturerId in manufacturerIds) {
            // With a zero mask the data byte is not compared, so the filter selects on the
            // manufacturer id alone.
            val mask = byteArrayOf(0)
            val manufacturerData = byteArrayOf(0)
            val filter: ScanFilter = ScanFilter.Builder()
                .setManufacturerData(manufacturerId, manufacturerData, mask)
                .build()
            scanFilterList.add(filter)
        }
    }

    fun filterByName(names: List<String>) {
        names.forEach {
            val filter: ScanFilter = ScanFilter.Builder()
                .setDeviceName(it).build()
            scanFilterList.add(filter)
        }
    }

    fun clearScanFilters() {
        scanFilterList.clear()
    }

    fun isScanning(): Boolean {
        return state == State.SCANNING
    }

    fun stopScanning() {
        Log.d(TAG, "Stop scanning")
        state = State.NOT_SCANNING
        scanner.stopScan(scannerCallback)
        scanTimer?.cancel()
        scanTimer = null
        stateObservable.onNext(state)
    }

    /**
     * Restarts with the current filters; like startScanning() it leaves any pending timeout in
     * place.
     */
    fun resetScanning() {
        startScanning();
    }
    fun startScanning(timeout: Long) {
        // Cancelling first keeps an older timeout from stopping this scan early. The task runs
        // stopScanning on the timer's own thread after timeout milliseconds, so state observers
        // may be called off the main thread.
        scanTimer?.cancel()
        scanTimer = Timer()
        startScanning();
        scanTimer?.schedule(object : TimerTask() {
            override fun run() {
                stopScanning()
            }
        }, timeout)

    }

    fun startScanning() {
        // The same callback cannot be registered twice, so an active scan is stopped before
        // restarting it.
        if (isScanning()) {
            scanner.stopScan(scannerCallback)
            Log.v(TAG, "Stop scanning before we start")
        }

        Log.d(TAG, "Start scanning")
        state = State.SCANNING
        scanner.startScan(scanFilterList, buildScanSettings(), scannerCallback)
        stateObservable.onNext(state)
    }

    /**
     * Low latency mode with all-matches callbacks reports every advertisement seen rather than
     * only the first per device.
     */
    private fun buildScanSettings(): ScanSettings {
        return ScanSettings.Builder()
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
    }

    private class ScanCallbackRx : ScanCallback() {
        /**
         * Callback when a BLE advertisement has been found.
         *
         * @param callbackType Determines how this callback was triggered. Could be one of
         * [ScanSettings.CALLBACK_TYPE_ALL_MATCHES],
         * [ScanSettings.CALLBACK_TYPE_FIRST_MATCH] or
         * [ScanSettings.CALLBACK_TYPE_MATCH_LOST]
         * @param result A Bluetooth LE scan result.
         */
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            // Subscribers get the result before it is stored, so scanResults may not yet hold it
            // while onNext runs.
            scanResultObservable.onNext(result)
            scanResults.put(result.device.address, result)
        }

        /**
         * Callback when scan could not be started.
         *
         * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
         */
        override fun onScanFailed(errorCode: Int) {
            // onError terminates the subject, so a fresh subject replaces it for later scans;
            // subscribers resubscribe to keep receiving results.
            val failedObservable = scanResultObservable
            scanResultObservable = BehaviorSubject.create()
            state = State.NOT_SCANNING
            stateObservable.onNext(state)
            failedObservable.onError(
                    ScanException(errorCode)
            )
        }

        /**
         * Callback when batch results are delivered.
         *
         * @param results List of scan results that are previously scanned.
         */
        override fun onBatchScanResults(results: List<ScanResult>) {
            super.onBatchScanResults(results)
            // Each batched result goes through the same publish-then-store path as a single
            // result.
            results.forEach {
                scanResultObservable.onNext(it)
                scanResults.put(it.device.address, it)
            }
        }

    }


}
