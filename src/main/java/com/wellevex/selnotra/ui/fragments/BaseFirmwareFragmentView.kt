/*
 * Base for product screens that can update firmware: the subclass supplies the presenter, and this
 * class shows the presenter's decisions to the user. While the fragment is resumed, OTA broadcasts
 * on the local broadcast manager reach the presenter through a receiver that is registered in
 * onResume and removed in onPause. The start and required dialogs call back into the presenter to
 * download and apply the update. The presenter brackets the transfer with startWakeLock and
 * stopWakeLock, and onDestroy releases any lock still held.
 */
package com.wellevex.selnotra.ui.fragments

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.norbeza.api.models.file_transfer.FPFileTransferInfo
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseFirmwareFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.ui.dialogfragment.FirmwareMandatoryUpdateDialog
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateDialog
import com.ellalin.common.ui.dialogfragment.PermissionsDialog
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.CWLocationManager

/**
 * A product screen that can update the product's firmware: while resumed it hands the SDK's OTA
 * broadcasts to its presenter, it asks before an update starts and keeps the phone awake while
 * the firmware is sent.
 */
abstract class BaseFirmwareFragmentView : BaseBLEFragmentView(), IBaseFirmwareFragmentView {

    /**
     * Kept so hideAllDialogs can dismiss them; each show call overwrites the reference.
     */
    protected var mFirmwareUpdateDialog: FirmwareUpdateDialog? = null
    protected var mFirmwareUpdateRequiredDialog: FirmwareMandatoryUpdateDialog? = null
    /** Run when the user declines an update, or cancels after it failed. */
    protected var mOnCancelListener: (() -> Unit)? = null
    /**
     * Non-null only between startWakeLock and stopWakeLock.
     */
    private var mWakeLock: PowerManager.WakeLock? = null

    private val mFirmwareReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            // An intent without transfer info reaches the presenter as a failed transfer, so the
            // presenter never gets a null result.
            val transferInfo = intent.getParcelableExtra(FPFileTransferInfo.FP_FILE_TRANSFER_BUNDLE_KEY)
                ?: FPFileTransferInfo(FPFileTransferInfo.FPFileTransferResult.FAILURE)
            getBaseFirmwareFragmentPresenter()?.processFirmwareBroadcastMessage(action, transferInfo)
        }
    }

    protected abstract fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter?

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so no broadcast reaches the presenter while the screen is paused.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mFirmwareReceiver, getFirmwareFilters())
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mFirmwareReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        // Releases a lock that is still held if the screen is destroyed mid-transfer.
        stopWakeLock()
        super.onDestroy()
    }

    override fun showFirmwareStartDialog(onCancel: (() -> Unit)?) {
        // The listener is stored even when no activity is attached and no dialog appears.
        mOnCancelListener = onCancel
        val dialog = FirmwareUpdateDialog(activity ?: return)
        dialog.setOnPositiveBtnClickListener {
            dialog.dismiss()
            getBaseFirmwareFragmentPresenter()?.startFirmwareDownloadAndUpdate()
        }
        dialog.setOnNegativeBtnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
        mFirmwareUpdateDialog = dialog
        dialog.show()
    }

    override fun showFirmwareRequiredDialog(onCancel: (() -> Unit)?) {
        mOnCancelListener = onCancel
        // The second argument is true only when the caller supplied a cancel callback.
        val dialog = FirmwareMandatoryUpdateDialog(activity ?: return, onCancel != null, R.string.firmware_update_required_dashboard)
        dialog.setOnPositiveBtnClickListener {
            dialog.dismiss()
            getBaseFirmwareFragmentPresenter()?.startFirmwareDownloadAndUpdate()
        }
        dialog.setOnNegativeBtnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }
        mFirmwareUpdateRequiredDialog = dialog
        dialog.show()
    }

    override fun hideAllDialogs(hideAll: Boolean) {
        if (hideAll) {
            mFirmwareUpdateDialog?.dismiss()
            mFirmwareUpdateRequiredDialog?.dismiss()
        }
    }

    override fun startWakeLock() {
        // Repeated calls while the lock is held keep a single lock instead of stacking
        // acquisitions.
        if (mWakeLock?.isHeld == true) return
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial lock keeps the CPU running while the screen may turn off; acquire without a
        // timeout holds it until stopWakeLock.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$TAG:firmware").apply { acquire() }
    }

    override fun stopWakeLock() {
        // Releasing only a held lock avoids the exception an unheld release throws; the field is
        // cleared either way.
        mWakeLock?.takeIf { it.isHeld }?.release()
        mWakeLock = null
    }

    override fun showOTAFailToast() {
        context?.let { Toast.makeText(it, R.string.bluetooth_screen_off_msg, Toast.LENGTH_LONG).show() }
    }

    /** [bluetoothOff] is true when Bluetooth is off, false when location is missing. */
    override fun showBLEEnableDialog(bluetoothOff: Boolean) {
        val host = activity ?: return
        val dialog = if (bluetoothOff) {
            PermissionsDialog(host, getString(R.string.bluetooth_screen_off), getString(R.string.bluetooth_screen_off_msg),
                R.drawable.ic_bluetooth_modal_icon, getString(R.string.bluetooth_screen_turn_on))
        } else {
            PermissionsDialog(host, getString(R.string.location_access_title), getString(R.string.location_permission_description),
                R.drawable.ic_locationaccess_modal_icon, getString(R.string.location_screen_turn_on))
        }
        dialog.setOnPositiveBtnClickListener {
            dialog.dismiss()
            if (bluetoothOff) {
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } else {
                CWLocationManager.enableLocationSettings(host)
            }
        }
        dialog.show()
    }

    companion object {
        private const val TAG = "BaseFirmwareFragmentView"
    }
}
