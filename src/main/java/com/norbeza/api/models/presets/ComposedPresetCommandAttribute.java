/*
 * An int attribute assembled from bit fields that PartialPresetAttribute instances write into it
 * through updateValue.
 */
package com.norbeza.api.models.presets;

public class ComposedPresetCommandAttribute extends PresetCommandAttribute {

    public ComposedPresetCommandAttribute(String name, int value) {
        super(name, value);

        super.value = value;
    }

    void updateValue(PartialPresetAttribute partialAttribute) {
        // Example: length 3, byteIndex 1, bitIndex 2 gives mask 0b111 and shift 10, so bits 10 to
        // 12 are replaced and all other bits kept.
        int mask = -1 >>> (32 - partialAttribute.getLength());
        int val = partialAttribute.getValue() & mask;
        int shift = partialAttribute.getByteIndex() * 8 + partialAttribute.getBitIndex();
        super.value = (super.value & ~(mask << shift)) | (val << shift);
    }
}
