/*
 * Turns each tap on the account screen into a call on its presenter, which decides what happens
 * and calls back through the interface methods here to fill the product rows, the version and the
 * push switch, or to open a screen, dialog or link. The presenter must exist, through
 * getBaseFrgPresenterImpl, before onViewCreated runs, because the click handlers and the initial
 * load use the lateinit field. Adding a product is the one click that bypasses the presenter: it
 * posts a SettingsAddProductPermissionEvent on the default EventBus.
 */
package com.wellevex.selnotra.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.selnotra.widgetlib.R as WidgetR
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.AddDeviceView
import com.wellevex.selnotra.ui.activity.ChildProfileView
import com.wellevex.selnotra.ui.activity.MainView
import com.wellevex.selnotra.ui.activity.MyInformationView
import com.wellevex.selnotra.ui.activity.ProductSettingsView
import com.wellevex.selnotra.ui.fragments.interfaces.IAccountSettingsFragmentView
import com.wellevex.selnotra.ui.notifications.view.NotificationSettingsView
import com.wellevex.selnotra.ui.presenter.AccountSettingsFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IAccountSettingsFrgPresenter
import com.wellevex.selnotra.ui.recall.RecallView
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.SettingsAddProductPermissionEvent
import com.ellalin.common.salesforce.utils.SalesForceSDKManager
import com.ellalin.common.ui.dialogfragment.PermissionsDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.EventBus

/**
 * The account settings: the account's products (a tap opens the product's settings), adding a
 * product, the user's and the child's information, notifications, support, the legal links, the
 * app version and logging out.
 */
class AccountSettingsFragmentView : BaseFragmentView(), IAccountSettingsFragmentView {

    /**
     * Set only in getBaseFrgPresenterImpl; reading it before that call throws, since the field is
     * lateinit.
     */
    private lateinit var mAccountSettingsFrgPresenter: IAccountSettingsFrgPresenter
    private var mProductsLayout: LinearLayout? = null

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        // Each call builds a fresh presenter and keeps it, so clicks go to the one most recently
        // returned.
        mAccountSettingsFrgPresenter = AccountSettingsFrgPresenterImpl(this, WellevexRepositoryImpl.getInstance(requireContext()))
        return mAccountSettingsFrgPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mProductsLayout = view.findViewById(R.id.accountProducts)
        view.findViewById<View>(R.id.accountAddProduct).setOnClickListener {
            // This click does not reach the presenter; whatever subscribes to the event on the
            // default bus handles it.
            EventBus.getDefault().post(SettingsAddProductPermissionEvent())
        }
        view.findViewById<View>(R.id.accountMyInformation).setOnClickListener { mAccountSettingsFrgPresenter.handleMyInformationClick() }
        view.findViewById<View>(R.id.accountChildProfile).setOnClickListener { mAccountSettingsFrgPresenter.handleChildProfileClick() }
        view.findViewById<View>(R.id.accountNotifications).setOnClickListener { mAccountSettingsFrgPresenter.handleNotificationClick() }
        view.findViewById<View>(R.id.accountSupport).setOnClickListener { mAccountSettingsFrgPresenter.handleSupportClick() }
        view.findViewById<View>(R.id.accountTermsOfService).setOnClickListener {
            // The URL is read from resources here, so the presenter only receives the finished
            // link; the privacy policy below works the same way.
            mAccountSettingsFrgPresenter.handleTosClick(getString(R.string.account_settings_tos_url))
        }
        view.findViewById<View>(R.id.accountPrivacyPolicy).setOnClickListener {
            mAccountSettingsFrgPresenter.handlePrivacyPolicyClick(getString(R.string.account_settings_privacy_url))
        }
        view.findViewById<View>(R.id.accountLogout).setOnClickListener { mAccountSettingsFrgPresenter.handleLogoutClick() }
        // Reports user changes to the presenter; setPushNotificationEnabled detaches this listener
        // while it applies the stored state.
        view.findViewById<Switch>(R.id.accountPushNotifications).setOnCheckedChangeListener { _, isChecked ->
            mAccountSettingsFrgPresenter.handlePushNotificationStateChange(isChecked)
        }
        // Runs last so every listener is in place before the presenter calls back with the
        // account's data.
        mAccountSettingsFrgPresenter.loadDataForAccountSettings()
    }

    override fun setAppVersion(version: String?) {
        // Does nothing once the view is gone; a null version is formatted as the text null.
        view?.findViewById<TextView>(R.id.accountAppVersion)?.text = getString(R.string.account_settings_version, version)
    }

    override fun setPushNotificationEnabled(prefs: Boolean) {
        val pushSwitch = view?.findViewById<Switch>(R.id.accountPushNotifications) ?: return
        // Without removing the listener first, setting isChecked would fire it and send the stored
        // value back to the presenter as if the user had changed it.
        pushSwitch.setOnCheckedChangeListener(null)
        pushSwitch.isChecked = prefs
        // Re-attached with the same handler as in onViewCreated, so later user changes still reach
        // the presenter.
        pushSwitch.setOnCheckedChangeListener { _, isChecked ->
            mAccountSettingsFrgPresenter.handlePushNotificationStateChange(isChecked)
        }
    }

    /** One row per product, named as the user named it. */
    override fun setAddedProducts(deviceParents: ArrayList<DeviceParent>?) {
        // Nothing is filled before onViewCreated has found the layout.
        val productsLayout = mProductsLayout ?: return
        // Cleared first so a repeated call replaces the rows instead of adding to them; a null
        // list leaves the section empty.
        productsLayout.removeAllViews()
        deviceParents?.forEach { deviceParent ->
            val row = layoutInflater.inflate(R.layout.list_item_account_product, productsLayout, false) as TextView
            row.text = deviceParent.device?.name
            // Each row captures its own parent, so the presenter learns which product was tapped.
            row.setOnClickListener { mAccountSettingsFrgPresenter.handleDeviceClick(deviceParent) }
            productsLayout.addView(row)
        }
    }

    override fun showMyInformationScreen() {
        startActivity(Intent(requireContext(), MyInformationView::class.java))
    }

    override fun showChildProfileScreen() {
        startActivity(Intent(requireContext(), ChildProfileView::class.java))
    }

    override fun showNotificationsView() {
        startActivity(Intent(requireContext(), NotificationSettingsView::class.java))
    }

    override fun showAddDeviceView() {
        startActivity(Intent(requireContext(), AddDeviceView::class.java))
    }

    override fun openUrlWithCustomTabs(toseUrl: String?) {
        Utils.openUrlWithCustomTabs(context, toseUrl)
    }

    /** After logging out the app starts over at its first screen. */
    override fun showMainScreen() {
        val intent = Intent(requireContext(), MainView::class.java)
        // Clearing the task removes this screen and the rest of the back stack, so Back cannot
        // return to the logged-out account.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun showLogoutConfirmationDialog() {
        val dialog = PermissionsDialog(requireContext(), getString(R.string.account_settings_logout),
            getString(R.string.account_settings_logout_message), WidgetR.drawable.ic_dialog_error_icon,
            getString(R.string.account_settings_logout))
        // Logout runs only from the positive button, after the dialog is dismissed.
        dialog.setOnPositiveBtnClickListener {
            dialog.dismiss()
            mAccountSettingsFrgPresenter.doLogout()
        }
        dialog.show()
    }

    override fun showProductSettingsScreen(deviceId: String?, deviceType: FPConnectPeripheralType?) {
        val intent = Intent(requireContext(), ProductSettingsView::class.java)
        // The extra keys are plain strings; the opened screen must read them with the same
        // spelling.
        intent.putExtra("DEVICE_SERIAL_ID", deviceId)
        intent.putExtra("DEVICE_TYPE", deviceType)
        startActivity(intent)
    }

    override fun displayContactSupportDialog() {
        // Both support entries open the same knowledge screen, and only while the fragment is
        // attached to an activity.
        activity?.let { SalesForceSDKManager.startKnowledge(it) }
    }

    override fun displaySalesforceAccountKnowledgeSupport() {
        activity?.let { SalesForceSDKManager.startKnowledge(it) }
    }

    /**
     * Shown only when the host activity is a BaseView; otherwise the call does nothing.
     */
    override fun setNetworkOfflineMessageView() {
        (activity as? BaseView)?.showOfflineNetworkDialog()
    }

    override fun showRecallView(peripheralType: FPConnectPeripheralType) {
        RecallView.showRecallView(peripheralType.value, context)
    }
}
