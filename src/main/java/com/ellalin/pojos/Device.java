/*
 * Plain mutable record of a registered product: Gson fills it from JSON, and DeviceResponse reuses
 * it for the answer to an update. The name, owner_id and owner_type keys match those
 * UpdateDeviceNameRequestBody sends, so a rename's result comes back in these same fields.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A product registered on the account. Embedded in device_parent with the prefix "device_".
 */
public class Device {

    /**
     * Capitalised field name; only the JSON key "id" and the getter and setter refer to it, so
     * renaming the field does not change the wire format.
     */
    @SerializedName("id")
    private String Id;

    @SerializedName("account_id")
    private String accountId;

    @SerializedName("owner_id")
    private String ownerId;

    @SerializedName("owner_type")
    private String ownerType;

    @SerializedName("serial")
    private String serial;

    @SerializedName("firmware_version")
    private String firmwareVersion;

    /**
     * Unlike the String dates in Child, this and createdAt are parsed into Date objects by Gson.
     */
    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("name")
    private String name;

    public String getId() { return Id; }

    public void setId(String id) { Id = id; }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getOwnerId() { return ownerId; }

    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    public String getOwnerType() { return ownerType; }

    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }

    public String getSerial() { return serial; }

    public void setSerial(String serial) { this.serial = serial; }

    public String getFirmwareVersion() { return firmwareVersion; }

    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }

    public Date getUpdatedAt() { return updatedAt; }

    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    public Date getCreatedAt() { return createdAt; }

    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
