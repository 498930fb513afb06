package com.norbeza.api.constants;

import java.util.UUID;

public class FPBLEConstants {
  /**
   * The default and legacy sizes are both 8. The current encryption size is half that, at 4.
   */
  public static final int FP_DEFAULT_CRYPTO_SIZE = 8;
  public static final int FP_ENCRYPTION_CRYPTO_SIZE = 4;
  public static final int FP_LEGACY_ENCRYPTION_CRYPTO_SIZE = 8;

  /**
   * The power-saving disconnect timer is 20 times the normal one (600000 against 30000).
   */
  public static final int FP_DISCONNECT_TIMER = 30000;
  public static final int FP_DISCONNECT_TIMER_POWER_SAVING = 600000;
  public static final int FP_PAIRING_BUTTON_TIMEOUT = 30000;
  public static final int BLE_SERVICES_TIMER = 30000;

  /**
   * The high connection timeout is twice the low one.
   */
  public static final int BLE_CONNECTION_TIMEOUT_HIGH = 40000;
  public static final int BLE_CONNECTION_TIMEOUT_LOW = 20000;
  /**
   * The watchdog timeout spans four ticks (20000 / 5000).
   */
  public static final int BLE_WATCHDOG_TIMEOUT = 20000;
  public static final int BLE_WATCHDOG_TICK = 5000;

  /**
   * Six attempts within 60000 give an average of one attempt per 10000 before EXCESSIVE_CONNECTS
   * applies.
   */
  public static final int CONN_ATTEMPT_LIMIT = 6; // number of times to try connecting in the allotted time
  public static final int CONN_ATTEMPT_EXPIRATION = 60000; // duration in which CONN_ATTEMPT_LIMIT attempts are made
  /**
   * The first %s must be four hex digits and the second two, so the result is a valid UUID. For
   * example, "0001" and "2a" give e2bc0001-39b2-a193-c63c-8ef1bb786d2a.
   */
  public static final String FP_CHAR_UUID_FORMATTER = "e2bc%s-39b2-a193-c63c-8ef1bb786d%s";

  public static final String APP_OUT_OF_DATE_KEY = "APP_OUT_OF_DATE";

  public static final int NUM_OF_ADV_PKTS_TO_IGNORE = 5;
  /**
   * Integer.MAX_VALUE serves as the unknown marker because it cannot be confused with a real RSSI
   * reading, which is a small dBm value.
   */
  public static final int RSSI_UNKNOWN = Integer.MAX_VALUE;
  public static final String FP_COMMAND_ADDED_TO_OFFLINE_QUEUE_KEY = "FP_COMMAND_ADDED_TO_OFFLINE_QUEUE_KEY";
  public static final String FP_SENT_COMMANDS_FROM_OFFLINE_QUEUE_KEY = "FP_SENT_COMMANDS_FROM_OFFLINE_QUEUE_KEY";

  public static final String UUID_KEY = "UUID";
  public static final String BT_FAILURE = "BT_FAILURE";

  // AMAZON SPECIFIC CODE
  public static final String AMAZON_DEVICE = "amazon";
  public static final String AMAZON_FIRE_TV_MODEL = "AFTS";
  public static final String AMAZON_FEATURE_FIRE_TV = "amazon.hardware.fire_tv";

  public static final String NEW_PERIPHERAL = "NEW_PERIPHERAL";
  public static final String UPDATE_CONNECTED = "UPDATE_CONNECTED";
  public static final String SERVICE_STOPPED = "SERVICE_STOPPED";
  public static final String SCANNING = "SCANNING";
  public static final String BLE_ERROR = "BLE_ERROR";
  public static final String EXCESSIVE_CONNECTS = "EXCESSIVE_CONNECTS";

  /**
   * This is the standard Bluetooth Client Characteristic Configuration descriptor, which is
   * written to turn on notifications.
   */
  public static final UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  /**
   * With these defaults, a background scan lasts 10000 and is followed by a 90000 wait.
   */
  public static final long BACKGROUND_BLE_SCAN_DURATION_DEFAULT = 10000; // time to scan in background
  public static final long BACKGROUND_BLE_SCAN_INTERVAL_DEFAULT = 90000; // time to wait before next scan
  public static final String SERV_FOREGROUND_KEY = "SERV_FOREGROUND_KEY";

  // Gatt Statuses
  public static final int GATT_NO_RESOURCES = 0x80;
  /**
   * These status codes run contiguously from 0x80 to 0x8e, and each value is unique.
   */
  public static final int GATT_INTERNAL_ERROR = 0x81;
  public static final int GATT_WRONG_STATE = 0x82;
  public static final int GATT_DB_FULL = 0x83;
  public static final int GATT_BUSY = 0x84;
  public static final int GATT_ERROR = 0x85;
  public static final int GATT_CMD_STARTED = 0x86;
  public static final int GATT_ILLEGAL_PARAMETER = 0x87;
  public static final int GATT_PENDING = 0x88;
  public static final int GATT_AUTH_FAIL = 0x89;
  public static final int GATT_MORE = 0x8a;
  public static final int GATT_INVALID_CFG = 0x8b;
  public static final int GATT_SERVICE_STARTED = 0x8c;
  public static final int GATT_ENCRYPED_NO_MITM = 0x8d;
  public static final int GATT_NOT_ENCRYPTED = 0x8e;

  public static final String BLE_REGISTRATION_FAILED = "BLE_REGISTRATION_FAILED";

  /**
   * getValue must be unique among types that share a base type, so that a peripheral's value
   * identifies one type.
   */
  public interface PERIPHERAL_TYPE {

    /**
     * @return the corresponding value of that was used on infrastructure
     */
    String getKey();

    /**
     * @return the Application Protocol name used on the peripheral
     */
    String getAPN();

    /**
     * @return the base peripheral type of the current peripheral type
     */
    PERIPHERAL_TYPE getBasePeripheralType();

    /**
     * @return The service uuid for the peripheral type
     */
    UUID getServiceUuid();

    /**
     * @return the manufacturer id for the type of bluetooth peripheral the current peripheral is.
     */
    byte[] getManufacturerId();

    /**
     * @return the peripheral type integer value that the peripheral uses. Note: if you have a base
     * peripheral type, the return value should be unique to that type.
     */
    int getValue();

    /**
     * This is redeclared only for documentation. Every object already has toString, so
     * implementers are not forced to override it.
     */
    String toString();

  }

}
