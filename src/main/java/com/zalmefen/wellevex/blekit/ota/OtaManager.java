/*
 * Starts, cancels and reports the running state of an over-the-air firmware update.
 */
package com.zalmefen.wellevex.blekit.ota;

public interface OtaManager {

    void start(String imagePath);
    void start(final byte[] firmware, final String pub_key, final byte[] sig);
    void cancel();
    boolean isRunning();

}
