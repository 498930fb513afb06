/*
 * Sign-in and sign-up activity built on BaseSignInView. showSigUpAndSignInScreen launches it with
 * a "VIEW_TYPE" string extra. getBasePresenterImpl wires a SignInPresenterImpl with the API
 * client, account manager, default EventBus and repository singletons. The presenter drives the
 * flow by calling the ISignInView methods here: it can start the FP service, save the welcome-back
 * flag, and open either the home or the permissions screen. isRedirectHandledInApp treats a loaded
 * URL as the app's redirect when it contains the presenter's redirectUri.
 */
package com.wellevex.selnotra.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.norbeza.api.ble.FPManager
import com.wellevex.selnotra.ui.activity.interfaces.ISignInView
import com.wellevex.selnotra.ui.presenter.SignInPresenterImpl
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseSignInPresenter
import com.ellalin.common.ui.view.BaseSignInView
import com.ellalin.common.utils.AccountManagement

import org.greenrobot.eventbus.EventBus

class SignUpAndSignInView : BaseSignInView(), ISignInView {

    companion object {
        fun showSigUpAndSignInScreen(context: Context, viewType: String) {
            val intent = Intent(context, SignUpAndSignInView::class.java)
            intent.putExtra("VIEW_TYPE", viewType)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned only in getBasePresenterImpl. getSignInPresenter and isRedirectHandledInApp read
     * it, and both throw if they are called before it is set.
     */
    private lateinit var mSignInPresenter: IBaseSignInPresenter

    override fun getBasePresenterImpl(): IBasePresenter {
        mSignInPresenter =
            SignInPresenterImpl(
                this,
                EllalinApi.getInstance(),
                AccountManagement.getInstance(this),
                EventBus.getDefault(),
                WellevexRepositoryImpl.getInstance(application)
            )


        return mSignInPresenter
    }

    /**
     * @return `true` If the callback URL that is handled inside app.
     */
    override fun isRedirectHandledInApp(url: String): Boolean {
        // The success URL is the redirect_uri the presenter sends for the selected region.
        val redirectPageUrl = (mSignInPresenter as SignInPresenterImpl).redirectUri
        // Empty URLs return false. contains() also matches URLs with extra query or path
        // text around the success address.
        return !TextUtils.isEmpty(url) && url.contains(redirectPageUrl)
    }

    override fun showHomeView() {
        // Opens HomeView and then finishes, so back from home does not return to sign-in.
        openActivity(HomeView::class.java, null, true)
        finish()
    }

    override fun getSignInPresenter(): IBaseSignInPresenter {
        return mSignInPresenter
    }

    override fun startFPService() {
        // Starts the FPManager service through its singleton instance.
        FPManager.instance().startService()
    }

    override fun saveWelcomeBackDialogFlag() {
        // Persists true through AccountManagement, so the welcome-back dialog flag survives this
        // activity.
        AccountManagement.getInstance(this).saveShouldShowWelcomeDialog(true)
    }

    override fun showLocationPermissionOnBoardingScreen() {
        // Moves on to the PermissionsView onboarding screen.
        openActivity(PermissionsView::class.java, null, true)
    }

}
