/*
 * An event object carries one fixed event type plus a map of named extra values. Callers build it,
 * attach extras with put, and hand it to the connection manager's handleEvent. The manager and the
 * current state switch on the type and read the extras they need with get.
 */
package com.norbeza.api.ble.connectivity.connection;

import java.util.HashMap;

public class FPConnectionEvent {
    public enum EventType {
        ADVERTISEMENT_PAYLOAD_RECEIVED,
        NEW_COMMAND_FOR_POWER_SAVING_PERIPHERAL,
        DISCONNECTION_REQUESTED_BY_USER,
        POWER_SAVING_DISCONNECTION_TIMER,
        CONNECTION_REQUESTED_BY_USER,
        INFRASTRUCTURE_PAYLOAD_RECEIVED,
        BLE_CONNECTION_CLOSED,
        FAILED_TO_ACQUIRE_PAIRING_KEY,
        SERVICE_DISCOVERY_EXCEPTION,
        BLUETOOTH_DISABLED,
        BLUETOOTH_ENABLED,
        BLE_CONNECTION_CHANGE,
        BLE_CONNECTION_CHANGE_EXCEPTION,
        GATT_EXECUTION_EXCEPTION,
        REGISTER_FOR_NOTIFICATIONS_EXCEPTION,
        CONNECTION_ATTEMPTS_EXCEEDED,
        ENCRYPTION_EXCEPTION,
        DECRYPTION_EXCEPTION,
        ENCRYPTION_INITIALIZATION_EXCEPTION,
        INVALID_INFRASTRUCTURE_PAYLOAD_RECEIVED,
        PAIRING_REQUEST_PAYLOAD_RECEIVED,
        PAIRING_TIMEOUT_FINISHED,
        SERVICE_CLEANUP,
        PERIPHERAL_NOT_FOUND,
        FIRMWARE_UPDATE_STARTED,
        FIRMWARE_UPDATE_FINISHED,
        PAIRING_STATUS_UPDATED,
        APP_VERSION_OUT_OF_DATE,
        ENTERED_BACKGROUND,
        ENTERED_FOREGROUND,
        MPID_SESSION_OK
    }

    private final EventType eventType;
    /**
     * Holds the extras by string key; calling put again with an existing key replaces its value.
     */
    private final HashMap<String, Object> extrasMap;

    public FPConnectionEvent(EventType eventType) {
        this.extrasMap = new HashMap<String, Object>();
        this.eventType = eventType;
    }

    public void put(String key, Object value){
        extrasMap.put(key, value);
    }

    /**
     * The cast is unchecked, so a value of the wrong type shows up as a ClassCastException where
     * the caller assigns the result. A key that was never put returns null.
     */
    public <T> T get(String key){
        return (T)extrasMap.get(key);
    }

    public EventType getEventType() {
        return eventType;
    }
}
