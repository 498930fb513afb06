package com.norbeza.api.ble.peripheral

import java.util.UUID

/**
 * This defines the CharacteristicTypes as they relate to the Bluetooth connection UUIDs to help
 * make connection definitions easier to understand in context throughout the SDK.
 *
 * @property suffix the last four hex digits of the first group of the characteristic UUID
 */

enum class CharacteristicType(val suffix: String) {
  STATE("FFF1"),
  STATE_REQUEST("FFF2"),
  PAIRING("FFF3"),
  INFRASTRUCTURE_REQUEST("FFF4"),
  INFRASTRUCTURE_STATE("FFF5"),
  FIRMWARE_UPDATE("FFF6"),
  SOUND("FFF7"),
  AUX_STATE("FFF8"),
  UNIQUE_IDENTIFIER("FFF9");

  companion object {
    /**
     * The suffixes are distinct, so no entry is lost when keyed by suffix. For example,
     * 0000fff1-0000-1000-8000-00805f9b34fb has first group 0000fff1, giving FFF1 and so STATE.
     * Uppercasing is needed because UUID.toString is lowercase. An unknown suffix gives null.
     */
    private val map: Map<String, CharacteristicType> = values().associateBy { it.suffix }

    // Looks up the type by the last four characters of the UUID's first group
    fun fromUuid(uuid: UUID): CharacteristicType? = map[uuid.toString().split("-")[0].takeLast(4).uppercase()]
  }
}
