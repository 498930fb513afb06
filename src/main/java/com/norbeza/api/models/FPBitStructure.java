/*
 * Plain mutable holder for a bit field's length, byte index and bit index.
 */
package com.norbeza.api.models;

public class FPBitStructure {
    public int length;
    public int byteIndex;
    public int bitIndex;
}
