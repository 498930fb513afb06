/*
 * Read-only account holder filled by Gson; email falls back to "" when the response has no email
 * key.
 */
package com.ellalin.pojos;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's account information.
 */
public class CreateUserResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email = "";

    public String getId() { return id; }

    @NonNull
    public String getEmail() { return email; }
}
