/*
 * Request payload for a password change, holding email, phone number, pin, new password and old
 * password under the JSON keys named in each annotation.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequestBody {

    @SerializedName("phone_number")
    private String mPhoneNumber;

    @SerializedName("pin")
    private String mPin;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("old_password")
    private String mOldPassword;

    @SerializedName("email")
    private String mEmail;

    /**
     * The fifth argument, named passwordConfirmation, is stored in mOldPassword, so it is
     * serialized under the "old_password" key.
     */
    public ChangePasswordRequestBody(String email, String phoneNumber, String pin, String password, String passwordConfirmation) {
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mPin = pin;
        mPassword = password;
        mOldPassword = passwordConfirmation;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPin() {
        return mPin;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Returns the value serialized under "old_password".
     */
    public String getPasswordConfirmation() {
        return mOldPassword;
    }

    public String getmEmail() {
        return mEmail;
    }
}
