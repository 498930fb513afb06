/*
 * Runs a BLE connection to a magic device (bullet or wand), sets up an encrypted MPID session over
 * it and sends commands through that session one at a time. onServicesDiscovered stores the
 * services, and onInitialize creates the session, requests an MTU sized for the device type, then
 * registers the characteristics and subscribes to their data. Data on the factory characteristic
 * starts the session, and the session callbacks write the public key and then queue the first
 * commands. Every command goes through encryptionQueue, whose head is the only packet being
 * encrypted and written to TX, and removeCommandFromQueue or a 5-second timeout moves on to the
 * next one.
 */
package com.norbeza.api.ble.peripheral

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent
import com.norbeza.api.ble.ota.FPMagicOtaManager
import com.norbeza.api.ble.ota.OtaDeviceType
import com.norbeza.api.ble.ota.OtaPackage
import com.norbeza.api.ble.scanning.FPScanRecord
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPGenericModel
import com.norbeza.api.models.FPMagicCommand
import com.norbeza.api.models.FPMagicConfiguration
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPPhoneUtilities
import com.norbeza.api.utilities.FPTimer
import com.norbeza.api.utilities.FPUtilities
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidSession
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidSessionCallback
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidStatus
import java.util.UUID

class FPMagicPeripheral(
    arPeripheralType: FPBLEConstants.PERIPHERAL_TYPE,
    bleDevice: BluetoothDevice,
    scanRecord: FPScanRecord,
    context: Context
) : FPPeripheral(arPeripheralType, bleDevice, scanRecord, context)
{
    /**
     * Each peripheral gets its own log tag that ends with its address, so logs from several
     * connected devices can be told apart.
     */
    internal val TAG = FPMagicPeripheral::class.java.simpleName + "-[" + address + "]"

    /**
     * Setting the delegate also stores it as the configuration's model, so it must be an
     * FPGenericModel or null.
     */
    override var peripheralDelegate: FPPeripheralDelegate?
        get() = super.peripheralDelegate
        set(value) {
            super.peripheralDelegate = value
            magicConfiguration.model = value as FPGenericModel?
        }

    companion object {
        /**
         * Index into the advertisement payload of the byte that holds the GATT server connection
         * state.
         */
        private const val CONNECTION_STATE_ADVERTISEMENT_BYTE = 5
        /**
         * The default BLE ATT MTU of 23 bytes, used when the type is unknown, when the phone can't
         * take a larger MTU, and after disconnect.
         */
        private const val MTU_DEFAULT_SIZE = 23
        /**
         * Seconds a queued command may wait for removeCommandFromQueue before the timer drops it.
         */
        private const val COMMAND_TIMEOUT_SEC = 5
    }

    // Map of Magic Characteristics, <uuid, BluetoothGattCharacteristic>
    internal val mCharacteristics: MutableMap<UUID, BluetoothGattCharacteristic> = LinkedHashMap(5)
    /**
     * Taken from the first advertisement that has at least 4 bytes; it picks the MTU, the encoding
     * and the OTA write type.
     */
    var magicType: FPMagicType? = null
    /**
     * Stays null until data arrives on the factory characteristic, and while it is null every
     * command method queues nothing.
     */
    var encoding: MagicEncoding? = null
    var mpidSession: MpidSession? = null

    // Magic config
    internal var magicConfiguration = FPMagicConfiguration()

    /**
     * The head entry is the packet in flight, and the entries behind it wait their turn; a new
     * session start replaces the list.
     */
    private var encryptionQueue : MutableList<ByteArray> = mutableListOf()

    var versionInfo : String? = null
    var batteryVoltage : Int? = null
    var payload: ByteArray? = null

    var otaManager : FPMagicOtaManager? = FPMagicOtaManager(this)

    /**
     * Filled by onServicesDiscovered and read by processServices, which asserts non-null, so
     * discovery must come first.
     */
    private var mServices: List<BluetoothGattService>? = null

    /**
     * Started for each packet in sendNext; if it fires first it logs the stuck head and drops it,
     * for example after 5 × 1000 = 5000 ms with no removeCommandFromQueue.
     */
    private val commandTimeout = object: FPTimer((COMMAND_TIMEOUT_SEC * 1000).toLong()) {
        override fun run() {
            if(encryptionQueue.isNotEmpty()) {
                val packet = encryptionQueue[0]
                FPLogger.e(TAG, "Command timeout payload: %s", FPUtilities.byteArrayToHex(packet))
            }
            this@FPMagicPeripheral.removeCommandFromQueue()
        }
    }

    /**
     * Creates the session only once per connection, since onDeviceDisconnected clears it, so the
     * notification and read callbacks below are not dropped.
     */
    override fun onInitialize() {
        if (mpidSession == null) {
            FPLogger.d(TAG, "Set mpid session object")
            mpidSession = MpidSession()
            mpidSession?.setCallback(mMpidSessionCallback)
        }
        FPLogger.d(TAG, "Current mtu: $mtu")
        // A known type asks for its encoding's MTU, and a null type asks for 23.
        val mtuSize: Int = when (magicType) {
            FPMagicType.MAGIC_BULLET -> MagicBulletEncoding.MTU_SIZE
            FPMagicType.MAGIC_WAND -> MagicWandEncoding.MTU_SIZE
            else -> MTU_DEFAULT_SIZE
        }
        requestMtu(mtuSize)
            .done {
                FPLogger.i(TAG, "Did change mtu: $mtu")
                if (!FPPhoneUtilities.phoneModelSupportsBigMtu()) {
                    // fall back to the default mtu on phones that can't use a bigger one
                    overrideMtu(MTU_DEFAULT_SIZE)
                }
                // Characteristics are only registered after the MTU request succeeds, so if it
                // fails no session can start.
                processServices()
            }
            .fail { _, status -> FPLogger.e(TAG, "Request mtu failed: $status") }
            .enqueue()
    }

    /**
     * Only keeps the list here; it is walked after the MTU exchange in onInitialize.
     */
    override fun onServicesDiscovered(bluetoothGattServiceList: List<BluetoothGattService>): Boolean {
        mServices = bluetoothGattServiceList

        return true
    }

    private fun processServices() {
        val serviceUuid: UUID =
            magicConfiguration.getUuid(FPMagicConfiguration.CharacteristicType.SERVICE)

        for (service in mServices!!) {
            val uuid = service.uuid
            FPLogger.d(TAG, "Found service with UUID %s", uuid)

            // Only the service whose UUID the configuration names is used, and characteristics of
            // other services are only logged.
            if (serviceUuid == uuid) {
                for (characteristic in service.characteristics) {
                    val characteristicUuid = characteristic.uuid
                    val characteristicName: String =
                        magicConfiguration.getName(characteristicUuid)
                    FPLogger.d(
                        TAG,
                        "Found %s characteristic with UUID %s",
                        characteristicName,
                        characteristicUuid
                    )

                    // Registered by UUID so the session callbacks can find the SESSION and TX
                    // characteristics.
                    mCharacteristics.put(characteristic.uuid, characteristic)

                    // A characteristic that supports notify and indicate gets both subscriptions,
                    // and each routes its data to onReceivedData.
                    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                        FPLogger.d(TAG, "enqueueing enabling notification")
                        enableNotifications(characteristic).enqueue()
                        setNotificationCallback(characteristic).with { _, data -> this.onReceivedData(characteristic, data.value!!)  }
                    }

                    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0) {
                        FPLogger.d(TAG, "enqueueing enabling indications")
                        enableIndications(characteristic).enqueue()
                        setNotificationCallback(characteristic).with { _, data -> this.onReceivedData(characteristic, data.value!!)  }
                    }

                    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ != 0) {
                        FPLogger.d(TAG, "enqueueing reading initial value")
                        // The first value read also goes through onReceivedData, so a readable
                        // factory characteristic can start the session without waiting for a
                        // notification.
                        readCharacteristic(characteristic).with { _, data -> this.onReceivedData(characteristic, data.value!!)  }.enqueue()
                    }
                }
                FPLogger.d(TAG, "services and characteristics ready")
            }
        }
    }

    /**
     * Drops the session and resets the MTU so the next onInitialize starts a new key exchange.
     */
    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        FPLogger.d(TAG, "Disconnected")

        mpidSession?.setCallback(null)
        mpidSession = null
        overrideMtu(MTU_DEFAULT_SIZE)
    }

    /**
     * Reports MPID_SESSION_OK to the connection manager, and if an OTA was running it resumes it
     * 100 ms later on the main thread.
     */
    fun notifyDeviceIsReady() {
        FPLogger.d(TAG,"[RX/TX] notify device is ready")

        val event = FPConnectionEvent(FPConnectionEvent.EventType.MPID_SESSION_OK)
        connectionManager.handleEvent(event)

        // Ota was running resume after a delay
        otaManager?.let {
            if (it.isRunning()) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        it.resume()
                    }
                }, 100)
            }
        }
    }

    fun notifyModelUpdated() {
        model.modelUpdated()
    }

    /**
     * RX data is decrypted and comes back through processDecryptedPacket, and factory data starts
     * a new session.
     */
    private fun onReceivedData(characteristic : BluetoothGattCharacteristic, data: ByteArray) {
        // Ignore incoming data until an mpid session exists
        mpidSession ?: return

        FPLogger.d(TAG, "[RX/TX] onReceivedData: ${FPUtilities.byteArrayToHex(data)}")
        val charUuid = characteristic.uuid
        val rxCharUuid = magicConfiguration.getUuid(FPMagicConfiguration.CharacteristicType.RX)
        val factoryCharUuid = magicConfiguration.getUuid(FPMagicConfiguration.CharacteristicType.FACTORY)

        if (rxCharUuid == charUuid) {
            mpidSession?.decryptPacket(data)
        }  else if (factoryCharUuid == charUuid) {
            // Commands queued under an earlier session are discarded before the new session
            // starts.
            encryptionQueue = mutableListOf()
            mpidSession?.let { session ->
                session.startSession(data)
                // The serial from the session token is passed to the delegate as the device's
                // unique identifier.
                peripheralDelegate?.processUniqueIdentifierPayload(session.mpidToken.mSerial)
                // Any type other than MAGIC_BULLET, including null, gets the wand encoding.
                encoding = when {
                    magicType == FPMagicType.MAGIC_BULLET -> MagicBulletEncoding()
                    else -> MagicWandEncoding()
                }
            }
        }
    }

    /**
     * Session callbacks that carry the key exchange and move every encrypted and decrypted packet
     * between the session and GATT.
     */
    private val mMpidSessionCallback: MpidSessionCallback = object : MpidSessionCallback {
        override fun sessionError(status: MpidStatus) {
            FPLogger.e(TAG, "sessionError: " + status.name)
        }

        // The public key goes to the SESSION characteristic, and only after that write completes
        // are the version, battery and RX-enable commands queued; with no SESSION characteristic
        // nothing is sent.
        override fun sendPublicKey(publicKey: ByteArray) {
            FPLogger.d(TAG, "PublicKey is " + publicKey.size + " bytes: " + FPUtilities.byteArrayToHex(publicKey))

            val serviceCharacteristicUuid = magicConfiguration.getUuid(FPMagicConfiguration.CharacteristicType.SESSION)
            val publisher: BluetoothGattCharacteristic? = mCharacteristics[serviceCharacteristicUuid]
            publisher?.let {
                writeCharacteristic(it, publicKey)
                    .with { _, _ ->
                        FPLogger.d(TAG, "mpid session started")
                        requestVirtualServiceData()
                    }
                    .split()
                    .enqueue()
            }
        }

        override fun processDecryptedPacket(data: ByteArray) {
            FPLogger.d(TAG, "[RX/TX] Decrypted packet: " + data.size + " bytes: " + FPUtilities.byteArrayToHex(data))
            // Decrypted packets are handed to the encoding together with this peripheral, and
            // before an encoding exists they are dropped.
            encoding?.processDecryptedPacket(data, this@FPMagicPeripheral)
        }

        override fun sendEncryptedPacket(data: ByteArray) {
            // Writes use WRITE_TYPE_NO_RESPONSE only on a wand with a running OTA of device type
            // TOY_IC; every other case, including a null otaManager, uses the default write type.
            var writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT

            // A running Toy IC OTA on a wand writes without response
            otaManager?.let {
                if(magicType == FPMagicType.MAGIC_WAND) {
                    if(it.isRunning()) {
                        if(it.deviceType == OtaDeviceType.TOY_IC) {
                            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        } else {
                            writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        }
                    } else {
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    }
                } else {
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                }
            }

            FPLogger.d(TAG,"Send encrypted packet: " + data.size + " bytes: " + FPUtilities.byteArrayToHex(data) + " writeType: " + writeType)

            val serviceCharacteristicUuid = magicConfiguration.getUuid(FPMagicConfiguration.CharacteristicType.TX)
            val publisher = mCharacteristics[serviceCharacteristicUuid]
            publisher?.let {
                // The write type is set on the shared characteristic object on every call, so a
                // no-response setting does not carry over to later writes.
                it.writeType = writeType
                // split() lets a packet longer than one MTU go out as several writes.
                writeCharacteristic(it, data)
                    .split()
                    .enqueue()
            }
        }
    }

    /**
     * Wraps the data in a compose request, and a null encoding gives a null payload, which
     * sendPayload ignores.
     */
    fun sendData(data: ByteArray?) {
        val commandRequest = FPMagicCommand.ComposeRequest(data)
        val payload: ByteArray? = encoding?.sendData(commandRequest)
        sendPayload(payload)
    }

    /**
     * Without a session, or with a null or empty payload, nothing is queued.
     */
    fun sendPayload(payload: ByteArray?) {
        if(mpidSession != null && payload != null && payload.isNotEmpty()) {
            this.encryptionQueue.add(payload)
            // Only the entry that makes the queue non-empty starts sending; for example
            // requestVirtualServiceData queues three commands, the first is encrypted at once and
            // the other two wait.
            if(encryptionQueue.size == 1) {
                sendNext()
            }
        }
    }

    private fun sendNext() {
        if (encryptionQueue.isEmpty()) {
            FPLogger.d(TAG, "sendNext: encryptionQueue is empty, no more to send")
            return
        }
        if (mpidSession == null) {
            FPLogger.e(TAG, "sendNext: mpid session is null")
            return
        }
        val packet = encryptionQueue[0]
        // The timer starts before encryption so the wait covers the whole encrypt-and-write round.
        commandTimeout.start()
        FPLogger.d(TAG, "[RX/TX] Encrypting packet: " + FPUtilities.byteArrayToHex(packet))
        mpidSession?.encryptPacket(packet)
    }

    /**
     * Advances the queue; stopping the timer first keeps it from dropping the next packet as well.
     */
    fun removeCommandFromQueue() {
        commandTimeout.stop()
        if (encryptionQueue.isNotEmpty()) {
            encryptionQueue.removeAt(0)
            sendNext()
        }
    }

    /**
     * Reads the device type once and turns the state byte into a connection event; payloads too
     * short for the state byte only update the type.
     */
    override fun updateValuesFromBroadcastPayload(advertisementPayload: ByteArray?, isConnectable: Boolean, model: FPSelnoTraModel, rssi: Int) {
        if (advertisementPayload == null) {
            return
        }

        if (magicType == null) {
            magicType = getMagicTypeFromAdvertisement(advertisementPayload)
            FPLogger.d(TAG, "updateValuesFromBroadcastPayload $magicType")
        }

        // Needs at least 6 bytes so index 5 exists.
        if (advertisementPayload.size < CONNECTION_STATE_ADVERTISEMENT_BYTE + 1) {
            return
        }

        val connectionStateBits = advertisementPayload[CONNECTION_STATE_ADVERTISEMENT_BYTE]

        val connectionStatus: FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS
        // 0x40 means pairing, 0x00 advertising and 0x80 (signed -128) connected, and any other
        // value is logged and reported as not found.
        when (connectionStateBits) {
            64.toByte() -> connectionStatus = FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_PAIRING
            0.toByte() -> connectionStatus = FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_ADVERTISING
            (-128).toByte() -> connectionStatus = FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_CONNECTED
            else -> {
                connectionStatus = FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_NOT_FOUND
                FPLogger.e(TAG, "connection status: %s", connectionStateBits)
            }
        }

        this.sendAdvertisementPayloadReceivedEvent(connectionStatus, isConnectable, rssi)
        // Counts as activity only when a full state byte was parsed.
        this.connectionManager.registerActivity()
    }

    /**
     * Bytes 2 and 3 equal to ASCII 'M' and 'W' mean a wand, and any other payload of 4 or more
     * bytes means a bullet; shorter payloads give null, so the type is tried again on the next
     * advertisement.
     */
    private fun getMagicTypeFromAdvertisement(advertisementPayload: ByteArray) : FPMagicType? {
        if (advertisementPayload.size < 4) {
            return null
        }
        val isWand = advertisementPayload[2] == 'M'.code.toByte() && advertisementPayload[3] == 'W'.code.toByte()
        return when {
            isWand -> FPMagicType.MAGIC_WAND
            else -> FPMagicType.MAGIC_BULLET
        }
    }

    /**
     * Queued in this order, so the version request is encrypted first.
     */
    internal fun requestVirtualServiceData() {
        requestVersion()
        readBatteryVoltage()
        enableReadTransmission()
    }

    /**
     * Like the other command methods, it only queues a payload built by the encoding, and the
     * queue sends it after the packets ahead of it.
     */
    fun requestVersion() {
        FPLogger.d(TAG, "Enqueue cmd: request version")
        sendPayload(encoding?.requestVersion())
    }

    fun readBatteryVoltage() {
        FPLogger.d(TAG, "Enqueue cmd: read battery voltage")
        sendPayload(encoding?.readBatteryVoltage())
    }

    fun reboot() {
        FPLogger.d(TAG, "Enqueue cmd: reboot")
        sendPayload(encoding?.reboot())
    }

    /** Set magic's logging to the given log level  */
    fun setLogLevel(logLevel: MagicLogLevel) {
        FPLogger.d(TAG, "Set Log level")
        sendPayload(encoding?.setLogLevel(logLevel))
    }

    fun enableReadTransmission() {
        FPLogger.d(TAG, "Enqueue cmd: enable RX transmissions")
        sendPayload(encoding?.enableReadTransmission())
    }

    fun disableReadTransmission() {
        FPLogger.d(TAG, "Enqueue cmd: disable RX transmissions")
        sendPayload(encoding?.disableReadTransmission())
    }

    /**
     * The OTA entry points do nothing when otaManager is null.
     */
    fun startDualOta(mbPackage: OtaPackage?, toyICPackage: OtaPackage?) {
        val ota = otaManager ?: return
        ota.startDualOta(mbPackage, toyICPackage)
    }

    fun startOta(otaPackage: OtaPackage?) {
        val ota = otaManager ?: return
        ota.startOta(otaPackage)
    }

    fun cancelOta() {
        val ota = otaManager ?: return
        ota.cancel()
    }

    /**
     * Builds the OTA-enable command from the signing key and signature and queues it like any
     * other command.
     */
    fun enableBleModuleOta(signingKey: String, signature: ByteArray) {
        sendPayload(encoding?.enableBleModuleOta(signingKey, signature))
    }

    fun enableMainIcOta(payload: ByteArray) {
        sendPayload(encoding?.enableMainIcOta(payload))
    }

    /**
     * The identifier reported is the session token's serial, passed to the delegate when a session
     * starts.
     */
    override fun isUniqueIdentifierSupported(): Boolean = true
}
