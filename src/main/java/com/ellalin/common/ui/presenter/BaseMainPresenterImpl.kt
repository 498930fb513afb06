/*
 * Picks the start path from the stored account. With an access token and no logged-off flag, it
 * sets the API tokens and requests the children; otherwise it shows the welcome dialog and hides
 * the splash after SPLASH_MILLIS. The children reply goes to processChildrenListResponse, which
 * does nothing here, or else to sign-in, a network event or the error dialog. On success this
 * class does not hide the splash; mHandler and mDismissRunnable are protected so a subclass can
 * post it.
 */
package com.ellalin.common.ui.presenter

import android.os.Handler
import android.os.Looper
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseMainPresenter
import com.ellalin.common.ui.view.interfaces.IBaseMainView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.interceptor.NoConnectivityException
import com.ellalin.pojos.Child
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher's presenter: after the splash, a signed-in user's account is loaded (the child from
 * the server, then home); anyone else gets the welcome pages with sign-in and sign-up.
 */
open class BaseMainPresenterImpl(
    private val mBaseMainView: IBaseMainView,
    protected val mEventBus: EventBus,
    protected val mWellevexRepository: WellevexRepositoryImpl
) : BasePresenterImpl(mBaseMainView), IBaseMainPresenter {

    /**
     * Tied to the main looper, so the splash runnable runs on the UI thread whichever thread posts
     * it.
     */
    protected val mHandler = Handler(Looper.getMainLooper())

    /** Takes the splash away. */
    protected val mDismissRunnable = Runnable { mBaseMainView.hideSplash() }

    override fun handleOnLoad() {
        val account = AccountManagement.getInstance(BaseApplication.sAppInstance).getUserAccount()
        // Both checks must pass: a token that is still saved after the user logged off leads to
        // the welcome pages.
        if (account?.accessToken != null && !AccountManagement.getInstance().isUserLogoff) {
            EllalinApi.setAuthToken(account.accessToken)
            EllalinApi.setRefreshToken(account.refreshToken)
            initAccount()
        } else {
            // The welcome dialog appears at once over the splash, which is taken away 2000 ms
            // later.
            mHandler.postDelayed(mDismissRunnable, SPLASH_MILLIS)
            mBaseMainView.showWelcomeModalDialog()
        }
    }

    /** Reads the account's children from the server and goes on with them. */
    open fun initAccount() {
        // With no saved token, nothing is requested and the splash stays up.
        val token = AccountManagement.getInstance().getUserAccount()?.accessToken ?: return
        mBaseMainView.showProgressBar(true)
        EllalinApi.getInstance().getChildrenList(object : Callback<ArrayList<Child>> {
            override fun onResponse(call: Call<ArrayList<Child>>, response: Response<ArrayList<Child>>) {
                mBaseMainView.showProgressBar(false)
                if (response.isSuccessful) {
                    processChildrenListResponse(response.body())
                } else {
                    // A non-2xx reply, such as a rejected token, drops the splash at once and
                    // opens sign-in.
                    mHandler.post(mDismissRunnable)
                    mBaseMainView.showSignInUI()
                }
            }

            override fun onFailure(call: Call<ArrayList<Child>>, t: Throwable) {
                mBaseMainView.showProgressBar(false)
                mHandler.post(mDismissRunnable)
                LogUtil.logException(t)
                // A lost connection is posted on the bus as a ServiceNetworkEvent; any other
                // failure shows the generic error dialog.
                if (NoConnectivityException.isConnectivityException(t.message)) {
                    mEventBus.post(ServiceNetworkEvent(true))
                } else {
                    mBaseMainView.showGenericErrorDialog()
                }
            }
        }, token)
    }

    /** What to do with the account's children; the app's launcher decides. */
    open fun processChildrenListResponse(children: ArrayList<Child>?) {
    }

    open fun showLocationPermissionOnBoardingScreen() {
        mBaseMainView.showLocationPermissionOnBoardingScreen()
    }

    open fun setUpMixPanelUserProfile() {
    }

    /** There is no push service to register this phone with. */
    override fun handleOnPushNotificationTokenRegistration() {
    }

    override fun handleSignInClick() {
        logSelectionEvent("signin")
        mBaseMainView.showSignInUI()
    }

    override fun handleSignUpClick() {
        logSelectionEvent("signup")
        mBaseMainView.showSignUpUI()
    }

    override fun handleOnSelectServerClick() {
        mBaseMainView.showSelectServerDialog()
    }

    override fun handleOnUpdateClick(url: String) {
        Utils.openUrlWithCustomTabs(BaseApplication.sAppInstance, url)
    }

    companion object {
        const val SPLASH_MILLIS = 2000L
    }
}
