/*
 * An event for firmware callbacks: a fixed type plus a map of named extras such as the firmware
 * version or transfer info.
 */
package com.norbeza.api.fw.v5;

import java.util.HashMap;

public class FPFirmwareUpdateEvent {

    private final EventType eventType;
    private final HashMap<String, Object> extraParameters = new HashMap<>();

    public FPFirmwareUpdateEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public void putExtra(String key, Object value) {
        extraParameters.put(key, value);
    }

    public <T> T get(String key) {
        // Unchecked cast to whatever type the caller expects; a mismatch surfaces as
        // ClassCastException where the result is used, and a missing key gives null.
        return (T) extraParameters.get(key);
    }

    public EventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "FPFirmwareUpdateEvent{" +
                " eventType=" + eventType +
                '}';
    }

    public enum EventType {
        UPDATE_AVAILABLE, UPDATE_SUCCESS, UPDATE_FAILURE
    }
}
