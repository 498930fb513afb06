/*
 * Manages one Bluetooth LE device on top of the Nordic BleManager. It connects with retries.
 * During service discovery it keeps only the characteristics whose lowercase UUID is a key of
 * discoverableCharacteristics. On initialization it requests desiredMtu and, following each
 * characteristic's bit mask, subscribes to notifications or indications and reads initial values.
 * Connection states and every received value are pushed as maps carrying "address" onto two
 * companion BehaviorSubjects, which all instances share, so subscribers must filter by address.
 * Set discoverableCharacteristics and desiredMtu before connect(), because discovery and
 * initialize read them.
 */
package com.zalmefen.wellevex.blekit.peripheral

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.zalmefen.wellevex.utils.ILogger

import io.reactivex.rxjava3.subjects.BehaviorSubject

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.data.Data
import no.nordicsemi.android.ble.observer.ConnectionObserver

class BlePeripheral(context: Context, var device: BluetoothDevice) : BleManager(context) {

    companion object {
        const val TAG = "BlePeripheral"

        /**
         * The default ATT MTU of 23 bytes, handed to overrideMtu on disconnect so the library's
         * MTU value does not keep a size negotiated on the previous connection.
         */
        private const val MTU_DEFAULT_SIZE = 23

        /**
         * These subjects live in the companion, so every BlePeripheral posts to the same stream. A
         * new subscriber immediately receives the latest map, which may come from a different
         * device.
         */
        val stateObservable = BehaviorSubject.create<Map<String, Any>>()
        val characteristicValueObservable = BehaviorSubject.create<Map<String, Any>>()
    }

    var gatt: BluetoothGatt? = null

    var characteristics: MutableMap<String, BluetoothGattCharacteristic> = mutableMapOf()
    /**
     * Maps a lowercase characteristic UUID to a permission mask: value 1 subscribes, value 2 reads
     * the initial value, and 3 does both. Any key, even with mask 0, makes discovery keep the
     * characteristic for read/write by UUID.
     */
    var discoverableCharacteristics: Map<String, Int> = mapOf()

    /**
     * When null, initialize enqueues no MTU request.
     */
    var desiredMtu: Int? = null

    override fun getGattCallback(): BleManagerGattCallback {
        return ManagerGattCallback()
    }

    /**
     * Enqueues a direct connection, not autoConnect, with up to 3 retries 100 ms apart. It returns
     * at once; the progress and result arrive only through connectionObserver.
     */
    fun connect() {
        connect(device)
                .retry(3, 100)
                .useAutoConnect(false)
                .enqueue()
    }

    fun setMtu(mtu: Int) {
        ILogger.i(TAG, "enqueueing setting mtu: $mtu")
        requestMtu(mtu)
                .with { device: BluetoothDevice, newMtu: Int ->
                    ILogger.i(TAG, "did change mtu: $newMtu")
                }
                .enqueue()
    }

    /*
     * Reads from a given characteristic
     */
    fun read(uuid: String) {
        // The UUID is lowercased to match the keys stored at discovery. A UUID that discovery did
        // not keep throws, for example when called before the device is ready.
        characteristics[uuid.lowercase()]?.let { characteristic -> read(characteristic) } ?: throw RuntimeException("Nonexistent characteristic")
    }

    fun read(characteristic: BluetoothGattCharacteristic) {
        // A characteristic without the READ property is skipped silently, so nothing is posted.
        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ != BluetoothGattCharacteristic.PROPERTY_READ) return
        readCharacteristic(characteristic)
                .with { _: BluetoothDevice, data: Data ->
                    val characteristicUuid = characteristic.uuid.toString()
                    ILogger.i(TAG, "reading value done for: $characteristicUuid")
                    data.value?.let { bytes -> postCharacteristicValue(characteristicUuid, bytes) }
                }
                .enqueue()
    }


    /*
     * Write to a given characteristic
     */
    fun write(uuid: String, payload: ByteArray, withResponse: Boolean, callback: () -> Unit = { }) {
        val characteristic = characteristics[uuid.lowercase()]
        if (characteristic == null) {
            throw RuntimeException("Nonexistent characteristic")
        } else {
            characteristic?.let { write(characteristic, payload, withResponse, callback) }
        }
    }

    fun write(characteristic: BluetoothGattCharacteristic, payload: ByteArray, withResponse: Boolean, callback: () -> Unit = { }) {
        // WRITE_TYPE_DEFAULT asks the device for an acknowledgement; NO_RESPONSE does not. The
        // type is set on the shared characteristic object, so it persists until the next write
        // changes it.
        characteristic.writeType = if (withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        writeCharacteristic(characteristic, payload)
                .with { _: BluetoothDevice, data: Data ->
                    ILogger.i(TAG, "did write characteristic ${characteristic.uuid}, data: $data")
                    // The caller's callback runs inside the request's data callback, not when the
                    // write is enqueued.
                    callback.invoke()
                }
                .enqueue()
    }

    private val connectionObserver = object : ConnectionObserver {

        override fun onDeviceConnecting(device: BluetoothDevice) {
            ILogger.i(TAG, "onDeviceConnecting")
            postState(BluetoothGatt.STATE_CONNECTING)
        }

        override fun onDeviceConnected(device: BluetoothDevice) {
            ILogger.i(TAG, "onDeviceConnected")
        }

        // A failed attempt posts no state; subscribers see only the earlier CONNECTING.
        override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
            ILogger.i(TAG, "onDeviceFailedToConnect")
        }

        // CONNECTED is posted here and not in onDeviceConnected, so subscribers see it only after
        // discovery and initialize have run.
        override fun onDeviceReady(device: BluetoothDevice) {
            ILogger.i(TAG, "onDeviceReady")
            postState(BluetoothGatt.STATE_CONNECTED)
        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {
            ILogger.i(TAG, "onDeviceDisconnecting")
            postState(BluetoothGatt.STATE_DISCONNECTING)
        }

        override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
            ILogger.i(TAG, "onDeviceDisconnected")
            postState(BluetoothGatt.STATE_DISCONNECTED)
        }

        private fun postState(state: Int) {
            // Reads the outer `device` property, so the address is that of whatever device is
            // assigned at the time of posting.
            stateObservable.onNext(
                    mapOf("address" to device.address,
                            "state" to state)
            )
        }

    }

    init {
        // Registered at construction so that events from the first connect() already reach the
        // observer.
        setConnectionObserver(connectionObserver)
    }

    private inner class ManagerGattCallback : BleManagerGattCallback() {

        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            ILogger.i(TAG, "isRequiredServiceSupported")
            gatt.getServices().forEach { service ->
                ILogger.i(TAG, "Did discover service: ${service.uuid}")
                service.getCharacteristics().forEach { characteristic ->
                    var discoveredLog = ""
                    val characteristicUuid = characteristic.uuid.toString().lowercase()
                    // Only the key's presence matters here; the mask is used later in
                    // processCharacteristic.
                    if (discoverableCharacteristics[characteristicUuid] != null) {
                        characteristics[characteristicUuid] = characteristic!!
                        discoveredLog = ""
                    } else {
                        discoveredLog = "un"
                    }
                    ILogger.i(TAG, "Did discover $discoveredLog" + "known characteristic: $characteristicUuid")

                }
            }
            // Always true, so the connection proceeds even when no wanted characteristic was
            // found. In that case every read/write by UUID throws.
            return true
        }

        override fun initialize() {
            ILogger.i(TAG, "initialize")

            // The MTU request is enqueued before the subscription and read requests below, so it
            // is queued first.
            desiredMtu?.let { mtu -> setMtu(mtu) }

            // Nothing in this class removes entries, so after a reconnect the map holds both
            // rediscovered characteristics and ones left from earlier discoveries.
            for (characteristic in characteristics.values) {
                processCharacteristic(characteristic)
            }
        }

        override fun onDeviceDisconnected() {
            overrideMtu(MTU_DEFAULT_SIZE)
        }

        override fun onServicesInvalidated() {}

    }

    private fun processCharacteristic(characteristic: BluetoothGattCharacteristic) {
        val characteristicUuid = characteristic.uuid.toString().lowercase()

        // UUIDs without a mask are skipped. For example, mask 2 on a notifiable characteristic
        // gives an initial read but no subscription.
        val perms = discoverableCharacteristics[characteristicUuid] ?: return

        val isNotifiable = (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY
        // bit 1 of the permissions: subscribe to notifications / indications
        val shouldSubscribe = perms and 1 == 1

        // A characteristic that supports both NOTIFY and INDICATE, with bit 1 set, gets both
        // enabled in turn.
        if (isNotifiable && shouldSubscribe) {
            ILogger.i(TAG, "enqueueing enabling notification for: $characteristicUuid")
            enableNotifications(characteristic)
                    .with { _: BluetoothDevice, data: Data ->
                        ILogger.i(TAG, "enabling notification done for: $characteristicUuid")
                    }
                    .enqueue()

            // This is not enqueued: it registers a handler that fires on every incoming
            // notification and posts the value.
            setNotificationCallback(characteristic)
                    .with { _: BluetoothDevice, data: Data ->
                        data.value?.let { bytes -> postCharacteristicValue(characteristicUuid, bytes) }
                    }
        }

        val isIndicatable = (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE

        if (isIndicatable && shouldSubscribe) {
            ILogger.i(TAG, "enqueueing enabling indications for: $characteristicUuid")
            enableIndications(characteristic).with { _: BluetoothDevice, data: Data ->
                ILogger.i(TAG, "enabling indications done for: $characteristicUuid")
            }.enqueue()
            setIndicationCallback(characteristic)
                    .with { _: BluetoothDevice, data: Data ->
                        data.value?.let { bytes -> postCharacteristicValue(characteristicUuid, bytes) }
                    }
        }

        // bit 2 of the permissions: read the initial value
        val shouldReadInitialValue = perms and 2 == 2
                && (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ

        // Needs both bit 2 and the READ property. Mask 1 on a readable characteristic, for
        // example, gives no initial read.
        if (shouldReadInitialValue) {
            ILogger.i(TAG, "enqueueing reading initial value for: $characteristicUuid")
            readCharacteristic(characteristic)
                    .with { _: BluetoothDevice, data: Data ->
                        ILogger.i(TAG, "reading initial value done for: $characteristicUuid")
                        data.value?.let { bytes -> postCharacteristicValue(characteristicUuid, bytes) }
                    }
                    .enqueue()
        }
    }

    /**
     * Values from subscriptions and initial reads carry the lowercased UUID. Values from read()
     * carry the UUID exactly as toString returns it, so subscribers comparing UUIDs should ignore
     * case.
     */
    private fun postCharacteristicValue(characteristic: String, data: ByteArray) {
        val params = mapOf("address" to device.address,
                "characteristic" to characteristic,
                "value" to data)
        ILogger.i(TAG, "characteristic value: $params")
        // The byte array is placed in the map as is, not copied.
        characteristicValueObservable.onNext(params)
    }

}
