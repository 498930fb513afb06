/*
 * Hosts a paged set of device control screens under a header that shows the device name and its
 * connection status. showActivity launches it with a serial and a device type in the extras. init
 * reads them and asks the presenter to load panels, and the presenter answers through callbacks
 * such as setControlPanelFragments, setConnectionState and setToolBarTitle. Page swipes, BLE
 * broadcasts and device-name events all lead to presenter.onViewPagerPageChanged with the current
 * page, while settings clicks and toolbar refreshes are passed to the fragment of the visible
 * page. Each close path in this class goes through finish, which first posts a
 * RefreshDevicesEvent.
 */
package com.wellevex.selnotra.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.ControlPanelPagerAdapter
import com.wellevex.selnotra.ui.activity.interfaces.IControlPanelView
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.DeluxeSootherControlFragmentView
import com.wellevex.selnotra.ui.fragments.PremiumRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.fragments.RockNPlayControlFragmentView
import com.wellevex.selnotra.ui.fragments.SeahorseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BassinetControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BunnyControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.GliderControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.MobileControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.RevolveSwingControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.Swing2in1ControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.SwingControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlPanelListener
import com.wellevex.selnotra.ui.presenter.ControlPanelPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IControlPanelPresenter
import com.ellalin.common.ble.Constants
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.DeviceNameUpdateEvent
import com.ellalin.common.pojos.events.DeviceRemoveEvent
import com.ellalin.common.pojos.events.RefreshDevicesEvent
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is both the presenter's view (IControlPanelView) and the listener that control
 * fragments report to (IBaseControlPanelListener).
 */
class ControlPanelView : BaseView(), IControlPanelView, IBaseControlPanelListener {

    /**
     * Stays null until getBasePresenterImpl runs. Every use goes through ?., so a call made before
     * then does nothing instead of throwing.
     */
    private var mControlPanelPresenterImpl: IControlPanelPresenter? = null
    private lateinit var mDeviceName: TextView
    private lateinit var mDeviceConnectionState: TextView
    private lateinit var mDeviceConnectionView: View
    private lateinit var mControlProgressView: ProgressBar
    private lateinit var mDeviceSettingView: ImageView
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only reach this screen
     * while it is in the foreground.
     */
    private var mBLEReceiver: BLEActionsReceiver = BLEActionsReceiver()
    private var mViewPager: ViewPager? = null
    private lateinit var mControlPanelPagerAdapter: ControlPanelPagerAdapter
    /**
     * Filled from the launch extras in init.
     */
    private var deviceType: FPConnectPeripheralType? = null

    /**
     * Builds the presenter with this activity as its view and keeps it in
     * mControlPanelPresenterImpl before handing it to the base class.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        mControlPanelPresenterImpl = ControlPanelPresenterImpl(this)
        return mControlPanelPresenterImpl as ControlPanelPresenterImpl
    }

    /**
     * Each fragment shown in the pager must implement this interface. sendClickActionToFragment
     * and requestFragmentToUpdateToolbar cast the page fragment to it, and the cast throws
     * ClassCastException if it is missing.
     */
    interface ControlPanelViewChangeListener {
        fun updateToolBar()
        fun onSettingsClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_panel)
        // init needs the views that setContentView has just inflated, so it must run after it.
        init()
    }

    private fun init() {
        mDeviceName = findViewById(R.id.deviceName)
        mDeviceConnectionState = findViewById(R.id.deviceConnectionStatus)
        mDeviceConnectionView = findViewById(R.id.deviceConnectionView)
        mControlProgressView = findViewById(R.id.control_progress_view)
        mDeviceSettingView = findViewById(R.id.img_settings)
        mViewPager = findViewById(com.fisher_price.android.R.id.viewPager)
        // The adapter is built with no pages; setControlPanelFragments fills it once the presenter
        // has loaded the devices.
        mControlPanelPagerAdapter = ControlPanelPagerAdapter(supportFragmentManager)

        mViewPager?.adapter = mControlPanelPagerAdapter
        // Only a settled page selection is acted on; scroll progress and scroll state changes are
        // ignored.
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                LogUtil.debug(TAG, "onPageSelected : $position")
                // The presenter gets the new page index and decides what to refresh.
                mControlPanelPresenterImpl?.onViewPagerPageChanged(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // With no extras at all, serialID stays null and deviceType keeps its previous value, and
        // the presenter still gets the load call with null.
        var serialID: String? = null
        if (intent.extras != null) {
            // When extras exist they must hold both the serial and a FPConnectPeripheralType under
            // DEVICE_TYPE. A missing or wrongly typed value makes the !! throw.
            serialID = intent.extras!!.getString("DEVICE_SERIAL_ID")!!
            deviceType = (intent.extras!!.getSerializable(DEVICE_TYPE) as? FPConnectPeripheralType)!!
        }
        // Loading starts only after the pager and adapter are wired, so the fragments the
        // presenter sends back have a place to go.
        mControlPanelPresenterImpl?.loadDeviceControlPanels(serialID)
        val imgHome = findViewById<ImageView>(R.id.img_home)
        imgHome.setOnClickListener { mControlPanelPresenterImpl?.onHomeImgClick() }
        mDeviceSettingView.setOnClickListener { mControlPanelPresenterImpl?.onProductSettingClick() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the feedback banner is reloaded each time the screen comes
        // back.
        mControlPanelPresenterImpl?.loadFeedbackBanner()

        // Registration is paired with the unregister in onPause, so each resume registers the
        // receiver only once.
        val iF = bLEFilters
        if (iF != null) {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(mBLEReceiver, iF)
        }
    }

    /**
     * A null position, which happens when there is no pager, gives null instead of a lookup.
     */
    private fun getFragmentFromViewPagerAtPosition(position: Int?): Fragment? {
        // Tag under which the pager adapter stores the fragment of each page
        return if (position != null) {
            supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${position}")
        } else {
            null
        }
    }

    override fun sendClickActionToFragment() {
        // Uses the current pager item. With no pager or no fragment under that tag, nothing is
        // forwarded.
        val fragment = getFragmentFromViewPagerAtPosition(mViewPager?.currentItem)
        fragment?.let { (it as ControlPanelViewChangeListener).onSettingsClicked() }
    }

    override fun setSelectedControlPanelIndex(selectedIndex: Int) {
        // Indexes at or past the adapter's page count are ignored. For example, with 3 pages, an
        // index of 3 leaves the current page as it is.
        if (selectedIndex < mViewPager?.adapter!!.count) {
            mViewPager?.currentItem = selectedIndex
        }
    }

    /**
     * An empty list returns early and keeps whatever pages the adapter already has.
     */
    override fun setControlPanelFragments(devices: ArrayList<DeviceParent>) {
        if (devices.size > 0) {
            val fragments = ArrayList<BaseControlFragmentView>()
            // Makes one fragment per device whose type has a case below, keyed by that device's
            // serial. Other types are skipped, so page positions can differ from list indexes. For
            // example, [SWING, an unlisted type, GLD09] gives two pages, with the GLD09 page at
            // position 1.
            for (i in 0 until devices.size) {
                when (devices.get(i).peripheralType) {
                    FPConnectPeripheralType.SEAHORSE -> {
                        fragments.add(SeahorseControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.LAMP_SOOTHER -> {
                        fragments.add(DeluxeSootherControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.SWING -> {
                        fragments.add(SwingControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.BASSINET -> {
                        fragments.add(BassinetControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    // All three mobile types share one control fragment.
                    FPConnectPeripheralType.MOBILE_BABY,
                    FPConnectPeripheralType.MOBILE_BABY_2,
                    FPConnectPeripheralType.MOBILE -> {
                        fragments.add(MobileControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.REVOLVE_SWING -> {
                        fragments.add(RevolveSwingControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.FLG83 -> {
                        fragments.add(Swing2in1ControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.GDD39 -> {
                        fragments.add(GliderControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.SLEEPER -> {
                        fragments.add(RockNPlayControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.DELUXE_SLEEPER -> {
                        fragments.add(PremiumRockNPlayControlFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.GMN58 -> {
                        fragments.add(BunnyControlHomeFragmentView.getInstance(devices.get(i).device!!.serial))
                    }
                    FPConnectPeripheralType.GLD09 -> {
                        // Unlike the other factories, the GLD09 and GHP38 factories also take the
                        // activity's fragment manager.
                        fragments.add(LumaControlHomeFragmentView.getInstance(devices.get(i).device!!.serial, supportFragmentManager)!!)
                    }
                    FPConnectPeripheralType.GHP38 -> {
                        fragments.add(WhisperControlHomeFragmentView.getInstance(devices.get(i).device!!.serial, supportFragmentManager))
                    }
                    else -> {}
                }
            }
            // The whole page list is handed to the adapter in one call after the loop.
            mControlPanelPagerAdapter.setFragments(fragments)
        }
    }

    override fun findFragmentAndUpdateToolbar() {
        // Falls back to page 0 when there is no pager. The refresh then follows the same path as a
        // swipe.
        val position: Int = mViewPager?.currentItem ?: 0
        LogUtil.debug("ControlPanelView", "findFragmentAndUpdateToolbar:mViewPager.currentItem : $position ")

        mControlPanelPresenterImpl?.onViewPagerPageChanged(position)
    }

    override fun requestFragmentToUpdateToolbar(position: Int) {
        // Does nothing if no fragment is stored under the tag for that position.
        getFragmentFromViewPagerAtPosition(position)?.let {
            LogUtil.debug("ControlPanelView", "requestFragmentToUpdateToolbar: Fragment : $it")
            (it as ControlPanelViewChangeListener).updateToolBar()
        }
    }

    override fun setConnectionState(connectionState: Int) {
        // Each case sets the status text and a spoken contentDescription, then shows either the
        // colored status dot or the progress spinner.
        when (connectionState) {
            0 -> {
                mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                mDeviceConnectionState.contentDescription = "Disconnected"
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
            }
            1 -> {
                mDeviceConnectionState.text = getString(R.string.device_in_use_status)
                mDeviceConnectionState.contentDescription = "In Use"
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_yellow_50dp)
            }
            2 -> {
                mDeviceConnectionState.text = getString(R.string.device_settings_connected)
                mDeviceConnectionState.contentDescription = "Connected"
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_green_50dp)
            }
            3 -> {
                mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                mDeviceConnectionState.contentDescription = "Disconnected"
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
            }
            4 -> {
                // This case hides the dot and shows the spinner without setting a new background,
                // so the dot keeps its last color for when it is shown again.
                mDeviceConnectionState.text = getString(R.string.device_connecting_status)
                mDeviceConnectionState.contentDescription = "Connecting"
                mDeviceConnectionView.visibility = View.GONE
                mControlProgressView.visibility = View.VISIBLE
            }
            5 -> {
                mDeviceConnectionState.text = getString(R.string.device_disconnected_status)
                mDeviceConnectionState.contentDescription = "Disconnected"
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_yellow_50dp)
            }
            9 -> {
                mDeviceConnectionState.text = getString(R.string.device_not_paired_status)
                mDeviceConnectionState.contentDescription = getString(R.string.device_not_paired_status)
                mDeviceConnectionView.visibility = View.VISIBLE
                mControlProgressView.visibility = View.GONE
                mDeviceConnectionView.background = getDrawable(R.drawable.connection_red_50dp)
            }
        }
        // A value with no case leaves every view as it was but is still logged.
        LogUtil.debug(TAG, "setConnectionState set : {${mDeviceConnectionState.text}}")
    }

    override fun setToolBarTitle(title: String) {
        mDeviceName.text = title
    }

    /**
     * Builds a new filter on each read that matches only the BLE connection-change and
     * model-update actions.
     */
    private val bLEFilters: IntentFilter?
        get() {
            val filter = IntentFilter()
            filter.addAction(Constants.Filter.BLE_CONNECTION_CHANGED)
            filter.addAction(Constants.Filter.BLE_MODEL_UPDATED)
            return filter
        }

    /**
     * Un-register BLE receiver while paused; onResume registers it again.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBLEReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mBLEReceiver)
    }

    /**
     * Inner class so that it can reach the activity's presenter and pager.
     */
    private inner class BLEActionsReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            LogUtil.debug(TAG, "BLEActionsReceiver : onReceive")
            // Only the action text is checked; any non-empty action refreshes the visible page.
            if (TextUtils.isEmpty(intent.action)) {
                return
            } else {
                LogUtil.debug(TAG, "BLEActionsReceiver : onReceive on Control panel view")
                // Asks the presenter to refresh the page currently shown, the same way a swipe
                // does.
                mControlPanelPresenterImpl?.onViewPagerPageChanged(mViewPager?.currentItem!!)
            }

        }
    }

    /**
     * Going home just closes this screen, which also goes through the overridden finish.
     */
    override fun navigateToHome() {
        finish()
    }

    override fun finishControlPanelView() {
        finish()
    }

    override fun enableActionBtn(enabled: Boolean) {
    }

    /**
     * Delivered on the main thread, so it can close the activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemovedEvent(deviceRemoveEvent: DeviceRemoveEvent) {
        finish()
    }

    /**
     * Delivered on the main thread. The toolbar refresh then goes through the presenter for the
     * visible page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceNameUpdateEvent(deviceNameUpdateEvent: DeviceNameUpdateEvent) {
        findFragmentAndUpdateToolbar()
    }

    override fun finish() {
        // Posted before the activity closes, so that other subscribers reload their device lists
        // whichever path led here.
        EventBus.getDefault().post(RefreshDevicesEvent())
        super.finish()
    }


    companion object {
        const val TAG = "ControlPanelView"

        const val DEVICE_TYPE = "DEVICE_TYPE"

        /**
         * Puts the serial under "DEVICE_SERIAL_ID" and the type under DEVICE_TYPE, which are the
         * keys init reads back. Both must be present for init to avoid throwing.
         */
        fun showActivity(ctx: Context, deviceSerialID: String, peripheralType: FPConnectPeripheralType) {
            LogUtil.debug(TAG, "start activity one : ControlPanelView" + peripheralType)
            val intent = Intent(ctx, ControlPanelView::class.java)
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            args.putSerializable(DEVICE_TYPE, peripheralType)
            intent.putExtras(args)
            ctx.startActivity(intent)
        }
    }
}
