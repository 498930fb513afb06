/*
 * Notification settings screen: it binds a global switch and a device list, forwards user actions
 * to a presenter and carries out the presenter's UI commands. The presenter is built in onCreate
 * with the account singleton. onCreateView then binds the views before calling handleOnload, so
 * callbacks made during load find the views ready. Taps on the global switch and on adapter
 * toggles go back to the presenter. Both dialogs are shown only while the fragment is attached to
 * an activity that is not finishing.
 */
package com.wellevex.selnotra.ui.notifications.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationSettingsFragmentPresenter
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.wellevex.selnotra.ui.notifications.interfaces.INotificationSettingsFragment
import com.wellevex.selnotra.ui.notifications.interfaces.INotificationSettingsFragmentPresenter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.ui.dialogfragment.EnableNotificationsDialog
import com.ellalin.common.ui.dialogfragment.NotificationsConnectProductDialog
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.AccountManagement

class NotificationSettingsFragment : BaseFragmentView(), INotificationSettingsFragment {


    private var mDevicesListRV: RecyclerView? = null
    /**
     * Created in onCreate; until then every safe call through it is skipped.
     */
    private var mINotificationSettingsFragmentPresenter: INotificationSettingsFragmentPresenter? = null
    /**
     * Bound in onCreateView; calling enableNotificationLayout or setGlobalSwitchState before that
     * throws, since the property is lateinit.
     */
    private lateinit var mGlobalNotificationSwitch: Switch
    private var mNotificationAdapter: NotificationsAdapter? = null
    /**
     * Gives the base fragment a presenter that wraps this fragment.
     */
    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mINotificationSettingsFragmentPresenter = NotificationSettingsFragmentPresenter(this, AccountManagement.getInstance())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_notification_settings, container, false)

        mGlobalNotificationSwitch = view.findViewById(R.id.notifications_global_switch)
        mDevicesListRV = view.findViewById(R.id.smart_messages_rv)
        mDevicesListRV?.layoutManager = LinearLayoutManager(activity)

        // A click listener fires only on user taps, not when isChecked is set in code, so the
        // presenter hears only real user changes. By the time the listener runs, the tap has
        // already toggled the switch, so isChecked holds the new state.
        mGlobalNotificationSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mINotificationSettingsFragmentPresenter?.handleGlobalSwitchChange(mGlobalNotificationSwitch.isChecked)
            }
        })
        // Called after the views are bound, so view commands the presenter issues during load do
        // not reach an uninitialised switch.
        mINotificationSettingsFragmentPresenter?.handleOnload()
        return view
    }

    /**
     * Each call builds a fresh adapter. If the fragment has no activity, the field becomes null
     * and the list keeps whatever adapter it already had.
     */
    override fun setAdapterValues(deviceParents: ArrayList<DeviceParent>) {
        var activity = activity
        mNotificationAdapter = if (activity != null) NotificationsAdapter(activity, deviceParents) else {
            null
        }
        mNotificationAdapter?.let { adapter ->
            mDevicesListRV?.setAdapter(adapter)
            mNotificationAdapter!!.setNotiClickListener(object : NotificationsAdapter.NotificationToggleClickListener {
                // The selected flag is dropped; the presenter is only told that some toggle
                // changed.
                override fun onNotificationSelect(isselected: Boolean) {
                    mINotificationSettingsFragmentPresenter?.handleOnNotificationChange()
                }
            })
        }
    }

    override fun enableNotificationLayout(shouldShow: Boolean) {
        mGlobalNotificationSwitch.isChecked = shouldShow
        if (shouldShow) {
            mDevicesListRV?.visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
            mDevicesListRV?.visibility = View.INVISIBLE
        }
    }

    override fun showEnableNotificationDialog() {
        // This runs before the attachment check, so the presenter is told even when no dialog can
        // be shown.
        mINotificationSettingsFragmentPresenter?.handleEnableAllNoti(true)

        // A dialog needs a live activity, so this goes on only when the fragment is attached and
        // its activity exists and is not finishing.
        if (isAdded && activity != null && (activity == null || !activity!!.isFinishing)) {
            val enableNotificationsDialogFragment = EnableNotificationsDialog(activity!!)
            enableNotificationsDialogFragment.setOnPositiveBtnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    openNotificationSettings()
                    enableNotificationsDialogFragment.dismiss()
                }
            })

            enableNotificationsDialogFragment.show()
            // Right after the dialog is shown, the switch is turned off and the list hidden,
            // whatever the user then picks.
            setGlobalSwitchState(false)
        }
    }

    override fun showNotificationConnectProductDialog() {
        if (isAdded && activity != null && (activity == null || !activity!!.isFinishing)) {
            NotificationsConnectProductDialog(activity!!).show()
        }
    }

    override fun openNotificationSettings() {

        // On API 26 and above this opens the app's own notification settings page. Older versions
        // get the app details page through a package: URI. With no activity, startActivity is
        // skipped on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
            activity?.startActivity(intent)

        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.parse("package:" + activity?.packageName))
            activity?.startActivity(intent)
        }

    }

    override fun setGlobalSwitchState(isChecked: Boolean) {
        mGlobalNotificationSwitch.isChecked = isChecked
        // enableNotificationLayout sets the switch again and also shows or hides the list.
        enableNotificationLayout(isChecked)
    }
}
