/*
 * Carries the status string mapped to the JSON key "status"; it has no setter.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
