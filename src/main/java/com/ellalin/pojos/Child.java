/*
 * Holds one child record in two roles at once: Gson maps each JSON key named in @SerializedName
 * onto the m-prefixed fields, and Room stores the same fields as columns of the Child table keyed
 * by mId. Every field is a String, so dates and gender stay as the server's text and are never
 * parsed here. CreateChildRequestBody reuses the class and fills only the first name and photo
 * URL, leaving the other fields null.
 */
package com.ellalin.pojos;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A child of the signed-in account, as the server sends it and as the Child table stores it.
 */
@Entity(tableName = "Child")
public class Child {

    /**
     * The primary key must be non-null, so the initializer gives "" to objects built through the
     * implicit no-arg constructor, Gson's included, whenever the JSON carries no id key.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("id")
    private String mId = "";

    @SerializedName("account_id")
    private String mAccountId;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    @SerializedName("gender")
    private String mGender;

    /**
     * Kept as raw text like the other date fields, so any comparison or display needs parsing by
     * the caller.
     */
    @SerializedName("birth_date")
    private String mBirthDate;

    @SerializedName("due_date")
    private String mDueDate;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("twin_id")
    private String mTwinId;

    @SerializedName("photo_url")
    private String mPhotoUrl;

    public String getId() { return mId; }

    public void setId(String id) { mId = id; }

    public String getAccountId() { return mAccountId; }

    public void setAccountId(String accountId) { mAccountId = accountId; }

    public String getFirstName() { return mFirstName; }

    public void setFirstName(String firstName) { mFirstName = firstName; }

    public String getLastName() { return mLastName; }

    public void setLastName(String lastName) { mLastName = lastName; }

    public String getGender() { return mGender; }

    public void setGender(String gender) { mGender = gender; }

    public String getBirthDate() { return mBirthDate; }

    public void setBirthDate(String birthDate) { mBirthDate = birthDate; }

    public String getDueDate() { return mDueDate; }

    public void setDueDate(String dueDate) { mDueDate = dueDate; }

    public String getCreatedAt() { return mCreatedAt; }

    public void setCreatedAt(String createdAt) { mCreatedAt = createdAt; }

    public String getUpdatedAt() { return mUpdatedAt; }

    public void setUpdatedAt(String updatedAt) { mUpdatedAt = updatedAt; }

    public String getTwinId() { return mTwinId; }

    public void setTwinId(String twinId) { mTwinId = twinId; }

    public String getPhotoUrl() { return mPhotoUrl; }

    public void setPhotoUrl(String photoUrl) { mPhotoUrl = photoUrl; }
}
