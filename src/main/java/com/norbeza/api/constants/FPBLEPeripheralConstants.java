/*
 * Defines string keys, a battery-unknown marker and enums that turn raw peripheral codes into
 * constants and connection states into messages. Each enum with an int code fills a SparseArray in
 * its static block, and its get(int) looks a code up there. For unknown codes,
 * ADVERTISEMENT_INTERVAL and GATT_SERVER_CONNECTION_STATUS return a fixed default, while the
 * others return null. PERIPHERAL_CONN_STATUS holds string resource names, not text, and getMessage
 * resolves them through FPUtilities, the application's resources and the model helper of
 * FPManager.
 */
package com.norbeza.api.constants;

import android.util.SparseArray;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.utilities.FPUtilities;

public class FPBLEPeripheralConstants {
    /**
     * Each key's value equals its own name, so changing a value changes the text any reader of
     * that key must match.
     */
    public static final String BASE_URL = "BASE_URL";
    public static final String FIRMWARE_INFO_LIST = "FIRMWARE_INFO_LIST";
    public static final String FIRMWARE_INFO = "FIRMWARE_INFO";
    public static final String FIRMWARE_CONTENT = "FIRMWARE_CONTENT";
    public static final String AVAILABLE_FIRMWARE_VERSION = "AVAILABLE_FIRMWARE_VERSION";
    public static final String FILE_URL = "FILE_URL";
    public static final String FILE_URL_CONTENT = "FILE_URL_CONTENT";
    public static final String FILE_TRANSFER_INFO = "FILE_TRANSFER_INFO";
    public static final String ORIGINAL_FIRMWARE_VERSION = "ORIGINAL_FIRMWARE_VERSION";
    public static final String ORIGINAL_FIRMWARE_BANK = "ORIGINAL_FIRMWARE_BANK";
    public static final String V3_DOWNGRADE = "V3_DOWNGRADE";
    public static final String API_LEVEL = "API_LEVEL";
    public static final String FIRMWARE_VERSION = "FIRMWARE_VERSION";
    public static final String SELNOTRA_MODEL = "SELNOTRA_MODEL";
    public static final String BLE_CONNECTION_STATE = "BLE_CONNECTION_STATE";
    public static final String GATT_CONNECTION_STATUS = "GATT_CONNECTION_STATUS";
    public static final String CONTEXT = "CONTEXT";
    public static final String RSSI_VALUE = "RSSI_VALUE";
    public static final String BLE_CONNECTABLE = "BLE_CONNECTABLE";
    /**
     * A value of -1 marks an unknown battery reading, so it can be told apart from zero or any
     * positive value.
     */
    public static final int BATTERY_UNKNOWN = -1;

    /**
     * Some constants share a resource name: both not-in-range states use
     * out_of_range_for_connecting, and BT_TURNED_OFF and BT_RESET_REQUESTED both use
     * bt_turned_off. They therefore show the same message, and the name can't tell them apart.
     */
    public enum PERIPHERAL_CONN_STATUS {
        CONNECTED("connected"),
        CONNECTED_DISCONNECTING("disconnecting"),
        CONNECTING("connecting"),
        NOT_CONNECTED("not_connected"),
        NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER("other_master_connected"),
        NOT_CONNECTED_ANOTHER_MASTER_UPGRADING_FW("other_master_upgrading_firmware"),
        NOT_CONNECTED_PAIRED_NOT_IN_RANGE("out_of_range_for_connecting"),
        NOT_CONNECTED_NOT_PAIRED_NOT_IN_RANGE("out_of_range_for_connecting"),
        NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE("peripheral_not_in_pairing_mode"),
        NOT_CONNECTED_READY_TO_PAIR("ready_to_connect"),
        NOT_CONNECTED_IN_PAIRING_BUTTON_TIMEOUT("disconnected_by_pairing"),
        NOT_CONNECTED_DISCONNECTING("finding_swing"),
        /**
         * The null name is passed to FPUtilities.getStringId, and getMessage uses the model
         * helper's device-not-found text only if that call gives no positive id.
         */
        NOT_CONNECTED_PERIPHERAL_NOT_FOUND(null),
        NOT_CONNECTED_APP_VERSION_OUT_OF_DATE("app_out_of_date"),
        NOT_CONNECTED_BT_TURNED_OFF("bt_turned_off"),
        NOT_CONNECTED_LOW_BATTERY_LOCKOUT("low_battery_lockout"),
        NOT_CONNECTED_BT_RESET_REQUESTED("bt_turned_off");

        /**
         * This holds a resource name, which is resolved again on every getMessage call rather than
         * cached.
         */
        private final String obStringName;

        PERIPHERAL_CONN_STATUS(String stringId) {
            obStringName = stringId;
        }

        /**
         * Passing null leaves any %s in the resource text unformatted, and it also hands null to
         * the model helper in the fallback branch.
         */
        public String getMessage() {
            return getMessage(null);
        }

        /**
         * A positive resource id loads the string from the application instance. Otherwise the
         * text comes from FPManager's model helper for the given peripheral type.
         */
        public String getMessage(FPBLEConstants.PERIPHERAL_TYPE peripheralType) {
            int resourceId = FPUtilities.getStringId(obStringName);
            String message;
            // A zero or negative id counts as no resource, so control takes the device-not-found
            // branch.
            if (resourceId > 0) {
                message = FPApiApplication.instance().getString(resourceId);
                // Formatting happens only when the text contains %s and a type is given, so a
                // template read with a null type comes back with its literal %s.
                if (message.contains("%s") && peripheralType != null) {
                    message = String.format(message, peripheralType.toString());
                }
            } else {
                message = FPManager.instance().getModelHelper().getDeviceNotFoundMessage(peripheralType);
            }

            return message;
        }

    }

    /**
     * Codes 0 to 3 map to the four constants. For example, get(2) gives SEVEN_SECONDS, and any
     * other code, such as 7, falls back to FOUR_SECONDS.
     */
    public enum ADVERTISEMENT_INTERVAL {
        FOUR_SECONDS(0),
        FIVE_SECONDS(1),
        SEVEN_SECONDS(2),
        EIGHT_SECONDS(3);

        private int obAdvertisementInterval;
        private static final SparseArray<ADVERTISEMENT_INTERVAL> obLookup;

        static {
            // values() lists the codes in ascending order, so each append adds its key after the
            // existing ones.
            obLookup = new SparseArray<>(ADVERTISEMENT_INTERVAL.values().length);
            for (ADVERTISEMENT_INTERVAL advertisementIntervalItem : ADVERTISEMENT_INTERVAL.values()) {
                obLookup.append(advertisementIntervalItem.getValue(), advertisementIntervalItem);
            }
        }

        ADVERTISEMENT_INTERVAL(int advertisementIntervalValue) {
            this.obAdvertisementInterval = advertisementIntervalValue;
        }

        public int getValue() {
            return this.obAdvertisementInterval;
        }

        /**
         * This never returns null: a missing key keeps the FOUR_SECONDS default.
         */
        public static ADVERTISEMENT_INTERVAL get(int value) {
            ADVERTISEMENT_INTERVAL advertisementInterval = ADVERTISEMENT_INTERVAL.FOUR_SECONDS;
            ADVERTISEMENT_INTERVAL foundInterval = obLookup.get(value);
            if (foundInterval != null) {
                advertisementInterval = foundInterval;
            }
            return advertisementInterval;
        }
    }

    /**
     * Codes run from 0 to 6. Unlike ADVERTISEMENT_INTERVAL, get gives null for an unknown code, so
     * callers must check the result or use getDefault.
     */
    public enum SLEEP_TIMER {
        ONE_MIN(0),
        TWO_HOURS(1),
        FOUR_HOURS(2),
        SIX_HOURS(3),
        EIGHT_HOURS(4),
        THIRTEEN_HOURS(5),
        TWENTY_FIVE_HOURS(6);

        private int obHardwareSleepTimer;

        private static final SparseArray<SLEEP_TIMER> obLookup;

        static {
            obLookup = new SparseArray<>(SLEEP_TIMER.values().length);
            for (SLEEP_TIMER sleepTimerItem : SLEEP_TIMER.values()) {
                obLookup.append(sleepTimerItem.getValue(), sleepTimerItem);
            }
        }

        SLEEP_TIMER(int sleepTimerValue) {
            this.obHardwareSleepTimer = sleepTimerValue;
        }

        public int getValue() {
            return this.obHardwareSleepTimer;
        }

        /**
         * An out-of-range code, such as 9, gives null here.
         */
        public static SLEEP_TIMER get(int value) {
            return obLookup.get(value);
        }

        /**
         * get never applies this default on its own, so it matters only when a caller asks for it.
         */
        public static SLEEP_TIMER getDefault() {
            return SLEEP_TIMER.TWENTY_FIVE_HOURS;
        }
    }

    /**
     * Code 0 is GOING_TO_SLEEP and code 1 is AWAKE, and get(int) returns null for any other code.
     */
    public enum SLEEP_STATE {
        GOING_TO_SLEEP(0),
        AWAKE(1);

        private int obSleepState;

        private static final SparseArray<SLEEP_STATE> obLookup;

        static {
            obLookup = new SparseArray<>(SLEEP_STATE.values().length);
            for (SLEEP_STATE sleepStateItem : SLEEP_STATE.values()) {
                obLookup.append(sleepStateItem.getValue(), sleepStateItem);
            }
        }

        SLEEP_STATE(int sleepStateValue) {
            this.obSleepState = sleepStateValue;
        }

        public int getValue() {
            return this.obSleepState;
        }

        public static SLEEP_STATE get(int value) {
            return obLookup.get(value);
        }
    }

    /**
     * Codes 0 to 2 map in declaration order, and get(int) returns null for any other code.
     */
    public enum PAIRING_STATUS {
        PAIRING_NOT_REQUESTED(0),
        PAIRING_REQUESTED(1),
        PAIRING_SUCCEEDED(2);

        private int obPairingStatus;

        private static final SparseArray<PAIRING_STATUS> obLookup;

        static {
            obLookup = new SparseArray<>(PAIRING_STATUS.values().length);
            for (PAIRING_STATUS pairingStatusItem : PAIRING_STATUS.values()) {
                obLookup.append(pairingStatusItem.getValue(), pairingStatusItem);
            }
        }

        PAIRING_STATUS(int pairingStatusValue) {
            this.obPairingStatus = pairingStatusValue;
        }

        public int getValue() {
            return this.obPairingStatus;
        }

        public static PAIRING_STATUS get(int value) {
            return obLookup.get(value);
        }

    }

    /**
     * Codes start at 1, not 0, so get(0) and get(5) both fall back to GATT_SERVER_ADVERTISING
     * rather than GATT_SERVER_NOT_FOUND.
     */
    public enum GATT_SERVER_CONNECTION_STATUS {
        GATT_SERVER_CONNECTED(1),
        GATT_SERVER_PAIRING(2),
        GATT_SERVER_ADVERTISING(3),
        GATT_SERVER_NOT_FOUND(4);

        private int obGattServerConnectionStatus;

        private static final SparseArray<GATT_SERVER_CONNECTION_STATUS> obLookup;

        static {
            obLookup = new SparseArray<>(GATT_SERVER_CONNECTION_STATUS.values().length);
            for (GATT_SERVER_CONNECTION_STATUS connectionStatusItem : GATT_SERVER_CONNECTION_STATUS.values()) {
                obLookup.append(connectionStatusItem.getValue(), connectionStatusItem);
            }
        }

        GATT_SERVER_CONNECTION_STATUS(int gattServerConnectionStatus) {
            this.obGattServerConnectionStatus = gattServerConnectionStatus;
        }

        public int getValue() {
            return this.obGattServerConnectionStatus;
        }

        public static GATT_SERVER_CONNECTION_STATUS get(int value) {
            // ADVERTISING is the result whenever the lookup misses, and a found status replaces
            // it.
            GATT_SERVER_CONNECTION_STATUS connectionStatus = GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_ADVERTISING;
            GATT_SERVER_CONNECTION_STATUS foundStatus = obLookup.get(value);
            if (foundStatus != null) {
                connectionStatus = foundStatus;
            }
            return connectionStatus;
        }
    }

}
