/*
 * Gson writes these fields under the keys grant_type, refresh_token and client_id; only the
 * refresh token can be read from Kotlin.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

class RefreshTokenRequestBody(@SerializedName("grant_type") private val mGrantType: String,
                               @SerializedName("refresh_token") val mRefreshToken: String,
                               @SerializedName("client_id") private val mClientId: String)
