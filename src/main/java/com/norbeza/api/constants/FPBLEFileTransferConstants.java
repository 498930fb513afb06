package com.norbeza.api.constants;

import android.util.SparseArray;

/**
 * BLOCK_SIZE of 20 is the default BLE ATT MTU of 23 bytes minus the 3-byte write header, so a
 * 1000-byte image goes out in 50 blocks. TIMEOUT_BEFORE_VERIFY_REQUEST of 5 means 5 × 5 = 25
 * seconds. The -1 markers separate "not read yet" from a real version, API level or bank.
 */
public class FPBLEFileTransferConstants
{

  // /////////////////////////////////////////////////////////////
  // Constants
  // /////////////////////////////////////////////////////////////

  /**
   * The default GATT block size for file transfers to the peripheral.
   */
  public final static int BLOCK_SIZE = 20;

  // /////////////////////////////////////////////////////////////////////////////
  // Characteristic Read values
  // /////////////////////////////////////////////////////////////////////////////

  /**
   * The firmware version is unknown.
   */
  public static final int FIRMWARE_VERSION_UNKNOWN = -1;
  /**
   * The API level available on the firmware
   */
  public static final int FIRMWARE_API_LEVEL_UNKNOWN = -1;
  /**
   * The active firmware bank is unknown.
   */
  public static final int FIRMWARE_BANK_UNKNOWN = -1;

  /**
   * Prescribed time interval to be sent to the master for the next firmware read request (in
   * multiples of 5 seconds)
   */
  public static final int TIMEOUT_BEFORE_VERIFY_REQUEST = 5;

  /**
   * Private constant used to determine that the connection interval has not been calculated yet.
   */
  public static final int INTERVAL_CALCULATING = 0x00;

  /**
   * These error codes share the value 0x00 with INTERVAL_CALCULATING but describe a different
   * field, so compare codes only with codes. There is no constant for 0x08.
   */
  public static final int FP_SMTCNT_ERROR_NO_ERROR = 0x00;
  public static final int FP_SMTCNT_ERROR_CANNOT_WRITE_SPI = 0x01;
  public static final int FP_SMTCNT_ERROR_INVALID_SPI_PAYLOAD = 0x02;
  public static final int FP_SMTCNT_ERROR_INVALID_SPI_MASTER_PRI_STATE_SIZE = 0x03;
  public static final int FP_SMTCNT_ERROR_BLE_DATA_TOO_BIG_0 = 0x04;
  public static final int FP_SMTCNT_ERROR_BLE_DATA_TOO_BIG_1 = 0x05;
  public static final int FP_SMTCNT_ERROR_BLE_DATA_TOO_BIG_2 = 0x06;
  public static final int FP_SMTCNT_ERROR_UPDATE_ADVERT_FAILED = 0x07;
  public static final int FP_SMTCNT_ERROR_GAPROLE_UNKNOWN = 0x09;
  public static final int FP_SMTCNT_ERROR_CHANGE_CMD_AUTH_FAILED = 0x0a;
  public static final int FP_SMTCNT_ERROR_LL_ENCRYPT_FAILED = 0x0b;
  public static final int FP_SMTCNT_ERROR_LL_RANDOM_FAILED = 0x0c;
  public static final int FP_SMTCNT_ERROR_LL_DECRYPT_FAILED = 0x0d;
  public static final int FP_SMTCNT_ERROR_CHANGE_MSG_WRONG_SIZE = 0x0e;
  public static final int FP_SMTCNT_ERROR_CHANGE_CMD_WRONG_SIZE = 0x0f;
  public static final int FP_SMTCNT_ERROR_INVALID_CHANGE_CMD = 0x10;
  public static final int FP_SMTCNT_ERROR_FOAD_TIMEOUT = 0x11;
  public static final int FP_SMTCNT_ERROR_FOAD_TRANSFER_SIZE = 0x12;
  public static final int FP_SMTCNT_ERROR_FOAD_TRANSFER_CRC = 0x13;
  public static final int FP_SMTCNT_ERROR_FOAD_EEPROM_IMAGE_CRC = 0x14;
  public static final int FP_SMTCNT_ERROR_FOAD_DATA_OVERFLOW = 0x15;
  public static final int FP_SMTCNT_ERROR_FOAD_IMAGE_TOO_BIG = 0x16;
  public static final int FP_SMTCNT_ERROR_AUDIO_OVERFLOW = 0x17;
  public static final int FP_SMTCNT_ERROR_CANNOT_SPI_TX_QUEUE_FULL = 0x18;
  public static final int FP_SMTCNT_ERROR_FOAD_UNKNOWN_ERROR = 0x19;
  public static final int FP_SMTCNT_ERROR_SWRT_WRITE_FAILED = 0x1a;
  public static final int FP_SMTCNT_ERROR_INVALID_SPI_MASTER_AUX_STATE_SIZE = 0x1b;
  public static final int FP_SMTCNT_ERROR_INVALID_PRI_STATE_CHANGE_CMD_VAL_SIZE = 0x1c;
  public static final int FP_SMTCNT_ERROR_INVALID_AUX_STATE_CHANGE_CMD_VAL_SIZE = 0x1d;
  public static final int FP_SMTCNT_ERROR_SCHEDULE_INVALID_SLEEP_EVENT = 0x1e;
  public static final int FP_SMTCNT_ERROR_EXECUTE_INVALID_SLEEP_EVENT = 0x1f;
  public static final int FP_SMTCNT_ERROR_INVALID_SPI_PAYLOAD_TYPE = 0x20;
  public static final int FP_SMTCNT_ERROR_FOAD_TRANSFER_TOO_BIG = 0x21;

  /**
   * Enum designed for sweeping file transfer information from state storage controller.
   */
  public enum PERIPHERAL_FILE_TRANSFER_CONN_STATE
  {
    /**
     * These numbers are what getValue returns and what get looks up. Keep them unique, because a
     * duplicate would replace the earlier constant in obLookup.
     */
    NO_PENDING_FT(0), PENDING_FT_WAITING_FOR_RECONNECT(1);

    private static final SparseArray<PERIPHERAL_FILE_TRANSFER_CONN_STATE> obLookup = new SparseArray<>
        (values().length);

    /**
     * This runs once at class load, after every constant and obLookup exist, so the table is full
     * before get can be called.
     */
    static
    {
      for (final PERIPHERAL_FILE_TRANSFER_CONN_STATE intEnum : values())
      {
        obLookup.append(intEnum.getValue(), intEnum);
      }
    }

    // ///////////////////////////////////////////////////////
    // Local Variables
    // ///////////////////////////////////////////////////////
    private int obFileTransferConnState;

    PERIPHERAL_FILE_TRANSFER_CONN_STATE(final int pFileTransferConnState)
    {
      obFileTransferConnState = pFileTransferConnState;
    }

    /**
     * Retrieves the peripheral connection state conn.
     *
     * @param pType index conversion of the enum
     * @return file transfer state depending on what state the controller is storing.
     */
    public static PERIPHERAL_FILE_TRANSFER_CONN_STATE get(final int pType)
    {
      // Returns null for a number that has no constant, such as 2, so callers must handle null.
      return obLookup.get(pType);
    }

    public int getValue()
    {
      return obFileTransferConnState;
    }
  }
}
