/*
 * Tracks whether Bluetooth LE can be used and publishes that as a State. attachContext must run
 * first: it stores the context, obtains the system Bluetooth adapter and registers a broadcast
 * receiver, and the checks that dereference context throw until then. Bluetooth on/off and
 * location mode broadcasts, and onPermissionsUpdated, recompute getState and push it to
 * stateObservable, while scan-mode broadcasts republish BleScanner's state. detachContext
 * unregisters the receiver and drops the context.
 */
package com.zalmefen.wellevex.blekit.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.util.Log

import io.reactivex.rxjava3.subjects.BehaviorSubject

object BleManager {
    /**
     * getState yields only UNSUPPORTED, UNAUTHORIZED, POWER_OFF or POWER_ON; no code here produces
     * UNKNOWN or RESETTING.
     */
    enum class State {
        UNKNOWN,
        RESETTING,
        UNSUPPORTED,
        UNAUTHORIZED,
        POWER_OFF,
        POWER_ON;
    }

    const val TAG = "BleManager"

    var context: Context? = null

    /**
     * Replays the latest published state to new subscribers; it stays empty until the first
     * handled broadcast or onPermissionsUpdated call.
     */
    val stateObservable: BehaviorSubject<State> = BehaviorSubject.create()
    val scanner = BleScanner

    private var manager: BluetoothManager? = null
    private var adapter: BluetoothAdapter? = null


    /**
     * Checks run in order and the first failure wins: a device with BLE support, fine location
     * permission denied and the adapter off reports UNAUTHORIZED, not POWER_OFF.
     */
    fun getState(): State {
        return when {
            !isBleSupported() -> {
                State.UNSUPPORTED
            }
            !isLocationEnabled() -> {
                State.UNAUTHORIZED
            }
            !isBleEnabled() -> {
                State.POWER_OFF
            }
            else -> {
                State.POWER_ON
            }
        }
    }


    fun isBleSupported(): Boolean {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return false
        }
        return context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    fun isBleEnabled(): Boolean {
        // False when no adapter was obtained, including before attachContext.
        return adapter?.isEnabled ?: false
    }

    fun isLocationEnabled(): Boolean {
        // Reports whether fine location permission is granted; it does not read the location
        // setting.
        return context!!.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun attachContext(context: Context) {
        BleManager.context = context

        manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (manager == null) {
            Log.e(TAG, "Bluetooth manager failed to initialize")
            // Without a manager nothing else is set up and no receiver is registered.
            return
        }
        adapter = manager?.adapter
        if (adapter == null) {
            Log.e(TAG, "Bluetooth adapter failed to initialize")
        }

        // Receivers are registered even when the adapter is missing, so state changes are still
        // published.
        registerReceivers()
    }

    fun detachContext() {
        // deregisterReceivers() needs the context and clears it afterwards
        deregisterReceivers()
    }

    fun enableBle() {
        adapter?.enable()
    }

    fun disableBle() {
        adapter?.disable()
    }

    private fun registerReceivers() {
        Log.d(TAG, "Registering receivers")


        context?.registerReceiver(
            bleStateBroadcastReceiver,
            IntentFilter(android.location.LocationManager.MODE_CHANGED_ACTION)
        )
        context?.registerReceiver(
            bleStateBroadcastReceiver,
            IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)
        )

        context?.registerReceiver(
            bleStateBroadcastReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        context?.registerReceiver(
            bleStateBroadcastReceiver,
            IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
        )
    }

    private val bleStateBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "ble state BroadcastReceiver ${intent}")
            intent?.action?.also { action ->
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra defaults to Int.MIN_VALUE, which matches no case;
                        // intermediate turning-on and turning-off states are also ignored, so only
                        // settled on and off states publish.
                        when (intent?.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            Int.MIN_VALUE
                        )) {
                            BluetoothAdapter.STATE_OFF -> {
                                stateObservable.onNext(getState())
                            }
                            BluetoothAdapter.STATE_ON -> {
                                stateObservable.onNext(getState())
                            }
                        }
                    }
                    BluetoothAdapter.ACTION_SCAN_MODE_CHANGED -> {
                        val mode =
                            intent?.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0)
                        // Republishes the scanner's own flag; the broadcast's scan mode is only
                        // logged.
                        scanner.stateObservable.onNext(scanner.state)
                        Log.d(
                            TAG,
                            "ble action scan mode changed ${intent}  $mode is discovering:  ${adapter?.isDiscovering}"
                        )

                    }
                    LocationManager.MODE_CHANGED_ACTION -> {
                        stateObservable.onNext(getState())
                    }
                }
            }
        }
    }

    private fun deregisterReceivers() {
        context?.unregisterReceiver(bleStateBroadcastReceiver)
        context = null
    }

    fun onPermissionsUpdated() {
        stateObservable.onNext(getState())
    }

}
