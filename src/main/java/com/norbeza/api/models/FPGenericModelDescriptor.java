package com.norbeza.api.models;

import java.util.Locale;

/**
 * Describes a product model. getKey picks the field that identifies it, which differs for magic
 * and other devices.
 */
public class FPGenericModelDescriptor {
    private final String serviceUuid;
    private final String productCode;
    private final String description;
    private final boolean isMagicDevice;
    private final String apn;

    /**
     * @param serviceUuid The main service UUID of the model
     * @param productCode The brief product code
     * @param description The full description of the device
     * @param isMagicDevice When true, the APN is used as the key of the model
     * @param apn The APN of the device
     */
    public FPGenericModelDescriptor(String serviceUuid, String productCode, String description, boolean isMagicDevice, String apn) {
        this.serviceUuid = serviceUuid;
        this.productCode = productCode;
        this.description = description;
        this.isMagicDevice = isMagicDevice;
        this.apn = apn;
    }

    public String getServiceUuid() {
        // Locale.ENGLISH keeps the key the same whatever the device language. toString still
        // prints the original case, and a null UUID throws here.
        return serviceUuid.toLowerCase(Locale.ENGLISH);
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDescription() { return description; }

    public boolean isMagicDevice() { return isMagicDevice; }

    public String getAPN() { return apn; }
    /**
     * Magic devices are keyed by APN, and all others by the lower-cased service UUID.
     */
    public String getKey() {
        if (isMagicDevice) {
            return getAPN();
        } else {
            return getServiceUuid();
        }
    }

    @Override
    public String toString() {
        return "FPGenericModelDescriptor{" +
                "serviceUuid='" + serviceUuid + '\'' +
                ", productCode='" + productCode + '\'' +
                ", description='" + description + '\'' +
                ", isMagicDevice=" + isMagicDevice +
                ", apn='" + apn + '\'' +
                '}';
    }
}
