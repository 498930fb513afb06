package com.ellalin.common.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ellalin.common.R
import com.ellalin.common.salesforce.utils.SalesForceSDKManager
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.common.utils.Utils
import com.norbeza.api.ble.FPManager
import com.norbeza.api.models.FPModel

/**
 * A fragment that shows one BLE product: while resumed it receives the SDK's broadcasts, hands
 * them to its presenter (to log BLE errors, then to process) and pushes the product's model to
 * it, and it can grey the screen out while the product cannot be used.
 */
abstract class BaseBLEFragmentView : BaseFragmentView(), IBaseBLEFragmentView {

    private var mTransparentLayout: RelativeLayout? = null
    private var mScrollView: ScrollView? = null

    private val mBLEReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            // The presenter made in onCreate: the subclasses make a new one on each getBaseBLEFragmentPresenter().
            val presenter = mBaseFrgPresenter as? IBaseBLEFragmentPresenter
            presenter?.logBLEErrorNotifications(action, intent.extras ?: Bundle())
            presenter?.processBLEBroadcastMessage(action, intent.extras ?: Bundle())
            // Listen model changed
            updateModelToPresenter()
        }
    }

    /** The phone's clock, date or time zone was changed while the screen was resumed. */
    private val mTimeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onSignificantTimeChanged()
        }
    }

    protected abstract fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter?

    /** Called when the phone's clock, date or time zone changes while the screen is resumed. */
    protected open fun onSignificantTimeChanged() {
    }

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter = getBaseBLEFragmentPresenter()!!

    /** Hands the current model to the presenter; called on every resume and every BLE broadcast. */
    open fun updateModelToPresenter() {
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mBLEReceiver, getBLEFilters())
        requireContext().registerReceiver(mTimeChangeReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        })
        updateModelToPresenter()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mBLEReceiver)
        requireContext().unregisterReceiver(mTimeChangeReceiver)
        super.onPause()
    }

    /** The model of the product with this serial among those the SDK knows. */
    fun getFPModel(serial: String?): FPModel? =
        FPManager.instance().modelsArray.firstOrNull { Utils.isAssociatedFpModel(it, serial) }

    /** The layout that covers the screen while it is disabled, and the content under it. */
    fun setTransparentLayoutandScroll(rootLayout: RelativeLayout?, transparentLayout: RelativeLayout?, scrollView: ScrollView?) {
        mTransparentLayout = transparentLayout
        mScrollView = scrollView
    }

    open fun setDisabledScreen(disabled: Boolean) {
        mTransparentLayout?.visibility = if (disabled) View.VISIBLE else View.GONE
        mScrollView?.alpha = if (disabled) DISABLED_ALPHA else 1f
    }

    override fun setNetworkMessageView() {
        if (Utils.isNetworkAvailable(context)) hideNetworkOfflineMessageView() else setNetworkOfflineMessageView()
    }

    override fun setNetworkOfflineMessageView() {
        view?.findViewById<View>(R.id.network_offline_message)?.visibility = View.VISIBLE
        (activity as? BaseView)?.showOfflineNetworkDialog()
    }

    override fun hideNetworkOfflineMessageView() {
        view?.findViewById<View>(R.id.network_offline_message)?.visibility = View.GONE
    }

    override fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun displaySalesforceAccountKnowledgeSupport() {
        activity?.let { SalesForceSDKManager.startKnowledge(it) }
    }

    override fun displayContactSupportDialog() {
        activity?.let { SalesForceSDKManager.startKnowledge(it) }
    }

    companion object {
        private const val DISABLED_ALPHA = 0.4f
    }
}
