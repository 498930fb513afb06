package com.ellalin.common.pojos;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ellalin.pojos.Device;
import com.ellalin.pojos.ProductSettings;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

/**
 * A product of the account as the app lists it: the server's device and its settings, the
 * product type, the card it is shown on and its firmware state. Stored in device_parent.
 */
@Entity(tableName = "device_parent")
public class DeviceParent {

    @PrimaryKey
    @NonNull
    private String id = "";

    private FPConnectPeripheralType peripheralType;

    private boolean isManualDisconnectedID;

    private int productImage;

    private int viewType;

    private boolean isFirmwareUpdateAvailable;

    private boolean isFwUpdateMandatory;

    private boolean isFirmwareUpdateFailed;

    private boolean isInRange;

    @Embedded(prefix = "device_")
    private Device device;

    @Embedded(prefix = "settings_")
    private ProductSettings deviceSettings;

    @Ignore
    private boolean isFirstTimeDeviceAdded;

    @Ignore
    private boolean isExpandable;

    @Ignore
    private boolean isStateChangedToConnected;

    public DeviceParent() {
    }

    @Ignore
    public DeviceParent(boolean isFirstTimeDeviceAdded) {
        this.isFirstTimeDeviceAdded = isFirstTimeDeviceAdded;
    }

    @NonNull
    public String getId() { return id; }

    public void setId(@NonNull String id) { this.id = id; }

    public FPConnectPeripheralType getPeripheralType() { return peripheralType; }

    public void setPeripheralType(FPConnectPeripheralType peripheralType) { this.peripheralType = peripheralType; }

    public boolean getManualDisconnectedID() { return isManualDisconnectedID; }

    public void setManualDisconnectedID(boolean manualDisconnectedID) { isManualDisconnectedID = manualDisconnectedID; }

    public int getProductImage() { return productImage; }

    public void setProductImage(int productImage) { this.productImage = productImage; }

    public int getViewType() { return viewType; }

    public void setViewType(int viewType) { this.viewType = viewType; }

    public boolean isFirmwareUpdateAvailable() { return isFirmwareUpdateAvailable; }

    public void setFirmwareUpdateAvailable(boolean available) { isFirmwareUpdateAvailable = available; }

    public boolean isFwUpdateMandatory() { return isFwUpdateMandatory; }

    public void setFwUpdateMandatory(boolean mandatory) { isFwUpdateMandatory = mandatory; }

    public boolean isFirmwareUpdateFailed() { return isFirmwareUpdateFailed; }

    public void setFirmwareUpdateFailed(boolean failed) { isFirmwareUpdateFailed = failed; }

    public boolean isInRange() { return isInRange; }

    public void setInRange(boolean inRange) { isInRange = inRange; }

    public Device getDevice() { return device; }

    public void setDevice(Device device) { this.device = device; }

    public ProductSettings getDeviceSettings() { return deviceSettings; }

    public void setDeviceSettings(ProductSettings deviceSettings) { this.deviceSettings = deviceSettings; }

    public boolean isFirstTimeDeviceAdded() { return isFirstTimeDeviceAdded; }

    public void setFirstTimeDeviceAdded(boolean firstTimeDeviceAdded) { isFirstTimeDeviceAdded = firstTimeDeviceAdded; }

    public boolean isExpandable() { return isExpandable; }

    public void setExpandable(boolean expandable) { isExpandable = expandable; }

    public boolean isStateChangedToConnected() { return isStateChangedToConnected; }

    public void setStateChangedToConnected(boolean stateChangedToConnected) { isStateChangedToConnected = stateChangedToConnected; }
}
