/*
 * Gson walks superclass fields too, so it reads the four keys below and the inherited name, sn,
 * locale and pin_hash from the same JSON object.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A handheld as the server stored it.
 */
public class CreateHandheldResponse extends CreateHandheldRequestBody {

    @SerializedName("id")
    private String mId;

    @SerializedName("mac")
    private String mMac;

    @SerializedName("temp")
    private String mTemp;

    @SerializedName("humidity")
    private String mHumidity;

    /**
     * Java requires the super call first; it sets the four inherited fields before the four own
     * ones are assigned.
     */
    public CreateHandheldResponse(String id, String name, String sn, String mac, String temp, String humidity, Locale locale, String pinHash) {
        super(name, sn, locale, pinHash);
        mId = id;
        mMac = mac;
        mTemp = temp;
        mHumidity = humidity;
    }

    public String getId() { return mId; }

    public String getMac() { return mMac; }

    public String getTemp() { return mTemp; }

    public String getHumidity() { return mHumidity; }
}
