/*
 * Points the shared ApiBuilder at WELLEVEX_LOGIN_SERVER_URL instead of SERVER_URL and declares the
 * token requests sent there as form-encoded POSTs. It keeps ApiBuilder's null refresh token, so
 * these calls never get the authenticator. Its null mock makes createApi build a real service.
 */
package com.ellalin.apiservices;

import com.ellalin.pojos.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The identity server's token endpoint.
 */
public class OAuth2ApiBuilder extends ApiBuilder<OAuth2ApiBuilder.OAuth2Api> {

    @Override
    protected Class<OAuth2Api> getService() {
        return OAuth2Api.class;
    }

    @Override
    protected OAuth2Api getMockInstance() {
        return null;
    }

    @Override
    protected String getBaseUrl() {
        return WELLEVEX_LOGIN_SERVER_URL;
    }

    public interface OAuth2Api {
        /** Trades a refresh token for new tokens. */
        @FormUrlEncoded
        @POST
        Call<LoginResponse> getUpdatedToken(@Url String url, @Field("refresh_token") String refreshToken,
                                            @Field("client_id") String clientId);

        /** Trades a sign-in code and its PKCE verifier for tokens. */
        @FormUrlEncoded
        @POST
        Call<LoginResponse> getToken(@Url String url, @Field("code") String code,
                                     @Field("code_verifier") String codeVerifier,
                                     @Field("redirect_uri") String redirectUri,
                                     @Field("client_id") String clientId);
    }
}
