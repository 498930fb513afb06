package com.ellalin.common.pojos;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The settings of one device as JSON, keyed by the device ID. Stored in product_setting.
 */
@Entity(tableName = "product_setting")
public class DeviceSettings {

    @PrimaryKey
    @NonNull
    private final String deviceID;

    private final String productSetting;

    public DeviceSettings(@NonNull String deviceID, String productSetting) {
        this.deviceID = deviceID;
        this.productSetting = productSetting;
    }

    @NonNull
    public String getDeviceID() { return deviceID; }

    public String getProductSetting() { return productSetting; }
}
