/*
 * Gives each screen its presenter, toolbar, dialogs and navigation helpers. onCreate builds the
 * presenter after the activity's own setup, so a subclass can use it after calling super. Each
 * setContentView call looks the toolbar up again. The error and offline dialogs are kept in
 * fields, so an event that arrives while one is open adds no second one.
 */
package com.ellalin.common.ui.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.ellalin.common.R
import com.ellalin.common.ui.dialogfragment.ErrorDialog
import com.ellalin.common.ui.dialogfragment.OfflineDialog
import com.ellalin.common.ui.dialogfragment.PermissionsDialog
import com.ellalin.common.utils.CWLocationManager
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.events.GenericErrorEvent
import com.ellalin.events.ServiceNetworkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base of the app's screens. It obtains the screen's presenter before the subclass's body
 * runs, sets up the toolbar of the layout, and from its start until it is destroyed it is registered
 * on the event bus, also while covered. On the screen in front, a ServiceNetworkEvent reporting no
 * network shows the offline dialog and a GenericErrorEvent the error dialog.
 */
abstract class BaseView : AppCompatActivity(), IBaseView, BaseFragmentView.BaseFragmentListener {

    /**
     * Null when the layout has neither toolbar id; every use below tolerates null.
     */
    protected var mToolbar: Toolbar? = null
    protected var mActionBar: ActionBar? = null
    /**
     * Set in onCreate; onStart and the helpers that read it rely on that having run.
     */
    protected lateinit var mBasePresenter: IBasePresenter
    private var mOfflineDialog: OfflineDialog? = null
    private var mErrorDialog: ErrorDialog? = null
    /**
     * Once disableBack sets it, it stays set for the life of the activity; nothing here clears it.
     */
    private var mBackDisabled = false

    abstract fun getBasePresenterImpl(): IBasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBasePresenter = getBasePresenterImpl()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The back toolbar wins; the home toolbar is used only when the layout has no back
        // toolbar.
        mToolbar = findViewById(R.id.back_toolbar) ?: findViewById(R.id.home_toolbar)
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            // Runs after setSupportActionBar because initActionBar reads supportActionBar.
            initActionBar()
        }
    }

    /** By default the toolbar has a back arrow and no title of its own. */
    open fun initActionBar() {
        mActionBar = supportActionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)
        mActionBar?.setDisplayShowTitleEnabled(false)
        // The arrow goes through onBackPressed, so disableBack blocks it too.
        mToolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    /** Whether this base registered the screen on the bus (a subclass may have done it in its onCreate). */
    private var mRegisteredHere = false

    override fun onStart() {
        super.onStart()
        // Runs on every start, also when coming back from another screen.
        mBasePresenter.startNavigationTimer()
        // EventBus throws if an object registers twice, so a subclass that registered earlier is
        // left as it is.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            mRegisteredHere = true
        }
    }

    override fun onDestroy() {
        // Only a registration made in onStart is undone; a subclass that registered itself must
        // unregister itself.
        if (mRegisteredHere) {
            EventBus.getDefault().unregister(this)
            mRegisteredHere = false
        }
        super.onDestroy()
    }

    override fun setToolBarTitle(title: String) {
        // Does nothing if the layout has no toolbar_title view.
        findViewById<android.widget.TextView>(R.id.toolbar_title)?.text = title
    }

    override fun setToolBarImage(imageId: Int) {
        // Has no effect until initActionBar has set mActionBar.
        mActionBar?.setHomeAsUpIndicator(imageId)
    }

    override fun enableActionBtn(enabled: Boolean) {
    }

    /** Stops the back button from leaving the screen. */
    fun disableBack() {
        mBackDisabled = true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!mBackDisabled) {
            super.onBackPressed()
        }
    }

    fun replaceFragmentView(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        // Replaces whatever is in the container with id fragment, which the layout must contain.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment, tag)
        if (addToBackStack) {
            // Without this entry, back leaves the screen instead of bringing back the previous
            // fragment.
            transaction.addToBackStack(tag)
        }
        // commit throws IllegalStateException if it is called after the activity has saved its
        // state.
        transaction.commit()
    }

    fun openActivity(activity: Class<*>, extras: Bundle?, finishCurrent: Boolean) {
        val intent = Intent(this, activity)
        if (extras != null) {
            intent.putExtras(extras)
        }
        startActivity(intent)
        // Finishing removes this screen, so back from the new screen does not return here.
        if (finishCurrent) {
            finish()
        }
    }

    fun logNavigation(navigationFrom: String, navigationTo: String) {
        mBasePresenter.logNavigation(navigationFrom, navigationTo)
    }

    override fun showProgressBar(show: Boolean) {
        // Does nothing if the layout has no progress_bar view.
        findViewById<ProgressBar>(R.id.progress_bar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showGenericErrorDialog() {
        // isShowing != true holds both when no dialog was ever made and when the last one was
        // closed, so at most one error dialog is open. A finishing activity shows none.
        if (mErrorDialog?.isShowing != true && !isFinishing) {
            mErrorDialog = ErrorDialog(this, getString(R.string.generic_error_title), getString(R.string.generic_error_message))
                .also { it.show() }
        }
    }

    override fun showBluetoothEnableDialog() {
        showPermissionDialog(R.string.common_bluetooth_title, R.string.common_bluetooth_message, R.string.common_turn_on) {
            mBasePresenter.handleEnableBluetooth()
        }
    }

    override fun showLocationPermissionDialog() {
        showPermissionDialog(R.string.common_location_title, R.string.common_location_message, R.string.common_allow) {
            CWLocationManager.requestLocationPermission(this)
        }
    }

    override fun showBLEPermissionDialog() {
        showPermissionDialog(R.string.common_nearby_devices_title, R.string.common_nearby_devices_message, R.string.common_allow) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT), BLE_PERMISSION_REQUEST)
        }
    }

    /**
     * Each call builds a new dialog. Its button closes the dialog before running onAccept, so a
     * system permission prompt appears on its own.
     */
    private fun showPermissionDialog(title: Int, message: Int, button: Int, onAccept: () -> Unit) {
        if (isFinishing) return
        val dialog = PermissionsDialog(this, getString(title), getString(message), R.drawable.ic_notification_modal_info, getString(button))
        dialog.setOnPositiveBtnClickListener {
            dialog.dismiss()
            onAccept()
        }
        dialog.show()
    }

    open fun showOfflineNetworkDialog() {
        if (mOfflineDialog?.isShowing != true && !isFinishing) {
            mOfflineDialog = OfflineDialog(this).also { it.show() }
        }
    }

    /**
     * Another name for showOfflineNetworkDialog, with the same effect.
     */
    fun showNetworkOfflineDialog() = showOfflineNetworkDialog()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceNetworkEvent(event: ServiceNetworkEvent) {
        // Covered screens still receive the event, but only the resumed one acts on it, so the
        // dialog appears once, on the front screen.
        if (event.networkStatus && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showOfflineNetworkDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenericErrorEvent(event: GenericErrorEvent) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showGenericErrorDialog()
    }

    companion object {
        const val TAG = "BaseView"
        /**
         * Request code sent with the nearby-devices request; the permission result carries it
         * back, which tells this request apart from others.
         */
        const val BLE_PERMISSION_REQUEST = 2
    }
}
