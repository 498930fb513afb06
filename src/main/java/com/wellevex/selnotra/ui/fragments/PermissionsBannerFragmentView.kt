/*
 * Dismissible banner that warns about missing Bluetooth or location prerequisites and opens the
 * matching permission requests and enable dialogs. The presenter made in onCreate decides what is
 * missing. checkPermissions runs on resume, after permission results, and whenever the two
 * broadcast receivers see Bluetooth or location providers change. The presenter then calls back
 * into setBannerUI, hidePermissionsBanner, or a dialog or request method. The receivers listen
 * only between onStart and onStop, and a granted location permission starts an FPManager scan when
 * one is not already running.
 */
package com.wellevex.selnotra.ui.fragments

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.widget.WidgetBannerLayout
import com.norbeza.api.ble.FPManager
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IPermissionsBannerFragmentView
import com.wellevex.selnotra.ui.presenter.PermissionsFragmentPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IPermissionFragmentPresenter
import com.ellalin.common.ui.dialogfragment.PermissionsDialog
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.CWLocationManager
import com.ellalin.common.utils.Utils

class PermissionsBannerFragmentView : BaseFragmentView(), IPermissionsBannerFragmentView {

    /**
     * Null until onCreate, so calls made through ?. before that point are skipped without effect.
     */
    private var mIPermissionFragmentPresenter: IPermissionFragmentPresenter? = null
    /**
     * Assigned in onViewCreated, so setBannerUI and hidePermissionsBanner must only run after the
     * view exists.
     */
    private lateinit var mBannerLayout: WidgetBannerLayout



    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter =
        BaseFrgPresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIPermissionFragmentPresenter = PermissionsFragmentPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_permissions_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBannerLayout = view.findViewById(R.id.dashboard_banner)
        // The close button only hides the banner, and the next checkPermissions can show it again
        // through setBannerUI.
        mBannerLayout!!.setClickListener(object : WidgetBannerLayout.BannerClickListner {
            override fun onBannerCloseClick() {
                mBannerLayout!!.visibility = View.GONE
            }
        })

        mBannerLayout!!.setOnClickListener { mIPermissionFragmentPresenter?.onBannerClick() }
    }


    override fun onStart() {
        super.onStart()

        // Registered here and unregistered in onStop, keeping each register paired with exactly
        // one unregister on the same activity.
        activity?.registerReceiver(mBluetoothConnectionReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        activity?.registerReceiver(mGpsSwitchStateReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

    }

    override fun onResume() {
        super.onResume()
        // Rechecking on every resume picks up changes the user made in system settings while this
        // screen was in the background.
        mIPermissionFragmentPresenter?.checkPermissions()
    }

    override fun onStop() {
        super.onStop()

        activity?.unregisterReceiver(mBluetoothConnectionReceiver)
        activity?.unregisterReceiver(mGpsSwitchStateReceiver)
    }

    override fun setBannerUI(message: String, imageId: Int) {
        mBannerLayout!!.visibility = View.VISIBLE
        mBannerLayout!!.setMessage(message)
        mBannerLayout!!.setBannerImage(imageId)
    }

    override fun requestLocationPermission() {
        val requestPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Request code 16 is the one matched in onRequestPermissionsResult to handle the location
        // result.
        requestPermissions(requestPermissions, 16)
    }

    override fun enableLocationSettings() {
        // Only the path where the Play services check fails logs the event and opens the location
        // settings screen directly.
        if (Utils.checkPlayServices(activity)) {
            if (activity != null) {
                CWLocationManager.enableLocationSettings(activity!!)
            }
        } else {
            Utils.logEvent("popovergotosettingsshown")
            if (activity != null) {
                CWLocationManager.showLocationSettings(activity!!)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Android delivers an empty result array when the request interaction is cancelled, and
        // this return keeps grantResults[0] from being read.
        if (grantResults.isEmpty())
            return;
        when (requestCode) {
            // Only the first result is checked, because code 16 requests a single permission.
            16 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val bleManager = FPManager.instance()

                if (bleManager.isScanning) { // do nothing
                } else { // BLE Manager is not scanning. Safe to start scanning now.
                    FPManager.instance().startScanning()
                }
                // On a grant, the toast is followed by a recheck so the banner can update; a
                // denial shows only the toast and triggers no recheck.
                displaySnackBar(getString(R.string.location_permission_granted))
                mIPermissionFragmentPresenter?.checkPermissions()
            } else {
                displaySnackBar(getString(R.string.location_permission_denied))
            }
            // Results with this code are not inspected, and the only effect is a presenter
            // recheck.
            2511 -> mIPermissionFragmentPresenter?.checkPermissions()

            // Scanning starts only when both permissions are granted and it is not already running,
            // and the presenter recheck decides what the banner shows.
            4617 -> {
                mIPermissionFragmentPresenter?.checkPermissions()
                // For example, BLUETOOTH_SCAN granted but BLUETOOTH_CONNECT denied makes all()
                // false, so no scan starts.
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED } && !FPManager.instance().isScanning) {
                    FPManager.instance().startScanning()
                }
            }
        }

    }

    /**
     * Despite its name, this shows a custom toast through Utils and not a snackbar.
     */
    override fun displaySnackBar(snackMessage: String) {
        Utils.displayCustomToast(activity, snackMessage)
    }

    override fun hidePermissionsBanner() {
        mBannerLayout!!.visibility = View.GONE
    }

    override fun showLocationPermissionDialog() {
        val title = getString(R.string.location_permission_title)
        val message = getString(R.string.location_permission_description)
        val positiveLabel = getString(R.string.location_screen_permission_allow)


        // The dialog is only built while the fragment is attached to an activity; when it is
        // detached, nothing is shown.
        val locationPermissionDialog = if (activity != null) PermissionsDialog(activity!!, title, message, R.drawable.ic_locationpermission_modal_icon, positiveLabel) else null
        locationPermissionDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
            // The presenter is told first, and then the dialog closes itself.
            mIPermissionFragmentPresenter?.handleEnableLocationPermission()
            locationPermissionDialog.dismiss()
        })
        locationPermissionDialog?.show()
    }

    override fun showLocationAccessDialog() {
        val title = getString(R.string.location_access_title)
        val message = getString(R.string.location_permission_description)
        val positiveLabel = getString(R.string.location_screen_turn_on)

        val locationAccessDialog =
                if (activity != null) PermissionsDialog(activity!!, title, message, R.drawable.ic_locationaccess_modal_icon, positiveLabel)
                else null
        locationAccessDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
            // Same pattern as the permission dialog, but the button routes to the presenter's
            // location-access handler.
            mIPermissionFragmentPresenter?.handleEnableLocationAccess()
            locationAccessDialog.dismiss()
        })

        locationAccessDialog?.show()
    }

    override fun showBluetoothEnableDialog() {

        // Same detached-activity guard as the other dialogs, and the positive button routes to
        // handleEnableBluetooth.
        val bluetoothAccessDialog = if (activity != null) PermissionsDialog(activity!!, getString(R.string.bluetooth_screen_off), getString(R.string.bluetooth_screen_off_msg), R.drawable.ic_bluetooth_modal_icon, getString(R.string.bluetooth_screen_turn_on)) else null

        bluetoothAccessDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
            mIPermissionFragmentPresenter?.handleEnableBluetooth()
            bluetoothAccessDialog.dismiss()
        })

        bluetoothAccessDialog?.show()

    }

    override fun requestBLEScanAndConnectPermission() {
        val requestPermissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Both Bluetooth permissions go in one request under code 4617, so their results arrive
        // together and are checked with all().
        requestPermissions(requestPermissions, 4617)

    }

    override fun showBLEPermissionDialog() {

        // Its positive button calls the same handleEnableBluetooth as the enable dialog, and it
        // reuses the location screen's allow label.
        val bluetoothPermissionsDialog = if (activity != null) PermissionsDialog(activity!!, getString(R.string.bluetooth_permission_title), getString(R.string.bluetooth_permission_message), R.drawable.ic_bluetooth_permission_modal_icon, getString(R.string.location_screen_permission_allow)) else null

        bluetoothPermissionsDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
            mIPermissionFragmentPresenter?.handleEnableBluetooth()
            bluetoothPermissionsDialog.dismiss()
        })

        bluetoothPermissionsDialog?.show()
    }


    private val mBluetoothConnectionReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra defaults to ERROR and falls through the check below without a
                // recheck.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                // The transitional turning-on and turning-off states are ignored, so each adapter
                // change triggers one recheck once it settles.
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
                    mIPermissionFragmentPresenter?.checkPermissions()
                }
            }
        }
    }

    private val mGpsSwitchStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Any provider change triggers a recheck, without looking at which provider changed or
            // its new state.
            if (LocationManager.PROVIDERS_CHANGED_ACTION == intent.action) {

                mIPermissionFragmentPresenter?.checkPermissions()
            }

        }
    }

}
