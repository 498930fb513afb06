/*
 * Keeps a device's attribute state in sync with a Bluetooth LE peripheral and sends changes back
 * to it. Incoming advertisement, characteristic and infrastructure payloads go through the payload
 * processor, which decodes them into the shared attribute map. When anything changes, every
 * registered change listener is told which kind of payload caused it. Outgoing changes become byte
 * commands that go through a writer chosen at construction, always for the state-update
 * characteristic unless a command names its own. Characteristic payloads can be held back and
 * replayed by a postpone timer while the update delay is on. Preset work is handed to the preset
 * manager, and connection events go to the peripheral's connection manager.
 */
package com.norbeza.api.models

import android.os.Handler
import android.os.Looper
import com.norbeza.api.ble.FPBLECompletionBlock
import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent
import com.norbeza.api.ble.connectivity.connection.FPConnectionManager
import com.norbeza.api.ble.encryption.FPBLECryptoManager
import com.norbeza.api.ble.encryption.FPBLECryptoManager.ENCRYPTION_VERSION
import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoInterface
import com.norbeza.api.ble.peripheral.CharacteristicType
import com.norbeza.api.ble.peripheral.FPMagicPeripheral
import com.norbeza.api.ble.peripheral.FPPeripheral
import com.norbeza.api.ble.peripheral.FPPeripheralDelegate
import com.norbeza.api.ble.peripheral.FPSmartPeripheral
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.exceptions.FPUnsupportedAttributeException
import com.norbeza.api.fw.v5.FPHttpServerFirmwareManager
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPAttributeValidator
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener.PAYLOAD_TYPE
import com.norbeza.api.models.interfaces.FPGenericModelConnectionListener
import com.norbeza.api.models.interfaces.FPModelInterface
import com.norbeza.api.models.interfaces.FPWriter
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.models.writers.FPMagicPeripheralWriter
import com.norbeza.api.models.writers.FPPeripheralWriter
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPTimer
import com.norbeza.api.utilities.FPUtilities
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Model of one device, built from its attribute, encryption, command, preset and characteristic
 * definitions, and bound to a single peripheral that it registers itself with as delegate.
 */
class FPGenericModel(
						  val attributeMap: HashMap<String, FPAttribute>,
						  private val encryptionMethodMap: HashMap<String, FPEncryptionMethod>,
						  private val commandMap: HashMap<String, FPCommandType>,
						  val presetStructure: Map<String, FPPresetStructure>,
						  private val productCode: String,
						  val characteristicMap: HashMap<String, String>,
						  val name: String,
						  val type: Int,
						  val advertisementPayloadLength: Int,
						  val isSoftPowerOn: Boolean,
						  private val powerOnSavingsSuported: Boolean,
						  val isSupportsBatteryPower: Boolean,
						  private val lowBatteryLockoutValue: Int,
						  updateDelayEnabled: Boolean,
						  private val basePeripheral: FPPeripheral,
						  private val apiLevel: Int,
						  private val autoReconnect: Boolean,
						  val minimumRssiToPair: Int,
						  isMagicDevice: Boolean


) : FPSelnoTraModel, FPPeripheralDelegate {
	/**
	 * Created only when the update delay is first switched on, so it stays null while the delay
	 * has never been enabled.
	 */
	private var postponeUpdateTimer: FPPostponeUpdateTimer? = null
	val isUpdateDelayEnabled: Boolean
		get() = updateDelayEnabled
	/**
	 * Set when a characteristic payload is stored instead of processed, and cleared once the timer
	 * has replayed the stored payloads, so an expiry with nothing stored does no work.
	 */
	private var postponedCharacteristicUpdates = false
	/**
	 * One shared decoder for all payload types; it returns whether any attribute in the map it is
	 * given changed, and that result decides whether listeners are notified.
	 */
	private val payloadProcessor = FPPayloadProcessor()
	private val modelListeners = HashSet<FPGenericModelConnectionListener>()
	private val attributeChangeListeners = HashSet<FPGenericModelChangeListener>()
	lateinit var presetMngr: FPPresetManager
	private var uniqueIdentifier: ByteArray? = null
	private var updateDelayEnabled = false
	val serviceUuid: String? = characteristicMap["service"]
	/**
	 * Looked up under "tx" for magic devices and under "stateUpdate" otherwise; it is null when
	 * the map has no such key.
	 */
	val stateUpdateCharacteristicUuid: String? = characteristicMap[
		if (isMagicDevice) "tx" else "stateUpdate"
	]

	private val writer: FPWriter
	/**
	 * Starts true only when the definitions include a transmission-mode attribute; while true,
	 * characteristic payloads are decoded against the attributes for the current mode only.
	 */
	var isTransmissionModeEnabled = attributeMap.containsKey(TRANSMISSION_MODE_ATTRIBUTE_ID)
	/**
	 * Holds at most one payload per characteristic, so a newer payload for the same characteristic
	 * replaces the older one before the timer replays it.
	 */
	private var pendingUpdates: MutableMap<UUID, ByteArray>? = ConcurrentHashMap()
	private val firmwareManager: FPHttpServerFirmwareManager
	private var legacyModel: FPModelInterface? = null


	init {

		// Registers this model as the peripheral's delegate before anything else, so payload
		// callbacks from the peripheral land in this object.
		basePeripheral.peripheralDelegate = this
		setUpdateDelayEnabled(false)

		// The cast fails with a ClassCastException if the peripheral's class does not match the
		// device kind given by the flag.
		writer = if (isMagicDevice) {
			FPMagicPeripheralWriter(basePeripheral as FPMagicPeripheral)
		} else {
			FPPeripheralWriter(basePeripheral as FPSmartPeripheral, this)
		}
		// The preset manager is initialised with this model before any preset call, so it can read
		// and write attributes through it.
		presetMngr = FPPresetManager(FPUtilities.getApplicationContext())

		this.presetMngr.init(this)
		getConnectionManager().setPowerOnSavingSupported(this.powerOnSavingsSuported)
		getConnectionManager().setMinimumRssiToPair(minimumRssiToPair)
		getConnectionManager().setAutoReconnectEnabled(autoReconnect)

		// Forwards each new advertisement-interval value to the connection manager, but only for
		// devices whose definitions include that attribute.
		if (attributeMap.containsKey(ADVERTISEMENT_INTERVAL_ID)) {
			addListenerToAttribute(ADVERTISEMENT_INTERVAL_ID, object : FPAttributeChangeListener {
				override fun onChanged(oldValue: Int, newValue: Int) {
					basePeripheral.connectionManager.setAdvertisementInterval(newValue)
				}
			})
		}
		// A status of 1 raises a firmware-update-started event and any other value raises
		// firmware-update-finished. The listener is dropped silently if the attribute is not
		// defined.
		addListenerToAttribute(FIRMWARE_UPGRADE_STATUS_ID, object : FPAttributeChangeListener {
			override fun onChanged(oldValue: Int, newValue: Int) {
				val event: FPConnectionEvent
				if (newValue == 1) {
					event = FPConnectionEvent(FPConnectionEvent.EventType.FIRMWARE_UPDATE_STARTED)
				} else {
					event = FPConnectionEvent(FPConnectionEvent.EventType.FIRMWARE_UPDATE_FINISHED)
				}
				basePeripheral.connectionManager.handleEvent(event)
			}
		})
		firmwareManager = FPHttpServerFirmwareManager(this)
	}

	override fun setLegacyModel(legacyModel: FPModelInterface) {
		this.legacyModel = legacyModel
	}

	override fun getPresetManager(): FPPresetManager {
		return presetMngr
	}

	/**
	 * Turning the delay on lazily creates the pending map and timer; turning it off only clears
	 * the flag, and any stored payloads remain until replayed or replaced.
	 */
	override fun setUpdateDelayEnabled(updateDelayEnabled: Boolean) {
		this.updateDelayEnabled = updateDelayEnabled
		if (this.isUpdateDelayEnabled) {
			if (pendingUpdates == null) {
				pendingUpdates = HashMap()
			}
			if (postponeUpdateTimer == null) {
				postponeUpdateTimer = FPPostponeUpdateTimer(UPDATE_IGNORE_THRESHOLD.toLong())
			}
		}
	}

	/**
	 * Returns 0 both when the attribute is not defined and when its value is 0, so callers cannot
	 * tell the two apart from the result.
	 */
	override fun getAttributeValue(attributeId: String): Int {
		val attribute = attributeMap[attributeId]

		return attribute?.value ?: 0
	}

	override fun getAttributeDefaultValue(attributeId: String): Int {
		val attribute = attributeMap[attributeId]
		var defaultValue = 0
		if (attribute != null) {
			defaultValue = attribute.defaultValue
			FPLogger.d(TAG, "getAttributeDefaultValue (%s) => %d", attributeId, defaultValue)
		} else {
			FPLogger.d(TAG, "getAttributeDefaultValue (%s) Not defined...", attributeId)
		}
		return defaultValue
	}

	/**
	 * Writes the attribute's update command id followed by the new value as a two-byte frame. It
	 * gives up without writing when the attribute is unknown, has no update command id (-1), or is
	 * flagged as needing a full command.
	 */
	override fun setAttributeValue(attributeId: String, attributeValue: Int) {
		val attribute = attributeMap[attributeId]
		if (attribute == null) {
			FPLogger.d(TAG, "Attribute %s not found...", attributeId)
			return
		}
		val command: Byte = attribute.updateCommandId.toByte()
		if (attribute.updateCommandId == -1) {
			FPLogger.e(TAG, "Attribute %s does not have an update command id...", attributeId)
			return
		}
		if (attribute.isUpdateCommandRequired) {
			FPLogger.e(TAG, "Attribute %s requires command %s...", attributeId, command)
			return
		}
		FPLogger.d(TAG, "setAttributeValue (%s, %d)", attributeId, attributeValue)
		// Only the low eight bits of the value are sent; for example, 300 is written as 44.
		setAttribute(command, attributeValue.toByte())
	}


	/**
	 * Writes the frame to the state-update characteristic, and if the write reports failure it
	 * writes the same frame once more, this time without a completion block, so a second failure
	 * goes unnoticed.
	 */
	private fun setAttribute(commandId: Byte, attributeValue: Byte) {
		writeRequestToPeripheralSync(
			byteArrayOf(commandId, attributeValue),
			UUID.fromString(stateUpdateCharacteristicUuid),
			object : FPBLECompletionBlock {
				override fun operationFinished(success: Boolean) {
					if (!success) {
						FPLogger.e(TAG, "setAttribute Retry")
						writeRequestToPeripheralSync(
							byteArrayOf(commandId, attributeValue),
							UUID.fromString(stateUpdateCharacteristicUuid)
						)
					}
				}
			}
		)
	}

	/**
	 * Same path as setAttributeValue but uses the attribute's incremental command id, so the sent
	 * byte is passed to the device as a delta under that command rather than as an absolute value.
	 */
	override fun setIncrementalAttributeValue(attributeId: String, attributeValue: Int) {
		val attribute = attributeMap[attributeId]
		if (attribute == null) {
			FPLogger.d(TAG, "Attribute %s not found...", attributeId)
			return
		}
		val command: Byte = attribute.incrementalCommandId.toByte()
		if (command.toInt() == -1) {
			FPLogger.e(TAG, "Attribute %s does not have an update command id...", attributeId)
			return
		}
		if (attribute.isUpdateCommandRequired) {
			FPLogger.e(TAG, "Attribute %s requires command %s...", attributeId, command)
			return
		}
		FPLogger.d(TAG, "setAttributeValue (%s, %d)", attributeId, attributeValue)
		setAttribute(command, attributeValue.toByte())

	}

	/**
	 * Listener and validator registration is a no-op for attribute ids the model does not define;
	 * no error is reported.
	 */
	override fun addListenerToAttribute(attributeId: String, attributeListener: FPAttributeChangeListener) {
		val attribute = attributeMap[attributeId]
		if (attribute != null) {
			attribute.addListener(attributeListener)
		}
	}

	override fun removeListenerFromAttribute(attributeId: String, attributeListener: FPAttributeChangeListener) {
		val attribute = attributeMap[attributeId]
		if (attribute != null) {
			attribute.removeListener(attributeListener)
		}
	}

	override fun addAttributeValidator(attributeId: String, attributeValidator: FPAttributeValidator) {
		val attribute = attributeMap[attributeId]
		if (attribute != null) {
			attribute.addValidator(attributeValidator)
		}
	}

	override fun removeAttributeValidator(attributeId: String, attributeValidator: FPAttributeValidator) {
		val attribute = attributeMap[attributeId]
		if (attribute != null) {
			attribute.removeValidator(attributeValidator)
		}
	}

	private fun writeRequestToPeripheralAsync(peripheralPayload: ByteArray, characteristicUuid: UUID, completionBlock: FPBLECompletionBlock? = null) {
		FPLogger.d(TAG, "writeRequestToPeripheral(%s,%s)", Arrays.toString(peripheralPayload), characteristicUuid.toString())
		if (this.isUpdateDelayEnabled) {
			postponeUpdateTimer!!.stop()
		}
		writer.writeRequestToPeripheralSync(peripheralPayload, characteristicUuid, completionBlock)

	}

	/**
	 * Every write path ends here. When the delay is on, the postpone timer is stopped first, then
	 * the frame goes to the writer along with the optional completion block.
	 */
	private fun writeRequestToPeripheralSync(peripheralPayload: ByteArray, characteristicUuid: UUID, completionBlock: FPBLECompletionBlock? = null) {
		FPLogger.d(TAG, "writeRequestToPeripheral(%s,%s)", Arrays.toString(peripheralPayload), characteristicUuid.toString())
		if (this.isUpdateDelayEnabled) {
			postponeUpdateTimer!!.stop()
		}

		writer.writeRequestToPeripheralSync(peripheralPayload, characteristicUuid, completionBlock)
	}

	/**
	 * Only smart peripherals with the standard writer can be asked for their state; for other
	 * combinations the call does nothing.
	 */
	override fun requestState() {
		if (basePeripheral is FPSmartPeripheral && writer is FPPeripheralWriter) {
			(writer as FPPeripheralWriter).requestState()
		}
	}

	/**
	 * Builds a new command object on each call from its definition, using the command's own
	 * characteristic when one is given and the state-update characteristic otherwise. It returns
	 * null and logs when the type is unknown.
	 */
	override fun createCommand(commandType: String): FPCommand? {
		val commandDef = commandMap[commandType]
		var command: FPCommand? = null
		if (commandDef != null) {
			command = FPCommand(UUID.fromString(if (commandDef.characteristicUuid == null) stateUpdateCharacteristicUuid else commandDef.characteristicUuid),
								commandDef.byteLength,
								commandDef.updateCommandId,
								commandDef.incrementalCommandId)
		} else {

			FPLogger.e(TAG, "Command %s not found...", commandType)
		}
		return command
	}

	override fun executeUpdateCommand(command: FPCommand) {
		val updateCommandData = command.getUpdateCommandData()
		val characteristicUuid = command.getCharacteristicUuid()

		writeRequestToPeripheralSync(updateCommandData, characteristicUuid)
	}

	override fun executeUpdateCommand(command: FPCommand, completionBlock: FPBLECompletionBlock?) {
		val updateCommandData = command.getUpdateCommandData()
		val characteristicUuid = command.getCharacteristicUuid()

		writeRequestToPeripheralSync(updateCommandData, characteristicUuid, completionBlock)
	}

	override fun executeIncrementalCommand(command: FPCommand) {
		val incrementalCommandData = command.getIncrementalCommandData()
		val characteristicUuid = command.getCharacteristicUuid()

		writeRequestToPeripheralSync(incrementalCommandData, characteristicUuid)
	}

	/**
	 * Stores the received array itself, without a copy, and notifies listeners with the
	 * unique-identifier payload type.
	 */
	override fun processUniqueIdentifierPayload(peripheralPayload: ByteArray) {
		uniqueIdentifier = peripheralPayload
		notifyAttributeChange(PAYLOAD_TYPE.UNIQUEIDENTIFIER)
	}

	/**
	 * Decodes only the attributes marked as present in advertisements, so an advertisement never
	 * alters characteristic-only attributes.
	 */
	override fun processPeripheralAdvertisementPayload(peripheralPayload: ByteArray) {
		val advertisementAttributeMap = getAdvertisementAttributeMap()
		if (payloadProcessor.processPeripheralPayload(peripheralPayload, advertisementAttributeMap)) {
			notifyAttributeChange(PAYLOAD_TYPE.ADVERTISEMENT)
		}
	}

	/**
	 * With the delay on, the payload is copied and parked per characteristic for the timer to
	 * replay; the copy keeps later changes to the caller's array out of what is replayed. With the
	 * delay off, any parked payload for the same characteristic is dropped first, so an older copy
	 * cannot overwrite this newer state on a later replay.
	 */
	override fun processPeripheralCharacteristicPayload(peripheralPayload: ByteArray, characteristicUuid: UUID) {
		FPLogger.d(TAG, "processPeripheralCharacteristicPayload(%s)", Arrays.toString(peripheralPayload))
		if (this.isUpdateDelayEnabled) {
			FPLogger.d(TAG, "Update Delay Enabled")
			pendingUpdates!![characteristicUuid] = peripheralPayload.clone()
			postponedCharacteristicUpdates = true

		} else {
			pendingUpdates!!.remove(characteristicUuid)
			executeProcessingCharacteristicPayload(peripheralPayload, characteristicUuid.toString())
		}

	}

	/**
	 * Narrows the attributes in two steps before decoding. With transmission mode on, it first
	 * decodes the mode attribute alone and keeps only the attributes tagged with the new mode. It
	 * then keeps only those bound to the given characteristic.
	 */
	private fun executeProcessingCharacteristicPayload(peripheralPayload: ByteArray, characteristicUuid: String) {
		var attributeMap = this.attributeMap
		// The mode is decoded from the same payload first, so the filter below uses the mode this
		// payload reports; for example, a payload that reports mode 2 updates only attributes
		// tagged with mode 2.
		if (isTransmissionModeEnabled) {
			updateTransmissionModeAttribute(peripheralPayload)
			attributeMap = filteredAttributeMapByTransmissionMode
		}

		attributeMap = getFilteredAttributeMapByCharacteristic(characteristicUuid, attributeMap)
		FPLogger.d(TAG, "executeProcessingCharacteristicPayload  " + this.attributeMap.size)


		if (payloadProcessor.processPeripheralPayload(peripheralPayload, attributeMap)) {
			FPLogger.d(TAG, "processPeripheralCharacteristicPayload(%s,%s)",
						   Arrays.toString(peripheralPayload),
						   characteristicUuid)
			notifyAttributeChange(PAYLOAD_TYPE.CHARACTERISTIC)
		} else {
			FPLogger.d(TAG, "processPeripheralCharacteristicPayload no change detected")
		}


	}

	/**
	 * Decodes the attributes of the infrastructure-state characteristic, then uses the firmware
	 * error and version attributes to choose the encryption setup for the link. It returns null
	 * when the error attribute is not defined; a non-zero error code is only logged and does not
	 * stop the crypto setup.
	 */
	override fun processInfrastructurePayload(peripheralPayload: ByteArray): FPBLECryptoInterface? {
		val attributeMap = getFilteredAttributeMapByCharacteristic(
			CharacteristicType.INFRASTRUCTURE_STATE.suffix,
			this.attributeMap)
		if (payloadProcessor.processPeripheralPayload(peripheralPayload, attributeMap)) {
			FPLogger.d(TAG, "processInfrastructurePayload(%s)", Arrays.toString(peripheralPayload))
			notifyAttributeChange(PAYLOAD_TYPE.INFRASTRUCTURE)
		}

		val errorAttribute = this.attributeMap[FIRMWARE_ERROR_ATTRIBUTE_ID]

		if (errorAttribute == null) {
			FPLogger.e(TAG, "Infrastructure payload read error attributeId is null")
			return null
		}

		val errorCode = errorAttribute.value

		if (errorCode != 0) {
			FPLogger.e(TAG, "Infrastructure payload read error code is %s", FPUtilities.getCc2541ErrorFromCode(errorCode))
		}

		return createCryptoInterface()
	}

	/**
	 * Chooses the key scheme by firmware version. Example: if the unique-key method requires
	 * version 30, firmware 30 gets the unique-key scheme and firmware 29 gets the shared-key
	 * scheme. The unique-key definition must exist even for legacy firmware, because its minimum
	 * version is what the comparison reads.
	 */
	private fun createCryptoInterface(): FPBLECryptoInterface? {
		val versionAttribute = attributeMap[FIRMWARE_VERSION_ATTRIBUTE_ID]

		if (versionAttribute == null) {
			FPLogger.e(TAG, "Crypto cannot be created version attribute not found")
			return null
		}

		val uniqueKeyEncryptionMethod = encryptionMethodMap[NEW_ENCRYPTION_METHOD_ID]

		if (uniqueKeyEncryptionMethod == null) {
			FPLogger.e(TAG, "Crypto cannot be created encryption method not found")
			return null
		}

		val isNewEncryption = versionAttribute.value >= uniqueKeyEncryptionMethod.minimumFirmwareVersion
		val encryptionMethod: FPEncryptionMethod?
		val encryptionVersion: ENCRYPTION_VERSION

		if (isNewEncryption) {
			encryptionMethod = encryptionMethodMap[NEW_ENCRYPTION_METHOD_ID]
			encryptionVersion = ENCRYPTION_VERSION.NEW_VERSION
			FPLogger.d(TAG, "Will create crypto with new version")
		} else { // must be legacy
			encryptionMethod = encryptionMethodMap[LEGACY_ENCRYPTION_METHOD_ID]
			encryptionVersion = ENCRYPTION_VERSION.LEGACY_VERSION
			FPLogger.d(TAG, "Will create legacy crypto")
		}

		if (encryptionMethod == null) {
			FPLogger.e(TAG, "Crypto cannot be created encryption method not found")
			return null
		}

		return FPBLECryptoManager(encryptionMethod.encryptionKeySize, encryptionMethod.decryptionKeySize, basePeripheral.peripheralType, basePeripheral.address, encryptionVersion)
	}


	/**
	 * Rebuilt on each read from the current mode value. If the mode attribute is not defined the
	 * result is empty, so a characteristic payload then updates no attribute.
	 */
	private val filteredAttributeMapByTransmissionMode: HashMap<String, FPAttribute>
		get() {
			val modeAttribute = attributeMap[TRANSMISSION_MODE_ATTRIBUTE_ID]
			val filteredMap = HashMap<String, FPAttribute>()

			if (modeAttribute == null) {
				return filteredMap
			}

			for ((key, value) in attributeMap) {
				if (value.transmissionMode == modeAttribute.value) {
					filteredMap[key] = value
				}
			}

			return filteredMap
		}

	/**
	 * Runs the decoder over a map holding only the mode attribute, so the mode is updated before
	 * the other attributes are filtered by it.
	 */
	private fun updateTransmissionModeAttribute(peripheralPayload: ByteArray) {
		val transmissionModeAttribute = attributeMap[TRANSMISSION_MODE_ATTRIBUTE_ID]

		val singleAttributeMap = HashMap<String, FPAttribute?>()
		singleAttributeMap[TRANSMISSION_MODE_ATTRIBUTE_ID] = transmissionModeAttribute

		payloadProcessor.processPeripheralPayload(peripheralPayload, singleAttributeMap)
	}

	/**
	 * Matches by substring, so a short suffix such as the infrastructure-state one selects every
	 * attribute whose characteristic UUID contains it. Only the argument is lowercased, so
	 * attribute UUIDs must already be stored in lowercase to match.
	 */
	private fun getFilteredAttributeMapByCharacteristic(uuid: String, attributeMap: HashMap<String, FPAttribute>): HashMap<String, FPAttribute> {
		val filteredMap = HashMap<String, FPAttribute>()
		for ((key, value) in attributeMap) {
			val characteristicUuid = value.characteristicUuid
			if (characteristicUuid.contains(uuid.toLowerCase(Locale.ENGLISH))) {
				filteredMap[key] = value
			}
		}
		return filteredMap
	}


	private fun getAdvertisementAttributeMap(): HashMap<String, FPAttribute> {
		val advertisementMap = HashMap<String, FPAttribute>()
		for ((key, value) in attributeMap) {
			if (value.isInAdvertisement) {
				advertisementMap[key] = value
			}
		}
		return advertisementMap
	}

	override fun addAttributeChangeListener(listener: FPGenericModelChangeListener) {
		attributeChangeListeners.add(listener)
	}

	override fun removeAttributeChangeListener(listener: FPGenericModelChangeListener) {
		attributeChangeListeners.remove(listener)
	}

	/**
	 * Iterates a HashSet, so listeners are called in no fixed order and each one only once,
	 * whatever the number of times it was added.
	 */
	private fun notifyAttributeChange(payloadType: PAYLOAD_TYPE) {
		for (attributeChangeListener in attributeChangeListeners) {
			attributeChangeListener.onAttributesChanged(payloadType)
		}
	}

	/**
	 * Disconnect from connection device with user request.
	 * You may need to set the flag to be allowed to reconnect again.
	 *
	 * @see #allowToReconnect()
	 */
	override fun invokeDisconnect() {
		val event = FPConnectionEvent(FPConnectionEvent.EventType.DISCONNECTION_REQUESTED_BY_USER)
		getConnectionManager().handleEvent(event)
	}

	/**
	 * Invoke connect request.
	 */
	override fun invokeConnect() {
		val event = FPConnectionEvent(FPConnectionEvent.EventType.CONNECTION_REQUESTED_BY_USER)
		getConnectionManager().handleEvent(event)
	}

	/**
	 * If you disconnect device is using invoke method, you will not be allowed to
	 * trigger connection request again. This method allows you to reconnect this
	 * device again.
	 */
	override fun allowToReconnect() {
		getConnectionManager().setDisconnectionInvoked(false)
	}


	override fun getApiLevel(): Int {
		return apiLevel
	}

	override fun getFirmwareManager(): FPHttpServerFirmwareManager {
		return firmwareManager
	}

	override fun getConnectionManager(): FPConnectionManager {
		return basePeripheral.connectionManager
	}

	/**
	 * Returns the last identifier received from the peripheral, or null if none has arrived yet;
	 * firmware that does not support unique ids raises an exception instead.
	 */
	@Throws(FPUnsupportedAttributeException::class)
	override fun getUniqueIdentifier(): ByteArray? {
		if (!basePeripheral.isUniqueIdentifierSupported()) {
			throw FPUnsupportedAttributeException("Unique ID is not supported by this firmware version")
		}

		return uniqueIdentifier
	}

	/**
	 * set unique identifier
	 *
	 * @param uniqueIdentifier sixteen bytes array with unique id, sent as two eight-byte sections
	 * @param completionBlock  block operation
	 */
	override fun setUniqueIdentifier(uniqueIdentifier: ByteArray, completionBlock: FPBLECompletionBlock) {
		val sendUniqueIdentifierLSBCommand = createCommand(SEND_UNIQUE_ID_LSB_COMMAND_ID)
		if (sendUniqueIdentifierLSBCommand != null) {
			sendFirstSectionUniqueId(uniqueIdentifier, completionBlock, sendUniqueIdentifierLSBCommand)
		} else {
			FPLogger.d(TAG, "Send Unique ID command not defined")
			completionBlock.operationFinished(false)
		}
	}

	/**
	 * Reads bytes 0 to 7 little-endian as one long, so bytes 01 00 00 00 00 00 00 00 give 1, and
	 * appends all 64 bits to the LSB command. The MSB half is sent only after this write succeeds;
	 * a failure ends the sequence with false.
	 */
	private fun sendFirstSectionUniqueId(uniqueId: ByteArray, completionBlock: FPBLECompletionBlock, sendUniqueIdentifierLSBCommand: FPCommand) {
		val uniqueIdpart = ByteBuffer.wrap(uniqueId, 0, 8).order(ByteOrder.LITTLE_ENDIAN)
		sendUniqueIdentifierLSBCommand.appendBits(uniqueIdpart.long, 64)

		executeUpdateCommand(sendUniqueIdentifierLSBCommand, object : FPBLECompletionBlock {
			override fun operationFinished(success: Boolean) {
				if (success) {
					sendSecondSectionUniqueId(uniqueId, completionBlock)
				} else {
					completionBlock.operationFinished(false)
				}
			}

		})
	}

	/**
	 * Runs on the main looper. Bytes 8 to 15 go out the same way in the MSB command, so the array
	 * needs at least sixteen bytes or the buffer calls throw. After success, the identifier is
	 * read back from the smart peripheral before the caller's block gets the result.
	 */
	private fun sendSecondSectionUniqueId(uniqueId: ByteArray, completionBlock: FPBLECompletionBlock) {
		val handler = Handler(Looper.getMainLooper())
		handler.post {
			val sendUniqueIdentifierMSBCommand = createCommand(SEND_UNIQUE_ID_MSB_COMMAND_ID)
			if (sendUniqueIdentifierMSBCommand != null) {
				val uniqueIdpart = ByteBuffer.wrap(uniqueId, 8, 8).order(ByteOrder.LITTLE_ENDIAN)
				sendUniqueIdentifierMSBCommand.appendBits(uniqueIdpart.long, 64)

				executeUpdateCommand(sendUniqueIdentifierMSBCommand, object : FPBLECompletionBlock {
					override fun operationFinished(success: Boolean) {
						if (success) {
							(this@FPGenericModel.basePeripheral as FPSmartPeripheral).readUniqueIdentifier()
						}
						completionBlock.operationFinished(success)

					}

				})

			} else {
				FPLogger.d(TAG, "Send Unique ID command not defined")
				completionBlock.operationFinished(false)
			}
		}

	}

	/**
	 * A level of -1 or below on either side counts as unknown and is treated as compatible.
	 * Otherwise the app level must be at least the firmware's: app 3 with firmware 4 gives false.
	 * A missing firmware attribute reads as 0, so it passes whenever the app level is 0 or more.
	 */
	override fun isFWApiCompatibleWithApp(): Boolean {
		val firmwareApiLevel = this.getAttributeValue(FIRMWARE_API_LEVEL_ATTRIBUTE_ID)

		return if (firmwareApiLevel <= -1 || apiLevel <= -1) {
			true
		} else {
			FPLogger.d(TAG,
						   "apiLevel from Json: %d => firmware api level: %d",
						   apiLevel,
						   firmwareApiLevel)
			this.apiLevel >= firmwareApiLevel
		}
	}


	override fun getConnectionStatus(): FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS {
		return this.basePeripheral.connectionManager.connectionStatus as FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
	}

	override fun isConnected(): Boolean {
		return getConnectionStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED

	}

	override fun getBasePeripheral(): FPPeripheral {
		return basePeripheral
	}

	override fun getProductCode(): String {
		return productCode
	}

	override fun isPowerOnSavingsSupported(): Boolean {
		return this.powerOnSavingsSuported
	}

	override fun getLowBatteryLockoutValue(): Int {
		return this.lowBatteryLockoutValue
	}

	/**
	 * Uses a completion block that ignores the result, so callers cannot learn whether restoring
	 * the defaults worked.
	 */
	override fun setDefaults() {
		FPLogger.d(TAG, "setDefaults")

		this.presetMngr.setDefaults(object : FPBLECompletionBlock {
			override fun operationFinished(success: Boolean) {

			}
		})
	}

	override fun setDefaults(completionBlock: FPBLECompletionBlock) {
		FPLogger.d(TAG, "setDefaults with completion block")
		this.presetMngr.setDefaults(completionBlock)
	}


	override fun setDefaults(commandType: String, completionBlock: FPBLECompletionBlock) {
		FPLogger.d(TAG, "setDefaults with command type: %s and completion block", commandType)
		this.presetMngr.setDefaults(commandType, completionBlock)
	}

	override fun didActivePresetChanged(): Boolean {
		return presetMngr.didActivePresetChanged()
	}

	override fun getActivePresetName(): String {
		return presetMngr.getActivePresetName()
	}

	/**
	 * Defers to the legacy model when one has been set; otherwise compares the current state with
	 * the defaults preset.
	 */
	val isAnyFeatureActive: Boolean
		get() = if (legacyModel != null) legacyModel!!.isAnyFeatureActive else {
			checkForActiveFeatures()
		}

	/**
	 * Reports true at the first defaults-preset entry whose current attribute value differs from
	 * the default; an empty preset gives false. Every preset value must be an Int or the cast
	 * throws.
	 */
	override fun checkForActiveFeatures(): Boolean {
		var hasAttributeActive = false
		val preset = presetMngr.getDefaultsPreset()

		for ((key, presetValue) in preset) {
			val value = presetValue as Int
			val keyLower = key.toLowerCase(Locale.getDefault())

			// Keys containing "timer" or "volume" in any case, and the exact key "softPower", are
			// not counted as active features.
			if (keyLower.contains("timer")) {
				continue
			}
			if (keyLower.contains("volume")) {
				continue
			}
			if (key == "softPower") {
				continue
			}

			val attributeValue = getAttributeValue(key)
			hasAttributeActive = value != attributeValue
			if (hasAttributeActive) {
				FPLogger.w(TAG,
								 "Feature Active detected: %s; previous value: %d, new value:value: %d",
								 key, value, attributeValue)
				break
			}


		}
		return hasAttributeActive

	}


	/**
	 * Defers to the legacy model when one is set, so the given map is then checked by that model
	 * rather than against this model's attributes.
	 */
	fun isPresetActiveForModel(arPresetModel: MutableMap<String, Int>): Boolean {
		return if (this.legacyModel != null) this.legacyModel!!.isPresetActiveForModel(arPresetModel) else isPresetActive(arPresetModel)
	}

	/**
	 * Only keys found in both the defaults preset and the given map are compared, and keys present
	 * in just one of them are ignored. Example: defaults {a, b} with model {a=1} compares a only,
	 * so an empty model gives true.
	 */
	override fun isPresetActive(arPresetModel: MutableMap<String, Int>): Boolean {
		for ((key) in presetMngr.getDefaultsPreset()) {
			val defaultValue = arPresetModel[key]

			if (defaultValue != null) {
				val differs = defaultValue != getAttributeValue(key)

				if (differs) {
					return false
				}
			}
		}

		return true
	}

	override fun sendPlayPausePresetModel() {
		presetMngr.sendPlayPausePresetModel()
	}

	override fun loadPresetsFromStorage() {
		presetMngr.loadPresetsFromStorage()
	}


	override fun savePreset(arPresetKey: String) {
		presetMngr.saveCurrentStateAsPreset(arPresetKey)
	}

	override fun deletePresets() {
		presetMngr.deletePresets()
	}

	override fun savePreset(arPresetKey: String, arPresetModel: MutableMap<String, Int>) {
		presetMngr.savePreset(arPresetKey, arPresetModel)
	}

	override fun getSerializedModel(): MutableMap<String, Int> {
		return presetMngr.getSerializedModel()
	}

	override fun sendPreset(arPresetKey: String): Boolean {
		return presetMngr.sendPreset(arPresetKey)
	}

	override fun sendPreset(presetAttributeHolder: PresetAttributeHolder): Boolean {
		return presetMngr.sendPreset(presetAttributeHolder)
	}

	override fun getStoredPresetsMap(): Map<String, Map<String, Int>> {
		return presetMngr.getStoredPresetsMap()
	}

	override fun sendPresetsForModel(commandType: String, arPresetModel: MutableMap<String, Int>, completionBlock: FPBLECompletionBlock?) {
		presetMngr.sendPresetsForModel(commandType, arPresetModel, completionBlock)
	}

	override fun toString(): String {
		return "FPGenericModel{" +
				"connectionStatus=" + this.basePeripheral.connectionManager.connectionStatus +
				"payloadProcessor=" + payloadProcessor +
				", attributeMap=" + attributeMap +
				", encryptionMethodMap=" + encryptionMethodMap +
				", commandMap=" + commandMap +
				", presetManager=" + presetMngr +
				", basePeripheral=" + basePeripheral +
				", writer=" + writer +
				", updateDelayEnabled=" + updateDelayEnabled +
				", postponedCharacteristicUpdates=" + postponedCharacteristicUpdates +
				", pendingUpdates=" + pendingUpdates +
				", postponeUpdateTimer=" + postponeUpdateTimer +
				", modelListeners=" + modelListeners +
				", attributeChangeListeners=" + attributeChangeListeners +
				", transmissionModeEnabled=" + isTransmissionModeEnabled +
				", uniqueIdentifier=" + Arrays.toString(uniqueIdentifier) +
				", productCode='" + productCode + '\''.toString() +
				", serviceUuid='" + serviceUuid + '\''.toString() +
				", name='" + name + '\''.toString() +
				", type=" + type +
				", advertisementPayloadLength=" + advertisementPayloadLength +
				", softPowerOn=" + isSoftPowerOn +
				", supportsPowerOnSavings=" + powerOnSavingsSuported +
				", supportsBatteryPower=" + isSupportsBatteryPower +
				", lowBatteryLockoutValue=" + lowBatteryLockoutValue +
				", stateUpdateCharacteristicUuid='" + stateUpdateCharacteristicUuid + '\''.toString() +
				", firmwareManager=" + firmwareManager +
				", apiLevel=" + apiLevel +
				", autoReconnect=" + autoReconnect +
				'}'.toString()
	}

	/**
	 * Replays the stored characteristic payloads when it expires, using the same processing path
	 * as immediate updates, and each replay works on a fresh copy of the stored bytes.
	 */
	private inner class FPPostponeUpdateTimer constructor(timerDuration: Long) : FPTimer(timerDuration) {

		override fun timerExpired() {
			FPLogger.d(TAG, "FPPostponeUpdateTimer tick")
			// Replays only if something was stored since the last replay. Entries are not removed
			// here, and they stay in the map until a payload for the same characteristic arrives
			// while the delay is off.
			if (postponedCharacteristicUpdates) {
				for ((key, value) in pendingUpdates!!) {
					FPLogger.d(TAG,
								   "Attributes going to be updated FPPostponeUpdateTimer.timerExpired() called for characteristic %s in %s",
								   key,
								   productCode)
					executeProcessingCharacteristicPayload(value.clone(), key.toString())
				}
				postponedCharacteristicUpdates = false
			}
		}
	}

	/**
	 * The string ids below must match the keys used in the model's attribute, command and
	 * encryption definitions; a missing key makes the related feature quietly skip or return null.
	 */
	companion object {
		internal val TAG = FPGenericModel::class.java.simpleName

		private val NEW_ENCRYPTION_METHOD_ID = "uniqueKey"
		private val LEGACY_ENCRYPTION_METHOD_ID = "sharedKey"
		private val SEND_UNIQUE_ID_LSB_COMMAND_ID = "sendUniqueIdentifierLSB"
		private val SEND_UNIQUE_ID_MSB_COMMAND_ID = "sendUniqueIdentifierMSB"
		private val FIRMWARE_API_LEVEL_ATTRIBUTE_ID = "firmwareApiLevel"
		private val FIRMWARE_UPGRADE_STATUS_ID = "firmwareUpgradeStatus"
		private val FIRMWARE_ERROR_ATTRIBUTE_ID = "error"
		private val ADVERTISEMENT_INTERVAL_ID = "advertisementInterval"
		private val FIRMWARE_VERSION_ATTRIBUTE_ID = "firmwareVersion"
		private val TRANSMISSION_MODE_ATTRIBUTE_ID = "transmissionMode"

		// Duration of the timer that postpones characteristic updates
		private val UPDATE_IGNORE_THRESHOLD = 200

	}

}
