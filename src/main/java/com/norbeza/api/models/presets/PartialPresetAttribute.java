/*
 * Describes one bit field of a ComposedPresetCommandAttribute's int, starting at bit
 * byteIndex*8+bitIndex and length bits wide, and pushes its value into that owner on construction
 * and again on every setValue.
 */
package com.norbeza.api.models.presets;

public class PartialPresetAttribute {

    private int value;
    private int byteIndex;
    private int bitIndex;
    private int length;
    private ComposedPresetCommandAttribute composedPresetAttribute;

    public PartialPresetAttribute(int value, int byteIndex, int bitIndex, int length, ComposedPresetCommandAttribute composedPresetAttribute) {
        // byteIndex must be 0 to 3 and bitIndex 0 to 7 so the start bit stays inside the 32-bit
        // int; length is not checked here.
        if (byteIndex < 0 || byteIndex >= 4) {
            throw new IllegalArgumentException("Current implementation only supports Int size of 4 bytes");
        }
        if (bitIndex < 0 || bitIndex >= 8) {
            throw new IllegalArgumentException("Bit index must be between 0 and 7");
        }

        this.value = value;
        this.byteIndex = byteIndex;
        this.bitIndex = bitIndex;
        this.length = length;
        this.composedPresetAttribute = composedPresetAttribute;

        // Runs only after all fields are set, because updateValue reads them back through the
        // getters.
        this.composedPresetAttribute.updateValue(this);
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The full value is kept here; only its low length bits reach the owner.
     */
    public void setValue(int value) {
        this.value = value;
        this.composedPresetAttribute.updateValue(this);
    }

    public int getByteIndex() {
        return this.byteIndex;
    }

    public int getBitIndex() {
        return this.bitIndex;
    }

    public int getLength() {
        return this.length;
    }

    public ComposedPresetCommandAttribute getComposedPresetAttribute() {
        return this.composedPresetAttribute;
    }
}
