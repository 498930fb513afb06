/*
 * Holds a byte array for the host in one public field.
 */
package com.zalmefen.wellevex.blekit.unity;

public class ReadData {
    public byte[] Buffer;

    public ReadData(byte[] buffer) {
        Buffer = buffer;
    }
}
