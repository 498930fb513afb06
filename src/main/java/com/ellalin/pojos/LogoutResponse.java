/*
 * Holds the status string of a logout, mapped to the JSON key "status".
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

public class LogoutResponse {
    @SerializedName("status")
    private String mStatus;
    
    public LogoutResponse(String status) {
        mStatus = status;
    }
    
    public String getStatus() {
        return mStatus;
    }
}
