/*
 * Shows a step-by-step permission screen whose content and toolbar title are driven by the
 * presenter it creates. On start it asks the presenter to check permissions; the presenter then
 * calls back setCurrentScreenState, setUIResources and the request or settings methods. The
 * current step is kept in the shared static PermissionsView.state, which onNextButtonClick reads
 * to pick the next step. The last step starts the BLE SDK service and opens HomeView.
 */
package com.wellevex.selnotra.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.api.ble.FPManager
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.HomeView
import com.wellevex.selnotra.ui.activity.PermissionsView
import com.wellevex.selnotra.ui.fragments.interfaces.IPermissionsFragmentView
import com.wellevex.selnotra.ui.presenter.PermissionPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IPermissionsPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.CWLocationManager
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

class PermissionsFragmentView : BaseFragmentView(), IPermissionsFragmentView {

    /**
     * Set in onAttach from the host activity and used for every toolbar-title change.
     */
    private lateinit var mPermissionFragmentListener: PermissionFragmentListener

    /**
     * lateinit, so any click or onStart before getBaseFrgPresenterImpl has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPermissionPresenter: IPermissionsPresenter

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        mPermissionPresenter = PermissionPresenterImpl(this)
        return mPermissionPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_permissions_fragment_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The turn-on button leaves the action to the presenter, while the not-now button below
        // runs the same step advance as onNextButtonClick.
        requireView().findViewById<WidgetCustomButton>(R.id.turnOnBtn).setOnClickListener {
            mPermissionPresenter.onTurnOnClick()
        }
        requireView().findViewById<WidgetCustomButton>(R.id.notNowTxt).setOnClickListener {
            onNextButtonClick()
        }
        // A scrolling movement method lets a long permission message scroll inside its text view.
        requireView().findViewById<WidgetCustomTextView>(R.id.permissionMessageTxt)
            .setMovementMethod(ScrollingMovementMethod())
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from system settings or a permission dialog checks the
        // state again.
        mPermissionPresenter.checkPermission(isPlayServiceAvailable())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host activity that does not implement PermissionFragmentListener fails attachment
            // with a ClassCastException.
            mPermissionFragmentListener = activity as PermissionFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener")
        }
    }

    /**
     * All four arguments are resource IDs, not text. requireView throws if the fragment's view has
     * not been created yet.
     */
    override fun setUIResources(title: Int, message: Int, image: Int, btnTxt: Int) {
        requireView().findViewById<WidgetCustomTextView>(R.id.permissionTitleTxt).text =
            getString(title)
        requireView().findViewById<WidgetCustomTextView>(R.id.permissionMessageTxt).text =
            getString(message)
        requireView().findViewById<ImageView>(R.id.permissionImg).setImageResource(image)
        requireView().findViewById<WidgetCustomButton>(R.id.turnOnBtn).text = getString(btnTxt)
    }

    override fun isLocationPermissionGranted(): Boolean {
        return Utils.isLocationPermissionGranted(activity)
    }

    override fun isGPSEnabled(): Boolean {
        return Utils.isGPSEnabled(activity)
    }


    /**
     * Without Google Play Services, the fallback logs an event and opens the location settings
     * screen.
     */
    override fun enableLocationSettings() {
        if (isPlayServiceAvailable()) { // if Google Play Services are available
            activity?.let { CWLocationManager.enableLocationSettings(it) }
        } else { // If devices does not have Google Play Services
            Utils.logEvent("popovergotosettingsshown")
            activity?.let { CWLocationManager.showLocationSettings(it) }
        }
    }

    /**
     * Advances from the step stored in PermissionsView.state. For example, in state 1 with GPS on
     * and Bluetooth off, it sets the Bluetooth title and asks the presenter to show the Bluetooth
     * step. A state with no matching branch does nothing.
     */
    override fun onNextButtonClick() {
        val playServicesAvailable = isPlayServiceAvailable()
        when (PermissionsView.state) {
            1 -> {
                if (!Utils.isGPSEnabled(activity)) {
                    val title: String = getString(R.string.location_access_title)
                    mPermissionFragmentListener.setToolBarTitle(title)
                    mPermissionPresenter.displayLocationEnable(playServicesAvailable)
                } else if (!Utils.isBluetoothEnabled()) {
                    val title: String = getString(R.string.bluetooth_screen_title)
                    mPermissionFragmentListener.setToolBarTitle(title)
                    mPermissionPresenter.displayBluetoothPermission()
                } else {
                    showHomeView()
                }

            }
            2 -> {
                if (!Utils.isBluetoothEnabled()) {
                    val title: String = getString(R.string.bluetooth_screen_title)
                    mPermissionFragmentListener.setToolBarTitle(title)
                    mPermissionPresenter.displayBluetoothPermission()
                } else {
                    showHomeView()
                }

            }
            3 -> {
                showHomeView()

            }

            // In state 4, the Bluetooth step is skipped whenever Utils.isGreaterThanAndroid11() is
            // true, so the flow goes straight to HomeView.
            4 -> {
                if (!Utils.isBluetoothEnabled() && !Utils.isGreaterThanAndroid11()) {
                    val title: String = getString(R.string.bluetooth_screen_title)
                    mPermissionFragmentListener.setToolBarTitle(title)
                    mPermissionPresenter.displayBluetoothPermission()
                } else {
                    showHomeView()
                }

            }
        }
    }

    override fun requestLocationPermission() {
        CWLocationManager.requestLocationPermission(this)
    }

    override fun requestBLEConnectPermission() {
        // BLUETOOTH_CONNECT is added first, and it is the only result that
        // onRequestPermissionsResult checks for code 2511.
        val permissions = arrayListOf<String>()

        permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        // This request code must match the 2511 branch in onRequestPermissionsResult.
        requestPermissions(permissions.toTypedArray(), 2511)

    }

    private fun starBLESdkService() {
        LogUtil.debug(TAG, "Starting BLE SDK Service...")
        FPManager.instance().startService()
    }

    /**
     * The BLE SDK service is started before HomeView opens. The host activity must also be a
     * BaseView, or the cast throws.
     */
    override fun showHomeView() {
        //Start the BLE Service
        starBLESdkService()

        (activity as BaseView).openActivity(HomeView::class.java, null, true)
    }

    private fun isPlayServiceAvailable(): Boolean {
        return Utils.checkPlayServices(activity)
    }

    /**
     * Sets the toolbar title only for states 1 to 4, but stores any value into
     * PermissionsView.state. That stored value decides what the next-button handler does.
     */
    override fun setCurrentScreenState(state: Int) {
        when (state) {
            1 -> {
                val title: String = getString(R.string.location_permission_title)
                mPermissionFragmentListener.setToolBarTitle(title)
            }
            2 -> {
                val title: String = getString(R.string.location_access_title)
                mPermissionFragmentListener.setToolBarTitle(title)
            }
            3 -> {
                val title: String = getString(R.string.bluetooth_screen_title)
                mPermissionFragmentListener.setToolBarTitle(title)
            }
            4 -> {
                val title: String = getString(R.string.bluetooth_permission_title)
                mPermissionFragmentListener.setToolBarTitle(title)
            }
        }
        // This static field outlives the fragment, so a new instance reads the last step that was
        // set.
        PermissionsView.state = state
    }

    /**
     * Shows the message as a custom toast from a string resource ID.
     */
    override fun displaySnackBar(snackMessage: Int) {
        Utils.displayCustomToast(activity, getString(snackMessage))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array, as delivered for a cancelled request, is ignored.
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                // Code 16 is handled as the location request, and the user sees a granted or
                // denied message.
                16 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displaySnackBar(R.string.location_permission_granted)
                } else {
                    displaySnackBar(R.string.location_permission_denied)
                }

                // The Bluetooth result is only logged. Changing screens is left to the next
                // onStart check.
                2511 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debug(
                        TAG,
                    "onRequestPermissionsResult: BLE Scanning granted."
                    )
                } else {

                    LogUtil.debug(
                        TAG,
                        "onRequestPermissionsResult: BLE Scanning refused."
                    )
                }
            }
        }
    }

    /**
     * Exists as the type the host activity must implement. It adds nothing beyond the base
     * listener used here for setToolBarTitle.
     */
    interface PermissionFragmentListener : BaseFragmentView.BaseFragmentListener

    companion object {

        private const val TAG = "PermissionsFragmentView"
    }
}
