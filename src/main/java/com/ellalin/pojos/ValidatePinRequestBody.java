/*
 * Request payload pairing a phone number and email with the pin to validate, serialized under
 * "phone_number", "email" and "pin"; the email has no getter.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

public class ValidatePinRequestBody {

    @SerializedName("phone_number")
    private String mPhoneNumber;

    @SerializedName("pin")
    private String mPin;

    @SerializedName("email")
    private String mEmail;

    /**
     * Arguments come in the order phone number, email, pin, which differs from the field order.
     */
    public ValidatePinRequestBody(String phoneNumber, String email, String pin) {
        mPhoneNumber = phoneNumber;
        mPin = pin;
        mEmail = email;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPin() {
        return mPin;
    }
}
