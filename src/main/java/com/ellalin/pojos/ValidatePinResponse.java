/*
 * Holds a pin validation result read from the JSON keys "status" and "errors".
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ValidatePinResponse {

    @SerializedName("status")
    private String mStatus;

    @SerializedName("errors")
    private ArrayList<Error> mErrors;

    public String getStatus() {
        return mStatus;
    }

    /**
     * True only if the errors list exists, is non-empty and its first entry has logref 5034; a
     * null or empty list gives false, and later entries are ignored.
     */
    public boolean isInvalidPin() {
        return mErrors != null && !mErrors.isEmpty() && mErrors.get(0).getLogref() == 5034;
    }
}
