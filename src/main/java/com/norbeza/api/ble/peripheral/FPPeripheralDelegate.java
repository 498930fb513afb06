package com.norbeza.api.ble.peripheral;

import com.norbeza.api.ble.encryption.interfaces.FPBLECryptoInterface;

import java.util.UUID;

/**
 * The connection flow calls these in passes. processInfrastructurePayload runs first and returns
 * the crypto interface used for this peripheral. During that pass only the APN should be handled,
 * because characteristic payloads are delivered again later with proper results.
 * isFWApiCompatibleWithApp decides whether the peripheral may be saved, so returning true without
 * checking skips the firmware API check.
 */
public interface FPPeripheralDelegate {

    /**
     * Called when the FP interface is connected, and defaults need to be set for the peripheral.
     */
    void setDefaults();

    /**
     * Called when the apn characteristic is found. Note: {@link FPPeripheralDelegate#processPeripheralCharacteristicPayload(byte[], UUID)} will be
     * called on an additional pass yielding proper results, don't process anything but APN during the first pass
     *
     * @param apnPayload   byte array representing the APN of the peripheral you are connected to
     * @return the crypto interface to use for the peripheral
     */
    FPBLECryptoInterface processInfrastructurePayload(byte[] apnPayload);

    /**
     * Called when the unique identifier characteristic is read from the peripheral.
     *
     * @param uniqueIdentifierPayload byte array representing the unique identifier of the peripheral you are connected to.
     */
    void processUniqueIdentifierPayload(byte[] uniqueIdentifierPayload);

    /**
     * Called when the advertisement characteristic is found.
     *
     * @param advertisementPayload byte array representing the advertisement the peripheral you are connected to is broadcasting.
     */
    void processPeripheralAdvertisementPayload(byte[] advertisementPayload);

    /**
     * Called when another characteristic is found.
     *
     * @param characteristicPayload byte array representing the characteristic value of the characteristic found.
     * @param characteristicUuid    uuid of the characteristic.
     */
    void processPeripheralCharacteristicPayload(byte[] characteristicPayload, UUID characteristicUuid);

    /**
     * Cali library checks to ensure that the firmware software api levels are compatible before allowing the peripheral to be saved.
     *
     * @return flag indicating whether fw and sw are compatible. Note: You must override this method.
     */
    boolean isFWApiCompatibleWithApp();
}
