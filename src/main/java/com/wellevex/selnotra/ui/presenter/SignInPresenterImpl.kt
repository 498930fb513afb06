/*
 * Drives sign-in for the app: it builds the authorization URL, and once a token arrives it loads
 * the user account and then the child record. Account info comes from the stored copy when
 * present, otherwise from the server with a bounded retry. A child whose photo is a built-in
 * avatar goes straight to the home view. Any other photo is downloaded and saved first, and a
 * missing child is created with defaults before location onboarding. mViewType, set on the child
 * path, decides whether showHomeView saves the welcome-back flag. Connectivity failures post a
 * ServiceNetworkEvent, while other failures mostly show the generic error dialog.
 */
package com.wellevex.selnotra.ui.presenter

import android.graphics.BitmapFactory

import com.google.gson.Gson
import com.wellevex.selnotra.App
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.activity.interfaces.ISignInView
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.common.ui.presenter.BaseSignInPresenterImpl
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.interceptor.NoConnectivityException
import com.ellalin.pojos.Child
import com.ellalin.pojos.CreateChildRequestBody
import com.ellalin.pojos.CreateChildResponse
import com.ellalin.pojos.CreateUserResponse

import io.sentry.Sentry
import io.sentry.event.UserBuilder

import java.util.Locale
import java.util.UUID

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInPresenterImpl : BaseSignInPresenterImpl {
    private val mAppInstance: App?
    private var mSignInView: ISignInView
    private val mEllalinApi: EllalinApi
    private val mAccountManagement: AccountManagement
    val mEventBus: EventBus
    private val mWellevexRepository: WellevexRepositoryImpl
    /**
     * Decremented on every getUserInfo response and never reset here. Starting at 3, a response
     * without an id retries at 2 and at 1, and the third such response reaches 0, where 0 > 0
     * fails and the error is shown.
     */
    private var RETRY_COUNT = 3

    /**
     * Picks the China or global redirect URL from the region flag; the !! operators throw if the
     * app instance or server configuration is missing.
     */
    override val redirectUri: String
        get() = if (BaseApplication.sAppInstance?.mIsRegionChina!!) {
            mAppInstance?.mServerConfiguration?.chinaRedirectUrl!!
        } else {
            mAppInstance?.mServerConfiguration?.globalRedirectUrl!!
        }

    override val clientID: String
        get() {
            return mAppInstance?.mServerConfiguration?.clientID!!
        }

    constructor(signInView: ISignInView,
                mEllalinApi: EllalinApi,
                mAccountManagement: AccountManagement,
                mEventBus: EventBus,
                mWellevexRepository: WellevexRepositoryImpl) : super(signInView) {
        this.mEllalinApi = mEllalinApi
        this.mAccountManagement = mAccountManagement
        this.mEventBus = mEventBus
        this.mWellevexRepository = mWellevexRepository
        mAppInstance = BaseApplication.sAppInstance as? App
        mSignInView = signInView
    }

    override fun onAuthorizationTokenReceived(authToken: String) {
        getUserAccountInfo(authToken)
    }

    /**
     * Adds each query parameter with a separate appendUri call, turning the result back into a
     * string each time. state gets a new random UUID on every call, and ui_locales uses only the
     * language code of the default locale, such as "en".
     */
    override fun getSignInUrl(): String {
        var configUrl = if (BaseApplication.sAppInstance?.mIsRegionChina!!) {
            mAppInstance?.mServerConfiguration?.chinaSignInUrl!!
        } else {
            mAppInstance?.mServerConfiguration?.globalSignInUrl!!
        }
        configUrl = appendUri(configUrl, "client_id=" + mAppInstance?.mServerConfiguration?.clientID).toURL().toString()
        configUrl = appendUri(configUrl, "code_challenge_method=S256").toURL().toString()
        configUrl = appendUri(configUrl, "kws_client_id=" + mAppInstance?.mServerConfiguration?.kwsClientID).toURL().toString()
        configUrl = appendUri(configUrl, "redirect_uri=" + redirectUri).toURL().toString()
        configUrl = appendUri(configUrl, "response_type=code").toURL().toString()
        configUrl = appendUri(configUrl, "state=" + UUID.randomUUID()).toURL().toString()
        configUrl = appendUri(configUrl, "code_challenge=" + getCodeChallenge()).toURL().toString()
        configUrl = appendUri(configUrl, "no_display_name=true").toURL().toString()
        val locale = Locale.getDefault()
        configUrl = appendUri(configUrl, "ui_locales=" + locale.language).toURL().toString()
        LogUtil.debug(TAG, "getSignInUrl(): $configUrl")
        return configUrl
    }

    /**
     * Shows progress and moves on to the child lookup whatever the value of success is.
     */
    override fun handleOnPushNotificationIDRegistration(success: Boolean) {
        mSignInView.showProgressBar(true)
        getChildInfo()
    }

    private fun getChildInfo() {
        // Read before the async call so the same token can later be used for the photo download or
        // the account-info fallback.
        val accessToken = mAccountManagement.getUserAccount().accessToken
        mWellevexRepository.getChild(false, object : ChildRepository.IChildCallback<Child> {
            override fun onSuccessResponse(child: Child) {
                // A photo URL containing "avatar_icon_" names a built-in avatar, such as the
                // "/avatar_icon_yellow" that createChild sets, so nothing needs downloading.
                if (child.photoUrl != null && child.photoUrl !!.contains("avatar_icon_")) {
                    showHomeView()
                } else {
                    mViewType = "SIGN_IN"
                    downloadChildPhoto(child, accessToken)
                }
            }

            override fun onFailure(t: Throwable?) {
                // No child on the account means a first-time user, so the flow switches to sign-up
                // and creates one.
                if (t is ChildRepository.NoChildException) {
                    mViewType = "SIGN_UP"
                    createChild()
                } else {
                    LogUtil.error(TAG, "Unable to fetch the child Information")
                    mSignInView.showProgressBar(false)
                    // Connectivity failures are broadcast on the event bus instead of showing the
                    // error dialog.
                    val networkError = NoConnectivityException.isConnectivityException(t?.message)
                    if (networkError) {
                        mEventBus.post(ServiceNetworkEvent(true))
                    } else {
                        mSignInView.showGenericErrorDialog()
                    }
                    LogUtil.logException(t)
                }
            }
        })
    }

    private fun downloadChildPhoto(child: Child?, accessToken: String) {
        // With no usable photo URL, control returns to the account-info path using the access
        // token.
        if (child?.photoUrl == null || child.photoUrl !!.isEmpty()) {
            getUserAccountInfo(accessToken)
        } else {
            mEllalinApi.downloadChildPhoto(child.photoUrl, object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        val `is` = response.body()?.byteStream()
                        try {
                            // The finally block closes the body even if decoding or saving throws.
                            // An unsuccessful response skips saving but still continues to the
                            // home view.
                            mAccountManagement.saveChildPhoto(BitmapFactory.decodeStream(`is`))
                        } finally {
                            response.body()?.close()
                        }
                    }
                    showHomeView()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mSignInView.showProgressBar(false)
                    val networkError = NoConnectivityException.isConnectivityException(t.message)
                    if (networkError) {
                        mEventBus.post(ServiceNetworkEvent(true))
                    } else {
                        getUserAccountInfo(accessToken)
                    }
                    LogUtil.error(TAG, "Unable to fetch the Image")
                    LogUtil.logException(t)
                }
            }, accessToken)
        }
    }

    private fun createChild() {
        // Uses the localized default child name and an avatar path that contains "avatar_icon_",
        // so later sign-ins skip the photo download.
        val createChildRequestBody = CreateChildRequestBody(Utils.getString(R.string.child_name), "/avatar_icon_yellow")
        mWellevexRepository.createServerChild(createChildRequestBody, object : ChildRepository.IChildCallback<CreateChildResponse> {
            override fun onSuccessResponse(child: Child) {
                mSignInView.showProgressBar(false)
                logSelectionEvent("popoverremovedeviceconfirmation")
                logSelectionEvent("childprofilechildcreatedsuccess")
                LogUtil.info("BaseMainPresenterImpl", "Successfully created a child")
                // A newly created child goes to location-permission onboarding instead of the home
                // view.
                mSignInView.showLocationPermissionOnBoardingScreen()
            }

            override fun onFailure(t: Throwable?) {
                mSignInView.showProgressBar(false)
                com.ellalin.common.utils.Utils.logEvent("childprofileerror")
                LogUtil.error("BaseMainPresenterImpl", "Unable to create a child")
                val networkError = NoConnectivityException.isConnectivityException(t?.message)
                if (networkError!!) {
                    mEventBus.post(ServiceNetworkEvent(true))
                } else {
                    mSignInView.showGenericErrorDialog()
                }
                LogUtil.logException(t)
            }
        })
    }

    /**
     * The welcome-back flag is saved only on the SIGN_IN path. The FP service is started before
     * the home view is shown.
     */
    private fun showHomeView() {
        LogUtil.debug(TAG, "Starting BLE SDK Service...")
        mSignInView.showProgressBar(false)
        if (mViewType == "SIGN_IN") {
            mSignInView.saveWelcomeBackDialogFlag()
        }
        mSignInView.startFPService()
        mSignInView.showHomeView()
    }

    /**
     * If account info is already stored, it sets the Sentry user email and goes home without a
     * child lookup. Otherwise it needs network access and fetches the info with authToken.
     */
    private fun getUserAccountInfo(authToken: String) {
        val appContext = BaseApplication.sAppInstance?.appContext
        val createUserResponse = mAccountManagement.getUserAccountInfo()
        if (createUserResponse != null) {
            val context = Sentry.getContext()
            context.user = UserBuilder().setEmail(createUserResponse.getEmail()).build()
            showHomeView()
        } else {
            if (com.ellalin.common.utils.Utils.isNetworkAvailable(appContext)) {
                mSignInView.showProgressBar(true)
                EllalinApi.getInstance().getUserInfo(object : Callback<CreateUserResponse> {
                    override fun onFailure(call: Call<CreateUserResponse>?, t: Throwable?) {
                        showSignInError()
                        LogUtil.logException(t)
                    }

                    override fun onResponse(call: Call<CreateUserResponse>?, response: Response<CreateUserResponse>?) {
                        // Decremented before the response is examined, so every server reply,
                        // successful or not, uses up one attempt.
                        RETRY_COUNT --
                        if (response !!.isSuccessful) {
                            // A body with an id is saved as the resource owner id on the stored
                            // account. The account and the full info are both persisted, and the
                            // flow then continues to the child lookup.
                            if (response.body() !!.id != null) {
                                val accountManagement = AccountManagement.getInstance()
                                val userAccount = accountManagement.getUserAccount()
                                userAccount.setResourceOwnerId(response.body() !!.id !!)
                                AccountManagement.getInstance(appContext).saveUserAccount(userAccount)
                                AccountManagement.getInstance(appContext).saveUserAccountInfo(response.body())
                                LogUtil.debug(TAG, "getUserAccountInfo(): response json : " + Gson().toJson(response.body()) + " ")
                                val context = Sentry.getContext()
                                context.user = UserBuilder().setEmail(response.body()?.email).build()
                                onUserAccountInfoReceived()
                            } else if (RETRY_COUNT > 0) {
                                // A successful reply without an id is retried while attempts
                                // remain.
                                getUserAccountInfo(authToken)
                            } else {
                                showSignInError()
                            }
                        } else {
                            showSignInError()
                        }
                    }
                }, authToken)
            } else {
                showSignInError()
            }
        }
    }

    /**
     * After account info is stored, the flow goes on to the child lookup.
     */
    private fun onUserAccountInfoReceived() {
        getChildInfo()
    }

    /**
     * This is the common exit for account-info failures: it hides the progress bar and shows the
     * generic error dialog.
     */
    private fun showSignInError() {
        mSignInView.showProgressBar(false)
        mSignInView.showGenericErrorDialog()
    }

    companion object {

        const val TAG = "SignInPresenterImpl"
    }

}
