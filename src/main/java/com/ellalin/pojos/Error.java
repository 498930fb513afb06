package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a server error list.
 */
public class Error {

    @SerializedName("logref")
    private int mLogref;

    @SerializedName("message")
    private String mMessage;

    public int getLogref() { return mLogref; }

    public String getMessage() { return mMessage; }
}
