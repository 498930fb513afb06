/*
 * Turns the connection callbacks from BlePeripheral and each received advertisement into
 * FPConnectionEvents for this peripheral's own FPConnectionManager. It registers itself as that
 * manager's error listener and answers the timeout and attempt limits with app-wide broadcasts.
 * RSSI readings are mapped to a SignalStrength through a noise-cancelling strategy, and registered
 * listeners hear only actual changes of level. The model is fetched from FPManager by address on
 * every access, so it and watchdogTimeout always reflect what the manager currently holds.
 * Subclasses parse advertisement payloads in updateValuesFromBroadcastPayload.
 */
package com.norbeza.api.ble.peripheral

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent

import com.norbeza.api.FPApiApplication
import com.norbeza.api.ble.FPManager
import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral
import com.norbeza.api.ble.connectivity.connection.FPConnectionErrorListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent
import com.norbeza.api.ble.connectivity.connection.FPConnectionManager
import com.norbeza.api.ble.scanning.FPScanRecord
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.utilities.FPLogger

import java.util.UUID

/**
 * Base class for connectable peripherals, handling connection events and signal strength.
 *
 * @param arPeripheralType    : Type of peripheral we are connecting to
 * @param bleDevice           : Bluetooth peripheral we are connecting to
 * @param scanRecord          : Data retrieved from the advertisement from the device
 * @param context             : Bluetooth peripheral context
 */

abstract class FPPeripheral(
  arPeripheralType: FPBLEConstants.PERIPHERAL_TYPE,
  bleDevice: BluetoothDevice,
  private val scanRecord: FPScanRecord,
  context: Context,
) : BlePeripheral(bleDevice, context), FPConnectionErrorListener, FPConnectivityPeripheral {

  // The model the FPManager holds for this peripheral's address
  val model: FPModel
    get() = FPManager.instance().getModel(getAddress())
  /**
   * Not cached: each read goes through model, and so through a new FPManager lookup.
   */
  val watchdogTimeout: Int
    get() = model.getWatchdogTimeout()

  open var peripheralDelegate: FPPeripheralDelegate? = null

  // Cleared once connection timeouts are exceeded, set again when Bluetooth is enabled
  private var isBluetoothOperational: Boolean = true

  /**
   * Starts as the constructor's type but can be replaced later through setPeripheralType.
   */
  private var peripheralType: FPBLEConstants.PERIPHERAL_TYPE = arPeripheralType

  override fun getScanRecord(): FPScanRecord = scanRecord

  override fun getPeripheralType(): FPBLEConstants.PERIPHERAL_TYPE = peripheralType

  override fun setPeripheralType(peripheralType: FPBLEConstants.PERIPHERAL_TYPE) {
    this.peripheralType = peripheralType
  }

  override fun getConnectionManager(): FPConnectionManager = connectionManager

  private val signalStrengthListeners = mutableSetOf<SignalStrengthListener>()
  /**
   * getBluetoothStrength receives both the new RSSI and the current level, so the level it returns
   * can depend on the previous one.
   */
  private val noiseCancelingStrategy: NoiseCancellingStrategy = ThresholdNoiseCancelling()

  var signalStrength = SignalStrength.UNKNOWN

  /**
   * Must stay above the init block: property initializers and init blocks run in declaration
   * order, and the init block registers this object with the manager.
   */
  private val connectionManager: FPConnectionManager = FPConnectionManager(this)

  init {
    FPLogger.d(TAG, "Creating peripheral for %s ", getAddress())
    connectionManager.addConnectionErrorListener(this)
  }

  /** Broadcasts a Bluetooth failure once when connection timeouts are exceeded. */
  override fun onConnectionTimeoutsExceeded() {
    FPLogger.w(TAG, "onConnectionTimeoutsExceeded")

    // The flag makes the BT_FAILURE broadcast go out once; only setBluetoothState(true) sets it
    // again.
    if (!isBluetoothOperational) {
      return
    }
    isBluetoothOperational = false

    // The flag is cleared before the broadcast, so a failed send is logged and not attempted
    // again.
    try {
      FPApiApplication.instance().sendBroadcast(Intent("BT_FAILURE"))
    } catch (e: Exception) {
      FPLogger.e(TAG, "BT failure: trouble closing connection : %s", e.message)
    }
  }

  /** Handles multiple connection attempts and broadcasts it for any listeners to pick up. */
  override fun onConnectionAttemptsExceeded() {
    FPLogger.d(TAG, "didExceededConnectionAttempts(true) called for %s", getAddress())
    // The extra named "UUID" carries the device address, not a service UUID.
    FPApiApplication.instance()
      .sendBroadcast(
        Intent("EXCESSIVE_CONNECTS").putExtra("UUID", getAddress()),
      )
  }

  override fun getServiceUuid(): UUID? = scanRecord.serviceUuid

  override fun isMagicDevice(): Boolean {
    return scanRecord.isMagicDevice
  }

  /**
   * Disabling leaves isBluetoothOperational untouched and resets the strength to UNKNOWN, so
   * listeners are told the level is gone.
   */
  override fun setBluetoothState(enabled: Boolean) {
    if (enabled) {
      connectionManager.handleEvent(FPConnectionEvent(FPConnectionEvent.EventType.BLUETOOTH_ENABLED))
      this.isBluetoothOperational = true
    } else {
      connectionManager.handleEvent(FPConnectionEvent(FPConnectionEvent.EventType.BLUETOOTH_DISABLED))
      updateSignalStrength(SignalStrength.UNKNOWN)
    }
  }

  override fun getManufacturerId(): ByteArray = scanRecord.manufacturerId

  override fun onDeviceConnecting() {
    sendConnectivityEvent()
  }

  override fun onDeviceDisconnecting() {
    sendConnectivityEvent()
  }

  override fun onDeviceConnected() {
    sendConnectivityEvent()
  }

  override fun onPeripheralReady() {
    sendConnectivityEvent()
  }

  override fun onDeviceFailedToConnect() {
    sendConnectivityErrorEvent()
  }

  /**
   * The current state is reported first, then the manager is told the link has closed.
   */
  override fun onDeviceDisconnected() {
    sendConnectivityEvent()
    connectionManager.handleEvent(FPConnectionEvent(FPConnectionEvent.EventType.BLE_CONNECTION_CLOSED))
  }

  protected fun sendAdvertisementPayloadReceivedEvent(
    gattConnectionStatus: FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS,
    isConnectable: Boolean,
    rssi: Int,
  ) {
    // Every advertisement both feeds the connection manager and updates rssi and the signal
    // strength.
    val fpConnectionEvent = FPConnectionEvent(FPConnectionEvent.EventType.ADVERTISEMENT_PAYLOAD_RECEIVED)
    fpConnectionEvent.put("GATT_CONNECTION_STATUS", gattConnectionStatus)
    fpConnectionEvent.put("RSSI_VALUE", rssi)
    fpConnectionEvent.put("BLE_CONNECTABLE", isConnectable)
    connectionManager.handleEvent(fpConnectionEvent)
    processRSSI(rssi)
  }

  fun sendNotFoundEvent() {
    val connectionStatus = connectionManager.getConnectionStatus()
    // Skipped when the status already says Bluetooth is off or the peripheral was not found, so
    // repeated calls neither resend the event nor reset the strength.
    if (connectionStatus !== FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF &&
      connectionStatus !== FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND
    ) {
      connectionManager.handleEvent(FPConnectionEvent(FPConnectionEvent.EventType.PERIPHERAL_NOT_FOUND))
      updateSignalStrength(SignalStrength.UNKNOWN)
    }
  }

  private fun sendConnectivityEvent() {
    val state = connectionState
    // The status is always GATT_SUCCESS here; failed connections are reported through
    // sendConnectivityErrorEvent instead.
    val gattConnectionStatus = BluetoothGatt.GATT_SUCCESS

    val fpConnectionEvent = FPConnectionEvent(FPConnectionEvent.EventType.BLE_CONNECTION_CHANGE)
    fpConnectionEvent.put("GATT_CONNECTION_STATUS", gattConnectionStatus)
    fpConnectionEvent.put("BLE_CONNECTION_STATE", state)
    connectionManager.handleEvent(fpConnectionEvent)
  }

  private fun sendConnectivityErrorEvent() {
    val fpConnectionEvent = FPConnectionEvent(FPConnectionEvent.EventType.BLE_CONNECTION_CHANGE_EXCEPTION)
    connectionManager.handleEvent(fpConnectionEvent)
  }

  private fun processRSSI(rssi: Int) {
    // The raw value is stored even when the computed level does not change.
    this.rssi = rssi
    updateSignalStrength(noiseCancelingStrategy.getBluetoothStrength(rssi, signalStrength))
  }

  private fun updateSignalStrength(newSignalStrength: SignalStrength) {
    // Listeners are called only on a change: readings that map to STRONG, STRONG, then WEAK give
    // two callbacks, one per change.
    if (newSignalStrength != signalStrength) {
      signalStrength = newSignalStrength
      notifyBluetoothStrength(newSignalStrength)
    }
  }

  /**
   * The listeners are held in a set, so registering the same listener twice still gives one
   * callback per change.
   */
  private fun notifyBluetoothStrength(signalStrength: SignalStrength) = signalStrengthListeners.forEach {
    it.onSignalStrengthChange(signalStrength)
  }

  fun registerSignalStrengthListener(signalStrengthListener: SignalStrengthListener) {
    signalStrengthListeners.add(signalStrengthListener)
  }

  fun unregisterSignalStrengthListener(signalStrengthListener: SignalStrengthListener) {
    signalStrengthListeners.remove(signalStrengthListener)
  }

  /**
   * Stays 0 until the first advertisement reaches processRSSI.
   */
  var rssi: Int = 0

  /**
   * Updates the peripheral's values from a received advertisement payload.
   */
  abstract fun updateValuesFromBroadcastPayload(
    advertisementPayload: ByteArray?,
    isConnectable: Boolean,
    model: FPSelnoTraModel,
    rssi: Int,
  )

  /**
   * Both default to false; subclasses override them to opt in.
   */
  open fun isUniqueIdentifierSupported(): Boolean = false
  open fun requiresHighRssi(): Boolean = false

  interface SignalStrengthListener {
    fun onSignalStrengthChange(signalStrength: SignalStrength)
  }

  enum class SignalStrength {
    UNKNOWN,
    STRONG,
    OKAY,
    WEAK
  }

  companion object {
    const val TAG = "FPPeripheral"
  }
}
