/*
 * Immutable request body whose three final fields are set once in the constructor; Gson writes
 * them under the name, owner_id and owner_type keys that Device also reads.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the rename-device request.
 */
public class UpdateDeviceNameRequestBody {

    @SerializedName("name")
    private final String mName;

    @SerializedName("owner_id")
    private final String mOwnerId;

    @SerializedName("owner_type")
    private final String mOwnerType;

    public UpdateDeviceNameRequestBody(String name, String ownerId, String ownerType) {
        mName = name;
        mOwnerId = ownerId;
        mOwnerType = ownerType;
    }

    public String getName() { return mName; }

    public String getOwnerId() { return mOwnerId; }

    public String getOwnerType() { return mOwnerType; }
}
