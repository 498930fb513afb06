/*
 * Holds a firmware bank byte, a declared image length and the image bytes in final fields. The
 * length is stored apart from the array, and nothing here checks it against the array's size. The
 * array is kept and returned as given, so any changes made through one reference show through the
 * others.
 */
package com.norbeza.api.fw;

public final class FPFirmwareContent {

    private final byte obFirmwareBank;
    private final long obFirmwareImageLength;
    private final byte[] obFirmwareImage;

    public FPFirmwareContent(byte firmwareBank, long firmwareImageLength, byte[] firmwareImage) {
        this.obFirmwareBank = firmwareBank;
        this.obFirmwareImageLength = firmwareImageLength;
        this.obFirmwareImage = firmwareImage;
    }

    public byte getFirmwareBank() {
        return obFirmwareBank;
    }

    public long getFirmwareImageLength() {
        return obFirmwareImageLength;
    }

    public byte[] getFirmwareImage() {
        return obFirmwareImage;
    }
}
