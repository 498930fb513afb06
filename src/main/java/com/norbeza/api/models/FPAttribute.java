package com.norbeza.api.models;

import com.norbeza.api.models.interfaces.FPAttributeChangeListener;
import com.norbeza.api.models.interfaces.FPAttributeValidator;
import com.norbeza.api.utilities.FPLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * One value field of a device's data. It is located by byte index, bit index and length, and can
 * carry validators and change listeners.
 */
public class FPAttribute {
    private static final String TAG = FPAttribute.class.getSimpleName();
    private int value;
    private final int defaultValue;
    /**
     * The index of the byte in the data byte array
     */
    private final int byteIndex;
    /**
     * The index of the bit in the first byte
     */
    private final int bitIndex;
    /**
     * The length of the data in bits
     */
    private final int lengthInBits;
    /**
     * The length of the data in bytes
     */
    private final int lengthInBytes;
    private final int updateCommandId;
    private final int incrementalCommandId;
    private final String updateCommandType;
    private final boolean isInAdvertisement;
    private final int transmissionMode;
    private final String characteristicType;
    private String characteristicUuid;
    private Set<FPAttributeValidator> attributeValidators;
    private Set<FPAttributeChangeListener> attributeListeners;


    /**
     * @param value               The current/default value
     * @param defaultValue        The default value of the Attribute
     * @param byteIndex           The index of the byte
     * @param bitIndex            The index of the bit
     * @param lengthInBits        The bit length
     * @param lengthInBytes       The byte length
     * @param updateCommandId     The update command id
     * @param incrementalCommandId The incremental command id
     * @param isInAdvertisement   Indicates if included in advertisement data
     * @param characteristicUuid  The characteristic UUID
     * @param updateCommandType   The type of the update command
     */
    public FPAttribute(int value, int defaultValue, int byteIndex, int bitIndex, int lengthInBits, int lengthInBytes, int updateCommandId, int incrementalCommandId, int transmissionMode, boolean isInAdvertisement, String characteristicUuid, String characteristicType, String updateCommandType) {
        this.value = value;
        this.defaultValue = defaultValue;
        this.byteIndex = byteIndex;
        this.bitIndex = bitIndex;
        this.lengthInBits = lengthInBits;
        this.lengthInBytes = lengthInBytes;
        this.updateCommandId = updateCommandId;
        this.incrementalCommandId = incrementalCommandId;
        this.transmissionMode = transmissionMode;
        this.isInAdvertisement = isInAdvertisement;
        this.characteristicUuid = characteristicUuid;
        this.characteristicType = characteristicType;
        this.updateCommandType = updateCommandType;
    }

    /**
     * Creates the set on first use and returns the live set, so adding or removing through it
     * changes who is notified.
     */
    public Set<FPAttributeChangeListener> getListeners() {
        if (attributeListeners == null) {
            attributeListeners = new HashSet<>();
        }
        return attributeListeners;
    }

    void addListener(FPAttributeChangeListener listener) {
        getListeners().add(listener);
    }

    void removeListener(FPAttributeChangeListener listener) {
        getListeners().remove(listener);
    }

    private void notifyChangeToListeners(int oldValue, int newValue) {
        if (!getListeners().isEmpty()) {
            // Loops over a copy, so a listener can add or remove listeners inside onChanged
            // without a ConcurrentModificationException.
            Set<FPAttributeChangeListener> syncedListeners = new HashSet<>(getListeners());
            for (FPAttributeChangeListener listener : syncedListeners) {
                listener.onChanged(oldValue, newValue);
            }
        }
    }

    /**
     * A bit length of 0 means the length was given in bytes. For example, 2 bytes gives 16 bits.
     */
    public int getLengthInBits() {
        return (lengthInBits == 0) ? lengthInBytes * 8 : lengthInBits;
    }

    /**
     * A byte length of 0 means it is derived from the bit span, and the result is at most 2. For
     * example, bit index 6 with 5 bits ends at bit 11, past 8, so 2 bytes.
     */
    public int getLengthInBytes() {
        return (lengthInBytes == 0) ? ((getBitIndex()+getLengthInBits())>8?2:1) : lengthInBytes;
    }

    /**
     * A null or empty type means this attribute sends no update command.
     */
    public boolean isUpdateCommandRequired() {
        return getUpdateCommandType() != null && !getUpdateCommandType().isEmpty();
    }

    void setValue(int newValue) {
        // An unchanged value returns here, so validators and listeners do not run.
        if (this.value == newValue) {
            return;
        }

        if (validate(newValue)) {
            // Listeners run before the value is stored, so getValue() inside onChanged still
            // returns the old value.
            notifyChangeToListeners(this.value, newValue);
            this.value = newValue;
        } else {
            // A rejected value is only logged, and the stored value stays as it was.
            FPLogger.e(TAG, "Trying to set an invalid value : %d to attribute", newValue);
        }
    }

    /**
     * Every validator must accept the value. With no validators registered, any value is accepted.
     */
    private boolean validate(int value) {
        if (attributeValidators != null) {
            for (FPAttributeValidator v : attributeValidators) {
                if (!v.validate(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Add an attribute validator to the FPAttribute
     *
     * @param validator the validator to add
     */
    public void addValidator(FPAttributeValidator validator) {
        if (attributeValidators == null) {
            attributeValidators = new HashSet<>();
        }
        attributeValidators.add(validator);
    }

    /**
     * Removes an attribute validator from the FPAttribute
     *
     * @param validator the validator to remove
     */
    public void removeValidator(FPAttributeValidator validator) {
        if (attributeValidators != null) {
            attributeValidators.remove(validator);
        }
    }

    public int getValue() {
        return value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getByteIndex() {
        return byteIndex;
    }

    public int getBitIndex() {
        return bitIndex;
    }

    public String getCharacteristicUuid() {
        // Locale.ENGLISH keeps the lower-casing the same whatever the device language. A null UUID
        // throws here.
        return characteristicUuid.toLowerCase(Locale.ENGLISH);
    }

    public int getUpdateCommandId() {
        return updateCommandId;
    }

    public int getIncrementalCommandId() {
        return incrementalCommandId;
    }

    public String getUpdateCommandType() {
        return updateCommandType;
    }

    public boolean isInAdvertisement() {
        return this.isInAdvertisement;
    }

    public int getTransmissionMode() {
        return transmissionMode;
    }

    public String getCharacteristicType() {
        return this.characteristicType;
    }

    public void setCharacteristicUuid(String uuid) {
        this.characteristicUuid = uuid;
    }

    @Override
    public String toString() {
        return "FPAttribute{" +
                ", value=" + value +
                ", defaultValue=" + defaultValue +
                ", byteIndex=" + byteIndex +
                ", bitIndex=" + bitIndex +
                ", lengthInBits=" + lengthInBits +
                ", lengthInBytes=" + lengthInBytes +
                ", updateCommandId=" + updateCommandId +
                ", incrementalCommandId=" + incrementalCommandId +
                ", transmissionMode=" + transmissionMode +
                ", isInAdvertisement=" + isInAdvertisement +
                ", characteristicUuid='" + characteristicUuid + '\'' +
                ", characteristicType='" + characteristicType + '\'' +
                ", updateCommandType='" + updateCommandType + '\'' +
                '}';
    }
}
