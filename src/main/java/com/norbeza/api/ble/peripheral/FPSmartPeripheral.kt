/*
 * Drives a BLE peripheral that uses an encrypted protocol on one GATT service. After service
 * discovery it maps that service's characteristics by type. It then subscribes to notifications
 * and reads the infrastructure state, from which it gets a crypto object. Values from reads and
 * notifications are routed through typeToDataReceived to handlers for each type, which decrypt
 * where needed and pass results to peripheralDelegate, while progress and errors go to
 * connectionManager as FPConnectionEvent values. The crypto object and the characteristic map are
 * shared state that reads, writes, encrypt and decrypt depend on, and both are cleared on
 * disconnect. Discovery must run before onInitialize, and the connection-complete event normally
 * follows once crypto is ready, either from the infrastructure read or later through
 * cryptoBecameReady.
 */
package com.norbeza.api.ble.peripheral

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import com.norbeza.api.FPApiApplication
import com.norbeza.api.ble.FPManager
import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent
import com.norbeza.api.ble.encryption.FPKeyStoreException
import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoInterface
import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoListener
import com.norbeza.api.ble.scanning.FPScanRecord
import com.norbeza.api.config.FPApplicationConfig
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPUtilities
import no.nordicsemi.android.ble.exception.BluetoothDisabledException
import no.nordicsemi.android.ble.exception.DeviceDisconnectedException
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException
import java.util.UUID

/**
 * The instance is registered with the crypto object it adopts through setCryptoListener, so crypto
 * callbacks such as cryptoBecameReady arrive here.
 */
class FPSmartPeripheral(arPeripheralType: FPBLEConstants.PERIPHERAL_TYPE, bleDevice: BluetoothDevice,
    scanRecord: FPScanRecord, context: Context) :
    FPPeripheral(arPeripheralType, bleDevice, scanRecord, context), FPBLECryptoListener {

    companion object {
        private val TAG: String = FPSmartPeripheral::class.java.simpleName
    }

    /**
     * Compared with the last four hex digits of a service UUID's first dash-separated group,
     * uppercased; a UUID beginning 0000fff0- gives the group 0000fff0 and so FFF0.
     */
    private val SERVICE_UUID_SUFFIX = "FFF0"
    /**
     * Filled by onServicesDiscovered and emptied on disconnect; a lookup returns null for a type
     * the device did not expose, so optional types such as aux state, unique identifier and
     * firmware update are checked with ?.let before use.
     */
    private val typeTocharacteristicMap: MutableMap<CharacteristicType, BluetoothGattCharacteristic> =
            mutableMapOf()
    /**
     * Adopted from the infrastructure payload and cleared on disconnect; encrypt, decrypt and the
     * state handlers all read it.
     */
    var obCrypto: FPBLECryptoInterface? = null
    /**
     * Stays null until a service with the FFF0 suffix is found.
     */
    var obPeripheralService: BluetoothGattService? = null
    /**
     * Routing table for registerForNotifications: each listed type gets a notification callback
     * that forwards the raw value to its bound handler. STATE_REQUEST and FIRMWARE_UPDATE are only
     * written in this class and are not listed.
     */
    private val typeToDataReceived = mapOf(
            CharacteristicType.STATE to this::onStateReceived,
            CharacteristicType.PAIRING to this::onPairingReceived,
            CharacteristicType.INFRASTRUCTURE_REQUEST to this::onInfrastructureRequestReceived,
            CharacteristicType.INFRASTRUCTURE_STATE to this::onInfrastructureStateReceived,
            CharacteristicType.AUX_STATE to this::onAuxStateReceived,
            CharacteristicType.UNIQUE_IDENTIFIER to this::onUniqueIdentifierReceived
    )

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        val appConfig = FPManager.instance().appConfig
        // Warns the app when the firmware API does not match it, except in the V3_DOWNGRADE
        // region; the peripheral address goes in the UUID extra. Requires peripheralDelegate to be
        // set.
        if (peripheralDelegate!!.isFWApiCompatibleWithApp().not()) {
            if (appConfig.appRegion != FPApplicationConfig.AppRegion.V3_DOWNGRADE) {
                FPApiApplication.instance().sendBroadcast(
                        Intent("APP_OUT_OF_DATE").putExtra("UUID", address))
            }
        }

        // Clearing both makes the next connection rediscover characteristics and adopt a fresh
        // crypto object, because onInfrastructureStateReceived only adopts one while obCrypto is
        // null.
        obCrypto = null
        typeTocharacteristicMap.clear()
    }

    /**
     * Handles state values from both explicit reads and notifications; a null crypto object or
     * null data is logged and the value dropped.
     */
    private fun onStateReceived(data: ByteArray?) {
        if (obCrypto == null) {
            FPLogger.e(TAG, "Failed to decrypt peripheral state data for %s null crypto",
                    address)
            return
        }

        if (data == null) {
            FPLogger.e(TAG, "Failed to decrypt peripheral state data for %s null data",
                    address)
            return
        }

        val decryptedPayload = obCrypto?.decrypt(data)
        if (decryptedPayload == null) {
            FPLogger.e(TAG, "Failed to decrypt peripheral state data for %s", address)
            // While crypto isn't ready yet, a payload that won't decrypt triggers a new
            // infrastructure read.
            if (obCrypto?.isCryptoReady() != true) {
                readInfrastructureState()
            }
            return
        }

        // The decrypted state goes out with the STATE characteristic's UUID, which lets the
        // delegate tell it apart from aux state, since both use the same processing method.
        typeTocharacteristicMap[CharacteristicType.STATE]?.let {
            peripheralDelegate?.processPeripheralCharacteristicPayload(decryptedPayload, it.uuid)
        }
    }

    /**
     * Sets up crypto from the infrastructure payload and, once crypto is ready, drives the rest of
     * the connection sequence.
     */
    private fun onInfrastructureStateReceived(payload: ByteArray?) {
        FPLogger.d(TAG, "Infrastructure stateReceived " + payload)
        // A null value is reported as INVALID_INFRASTRUCTURE_PAYLOAD_RECEIVED and processing
        // stops.
        if (payload == null) {
            FPLogger.e(TAG,
                    "Received infrastructure state that is null or of incorrect length")
            val event = FPConnectionEvent(
                    FPConnectionEvent.EventType.INVALID_INFRASTRUCTURE_PAYLOAD_RECEIVED)
            connectionManager.handleEvent(event)
            return
        }

        FPLogger.d(TAG, "Read peripheral infrastructure state with payload %s",
                FPUtilities.byteArrayToHex(payload))

        val fpBLECryptoInterface =
                peripheralDelegate?.processInfrastructurePayload(payload)
        // Only the first crypto object returned is adopted, and prepareKey runs only then; a later
        // payload, such as the re-read after an undecryptable state, keeps the existing object and
        // only re-checks readiness.
        if (fpBLECryptoInterface != null && this.obCrypto == null) {
            this.obCrypto = fpBLECryptoInterface
            this.obCrypto?.setCryptoListener(this)
            fpBLECryptoInterface.prepareKey()
        }

        // Three outcomes: no crypto at all is an initialization error, ready crypto continues the
        // sequence, and crypto not yet ready does nothing here, leaving the sequence to resume in
        // cryptoBecameReady.
        if (obCrypto == null) {
            val event = FPConnectionEvent(
                    FPConnectionEvent.EventType.ENCRYPTION_INITIALIZATION_EXCEPTION)
            connectionManager.handleEvent(event)
        } else if (obCrypto?.isCryptoReady() == true) {
            readAuxState()
            // Without a unique identifier characteristic, the state is read and completion is
            // signalled before that state is processed; with one, the unique identifier read
            // signals completion instead.
            when (hasUniqueIdentifier()) {
                false -> {
                    readCharacteristic(typeTocharacteristicMap[CharacteristicType.STATE])
                            .with { _, data ->
                                notifyConnectionCompleted()
                                onStateReceived(data.value)
                            }
                            .fail { _, _ ->
                                FPLogger.e(TAG, "Failed to read state characteristic")
                            }
                            .enqueue()
                }

                else -> readUniqueIdentifier()
            }
        }
    }

    /**
     * Only a non-empty payload whose first byte is 1 counts as a pairing request; anything else,
     * including null or empty, is ignored.
     */
    private fun onPairingReceived(payload: ByteArray?) {
        if (payload != null && payload.isNotEmpty() && payload[0] == 1.toByte()) {
            FPLogger.i(TAG, "Received a pairing request from the peripheral")
            val event = FPConnectionEvent(
                    FPConnectionEvent.EventType.PAIRING_REQUEST_PAYLOAD_RECEIVED)
            connectionManager.handleEvent(event)
        }
    }

    /**
     * Expects obCrypto and the AUX_STATE characteristic to both be present; a payload that fails
     * to decrypt is only logged.
     */
    private fun onAuxStateReceived(payload: ByteArray?) {
        val decryptedPayload = obCrypto!!.decrypt(payload)
        if (decryptedPayload == null) {
            FPLogger.e(TAG, "Failed to decrypt aux peripheral state data")
        } else {
            peripheralDelegate?.processPeripheralCharacteristicPayload(decryptedPayload,
                    typeTocharacteristicMap[CharacteristicType.AUX_STATE]!!.uuid)
        }
    }

    /**
     * Completion is signalled even when the payload is null, so a missing identifier does not hold
     * up the connection.
     */
    private fun onUniqueIdentifierReceived(payload: ByteArray?) {
        if (payload != null) {
            peripheralDelegate!!.processUniqueIdentifierPayload(payload)
        }

        notifyConnectionCompleted()
    }

    /**
     * The peripheral's request payload is handed to prepareKey; a key store failure is logged and
     * nothing else changes.
     */
    private fun onInfrastructureRequestReceived(payload: ByteArray?) {
        FPLogger.d(TAG, "Infrastructure request received")
        try {
            obCrypto!!.prepareKey(payload)
        } catch (e: FPKeyStoreException) {
            FPLogger.e(TAG, "Failed to decrypt aux peripheral state data")
        }
    }

    /**
     * Whether this optional characteristic exists decides if the connection sequence ends with a
     * unique identifier read.
     */
    private fun hasUniqueIdentifier() =
            typeTocharacteristicMap[CharacteristicType.UNIQUE_IDENTIFIER] != null

    override fun isUniqueIdentifierSupported() = hasUniqueIdentifier()

    override fun updateValuesFromBroadcastPayload(arAdvertisementPayload: ByteArray?,
        isConnectable: Boolean, model: FPSelnoTraModel, rssi: Int) {
        if (arAdvertisementPayload == null) return
        // The advertisement data is fitted to exactly 16 bytes: a 10-byte payload fills bytes 0-9
        // and leaves 10-15 zero, while a 20-byte payload keeps only its first 16 bytes.
        val advertisementPayload = ByteArray(16)
        System.arraycopy(arAdvertisementPayload, 0, advertisementPayload, 0,
                minOf(arAdvertisementPayload.size, advertisementPayload.size))

        peripheralDelegate?.let {
            peripheralDelegate?.processPeripheralAdvertisementPayload(advertisementPayload)
        }

        // connectionState from the scan model is mapped through GATT_SERVER_CONNECTION_STATUS;
        // each advertisement also counts as activity for the connection manager.
        val status =
                FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.get(
                    model.getAttributeValue("connectionState"))
        sendAdvertisementPayloadReceivedEvent(status, isConnectable, rssi)
        connectionManager.registerActivity()
    }

    /**
     * Ends the connection sequence with INFRASTRUCTURE_PAYLOAD_RECEIVED when the firmware API is
     * compatible, otherwise with APP_VERSION_OUT_OF_DATE.
     */
    private fun notifyConnectionCompleted() {
        if (peripheralDelegate!!.isFWApiCompatibleWithApp()) {
            val event = FPConnectionEvent(
                    FPConnectionEvent.EventType.INFRASTRUCTURE_PAYLOAD_RECEIVED)
            connectionManager.handleEvent(event)
        } else {
            val event = FPConnectionEvent(FPConnectionEvent.EventType.APP_VERSION_OUT_OF_DATE)
            connectionManager.handleEvent(event)
        }
    }

    /**
     * Without crypto, a DECRYPTION_EXCEPTION event is raised unless a firmware update is in
     * progress; with crypto, the result comes from obCrypto.decrypt.
     */
    fun decrypt(arDataToDecrypt: ByteArray): ByteArray {
        var decrypted: ByteArray? = null
        when (obCrypto) {
            null -> if (!connectionManager.isFirmwareUpdateInProgress()) {
                val decryptionEvent = FPConnectionEvent(
                        FPConnectionEvent.EventType.DECRYPTION_EXCEPTION)
                connectionManager.handleEvent(decryptionEvent)
            }
            else -> {
                decrypted = obCrypto!!.decrypt(arDataToDecrypt)
            }
        }

        return decrypted!!
    }

    /**
     * Mirrors decrypt for the encrypt direction, raising ENCRYPTION_EXCEPTION instead;
     * getRequestPayload calls it for the encrypted request characteristics.
     */
    fun encrypt(arDataToEncrypt: ByteArray): ByteArray {
        var encrypted: ByteArray? = null
        when (obCrypto) {
            null -> if (!connectionManager.isFirmwareUpdateInProgress()) {
                    val encryptionEvent = FPConnectionEvent(
                            FPConnectionEvent.EventType.ENCRYPTION_EXCEPTION)
                    connectionManager.handleEvent(encryptionEvent)
                }
            else -> {
                encrypted = obCrypto!!.encrypt(arDataToEncrypt)
            }
        }

        return encrypted!!
    }

    /**
     * Returns false, failing setup, when no FFF0 service is found or any of the four critical
     * characteristics is missing; other known types are optional and mapped only when present.
     */
    override fun onServicesDiscovered(services: List<BluetoothGattService>): Boolean {
        val criticalCharacteristics = listOf(
                CharacteristicType.STATE_REQUEST,
                CharacteristicType.STATE,
                CharacteristicType.PAIRING,
                CharacteristicType.INFRASTRUCTURE_REQUEST)

        // Get the peripheral service.
        for (servicePair in services) {
            // Uppercasing makes the match independent of case, since java.util.UUID prints its
            // digits in lowercase.
            val substring = servicePair.uuid.toString().split("-").get(0).toUpperCase().takeLast(4)
            FPLogger.d(TAG, "Found service with UUID %s %s", servicePair.uuid.toString(),
                    substring)
            if (substring.equals(SERVICE_UUID_SUFFIX)) {
                obPeripheralService = servicePair
                break
            }
        }

        if (obPeripheralService == null) {
            FPLogger.e(TAG, "Could not find peripheral service for %s", address)
            return false
        }

        // Cleared first so characteristics from an earlier discovery cannot remain.
        typeTocharacteristicMap.clear()
        for (characteristic: BluetoothGattCharacteristic in obPeripheralService!!.characteristics) {
            FPLogger.d(TAG, "Found characteristic with UUID %s", characteristic.uuid)

            // UUIDs that fromUuid does not recognise are skipped.
            val characteristicType = CharacteristicType.fromUuid(characteristic.uuid)
            if (characteristicType != null)
                typeTocharacteristicMap.put(characteristicType, characteristic)
        }

        // Ensure that we have mapped all the required characteristics that we need.
        for (criticalCharacteristic in criticalCharacteristics) {
            if (!typeTocharacteristicMap.containsKey(criticalCharacteristic)) {
                FPLogger.e(TAG, "Could not find all basic characteristics")
                return false
            }
        }

        return true
    }

    /**
     * Notifications are registered before the reads are enqueued, so values the peripheral pushes
     * during setup reach the handlers.
     */
    override fun onInitialize() {
        registerForNotifications()
        readCharacteristics()
    }

    private fun readCharacteristics() {
        FPLogger.d(TAG, "readCharacteristics() called")
        // The infrastructure read is queued first so crypto setup starts before the state is
        // handled; a state arriving before crypto exists is dropped, and one that fails to decrypt
        // while crypto is not ready triggers another infrastructure read.
        readInfrastructureState()
        readState()
    }

    fun readInfrastructureState() {
        readCharacteristic(typeTocharacteristicMap[CharacteristicType.INFRASTRUCTURE_STATE])
                .with { _, data -> onInfrastructureStateReceived(data.value) }
                .fail { _, _ -> FPLogger.e(TAG, "Failed to read infrastructure state") }
                .enqueue()
    }

    fun readState() {
        readCharacteristic(typeTocharacteristicMap[CharacteristicType.STATE])
                .with { _, data -> onStateReceived(data.value) }
                .fail { _, _ -> FPLogger.e(TAG, "Failed to read state characteristic") }
                .enqueue()
    }

    @Throws(BluetoothDisabledException::class, DeviceDisconnectedException::class,
            InvalidRequestException::class, RequestFailedException::class)
    /**
     * Blocks until the read finishes and throws the listed exceptions on failure; this call
     * attaches no callback, so the value does not go through onStateReceived.
     */
    fun readStateSync() {
        readCharacteristic(typeTocharacteristicMap[CharacteristicType.STATE]).await()
    }

    fun readAuxState() {
        // Does nothing when the device has no aux state characteristic.
        typeTocharacteristicMap[CharacteristicType.AUX_STATE]?.let {
            readCharacteristic(it)
                    .with { _, data -> onAuxStateReceived(data.value) }
                    .fail { _, _ ->
                        FPLogger.e(TAG, "Failed to read aux state characteristic")
                    }
                    .enqueue()
        }
    }

    fun readUniqueIdentifier() {
        typeTocharacteristicMap[CharacteristicType.UNIQUE_IDENTIFIER]?.let {
            readCharacteristic(it)
                    .with { _, data -> onUniqueIdentifierReceived(data.value) }
                    .fail { _, _ ->
                        FPLogger.e(TAG, "Failed to read unique identifier")
                    }
                    .enqueue()
        }
    }

    private fun registerForNotifications() {
        FPLogger.v(TAG, "registerForNotifications() called for %s", address)
        // Each entry in typeToDataReceived gets notifications enabled and a callback; the lookup
        // gives null for a type the device lacks.
        for ((characteristicType, dataCallback) in typeToDataReceived) {
            val characteristic = typeTocharacteristicMap[characteristicType]
            enableNotifications(characteristic).enqueue()
            setNotificationCallback(characteristic).with { _, data ->
                dataCallback(data.value)
            }
        }
    }

    /**
     * Writes the payload to INFRASTRUCTURE_REQUEST as given, without going through
     * getRequestPayload; a failed write is handled as a failure to get the pairing key.
     */
    override fun sendUniqueAuthKeyRequest(payload: ByteArray) {
        writeCharacteristic(typeTocharacteristicMap[CharacteristicType.INFRASTRUCTURE_REQUEST],
                payload).
                fail { _, _ -> failedToAcquirePairingKey() }.
                enqueue()
    }

    /**
     * Writes only when the UUID maps to a known type that was discovered; otherwise nothing is
     * written and neither callback runs. Payloads for encrypted request characteristics are
     * encrypted first.
     */
    fun writeRequestWithData(
        payload: ByteArray,
        uuid: UUID,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {

        val characteristicType = CharacteristicType.fromUuid(uuid)
        val characteristic = typeTocharacteristicMap[characteristicType]

        if (characteristicType != null && characteristic != null) {
            val requestPayload = getRequestPayload(payload, characteristicType)
            FPLogger.v("FPPeripheral", "executeCharacteristicWrite() $uuid value ${FPUtilities.byteArrayToHex(payload)}")
            writeCharacteristic(characteristic, requestPayload)
                .with { _, _ -> onSuccess() }
                .fail { _, status ->
                    FPLogger.e("FPPeripheral", "executeCharacteristicWrite() $status ")
                    onFailure()
                }.enqueue()
        }
    }

    @Throws(BluetoothDisabledException::class, DeviceDisconnectedException::class,
            InvalidRequestException::class, RequestFailedException::class)
    /**
     * Blocking form of writeRequestWithData; an unknown or undiscovered UUID is skipped without
     * error, and failed writes surface as the listed exceptions.
     */
    fun writeRequestSync(payload: ByteArray, uuid: UUID) {
        val characteristicType = CharacteristicType.fromUuid(uuid)
        val characteristic = typeTocharacteristicMap[characteristicType]

        if (characteristicType != null && characteristic != null) {
            val requestPayload = getRequestPayload(payload, characteristicType)
            FPLogger.v("FPPeripheral", "executeCharacteristicWrite() $uuid value ${FPUtilities.byteArrayToHex(payload)}")
            writeCharacteristic(characteristic, requestPayload).await()
        }
    }

    /**
     * For example, a STATE_REQUEST or INFRASTRUCTURE_REQUEST payload is encrypted before the
     * write, while a payload for any other type is written unchanged.
     */
    private fun getRequestPayload(payload: ByteArray, characteristicType: CharacteristicType) =
        when(isCharacteristicEncrypted(characteristicType)) {
            true -> encrypt(payload)
            else -> payload
        }

    private fun isCharacteristicEncrypted(characteristicType: CharacteristicType) =
            characteristicType == CharacteristicType.STATE_REQUEST ||
            characteristicType == CharacteristicType.INFRASTRUCTURE_REQUEST

    /**
     * Blocks on the write, and any exception calls failCallback; a device without a
     * FIRMWARE_UPDATE characteristic gets neither callback. The Int results of both callbacks are
     * ignored.
     */
    fun writeFirmwareData(data: ByteArray?, successCallback: () -> Int, failCallback: () -> Int) {
        typeTocharacteristicMap[CharacteristicType.FIRMWARE_UPDATE]?.let {
            try {
                writeCharacteristic(it, data).await()
                successCallback()
            } catch (e: Exception) {
                failCallback()
            }
        }
    }

    /**
     * Clears the crypto object's keys, if there is one, then raises FAILED_TO_ACQUIRE_PAIRING_KEY;
     * it is also the failure path of sendUniqueAuthKeyRequest.
     */
    override fun failedToAcquirePairingKey() {
        FPLogger.e(TAG, "failedToAcquirePairingKey() called for %s", address)
        obCrypto?.cleanUpKeys()
        val event = FPConnectionEvent(FPConnectionEvent.EventType.FAILED_TO_ACQUIRE_PAIRING_KEY)
        connectionManager.handleEvent(event)
    }

    /**
     * Re-runs the aux-state and state reads now that decryption is possible.
     */
    override fun cryptoBecameReady() {
        FPLogger.d(TAG, "crypto ready...")
        readAuxState()
        readState()
        // Unlike the ready path in onInfrastructureStateReceived, completion here does not wait
        // for the state read and follows at once when there is no unique identifier
        // characteristic.
        when (hasUniqueIdentifier()) {
            false -> notifyConnectionCompleted()
            else -> readUniqueIdentifier()
        }
    }

    override fun requiresHighRssi() = true
}
