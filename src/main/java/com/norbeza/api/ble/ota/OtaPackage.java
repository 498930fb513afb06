/*
 * Holds one firmware update in final fields. FPMagicOtaManager reads deviceType, payload,
 * signingKey and signature to start a transfer, while version and releasedAt are carried but not
 * read there. The arrays are stored as passed, without copying.
 */
package com.norbeza.api.ble.ota;

import java.util.Date;

public class OtaPackage {

    public final OtaDeviceType deviceType;
    public final byte[] payload;
    public final String signingKey;
    public final byte[] signature;
    public final String version;
    public final Date releasedAt;

    public OtaPackage(OtaDeviceType deviceType, byte[] payload, String signingKey, byte[] signature, String version, Date releasedAt) {
        this.deviceType = deviceType;
        this.payload = payload;
        this.signingKey = signingKey;
        this.signature = signature;
        this.version = version;
        this.releasedAt = releasedAt;
    }

}
