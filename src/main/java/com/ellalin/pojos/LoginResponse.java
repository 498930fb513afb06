/*
 * Filled by Gson from the token response; only resourceOwnerId has a setter, so it can be supplied
 * afterwards when the response lacks it.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * The tokens of a signed-in user, as the token endpoint returns them, plus the user's id.
 */
public class LoginResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Kept as String even for a numeric JSON value: Gson's string reader turns expires_in 3600
     * into "3600", which callers must parse.
     */
    @SerializedName("expires_in")
    private String expiresIn;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("resource_owner_id")
    private String resourceOwnerId;

    public String getAccessToken() { return accessToken; }

    public String getRefreshToken() { return refreshToken; }

    public String getExpiresIn() { return expiresIn; }

    public String getTokenType() { return tokenType; }

    public String getResourceOwnerId() { return resourceOwnerId; }

    public void setResourceOwnerId(String resourceOwnerId) { this.resourceOwnerId = resourceOwnerId; }
}
