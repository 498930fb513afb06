/*
 * Immutable: every field is final and set once by the four-argument constructor, with only getters
 * after it. Gson, finding no no-arg constructor, fills the final fields by reflection, and Room
 * keys the device_types table on the id.
 */
package com.ellalin.pojos;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A product type known to the server; a device's product ID names one of these.
 */
@Entity(tableName = "device_types")
public class DeviceType {

    @PrimaryKey
    @NonNull
    @SerializedName("id")
    private final String Id;

    @SerializedName("updated_at")
    private final Date updatedAt;

    @SerializedName("created_at")
    private final Date createdAt;

    @SerializedName("name")
    private final String name;

    /**
     * The id must not be null, since it is the table's primary key.
     */
    public DeviceType(@NonNull String id, Date updatedAt, Date createdAt, String name) {
        this.Id = id;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.name = name;
    }

    @NonNull
    public String getId() { return Id; }

    public Date getUpdatedAt() { return updatedAt; }

    public Date getCreatedAt() { return createdAt; }

    public String getName() { return name; }
}
