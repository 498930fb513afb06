/*
 * Base class for a device control screen. In onViewCreated it connects the preset, reset-all,
 * power, firmware banner and downgrade widgets to a presenter, which the subclass supplies through
 * getBaseControlFrgPresenter. The presenter answers through the view interface methods, which
 * update those widgets and open the firmware, preset and EOL dialogs. Device name and connection
 * status are cached and pushed to the host activity's toolbar only while resumed, replayed in
 * onResume and kept across recreation with the saved state bundle. The firmware progress, retry
 * and complete dialogs are held in the companion object, so every instance shares them and
 * onDestroy clears them.
 */
package com.wellevex.selnotra.ui.fragments

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.selnotra.widgetlib.widgets.ControlProduct
import com.selnotra.widgetlib.widgets.ControlResetAll
import com.selnotra.widgetlib.widgets.WidgetPreset
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetFirmwareUpdateBanner
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.activity.HomeView
import com.wellevex.selnotra.ui.activity.ProductSettingsView
import com.wellevex.selnotra.ui.controls.WhisperControlTimer
import com.wellevex.selnotra.ui.dialog.FirmwareDowngradeVersionListDialog
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlPanelListener
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.ellalin.common.ble.Constants
import com.ellalin.common.pojos.events.DisplayEOLBannerEvent
import com.ellalin.common.ui.dialogfragment.EOLSupportEndedDialog
import com.ellalin.common.ui.dialogfragment.EndOfLifeDialog
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateCompleteDialog
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateProgressDialog
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateRetryDialog
import com.ellalin.common.ui.fragment.EOLDialogFragment
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import android.os.Process

abstract class BaseControlFragmentView : BaseFirmwareFragmentView(), IBaseControlFragmentView,
    ControlPanelView.ControlPanelViewChangeListener {

    /**
     * Assigned in onViewCreated. verifyFirmwareUpdate and the coroutine launched in onCreate read
     * it only after that, because that coroutine waits for STARTED.
     */
    protected lateinit var mWidgetFirmwareUpdateBanner: WidgetFirmwareUpdateBanner
    private var mBaseLayout: RelativeLayout? = null
    private var mSavePresetButton: ControlPresetSave? = null
    private var mPresetControl: WidgetPreset? = null
    private var mResetAllSetting: ControlResetAll? = null
    protected var mControlProduct: ControlProduct? = null
    /**
     * Cached so onResume can push it to the toolbar and onSaveInstanceState can keep it; null
     * means not known yet, and then nothing is pushed.
     */
    private var mDeviceName: String? = null
    private var mDeviceConnectionStatus: Int? = null
    /**
     * Stays empty until onCreate reads DEVICE_SERIAL_ID from the arguments, and remains empty when
     * the fragment has no arguments.
     */
    protected var mDeviceSerialID: String = ""
    private var intents: Int = 0
    /**
     * True from onPause until onResume; while it is set, showUpdateCompleted only records that a
     * completion arrived.
     */
    private var mPaused = false
    /**
     * Set when an update completes while paused. onResume consumes it once and shows the
     * completion dialog then.
     */
    private var mUpdateCompletedInBackground = false
    /**
     * Written in onDestroy. It is true unless the activity reports a configuration change; when no
     * activity is attached, null != true also yields true.
     */
    private var isAppKilled: Boolean = false
    private var mFirmwareDowngrade: ImageView? = null
    /**
     * While true, setDisableControls keeps the screen disabled whatever it is asked.
     * showFirmwareUpdateAvailable sets it and showUpdateCompleted clears it.
     */
    private var mIsManadatoryUpdatePending: Boolean = false
    private var mWhisperControlTimer: WhisperControlTimer? = null
    private val mDeviceNameKey = "DEVICE_NAME"
    private val mDeviceConnectionKey = "DEVICE_CONNECTION"
    /**
     * Becomes true once verifyFirmwareUpdate finds the banner visible; after that,
     * verifyFirmwareUpdate no longer asks the presenter to check.
     */
    private var isFwUpdateCheckDone = false
    private var mBaseControlFrgPresenterImpl: IBaseControlFrgPresenter? = null
    /**
     * Passed as the source screen to logNavigation when opening product settings.
     */
    var mMainScreenName: String = "devicecontrolscreen"

    /**
     * Always caches the name. The toolbar title and the firmware check run only when RESUMED;
     * otherwise onResume applies the cached title later.
     */
    override fun setDeviceName(deviceName: String) {
        mDeviceName = deviceName
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            (activity as IBaseControlPanelListener).setToolBarTitle(deviceName)
            verifyFirmwareUpdate()
        }
    }

    /**
     * A visible banner means an update is already shown, so it only marks the check as done.
     * Example: on the first call with the banner gone and the network up, the presenter checks;
     * once the banner is visible, the next call sets the flag and later calls check nothing.
     */
    private fun verifyFirmwareUpdate() {
        if (mWidgetFirmwareUpdateBanner.visibility == View.VISIBLE) {
            isFwUpdateCheckDone = true
        } else {
            //Check For Firmware Update only when the banner is not visible.
            if (!isFwUpdateCheckDone && Utils.isNetworkAvailable()) {
                mBaseControlFrgPresenterImpl?.checkForFirmwareUpdate()
            }
        }
    }

    /**
     * Same caching pattern as setDeviceName, but without a firmware check.
     */
    override fun setDeviceConnectionStatus(connectionStatus: Int) {
        mDeviceConnectionStatus = connectionStatus
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            (activity as IBaseControlPanelListener).setConnectionState(connectionStatus)
        }
    }

    override fun onPause() {
        super.onPause()
        mPaused = true
    }

    /**
     * Replays the cached title and status, since setters called while not resumed skipped the
     * activity. The presenter firmware check here is not gated by isFwUpdateCheckDone.
     */
    override fun onResume() {
        super.onResume()
        mPaused = false
        mDeviceName?.let { (activity as IBaseControlPanelListener).setToolBarTitle(it) }
        mDeviceConnectionStatus?.let {
            (activity as IBaseControlPanelListener).setConnectionState(
                it
            )
        }


        mBaseControlFrgPresenterImpl?.apply {
            checkForFirmwareUpdate()
        }

        if (mUpdateCompletedInBackground) {
            // Cleared before the call so showUpdateCompleted, which now sees mPaused false, shows
            // the dialog instead of setting the flag again.
            mUpdateCompletedInBackground = false
            showUpdateCompleted()
        }

        mBaseControlFrgPresenterImpl?.checkEOLSupportEnded()
    }

    /**
     * Nothing is shown without an attached activity; the positive button finishes the activity.
     */
    override fun showEOLSupportEndedDialog() {
        activity?.let { controlPanelActivity ->
            val eolSupportEndedDialog = EOLSupportEndedDialog(controlPanelActivity)
            eolSupportEndedDialog.setOnPositiveBtnClickListener {
                controlPanelActivity.finish()
            }
            eolSupportEndedDialog.show()
        }
    }

    override fun updateToolBar() {
        mBaseControlFrgPresenterImpl?.handleOnUpdateToolBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched first, because every later step and every widget listener routes through this
        // presenter.
        mBaseControlFrgPresenterImpl = getBaseControlFrgPresenter()
        if (arguments != null) {
            // When arguments exist but hold no DEVICE_SERIAL_ID, the !! throws
            // NullPointerException.
            mDeviceSerialID = requireArguments().getString("DEVICE_SERIAL_ID")!!
        }
        LogUtil.debug(TAG, "deviceSerialID$mDeviceSerialID")
        mBaseControlFrgPresenterImpl?.setDeviceSerialID(mDeviceSerialID)
        LogUtil.debug(TAG, "onCreate")
        mDeviceName = savedInstanceState?.getString(mDeviceNameKey)
        // On first creation both values stay null. If a bundle exists but holds no status,
        // Bundle.getInt returns 0, so the status becomes 0 and onResume pushes 0.
        mDeviceConnectionStatus = savedInstanceState?.getInt(mDeviceConnectionKey)
        callUpdateToolbarFromActivity()
        // The block suspends until the lifecycle is STARTED, so the banner is already bound.
        // Loading the model and the local update check run on the IO dispatcher, and the result is
        // read back on the main thread.
        lifecycleScope.launchWhenStarted {
            val fpModel = withContext(Dispatchers.IO) {
                getFPModel(mDeviceSerialID)
            } as? FPSmartModel

            fpModel?.let {
                if (mWidgetFirmwareUpdateBanner.visibility == View.GONE) {//Check Only if the banner is not visible.
                    val isUpdateAvailable = withContext(Dispatchers.IO) {
                        com.wellevex.selnotra.Utils.checkForFirmwareUpdate(it, mDeviceSerialID)
                    }
                    // The presenter check runs only when the local check reports an update and the
                    // banner was still gone.
                    if (isUpdateAvailable) {
                        mBaseControlFrgPresenterImpl?.checkForFirmwareUpdate()
                    }
                }
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only non-null values are written, so a missing key on restore means the value was never
        // known.
        mDeviceName?.let {
            outState.putString(mDeviceNameKey, it)
        }
        mDeviceConnectionStatus?.let {
            outState.putInt(mDeviceConnectionKey, it)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Each widget listener forwards to the presenter. A missing view id leaves that widget null
     * and its calls become no-ops, except the banner, whose !! throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSavePresetButton = view.findViewById(R.id.btn_save_preset)
        mSavePresetButton?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onPresetSelected(presetVal: Int) {
                mBaseControlFrgPresenterImpl?.handleSavePreset(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mBaseControlFrgPresenterImpl?.handlePresetOverride(presetVal)
            }

            override fun onSavePresetBtnClick() {
                mBaseControlFrgPresenterImpl?.onNetworkStatus()
            }

            override fun onNetworkFail() {
                mBaseControlFrgPresenterImpl?.onNetworkFailure()
            }
        }
        )
        mResetAllSetting = view.findViewById(R.id.btn_reset_all_setting)
        mResetAllSetting?.setResetControlListener(object : ControlResetAll.ResetControlListener {
            // A false isExecute is ignored, so only a confirmed reset reaches the presenter.
            override fun onResetControls(isExecute: Boolean) {
                if (isExecute) {
                    mBaseControlFrgPresenterImpl?.handleResetSetting()
                }
            }

            override fun onNetworkFail() {
                mBaseControlFrgPresenterImpl?.onNetworkFailure()
            }

            override fun onNetworkCheck() {
                mBaseControlFrgPresenterImpl?.onResetAllNetworkStatus()
            }
        }
        )
        mPresetControl = view.findViewById(R.id.presets_widget)
        mPresetControl?.setPresetListener(WidgetPreset.SelectPresetListener { position ->
            mBaseControlFrgPresenterImpl?.handlePresetSelect(
                position
            )
        })
        mTransparentLayout = view.findViewById(R.id.transparent_layout)
        mBaseLayout = view.findViewById(R.id.rootLayout)
        mScrollView = view.findViewById(R.id.scrollView)

        // Must run after the three lookups above, since it receives those views.
        setTransparentLayoutandScroll(mBaseLayout, mTransparentLayout, mScrollView)
        mControlProduct = view.findViewById(R.id.productView)
        mControlProduct?.setProductClickListener(object : ControlProduct.ProductClickListener {
            override fun onPowerButtonClick(state: Boolean) {
                mBaseControlFrgPresenterImpl?.handleGlobalPowerChange(state)
            }
        }
        )
        mWidgetFirmwareUpdateBanner = view.findViewById<WidgetFirmwareUpdateBanner>(R.id.firmwareUpdateBanner)!!
        mWidgetFirmwareUpdateBanner.setOnClickListener {
            mBaseControlFrgPresenterImpl?.onFirmwareUpdateBannerClicked()
        }
        // The banner starts hidden; only showFirmwareUpdateAvailable or the private overload makes
        // it visible.
        mWidgetFirmwareUpdateBanner.visibility = View.GONE
        setUpFwDowngrade()
    }

    /**
     * Called from onViewCreated, when view is already set. The icon starts hidden and a click goes
     * to the presenter.
     */
    private fun setUpFwDowngrade() {
        mFirmwareDowngrade = view?.findViewById<ImageView>(R.id.firmwareDowngrade)
        mFirmwareDowngrade?.let { imageView ->
            imageView.visibility = View.GONE
            imageView.setOnClickListener {
                mBaseControlFrgPresenterImpl?.onFirmwareDowngradeClicked()
            }
        }
    }

    /**
     * Nothing opens without a context. The chosen version goes to the presenter through
     * onFirmwareVersionSelected.
     */
    override fun showFirmwareVersionListDialog(versions: ArrayList<String>) {
        context?.let {
            FirmwareDowngradeVersionListDialog(it, versions).apply {
                setFwDwnGradeClickListener(object : FirmwareDowngradeVersionListDialog.FwDwnGradeClickListener {
                    override fun onStartDowngradeClick(selectedVersion: String) {
                        mBaseControlFrgPresenterImpl?.onFirmwareVersionSelected(selectedVersion)
                    }
                })
                show()
            }
        }
    }

    override fun onSettingsClicked() {
        navigateToProductSettings()
    }

    private fun navigateToProductSettings() {
        getActivity()?.let {
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", mDeviceSerialID)
            // The device type is null when AccountData has no device for this serial.
            bundle.putSerializable(
                "DEVICE_TYPE",
                AccountData.getDeviceBySerial(mDeviceSerialID)?.peripheralType
            )

            val intent = Intent(it, ProductSettingsView::class.java)
            intent.putExtras(bundle)
            // Navigation is logged before the activity starts.
            mBaseControlFrgPresenterImpl?.logNavigation(mMainScreenName, "productsettingscreen")
            it.startActivity(intent)
        }
    }

    /**
     * Called from onCreate, so the host activity must already implement IBaseControlPanelListener.
     */
    override fun callUpdateToolbarFromActivity() {
        (activity as IBaseControlPanelListener).findFragmentAndUpdateToolbar()
    }

    override fun getBLEFilters(): IntentFilter {
        // The filter holds only the connection-changed and model-updated BLE actions.
        val filters = IntentFilter()
        filters.addAction(Constants.Filter.BLE_CONNECTION_CHANGED)
        filters.addAction(Constants.Filter.BLE_MODEL_UPDATED)
        return filters
    }

    /**
     * In the mandatory case, show is ignored. Control passes to the presenter with a callback that
     * forces the banner visible. Example for the optional path: show=true, mandatory=false,
     * updFail=true makes the banner visible, posts the event that hides the EOL banner, marks the
     * banner failed, and then runs the hook.
     */
    override fun showFirmwareUpdateAvailable(show: Boolean, mandatory: Boolean, updFail: Boolean) {
        mIsManadatoryUpdatePending = mandatory
        if (mandatory) {
            mBaseControlFrgPresenterImpl?.onFirmwareUpdateBannerClicked {
                // Calls the private overload that takes one argument, not this method.
                showFirmwareUpdateAvailable(updFail)
            }
        } else {
            mWidgetFirmwareUpdateBanner.visibility = if (show) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (show) {
                //Hide EOL Support over banner, when showing Firmware Update banner.
                EventBus.getDefault().post(DisplayEOLBannerEvent(false, null))
            }
            // This branch runs only when mandatory is false, so the banner is always marked not
            // mandatory here.
            mWidgetFirmwareUpdateBanner.setIsMandatory(mandatory)
            if (updFail) {
                mWidgetFirmwareUpdateBanner.setFwUpdateFailed()
            }
            onFirmwareUpdateBannerViewUpdate()
        }
    }

    /**
     * Used for mandatory updates: the banner always becomes visible and is marked mandatory,
     * whatever show was.
     */
    private fun showFirmwareUpdateAvailable(updFail: Boolean) {
        mWidgetFirmwareUpdateBanner.visibility = View.VISIBLE

        //Hide EOL Support over banner, when showing Firmware Update banner.
        EventBus.getDefault().post(DisplayEOLBannerEvent(false, null))

        mWidgetFirmwareUpdateBanner.setIsMandatory(true)
        if (updFail) {
            mWidgetFirmwareUpdateBanner.setFwUpdateFailed()
        }
        onFirmwareUpdateBannerViewUpdate()
    }

    /**
     * Runs at the end of both banner paths, after visibility and failure state are set.
     */
    protected open fun onFirmwareUpdateBannerViewUpdate() {
        // to be implemented by sub classess
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop; the presenter saves controls when the screen stops.
        mBaseControlFrgPresenterImpl?.startNavigationTimer()
    }

    override fun onStop() {
        super.onStop()
        mBaseControlFrgPresenterImpl?.onPauseSaveControls()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBaseControlFrgPresenterImpl?.onPauseSaveControls()
        // Computed before the dismissal below, which reads it. Example: on rotation
        // isChangingConfigurations is true, the flag is false, and the dialog closes without
        // ending the process.
        isAppKilled = activity?.isChangingConfigurations != true
        dismissFirmwareUpdateProgressDialog()
        // The companion fields outlive this instance. Nulling them keeps dialogs tied to the
        // destroyed activity from being reused.
        mFirmwareUpdateProgressDialog = null
        mFirmwareUpdateRetryDialog?.dismiss()
        mFirmwareUpdateRetryDialog = null
        mFirmwareUpdateCompleteDialog?.dismiss()
        mFirmwareUpdateCompleteDialog = null
    }

    /**
     * While paused, it only records the completion for onResume. Otherwise it builds the dialog
     * once and shows it if possible. In either shown case it clears the mandatory flag and hides
     * the banner.
     */
    override fun showUpdateCompleted() {
        if (!mPaused) {
            if (mFirmwareUpdateCompleteDialog == null) {
                mFirmwareUpdateCompleteDialog = activity?.let { FirmwareUpdateCompleteDialog(it) }
                mFirmwareUpdateCompleteDialog?.let {
                    it.setOnPositiveBtnClickListener {
                        mFirmwareUpdateCompleteDialog?.dismiss()
                        mFirmwareUpdateCompleteDialog = null
                        // Confirming closes the dialog and clears the shared field, so a later
                        // completion builds a new dialog before the presenter removes the device
                        // from the server.
                        mBaseControlFrgPresenterImpl?.removeDeviceFromServer()
                    }
                }
            }
            val updateCompleteDialog = mFirmwareUpdateCompleteDialog
            if (null != updateCompleteDialog && !updateCompleteDialog.isShowing && getActivity() != null) {
                // The dialog is not shown to a finishing activity or while the fragment is
                // detached.
                if (!requireActivity().isFinishing && isAdded) {
                    mFirmwareUpdateCompleteDialog?.show()
                }
            }
            mIsManadatoryUpdatePending = false
            if (mWidgetFirmwareUpdateBanner.visibility == View.VISIBLE) {
                mWidgetFirmwareUpdateBanner.visibility = View.GONE
            }
        } else {
            mUpdateCompletedInBackground = true
        }
    }

    /**
     * The dialog is dismissed and cleared only when an activity is attached and the dialog is
     * showing.
     */
    override fun dismissFirmwareUpdateProgressDialog() {
        if (getActivity() != null && mFirmwareUpdateProgressDialog?.isShowing == true) {
            mFirmwareUpdateProgressDialog?.dismiss()
            mFirmwareUpdateProgressDialog = null

            if (isAppKilled) {
                isAppKilled = false
                // This ends the whole process. onDestroy sets isAppKilled before calling here, so
                // destroying the fragment while the progress dialog is showing (and an activity is
                // still attached and not changing configuration) exits the app. The flag is reset first so the exit path runs
                // once.
                Process.killProcess(Process.myPid())
            }
        }
    }

    /**
     * True when any of five firmware dialogs is showing, the two inherited ones included.
     */
    protected fun isFirmwareUpdateProgressDialogVisible(): Boolean =
        if (mFirmwareUpdateProgressDialog?.isShowing == true || mFirmwareUpdateCompleteDialog?.isShowing == true || mFirmwareUpdateRetryDialog?.isShowing == true ||
            mFirmwareUpdateDialog?.isShowing == true || mFirmwareUpdateRequiredDialog?.isShowing == true
        ) {
            true
        } else {
            false
        }

    override fun showFirmwareStartDialog(onCancelUpdateListener: (() -> Unit)?) {
        // Keeps the start dialog from stacking on top of another firmware dialog.
        if (!isFirmwareUpdateProgressDialogVisible()) {
            super.showFirmwareStartDialog(onCancelUpdateListener)
        }
    }

    override fun showFirmwareRequiredDialog(onCancelUpdateListener: (() -> Unit)?) {
        // Same guard as for the start dialog.
        if (!isFirmwareUpdateProgressDialogVisible()) {
            super.showFirmwareRequiredDialog(onCancelUpdateListener)
        }
    }

    override fun showInstallingFirmware() {

    }

    override fun showUpdateInProgress(progressPercenatge: Int) {
        // Built once and reused for each later progress update.
        if (mFirmwareUpdateProgressDialog == null) {
            mFirmwareUpdateProgressDialog =
                activity?.let { FirmwareUpdateProgressDialog(it) }
        }
        val updateProgressDialog = mFirmwareUpdateProgressDialog
        if (updateProgressDialog?.isShowing == false && getActivity() != null) {
            if (!requireActivity().isFinishing && isAdded) {
                // Showing can throw BadTokenException when the activity window is no longer valid;
                // the exception is logged and the text below is still updated.
                try {
                    mFirmwareUpdateProgressDialog?.show()
                } catch (e: WindowManager.BadTokenException) {
                    LogUtil.error(TAG, e.message)
                }
            }
        }
        // The Turkish locale puts the percent sign first: 42 gives "%42", while other locales give
        // "42%".
        if (Locale.getDefault().language == "tr") {
            mFirmwareUpdateProgressDialog?.setFirmwareUpdateProgress(
                getString(
                    R.string.product_card_firmware_status,
                    "%$progressPercenatge"
                )
            )
        } else {
            mFirmwareUpdateProgressDialog?.setFirmwareUpdateProgress(
                getString(
                    R.string.product_card_firmware_status,
                    "$progressPercenatge%"
                )
            )
        }
    }

    override fun showUpdateFailed() {
        // Dialog work is posted to the UI thread whichever thread calls this; without an activity,
        // nothing runs.
        activity?.runOnUiThread {
            if (mFirmwareUpdateRetryDialog == null) {
                mFirmwareUpdateRetryDialog = activity?.let { FirmwareUpdateRetryDialog(it) }
                mFirmwareUpdateRetryDialog?.let {
                    it.setOnPositiveBtnClickListener {
                        // Retry restarts the download and update, then clears the shared field so
                        // the next failure builds a fresh dialog.
                        mBaseControlFrgPresenterImpl?.startFirmwareDownloadAndUpdate()
                        mFirmwareUpdateRetryDialog?.dismiss()
                        mFirmwareUpdateRetryDialog = null
                    }
                }
                mFirmwareUpdateRetryDialog?.let {
                    it.setOnNegativeBtnClickListener {
                        mBaseControlFrgPresenterImpl?.handleFwUpdateFailedCancelClicked()
                        mFirmwareUpdateRetryDialog?.dismiss()
                        mFirmwareUpdateRetryDialog = null
                        // Cancel also runs the inherited cancel listener, after the dialog is
                        // cleared.
                        mOnCancelListener?.invoke()
                    }
                }
            }
            if (mFirmwareUpdateRetryDialog?.isShowing == false && getActivity() != null) {
                if (!requireActivity().isFinishing && isAdded) {
                    mFirmwareUpdateRetryDialog?.show()
                }
            }
        }
    }

    override fun goToHomeView() {
        // The host activity must be a BaseView, or this cast throws.
        mBaseControlFrgPresenterImpl?.logNavigation("devicecontrolscreen", "dashboardscreen")
        (activity as BaseView).openActivity(HomeView::class.java, null, true)
    }

    override fun showFwDownloadStarted() {
        // Opens the progress dialog at 0% before the transfer is logged.
        this.showUpdateInProgress(progressPercenatge = 0)
        mBaseControlFrgPresenterImpl?.logFirmwareUpdates("transferstart")

    }

    override fun setPresetView(presetVal: Int) {
        mPresetControl?.setPresetUI(presetVal)
    }

    override fun setSelectedPresetView(selectedPreset: Int) {
        mPresetControl?.setPreset(selectedPreset)
    }

    override fun setSelectedPresetDashboardView(selectedPreset: Int) {

    }

    override fun setPresetBottomView(selectedPreset: Int) {
        mSavePresetButton?.setSelectedPreset(selectedPreset, false, 0)
    }

    override fun setPresetOverrideView(presetVal: Int) {
        mSavePresetButton?.setOverridePreset(presetVal)
    }

    override fun setPresetMessageView(presetVal: Int) {
        // The event is logged before the popup shows, and the message includes the preset number,
        // for example "2" for preset 2.
        mBaseControlFrgPresenterImpl?.logSelectionEvent("popovercannotsavepresetshown")
        val popup = MessageDialog(context)
        popup.setDialogValues(
            getString(R.string.device_save_preset_cannot_save_btn),
            getString(R.string.device_save_preset_alert_msg, presetVal.toString()),
            getString(R.string.device_save_preset_got_it), ""
        )
        popup.show()
    }

    override fun setDevicePowerStatus(powerStatus: Boolean) {
        mControlProduct?.setDeviceState(powerStatus)
    }

    override fun setDisableControls(disable: Boolean) {
        // A pending mandatory update wins. Example: disable=false while it is pending still
        // disables the screen.
        if (mIsManadatoryUpdatePending) {
            setDisabledScreen(true)
        } else {
            setDisabledScreen(disable)
        }
    }

    private fun disableUIControls(enable: Boolean, vg: ViewGroup?) {
        mBaseLayout?.let {
            for (i in 0 until vg!!.childCount) {
                val child = vg.getChildAt(i)
                child?.isEnabled = enable
                if (child is ViewGroup) {
                    disableUIControls(enable, child)
                }
            }
        }
    }

    override fun setNetworkStatus(status: Boolean) {
        mSavePresetButton?.setNetworkStatus(status)
    }

    override fun setResetAllNetworkStatus(status: Boolean) {
        mResetAllSetting?.setNetworkStatus(status)
    }

    override fun enableSavePreset(enable: Boolean) {
        mSavePresetButton?.run {
            enablePresetButton(enable)
        }
    }

    override fun hideAllDialogs(isHide: Boolean) {
        // The qualified super picks the BaseFirmwareFragmentView implementation. The preset and
        // reset popups are dismissed only when isHide is true.
        super<BaseFirmwareFragmentView>.hideAllDialogs(isHide)
        if (isHide) {
            mSavePresetButton?.dismiss()
            mResetAllSetting?.dismiss()
        }
    }

    override fun showEOLDialog(peripheralType: FPConnectPeripheralType) {
        // A null message falls back to a single space, so the dialog still receives text.
        val eolMsg = EOLUtils.getEndOfLifePopoverMessage(peripheralType) ?: " "
        val endOfLifeDialog: EndOfLifeDialog? =
            activity?.let { EndOfLifeDialog(it, R.string.got_it, eolMsg) }
        endOfLifeDialog?.let { dialog ->
            dialog.setOnPositiveBtnClickListener {
                // The positive button asks the presenter to open the EOL info page; the negative
                // button only closes the dialog.
                mBaseControlFrgPresenterImpl?.handleShowEOLInfoFrg()
                dialog.dismiss()
            }
        }
        endOfLifeDialog?.let { dialog ->
            dialog.setOnNegativeBtnClickListener {
                dialog.dismiss()
            }
        }
        endOfLifeDialog?.show()
    }

    /**
     * Shown through the activity's support fragment manager, and only when an activity is
     * attached; closing it does nothing further.
     */
    override fun showEOLInfoPage(peripheralType: FPConnectPeripheralType) {
        val eolDialogFragment = EOLDialogFragment(object : EOLDialogFragment.DialogListener {
            override fun onClose() {

            }

        }, peripheralType)
        activity?.let {
            eolDialogFragment.show(it.supportFragmentManager, "TAG")
        }
    }

    /**
     * Called once, in onCreate. A null return makes every presenter call in this class a no-op.
     */
    abstract fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter?

    companion object {
        const val TAG = "BaseControlFragmentView"
        // Companion fields are shared by all instances, so one dialog is tracked per process
        // rather than per screen.
        var mFirmwareUpdateRetryDialog: FirmwareUpdateRetryDialog? = null
        private var mFirmwareUpdateProgressDialog: FirmwareUpdateProgressDialog? = null
        private var mFirmwareUpdateCompleteDialog: FirmwareUpdateCompleteDialog? = null

    }

    /**
     * Both are assigned in onViewCreated and passed to setTransparentLayoutandScroll.
     */
    protected var mTransparentLayout: RelativeLayout? = null
    private var mScrollView: ScrollView? = null

}
