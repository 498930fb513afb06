/*
 * Token reply read by Gson, holding access and refresh tokens and the type; expires_in stays a
 * String, so it must be converted before any arithmetic.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

data class TokenResponse (@SerializedName("access_token") val accessToken: String,
                          @SerializedName("expires_in") val expiresIn: String,
                          @SerializedName("refresh_token") val refreshToken: String,
                          @SerializedName("token_type") val tokenType: String)
