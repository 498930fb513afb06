package com.norbeza.api.models;

/**
 * Describes where a preset value is placed in the command bits and, optionally,
 * which attribute and attribute bits it comes from.
 */
public class FPPresetStructure {
    public FPBitStructure commandBits;
    /**
     * Null when the value is taken whole from the structure entry's own key.
     */
    public FPPresetAttribute attribute;

    public static class FPPresetAttribute {
        public String name;
        public FPBitStructure attributeBits;
    }

}
