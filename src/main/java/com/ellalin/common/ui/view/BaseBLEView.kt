/*
 * Base screen for one BLE device. onCreate inflates a shared layout, reads the serial id extra and
 * binds the status-bar views. It then runs the subclass init hook and swaps in the subclass's
 * content fragment. While resumed, a local broadcast receiver listens for connection-changed and
 * model-updated actions and calls updateModelToPresenter for each one with a non-empty action;
 * that hook also runs on every onResume. setConnectionStatus maps a status code to the status
 * text, accessibility text, dot colour and spinner, unless disableStatusBar has hidden the bar.
 */
package com.ellalin.common.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ellalin.common.R
import com.ellalin.common.ble.Constants
import com.ellalin.common.ui.view.interfaces.IBaseBLEView
import com.ellalin.common.utils.LogUtil
import com.selnotra.widgetlib.widgets.common.CommonConstant

abstract class BaseBLEView : BaseView(), IBaseBLEView {

    /**
     * These four views are bound in onCreate; because they are lateinit, touching them before
     * onCreate has run throws instead of returning null.
     */
    private lateinit var mDeviceName: TextView
    private lateinit var mDeviceConnectionState: TextView
    private lateinit var mDeviceConnectionView: View
    private lateinit var mControlProgressView: ProgressBar
    /**
     * Once disableStatusBar sets this to true, nothing resets it, so every later
     * setConnectionStatus call leaves the bar hidden and only logs.
     */
    private var disableStatusBar: Boolean = false

    /**
     * Holds the DEVICE_SERIAL_ID extra, or an empty string when the extra is absent, so it is
     * always initialised after onCreate.
     */
    protected lateinit var mSerialID: String

    /**
     * A single instance is registered in onResume and unregistered in onPause and onDestroy, so
     * the same object must be passed to both calls.
     */
    private val mBLEReceiver = BLEActionsReceiver()

    /**
     * When this returns null, no content fragment is placed and the screen shows only the shared
     * layout.
     */
    abstract val fragment: Fragment?
    abstract val tag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customize_main)

        // getStringExtra returns null when the launching intent did not carry this key.
        val serialId = intent.getStringExtra("DEVICE_SERIAL_ID")
        mSerialID = serialId ?: ""

        mDeviceName = findViewById<TextView>(R.id.deviceName)
        mDeviceConnectionState = findViewById<TextView>(R.id.deviceConnectionStatus)
        mDeviceConnectionView = findViewById<View>(R.id.deviceConnectionView)
        mControlProgressView = findViewById<ProgressBar>(R.id.control_progress_view)

        // Runs after the views are bound, so an override may safely call setToolBarTitle or
        // disableStatusBar, and before the fragment is placed.
        init()

        replaceFragmentView()
    }

    //Set title of the screen
    override fun setToolBarTitle(title: String) {
        mDeviceName.text = title
    }

    /**
     * Disable device connectivity status bar
     */
    protected fun disableStatusBar() {
        mDeviceConnectionState.setVisibility(View.GONE)
        mDeviceConnectionView.setVisibility(View.GONE)
        mControlProgressView.setVisibility(View.GONE)
        disableStatusBar = true
    }

    /**
     * Set contents view of this activity
     * This function will get the contents view fragment
     * and, if there is one, show it in place of the current one
     */
    private fun replaceFragmentView() {
        val contentViewFragment = fragment
        if (contentViewFragment != null)
            replaceFragmentView(contentViewFragment, tag, false)
    }

    /**
     * @return IntentFilter of BLE action
     */
    private val bLEFilters: IntentFilter
        get() {
            //Watch out for any Events occur on BLUETOOTH
            val mFilters = IntentFilter()
            // Only these two actions reach the receiver; both lead to the same refresh.
            mFilters.addAction(Constants.Filter.BLE_CONNECTION_CHANGED)
            mFilters.addAction(Constants.Filter.BLE_MODEL_UPDATED)
            return mFilters
        }

    /**
     * Register BLE receiver
     */
    override fun onResume() {
        super.onResume()
        val filters = bLEFilters
        if (filters != null) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(mBLEReceiver, filters)
        }

        // Runs after registering so the view is refreshed on each return to the foreground,
        // covering broadcasts sent while paused that were never delivered.
        updateModelToPresenter()
    }

    /**
     * Un-register BLE receiver while paused
     */
    override fun onPause() {
        // Unregistering here stops updateModelToPresenter from running while the screen is not in
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBLEReceiver)
        super.onPause()
    }

    /**
     * Un-register BLE receiver
     */
    override fun onDestroy() {
        super.onDestroy()
        // By this point onPause has usually unregistered the same receiver already;
        // LocalBroadcastManager ignores a receiver that is not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBLEReceiver)
    }

    /**
     * Initialize view data
     */
    protected open fun init() {

    }

    /**
     * Class to handle BLE actions
     */
    private inner class BLEActionsReceiver : BroadcastReceiver() {

        /**
         * LocalBroadcastManager delivers on the main thread, so updateModelToPresenter may touch
         * views directly.
         */
        override fun onReceive(context: Context, intent: Intent) {

            LogUtil.debug("BaseBLEFragmentView", "BLEActionsReceiver : onReceive")

            // An intent with a null or empty action is dropped before the refresh. Any other
            // action triggers the same call without being told apart.
            if (TextUtils.isEmpty(intent.action)) {
                return
            }

            LogUtil.debug("BaseBLEFragmentView", "BLEActionsReceiver : onReceive" + intent.action)

            /**
             * Do some actions follow BLE change
             * - Listen BLE connection
             * - Listen model changed
             */
            updateModelToPresenter()
        }
    }

    /**
     * Update data from presenter to view
     */
    protected open fun updateModelToPresenter() {

    }

    /**
     * Set connection status of BLE
     * @param status Status of BLE
     */
    override fun setConnectionStatus(status: Int) {

        if (!disableStatusBar) {
            // A status code that matches no branch leaves the previous text, colour and spinner in
            // place.
            when (status) {
                // CONNECTED (green), IN_USE and NOT_CONNECTED (yellow), and DISCONNECTED,
                // DISCONNECTED_NOT_INRANGE and NOT_PAIRED (red) show a coloured dot; only
                // CONNECTING swaps the dot for the progress spinner.
                CommonConstant.CONNECTED -> {
                    mDeviceConnectionState.text = getString(R.string.device_settings_connected)
                    mDeviceConnectionState.contentDescription = "Connected"

                    // The view is made visible before the dot colour is set, which matters when
                    // leaving the CONNECTING state that hid it.
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_green_50dp)
                }
                CommonConstant.CONNECTING -> {
                    mDeviceConnectionState.text = getString(R.string.device_connecting_status)
                    mDeviceConnectionState.contentDescription = "Connecting"
                    // The background is not changed here, so the hidden view keeps whatever dot
                    // colour the last state set.
                    mDeviceConnectionView.visibility = View.GONE
                    mControlProgressView.visibility = View.VISIBLE
                }
                CommonConstant.IN_USE -> {
                    mDeviceConnectionState.text = getString(R.string.device_in_use_status)
                    mDeviceConnectionState.contentDescription = "In Use"
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_yellow_50dp)
                }
                CommonConstant.NOT_PAIRED -> {
                    mDeviceConnectionState.text = getString(R.string.device_not_paired_status)
                    // This branch uses the localised string for accessibility, while the other
                    // branches use fixed English text.
                    mDeviceConnectionState.contentDescription = getString(R.string.device_not_paired_status)
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
                }
                CommonConstant.NOT_CONNECTED -> {
                    mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                    mDeviceConnectionState.contentDescription = "Disconnected"
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_yellow_50dp)
                }
                CommonConstant.DISCONNECTED -> {
                    mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                    mDeviceConnectionState.contentDescription = "Disconnected"
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
                }
                CommonConstant.DISCONNECTED_NOT_INRANGE -> {
                    mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                    mDeviceConnectionState.contentDescription = "Disconnected"
                    mDeviceConnectionView.visibility = View.VISIBLE
                    mControlProgressView.visibility = View.GONE
                    mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
                }
            }
        }
        // The logged text is the previous value when the bar is disabled or the status matched no
        // branch.
        LogUtil.debug(TAG, "setConnectionState set : {" + mDeviceConnectionState.text + "}")
    }
}
