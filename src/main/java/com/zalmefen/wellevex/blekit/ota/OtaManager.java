package com.zalmefen.wellevex.blekit.ota;

public interface OtaManager {

    void start(String imagePath);
    void start(final byte[] firmware, final String sig, final byte[] pub_key);
    void cancel();
    boolean isRunning();

}
