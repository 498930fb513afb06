/*
 * Fragment that shows the user's email read-only and lets them start account deletion, passing the
 * logic to an account-creation presenter and reporting results to its host activity. getInstance
 * stores a view type in the arguments, onViewCreated reads it to decide whether to load user
 * values, and onStart hands it to the presenter on every start. The methods that override
 * IAccountCreationFragmentView fill in the email, close the activity, notify the host or open the
 * delete dialog. Because the presenter field is lateinit, getBaseFrgPresenterImpl must run before
 * onViewCreated or onStart touch it, or they throw.
 */
package com.ellalin.common.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.widget.WidgetCustomEditText
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.ellalin.api.EllalinApi
import com.ellalin.common.R
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.AccountCreationPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IAccountCreationPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.interfaces.IAccountCreationFragmentView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.pojos.CreateUserResponse

import org.greenrobot.eventbus.EventBus

import com.ellalin.common.ui.dialogfragment.DeleteAccountDialog

class AccountFragmentView : BaseFragmentView(),
        IAccountCreationFragmentView {

    private lateinit var mEmail: WidgetCustomEditText
    private lateinit var mAccountCreationPresenter: IAccountCreationPresenter
    private lateinit var mViewType: String
    private lateinit var mDeleteAccount: WidgetCustomTextView

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        // Assigns the field as a side effect; every other method here reaches the presenter only
        // through it. A null application instance passes a null context to AccountManagement.
        mAccountCreationPresenter =  AccountCreationPresenterImpl(this, EllalinApi(), AccountManagement.getInstance(BaseApplication.sAppInstance?.applicationContext), EventBus.getDefault())
        return mAccountCreationPresenter
    }

    /**
     * The host activity must implement AccountCreationListener, otherwise this cast throws.
     */
    override fun setToolBarTitle(title: String) {
        (activity as AccountCreationListener).setToolBarTitle(title)
    }

    override fun onUserInfoUpdated() {
        // Both analytics calls run before the activity is finished, so they still fire when the
        // screen closes.
        mAccountCreationPresenter.logSelectionEvent("myinfoaccountupdates")
        mAccountCreationPresenter.logNavigation("myinfoscreen", "accountsettingscreen")
        activity?.finish()
    }

    override fun setUserInformation(userAccountInfo: CreateUserResponse) {
        // An empty email leaves whatever text the field already holds.
        if(userAccountInfo.email.isNotEmpty()){
            mEmail.setText(userAccountInfo.email)
        }
        // The field is disabled whether or not an email was set.
        mEmail.isEnabled = false
    }

    override fun onUserLoggedIn() {
        (activity as AccountCreationListener).onAccountCreated()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setup_account_creation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mEmail = view.findViewById(R.id.email)
        mDeleteAccount = view.findViewById(R.id.tvDeleteMyAccount)
        mDeleteAccount.setOnClickListener { mAccountCreationPresenter.handleOnDeleteMyAccount() }

        // A missing argument becomes an empty string, which matches no view type.
        mViewType = arguments?.getString(VIEW_TYPE) ?: ""

        // Only the info view type loads existing values; set-up and unknown types start with an
        // empty form.
        if(mViewType == VIEW_TYPE_INFO){
            mAccountCreationPresenter.loadUserValues()
        }

    }

    override fun onStart() {
        super.onStart()
        mAccountCreationPresenter.handleOnStart(mViewType)
    }

    interface AccountCreationListener: BaseFragmentView.BaseFragmentListener {
        fun onAccountCreated()
    }

    override fun showDeleteAccountDialog() {
        // With no context the dialog stays null, and the safe calls below skip the listeners and
        // show.
        val deleteAccountDialog = context?.let { it -> DeleteAccountDialog(it) }
        deleteAccountDialog?.setOnPositiveBtnClickListener{
            // Passes the fixed deletion form URL to the presenter, then closes the dialog.
            mAccountCreationPresenter.handleContinueDeletingAccount(DELETION_ACCOUNT_URL)
            deleteAccountDialog!!.dismiss()
        }
        deleteAccountDialog?.setOnNegativeBtnClickListener{
            deleteAccountDialog!!.dismiss()
        }
        deleteAccountDialog?.show()
    }

    companion object {

        const val TAG = "AccountFragmentView"


        const val VIEW_TYPE_SET_UP = "VIEW_TYPE_SET_UP"
        const val VIEW_TYPE_INFO = "VIEW_TYPE_INFO"
        const val VIEW_TYPE = "VIEW_TYPE"
        const val SOURCE_APP_SELNOTRA = "Selnotra"
        const val DELETION_ACCOUNT_URL = "https://submit-irm.trustarc.com/services/validation/YOUR_TRUSTARC_FORM_ID"

        /*
             viewType param is used to indicate if fragment will be use in Account setup for first time or just review info
             */
        fun getInstance(viewType: String): AccountFragmentView {
            // The view type goes into the arguments so it is read back in onViewCreated.
            val args = Bundle()
            args.putString(VIEW_TYPE, viewType)
            val fragment = AccountFragmentView()
            fragment.arguments = args
            return fragment
        }
    }

}
