package com.ellalin.common.ui.presenter

import com.ellalin.api.EllalinApi
import com.ellalin.common.R
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.interfaces.IAccountCreationPresenter
import com.ellalin.common.ui.view.interfaces.IAccountCreationFragmentView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.interceptor.NoConnectivityException
import com.ellalin.pojos.CreateUserResponse

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementation of {@link com.ellalin.common.ui.presenter.interfaces.IAccountCreationPresenter}
 * Handles all user actions comming from {@link AccountCreationFragment}
 */

class AccountCreationPresenterImpl
/**
 * Public constructor
 * @param accountCreationFragmentView
 * @param ellalinApi to do the API calls
 * @param accountManagement to get access to the saved information on local storage
 * @param eventBus for posting network state events (ie. no network)
 */
constructor(accountCreationFragmentView: IAccountCreationFragmentView, private val ellalinApi: EllalinApi, private val accountManagement: AccountManagement,
            val eventBus: EventBus) : BaseFrgPresenterImpl(accountCreationFragmentView), IAccountCreationPresenter {
    private val mAccountCreationFragmentView: IAccountCreationFragmentView
    // This counter is shared across calls and never reset, so later loadUserValues calls draw on
    // the same budget.
    private var RETRY_COUNT = 3
    private var mNavigationStartTimer: Long = 0

    init {
        mAccountCreationFragmentView = accountCreationFragmentView
    }

    override fun handleOnStart(viewType: String) {
        // "VIEW_TYPE_INFO" shows the user's information title; any other value shows the account
        // creation title.
        mAccountCreationFragmentView.setToolBarTitle(if (viewType == "VIEW_TYPE_INFO")
            BaseApplication.sAppInstance!!.getString(R.string.my_information)
        else
            BaseApplication.sAppInstance!!.getString(R.string.account_creation_title))
        val calendar = Calendar.getInstance()
        mNavigationStartTimer = calendar.timeInMillis
    }

    override fun handleOnDeleteMyAccount() {
        mAccountCreationFragmentView.showDeleteAccountDialog()
    }

    override fun handleContinueDeletingAccount(url: String) {
        mAccountCreationFragmentView.openUrlWithDefaultBrowser(url)
    }

    override fun loadUserValues() {
        val userAccountInfo = accountManagement.userAccountInfo
        // Saved account info is shown directly, and the network is used only when none is stored.
        if (userAccountInfo == null) {

            val userAccount = accountManagement.userAccount

            mAccountCreationFragmentView.showProgressBar(true)
            ellalinApi.getUserInfo(object : Callback<CreateUserResponse> {

                /**
                 * Response received for the user values request
                 * @param call
                 * @param response callback with the information as a @param response.body()
                 */
                override fun onResponse(call: Call<CreateUserResponse>, response: Response<CreateUserResponse>) {
                    mAccountCreationFragmentView.showProgressBar(false)
                    // Each successful response uses one count. Starting at 3, a body without an id
                    // causes at most two more requests (3→2 retry, 2→1 retry, 1→0 stop). A
                    // non-successful response only hides the progress bar.
                    if (response.isSuccessful) {
                        // Retry the request a limited number of times while the response has no user id
                        RETRY_COUNT--
                        if ((response.body() ?: throw NullPointerException()).id != null) accountManagement.saveUserAccountInfo(response.body())
                        else if (RETRY_COUNT > 0) loadUserValues()
                        // This runs even when a retry was just issued, so the view is filled from
                        // the id-less body first. A null body throws here.
                        mAccountCreationFragmentView.setUserInformation(response.body() ?: throw NullPointerException())
                    }
                }

                /**
                 * When the callback fails
                 * @param call
                 * @param t with the information about the failure
                 */
                override fun onFailure(call: Call<CreateUserResponse>, t: Throwable) {
                    mAccountCreationFragmentView.showProgressBar(false)
                    // Connectivity failures go out as a ServiceNetworkEvent instead of a dialog.
                    // Every failure is logged.
                    val isNoConnectivityException = NoConnectivityException.isConnectivityException(t.message)
                    if (isNoConnectivityException) {
                        eventBus.post(ServiceNetworkEvent(true))

                    } else {
                        mAccountCreationFragmentView.showGenericErrorDialog()
                    }
                    LogUtil.logException(t)
                }
            }, userAccount.accessToken)


        } else {
            mAccountCreationFragmentView.setUserInformation(userAccountInfo)
        }


    }
}
