/*
 * Immutable after construction: the constructor sets all four fields and only getters follow, so
 * Gson writes exactly what was passed in. CreateHandheldResponse extends it, so these four keys
 * are also read back from the server's answer.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Registers this phone (the handheld) with the server.
 */
public class CreateHandheldRequestBody {

    @SerializedName("name")
    private String mName;

    @SerializedName("sn")
    private String mSn;

    @SerializedName("locale")
    private Locale mLocale;

    @SerializedName("pin_hash")
    private String mPinHash;

    public CreateHandheldRequestBody(String name, String sn, Locale locale, String pinHash) {
        mName = name;
        mSn = sn;
        mLocale = locale;
        mPinHash = pinHash;
    }

    public String getName() { return mName; }

    public String getSn() { return mSn; }

    public Locale getLocale() { return mLocale; }

    public String getPinHash() { return mPinHash; }
}
