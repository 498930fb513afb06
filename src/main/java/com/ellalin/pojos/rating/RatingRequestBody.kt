/*
 * Gson request body for submitting an app rating; SerializedName maps each property to a
 * snake_case JSON key.
 */
package com.ellalin.pojos.rating

import com.google.gson.annotations.SerializedName

data class RatingRequestBody(
        @SerializedName("source_app")
        val sourceApp: String,
        @SerializedName("app_version")
        val appVersion: String,
        @SerializedName("device_model")
        val deviceModel: String,
        @SerializedName("os_version")
        val osVersion: String,
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("rating")
        val rating: Int?,
        @SerializedName("like_app")
        val likeApp: Boolean)
