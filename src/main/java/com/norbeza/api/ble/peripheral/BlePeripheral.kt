package com.norbeza.api.ble.peripheral

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.norbeza.api.utilities.FPLogger

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * Bluetooth (BLE) peripheral class used throughout the SDK for connection management, GATT
 * callbacks and ready state tracking.
 *
 * @param bleDevice  : The Bluetooth peripheral
 * @param context    : The Bluetooth peripheral context
 */

abstract class BlePeripheral(val bleDevice: BluetoothDevice, context: Context) :
  BleManager(context) {

  var gatt: BluetoothGatt? = null

  init {
    // The observer is registered at construction, so every connection callback passes through the
    // per-device filter below.
    this.setConnectionObserver(BlePeripheralConnectionObserver())
  }

  /**
   * Connects to the device from advertising.
   *
   * @param autoConnect : whether the connection request uses auto connect
   */
  open fun connect(autoConnect: Boolean) {
    FPLogger.v(
      TAG,
      "Calling connect to for: ${bleDevice.name} [${bleDevice.address}], autoConnect: $autoConnect",
    )
    // The timeout is 100000 ms (100 s). The library retries up to 3 times, waiting 100 ms between
    // attempts.
    connect(bleDevice)
      .timeout(100000) // 100 seconds
      .retry(3, 100)
      .useAutoConnect(autoConnect)
      .enqueue()
  }

  // Disconnect from the peripheral.
  open fun disconnectDevice() {
    FPLogger.v(TAG, "Calling disconnect from for: ${bleDevice.name} [${bleDevice.address}]")
    // Requests still queued are dropped first, so the disconnect does not wait behind them.
    cancelQueue()
    disconnect().enqueue()
  }

  // Request to read RSSI values
  open fun requestRSSI() {
    readRssi().enqueue()
  }

  /**
   * Returns the Peripheral Name for logging and error messages.
   *
   * @return Peripheral Name as a string
   */
  open fun getName(): String {
    return bleDevice.name ?: ""
  }

  /**
   * Get Address
   *
   * @return the Bluetooth address of the device as a string
   */
  open fun getAddress(): String {
    return bleDevice.address
  }

  /**
   * Initialize the peripheral bluetooth manager and prepare it for use. This is required before the
   * peripheral can be used for communication.
   */
  abstract fun onInitialize()

  /**
   * Scans a list of BluetoothGattServices to see if we find the ones we need to continue.
   *
   * @param bluetoothGattServiceList : The services found on the device
   * @return False if we find no matching services, true otherwise
   */
  abstract fun onServicesDiscovered(bluetoothGattServiceList: List<BluetoothGattService>): Boolean

  /** Called when the peripheral begins connecting */
  abstract fun onDeviceConnecting()

  /** Called when the peripheral finishes connecting */
  abstract fun onDeviceConnected()

  /** Called when the peripheral fails to connect */
  abstract fun onDeviceFailedToConnect()

  /** Called when the peripheral is ready for communication */
  abstract fun onPeripheralReady()

  /** Called when the peripheral begins disconnecting */
  abstract fun onDeviceDisconnecting()

  /** Called when the peripheral has disconnected */
  abstract fun onDeviceDisconnected()

  /**
   * The library calls this to get the callback that forwards initialization and service discovery
   * to the subclass.
   */
  override fun getGattCallback(): BleManagerGattCallback {
    return BlePeripheralGattCallback()
  }

  // Bluetooth Connection Observer for changes; callbacks for other devices are ignored
  private inner class BlePeripheralConnectionObserver : ConnectionObserver {
    override fun onDeviceConnecting(device: BluetoothDevice) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Connecting to: ${device.name} [${device.address}]")
      this@BlePeripheral.onDeviceConnecting()
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Connected to: ${device.name} [${device.address}]")
      this@BlePeripheral.onDeviceConnected()
    }

    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Failed to connect to: ${device.name} [${device.address}]")
      this@BlePeripheral.onDeviceFailedToConnect()
    }

    override fun onDeviceReady(device: BluetoothDevice) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Device ready: ${device.name} [${device.address}]")
      this@BlePeripheral.onPeripheralReady()
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Disconnecting from: ${device.name} [${device.address}]")
      this@BlePeripheral.onDeviceDisconnecting()
    }

    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
      if (device != bleDevice) {
        return
      }
      FPLogger.v(TAG, "Disconnected from: ${device.name} [${device.address}]")
      // Requests left over from the lost connection are dropped before subclasses hear of the
      // disconnect.
      cancelQueue()
      this@BlePeripheral.onDeviceDisconnected()
    }
  }

  private inner class BlePeripheralGattCallback : BleManagerGattCallback() {
    /**
     * This is left empty because disconnect handling runs through the connection observer.
     */
    override fun onServicesInvalidated() {}

    /**
     * The library runs this only after isRequiredServiceSupported has returned true, and before
     * the device is reported ready.
     */
    override fun initialize() {
      FPLogger.v(TAG, "Initialize ${bleDevice.name} [${bleDevice.address}]")
      this@BlePeripheral.onInitialize()
    }

    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
      FPLogger.v(TAG, "Did discover services for ${bleDevice.name} [${bleDevice.address}]")
      // gatt is stored before the subclass check, so onServicesDiscovered can already use it. A
      // false result makes the library treat the device as unsupported.
      this@BlePeripheral.gatt = gatt
      return this@BlePeripheral.onServicesDiscovered(gatt.services)
    }
  }

  companion object {
    const val TAG = "BlePeripheral"
  }
}
