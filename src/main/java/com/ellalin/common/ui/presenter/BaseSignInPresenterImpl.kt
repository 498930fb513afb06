/*
 * Each instance makes one random code verifier when it is built. That verifier feeds both the
 * challenge the subclass puts in its sign-in URL and the token exchange, so the URL must come from
 * the same instance that handles the redirect. checkViewType loads that URL when the phone is
 * online. handleUrlRedirect sees the pages the web view opens, and only a URL starting with
 * redirectUri starts the exchange. On success the tokens are saved and set on the API before
 * onAuthorizationTokenReceived runs, and the progress bar is left for the subclass to hide.
 */
package com.ellalin.common.ui.presenter

import android.net.Uri
import android.util.Base64
import com.ellalin.api.EllalinApi
import com.ellalin.apiservices.ApiBuilder
import com.ellalin.apiservices.OAuth2ApiBuilder
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.interfaces.IBaseSignInPresenter
import com.ellalin.common.ui.view.interfaces.IBaseSignInView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.pojos.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Sign-in and sign-up in the web view with PKCE: the page of the sign-in URL returns to the
 * redirect URI with a code, which is traded, with the verifier of the code challenge, for the
 * user's tokens. The tokens are kept and handed to onAuthorizationTokenReceived.
 */
abstract class BaseSignInPresenterImpl(private val mBaseSignInView: IBaseSignInView) :
    BasePresenterImpl(mBaseSignInView), IBaseSignInPresenter {

    /**
     * Kept as it is when checkViewType receives null, so a later call without a type reuses the
     * last one.
     */
    var mViewType: String = "SIGN_IN"
    private val mCodeVerifier: String = newCodeVerifier()

    abstract val redirectUri: String
    abstract val clientID: String
    abstract fun getSignInUrl(): String

    /** Called with the access token once the user is signed in. */
    open fun onAuthorizationTokenReceived(authToken: String) {
    }

    override fun checkViewType(viewType: String?) {
        mViewType = viewType ?: mViewType
        if (Utils.isNetworkAvailable(BaseApplication.sAppInstance)) {
            mBaseSignInView.hideErrorView()
            mBaseSignInView.loadWebViewWithUrl(getSignInUrl())
        } else {
            mBaseSignInView.showNoInternetView()
        }
    }

    override fun handleUrlRedirect(url: String) {
        // Every other URL is ignored, so ordinary page loads inside the sign-in flow never reach
        // the token endpoint.
        if (!url.startsWith(redirectUri)) return
        val code = Uri.parse(url).getQueryParameter("code")
        // A redirect without a code, such as one that carries only an OAuth error, shows the
        // generic error.
        if (code == null) {
            mBaseSignInView.showGenericErrorView()
            return
        }
        mBaseSignInView.showProgressBar(true)
        // The code is traded at the login server's oauth/token path, together with the same
        // verifier whose challenge the sign-in URL carried.
        OAuth2ApiBuilder().createApi().getToken(ApiBuilder.WELLEVEX_LOGIN_SERVER_URL + "oauth/token", code,
            mCodeVerifier, redirectUri, clientID).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                val tokens = response.body()
                // A 2xx reply with an empty body is treated as a failure.
                if (response.isSuccessful && tokens != null) {
                    AccountManagement.getInstance(BaseApplication.sAppInstance).saveUserAccount(tokens)
                    EllalinApi.setAuthToken(tokens.accessToken)
                    EllalinApi.setRefreshToken(tokens.refreshToken)
                    onAuthorizationTokenReceived(tokens.accessToken)
                } else {
                    mBaseSignInView.showProgressBar(false)
                    mBaseSignInView.showGenericErrorView()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                LogUtil.logException(t)
                mBaseSignInView.showProgressBar(false)
                mBaseSignInView.showGenericErrorView()
            }
        })
    }

    override fun handleOnPageLoadError(host: String?) {
        if (Utils.isNetworkAvailable(BaseApplication.sAppInstance)) {
            mBaseSignInView.showGenericErrorView()
        } else {
            mBaseSignInView.showNoInternetView()
        }
    }

    override fun handleOnWebViewPageLoadStarted() {
        mBaseSignInView.showProgressBar(true)
    }

    override fun handleOnWebViewPageLoadFinished() {
        mBaseSignInView.showProgressBar(false)
    }

    override fun handleOnPushNotificationIDRegistration(success: Boolean) {
    }

    override fun onUpdateServerUrlClicked() {
        mBaseSignInView.showUpdateServerUrlDialog()
    }

    /** The page handles its own forgot-password link. */
    override fun onForgotPasswordClicked() {
        logSelectionEvent("forgotpassword")
    }

    /** The credentials are entered on the page; only the tap is logged here. */
    override fun onSignInClicked(userID: String, password: String?) {
        logSelectionEvent("signin")
    }

    /** The URI with the query part appended ("name=value"). */
    fun appendUri(uri: String, appendQuery: String): URI {
        val old = URI(uri)
        // An existing query is kept and the new part is joined with &: a=1 plus b=2 gives a=1&b=2.
        // With no query, the result is just b=2.
        val query = if (old.query == null) appendQuery else old.query + "&" + appendQuery
        return URI(old.scheme, old.authority, old.path, query, old.fragment)
    }

    /** The S256 challenge of this presenter's code verifier. */
    fun getCodeChallenge(): String {
        // The 32-byte digest becomes 43 characters, because padding and line breaks are dropped
        // and the URL-safe alphabet is used.
        val digest = MessageDigest.getInstance("SHA-256").digest(mCodeVerifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun newCodeVerifier(): String {
        // 32 random bytes give a 43-character URL-safe verifier, which is within the 43 to 128
        // characters that PKCE allows.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
