/*
 * Abstract connectivity model for a Magic peripheral. It reaches the device through the generic
 * model's base peripheral and turns BLE events into model state. setListeners hooks connection
 * changes: connecting calls onConnect, which asks subclasses for attributes unless an OTA is
 * running, and leaving the connected state calls onDisconnect to clear cached values. Incoming
 * payloads pass through modelUpdated into the subclass parse before the base class is told of the
 * update. Outgoing commands are framed as a command code plus payload and sent only while
 * connected, and OTA and log-level calls go to the peripheral's OTA manager.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.ble.ota.FPMagicOtaManager
import com.norbeza.api.ble.ota.OtaPackage
import com.norbeza.api.ble.peripheral.FPMagicPeripheral
import com.norbeza.api.ble.peripheral.FPMagicType
import com.norbeza.api.ble.peripheral.FPPeripheral
import com.norbeza.api.ble.peripheral.MagicLogLevel
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPUtilities
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.byteListToString
import com.zalmefen.wellevex.utils.toByteArray

import java.lang.reflect.Type

import org.json.JSONObject

abstract class FPMagicModel : FPConnectBaseModel {

    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.MBDEV)

    constructor(arUUID: String, arName: String, arPairingStatus: Int, arModelType: FPConnectPeripheralType) : super(arUUID, arName, arPairingStatus, arModelType)

    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    override fun getBleUuidPostfix(): Int {
        return 0
    }

    override fun getType(): Type? {
        return null
    }

    override fun getTypeForHashMap(): Type? {
        return null
    }

    override fun isPresetActiveForModel(arPresetModel: Map<String, Int>): Boolean {
        return false
    }

    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray {
        return byteArrayOf()
    }

    private var magicFwVersion: String? = null
    fun setMagicFwVersion(magicFwVersion: String?) {
        this.magicFwVersion = magicFwVersion
    }

    /**
     * Reads versionInfo from the live peripheral, so the result is null whenever no Magic
     * peripheral is attached.
     */
    fun getMagicFwVersion(): String? {
        val magicPeripheral: FPMagicPeripheral? = getMagicPeripheral()
        return if (magicPeripheral != null) {
            magicPeripheral.versionInfo
        } else {
            null
        }
    }

    private fun getOtaManager(): FPMagicOtaManager? {
        val magicPeripheral: FPMagicPeripheral? = getMagicPeripheral()
        return if (magicPeripheral != null) {
            magicPeripheral.otaManager
        } else {
            null
        }
    }

    /**
     * Returns the base peripheral only when its runtime class is exactly FPMagicPeripheral. A
     * subclass instance, a different peripheral or a missing generic model yields null, which
     * turns every peripheral-dependent call in this class into a no-op.
     */
    open fun getMagicPeripheral(): FPMagicPeripheral? {
        val fpGenericModel: FPSelnoTraModel? = genericModel
        if (fpGenericModel != null) {
            val basePeripheral: FPPeripheral? = fpGenericModel.basePeripheral
            if (basePeripheral?.javaClass == FPMagicPeripheral::class.java) {
                return basePeripheral as FPMagicPeripheral?
            }
        }
        return null
    }

    override fun getSoundTimerChangeValue(): Int {
        return 0
    }

    override fun setListeners() {
        genericModel.getConnectionManager().addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(previousState: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS, newState: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                // The new status is stored before onConnect or onDisconnect run, so those
                // callbacks already see it in obPeripheralConnStatus.
                obPeripheralConnStatus = newState
                if (newState == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    onConnect()
                } else if (previousState == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    onDisconnect()
                }
                notifyListenersOfConnectionChange()
            }
        })
        // Only a stored successful pairing is copied into the connection manager, and any other
        // stored status leaves the manager's value untouched. This happens before the pairing
        // listener below is registered.
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel.getConnectionManager().setPairingStatus(pairingStatus)
        }
        genericModel.getConnectionManager().addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(previousState: FPBLEPeripheralConstants.PAIRING_STATUS, newState: FPBLEPeripheralConstants.PAIRING_STATUS) {
                setPairing(newState)
            }
        })
    }

    override fun toString(): String {
        return getMagicPeripheral()?.let {
            // Version and battery voltage fall back to "<null>", and without a Magic peripheral
            // only the class label is returned.
            String.format("--- FPMagicModel:\nAddress: %s\nName: %s\nMB FW %s\n%s", it.address, it.scanRecord?.deviceName, it.versionInfo?.toString()
                    ?: "<null>", it.batteryVoltage?.toString()
                    ?: "<null>"
            )
        } ?: "FPMagicModel"
    }

    override fun isAnyFeatureActive(): Boolean {
        return false
    }

    override fun sendUniqueIdentifier(arUniqueIdentifier: ByteArray, callback: FPSmartModel.UniqueIdentifierCallback): Boolean {
        return false
    }

    override fun getVolumeChangeType(): Int {
        return 0
    }

    override fun onConnect() {
        super.onConnect()
        // While a firmware update is running, attribute requests are skipped, so no request
        // commands are sent during the OTA.
        if (getMagicPeripheral()?.otaManager?.isRunning == true) {
            return
        }
        requestAttributesOnConnect()
    }

    open fun onDisconnect() {
        clearModel()
    }

    /**
     * Resets the command history and the peripheral's cached version and battery voltage. With no
     * peripheral attached, only the two command strings are reset.
     */
    open fun clearModel() {
        lastCommandSent = ""
        lastCommandReceived = ""
        getMagicPeripheral()?.versionInfo = null
        getMagicPeripheral()?.batteryVoltage = 0
    }

    abstract fun requestAttributesOnConnect()

    abstract fun parse(payload: ByteArray)

    /**
     * Set by sendCommand only after the connection check passes, so a dropped command leaves the
     * previous value in place.
     */
    var lastCommandSent: String = ""
    var lastCommandReceived: String = ""

    override fun modelUpdated() {
        getMagicPeripheral()?.payload?.let { payload ->
            // Payloads of a single byte or less are ignored
            val data = if (payload.size > 1) payload else null
            data?.let {
                FPLogger.i(
                    TAG,
                    "[RX/TX] Update Magic model with payload: " + FPUtilities.byteArrayToHex(it).replace(" ", "")
                )
                parse(it)
                // The base update is signalled only after parse, so listeners see the parsed
                // state, and payloads of one byte or less reach neither call.
                super.modelUpdated()
            }
        }
    }

    fun sendRequest(request: ByteArray) {
        getMagicPeripheral()?.sendData(request)
    }

    fun startUpdate(otaPackage: OtaPackage?) {
        getOtaManager()?.startOta(otaPackage)
    }

    fun cancelDualUpdate() {
        getOtaManager()?.cancel()
    }

    fun setFirmwareLogLevel(logLevel: MagicLogLevel) {
        val magicPeripheral: FPMagicPeripheral? = getMagicPeripheral()
        // Only MAGIC_WAND peripherals get a log level. For other types, or with no peripheral, the
        // call does nothing and nothing is logged.
        if (magicPeripheral?.magicType == FPMagicType.MAGIC_WAND) {
            FPLogger.i(TAG, "Set firmware log level $logLevel")
            getMagicPeripheral()?.otaManager?.logLevel = logLevel
        }
    }

    fun startDualUpdate(bleOtaPackage: OtaPackage?, mainIcPackage: OtaPackage?) {
        getOtaManager()?.startDualOta(bleOtaPackage, mainIcPackage)
    }

    fun sendCommand(command: MBCommand, value: Byte) {
        sendCommand(command, byteArrayOf(value))
    }

    fun sendCommand(command: MBCommand, payload: ByteArray = byteArrayOf()) {
        // The frame is the one-byte command code followed by the payload. For example, code 0x10
        // with value 0x01 gives [0x10, 0x01], and the default empty payload sends the code alone.
        val request = byteArrayOf(command.value()) + payload
        // Requests made while not connected are dropped without error and are not queued.
        if (isConnected()) {
            lastCommandSent = byteListToString(request.toList())
            sendRequest(request)
        }
    }

    fun sendCommand(command: MWCommand, value: Short) {
        // The Short value is converted with the same toByteArray helper that encodes MW command
        // codes.
        sendCommand(command, value.toByteArray())
    }

    fun sendCommand(command: MWCommand, value: Byte) {
        sendCommand(command, byteArrayOf(value))
    }

    fun sendCommand(command: MWCommand, payload: ByteArray = byteArrayOf()) {
        // MW commands encode their code with toByteArray before the payload, whereas MB commands
        // use a single byte.
        val request = command.value().toByteArray() + payload
        if (isConnected()) {
            lastCommandSent = byteListToString(request.toList())
            sendRequest(request)
        }
    }

    companion object {
        private val TAG = FPMagicModel::class.java.simpleName
        const val OTA_COMPLETE_NOTIFICATION_KEY = "OTA_COMPLETE"
        const val TIMER_ABOUT_TO_EXPIRE = "TIMER_ABOUT_TO_EXPIRE"
    }
}
