/*
 * Holds the app's BLE settings as mutable flags, a region, a supported-peripheral list and a
 * manufacturer id, with defaults set in the constructor. Most setters return the same instance so
 * calls can be chained; setAppRegion and setSupportedManufacturerId return nothing.
 * getSupportedPeripheralUuids derives service UUIDs from the supported-peripheral list, so that
 * list must be set before it is called.
 */
package com.norbeza.api.config;

import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.constants.FPBLEConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FPApplicationConfig {
    /**
     * The constructor starts at GLOBAL_STAGING and setAppRegion ignores null, so getAppRegion
     * never returns null.
     */
    public static enum AppRegion {
        GLOBAL_STAGING, GLOBAL_PRODUCTION, CHINA_STAGING, CHINA_PRODUCTION, V3_ONLY, V3_DOWNGRADE, BANK_SWITCH_FAIL, CRC_FAIL, KRASAMO_STAGING
    }

    private boolean obRequiresPairingMode;
    private boolean obSavePairedPeripherals;
    private boolean obUpdateDelayEnabled;
    private AppRegion obAppRegion;
    private boolean obAllowConnectionsInBackground;
    private boolean obSupportMultipleConnections;
    /**
     * Not set by the constructor, so it stays null until setSupportedPeripherals is called.
     */
    private List<FPBLEConstants.PERIPHERAL_TYPE> obSupportedPeripherals;
    /**
     * Not set by the constructor, so it defaults to false.
     */
    private boolean obManuallyControlBleScanning;
    /**
     * Accepts any int through setSupportedManufacturerId, with no range check.
     */
    private int supportedManufacturerId;

    /**
     * Defaults: pairing mode required, paired peripherals saved, background and multiple
     * connections allowed, update delay off.
     */
    public FPApplicationConfig() {
        obAppRegion = AppRegion.GLOBAL_STAGING;
        obAllowConnectionsInBackground = true;
        obRequiresPairingMode = true;
        obSavePairedPeripherals = true;
        obSupportMultipleConnections = true;
        obUpdateDelayEnabled = false;
        supportedManufacturerId = FPScanRecord.WELLEVEX_MANUFACTURER_ID;
    }

    public AppRegion getAppRegion() {
        return obAppRegion;
    }

    public void setAppRegion(final AppRegion pAppRegion) {
        // Null keeps the previous region; for example setAppRegion(null) after CHINA_PRODUCTION
        // leaves CHINA_PRODUCTION.
        if (pAppRegion != null) {
            obAppRegion = pAppRegion;
        }
    }

    public boolean allowConnectionsInBackground() {
        return obAllowConnectionsInBackground;
    }

    public FPApplicationConfig setAllowConnectionsInBackground(final boolean pAllowConnectionsInBackground) {
        obAllowConnectionsInBackground = pAllowConnectionsInBackground;
        return this;
    }

    public boolean doesRequiresPairingMode() {
        return obRequiresPairingMode;
    }


    public FPApplicationConfig setRequiresPairingMode(final boolean pRequiresPairingMode) {
        obRequiresPairingMode = pRequiresPairingMode;
        return this;
    }

    public FPApplicationConfig setSavePairedPeripherals(final boolean pSavePairedPeripherals) {
        obSavePairedPeripherals = pSavePairedPeripherals;
        return this;
    }

    public boolean shouldSavePairedPeripherals() {
        return obSavePairedPeripherals;
    }

    public boolean doesSupportMultipleConnections() {
        return obSupportMultipleConnections;
    }

    public FPApplicationConfig setUpdateDelayEnabled(boolean pUpdateDelayConnect) {
        obUpdateDelayEnabled = pUpdateDelayConnect;
        return this;
    }

    public boolean isUpdateDelayEnabled() {
        return obUpdateDelayEnabled;
    }

    public FPApplicationConfig setSupportMultipleConnections(final boolean pSupportMultipleConnections) {
        obSupportMultipleConnections = pSupportMultipleConnections;
        return this;
    }

    /**
     * @return the service uuid's for the supported peripherals
     */
    public List<UUID> getSupportedPeripheralUuids() {
        // Builds a fresh list on each call, one service UUID per supported type in list order;
        // types A then B give [A's uuid, B's uuid], and duplicate types give duplicate UUIDs.
        List<UUID> uuids = new ArrayList<>();

        // The supported-peripheral list must be non-null here, since it is iterated directly.
        for (FPBLEConstants.PERIPHERAL_TYPE type : this.getSupportedPeripherals()) {
            uuids.add(type.getServiceUuid());
        }

        return uuids;
    }


    public List<FPBLEConstants.PERIPHERAL_TYPE> getSupportedPeripherals() {
        return obSupportedPeripherals;
    }

    public FPApplicationConfig setSupportedPeripherals(List<FPBLEConstants.PERIPHERAL_TYPE> pPeripherals) {
        // Keeps the caller's list reference, so later changes to that list show up in both
        // getters.
        obSupportedPeripherals = pPeripherals;
        return this;
    }

    public boolean manuallyControlBleScanning() {
        return obManuallyControlBleScanning;
    }

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    public FPApplicationConfig setManuallyControlBleScanning(boolean obManuallyControlBleScanning) {
        this.obManuallyControlBleScanning = obManuallyControlBleScanning;
        return this;
    }

    public int getSupportedManufacturerId() {
        return supportedManufacturerId;
    }

    /**
     * Returns void, so unlike most setters here it cannot be chained.
     */
    public void setSupportedManufacturerId(int pId) {
        supportedManufacturerId = pId;
    }
}
