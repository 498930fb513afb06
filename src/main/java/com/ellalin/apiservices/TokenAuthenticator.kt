/*
 * Handles 401 responses from OkHttp by fetching new tokens with the stored refresh token. The new
 * tokens are stored through EllalinApi and posted on EventBus, and the failed request is retried
 * with a Bearer header. Returning null tells OkHttp to give up and hand the 401 to the caller. The
 * updatedToken getter records the refresh token it used in mPreviousRefreshToken, and authenticate
 * checks that field so the same token is not tried again.
 */
package com.ellalin.apiservices

import android.content.Context
import android.text.TextUtils
import com.ellalin.api.EllalinApi
import com.ellalin.apiservices.ApiBuilder.logDebug
import com.ellalin.pojos.LoginResponse
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.greenrobot.eventbus.EventBus

class TokenAuthenticator(private val mContext: Context, private val mRefreshToken: String) :
    Authenticator {
    /**
     * Stays null until the first refresh attempt on this instance, then holds the refresh token
     * that attempt used.
     */
    private var mPreviousRefreshToken: String? = null
    override fun authenticate(route: Route?, response: Response): Request? {
        var options: Request? = null
        if (response.code == STATUS_UNAUTH) {
            val refreshTokenUrl = response.request.url.toString()
            // This case-insensitive check skips 401s from the token endpoint itself, so a rejected
            // refresh cannot start another refresh.
            if (!refreshTokenUrl.contains(REFRESH_TOKEN_PATH, true)) {
                logDebug(
                    TAG, "authenticate : response  code-> " + response.code
                )
                logDebug(
                    TAG, "authenticate : Previous  refresh token set-> ${mPreviousRefreshToken != null}"
                )
                logDebug(
                    TAG, "authenticate : Authenticator refresh token set-> ${mRefreshToken.isNotEmpty()}"
                )
                // mRefreshToken is a val, so after the first attempt this check always passes and
                // every later 401 on this instance gets null.
                if (mPreviousRefreshToken != null && mPreviousRefreshToken == mRefreshToken) {
                    // This refresh token was already used once; don't try it again
                    return null
                }

                // retrofit 2 call sync method and refresh token
                val updatedToken = updatedToken
                var token = ""
                if (updatedToken != null) {
                    EventBus.getDefault().post(updatedToken)
                    token = updatedToken.accessToken
                    EllalinApi.setRefreshToken(updatedToken.refreshToken)
                    EllalinApi.setAuthToken(token)
                }
                // The token is empty if the refresh failed or the server sent an empty
                // accessToken; options then stays null.
                if (!TextUtils.isEmpty(token)) {
                    options = response.request.newBuilder()
                        .header(ApiBuilder.HEADER_AUTHORIZATION, "Bearer $token")
                        .build()
                }
            }
        }

        return options
    }

    /**
     * Each read makes a blocking network call on OkHttp's calling thread. It yields null on a
     * non-2xx reply or an IOException.
     */
    private val updatedToken: LoginResponse?
        get() {
            var loginResponse: LoginResponse? = null
            // Refresh your access_token using a synchronous api request
            val api = OAuth2ApiBuilder().createApi()
            // This is set before the call, so a failed refresh still counts as used for the check
            // in authenticate.
            mPreviousRefreshToken = mRefreshToken

            val call = api.getUpdatedToken(
                ApiBuilder.WELLEVEX_LOGIN_SERVER_URL + "oauth/token", mRefreshToken,
                ApiBuilder.CLIENT_ID
            )
            try {
                logDebug(TAG, "getUpdatedToken: Refreshing token now...")
                val response = call.execute()
                // Success
                if (response.isSuccessful) {
                    // access token updated successfully
                    logDebug(TAG, "getUpdatedToken: success refreshing token..")
                    loginResponse = response.body()

                } else {
                    // log the error body of the failed request
                    val errorBody = response.errorBody()
                    logDebug(TAG, "getUpdatedToken: erroMsg: " + errorBody?.string())
                }
            } catch (e: IOException) {
                // network failure: no updated token
            }
            return loginResponse
        }

    companion object {
        const val TAG = "TokenAuthenticator"
        const val STATUS_UNAUTH = 401
        const val REFRESH_TOKEN_PATH = "/oauth/token"
    }
}
