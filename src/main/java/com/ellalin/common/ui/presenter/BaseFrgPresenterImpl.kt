/*
 * Fragment presenter that builds analytics JSON payloads and passes them to LogUtil, sends the
 * current local time to connected FPBunnyModel devices, and forwards support calls to the fragment
 * view. Navigation and firmware events share one start timestamp, mNavigationStartTimer, and Utils
 * uses it to measure how much time has passed. Call startNavigationTimer before logNavigation;
 * otherwise the start value is still 0. The dialog-dismiss hooks do nothing here, and subclasses
 * can override them.
 */
package com.ellalin.common.ui.presenter

import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import java.util.Calendar
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

open class BaseFrgPresenterImpl(baseFragmentView: IBaseFragmentView) : IBaseFrgPresenter {

    private var mBaseFragmentView: IBaseFragmentView = baseFragmentView

    /**
     * Start time in epoch milliseconds. It is 0 until startNavigationTimer runs or a firmware
     * event is logged.
     */
    private var mNavigationStartTimer: Long = 0L

    override fun logSelectionEvent(eventName: String?) {
        Utils.logEvent(eventName)
    }

    override fun logMOGEvent(playListName: String, isPlaying: Boolean, animationName: String) {

        var accountID: String? = null

        // With no user info the ID stays null, and org.json's put with a null value leaves the
        // "accountid" key out.
        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountID = AccountManagement.getInstance().userAccountInfo!!.id
        }

        val jsonObject = JSONObject()

        // JSON and null-pointer failures are swallowed, so any partly filled object is still
        // logged below.
        try {
            jsonObject.put("accountid", accountID)
            jsonObject.put("eventname", "musiconthego")
            if (isPlaying) {
                jsonObject.put("status", "play")
            } else {
                jsonObject.put("status", "pause")
            }
            jsonObject.put("playlistname", playListName)
            jsonObject.put("animationname", animationName)
        } catch (e: JSONException) {
        } catch (e: NullPointerException) {
        }

        LogUtil.logTDDeviceEvents("accountSettingButton", jsonObject)
    }

    override fun syncCurrentTimeToDevice(fpModel: FPModel) {
        // Models that are disconnected or are not bunny models are skipped without any notice.
        if (fpModel.isConnected) {
            if (fpModel is FPBunnyModel) {
                val currentTimeToSync = this.currentTimeToSync
                LogUtil.debug(TAG, "syncCurrentTimeToDevice-> " + Utils.toJsonString(currentTimeToSync))
                fpModel.setCurrentDateTime(currentTimeToSync)
            }
        }
    }

    protected val currentTimeToSync: DateComponents
        get() {
            // Get hour, minute, second and current day.
            // Day of week returned is from Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
            // But need to convert to day index
            // Create DateComponents object.
            val date = Calendar.getInstance()
            // Calendar.getInstance uses the default time zone, so the hour (0–23) is local device
            // time.
            val hour = date.get(Calendar.HOUR_OF_DAY)
            val minute = date.get(Calendar.MINUTE)
            val second = date.get(Calendar.SECOND)
            // Calendar numbers days from SUNDAY = 1, so subtracting 1 gives 0–6 with Sunday as 0.
            // For example, Wednesday (4) becomes 3.
            val dayOfWeek = date.get(Calendar.DAY_OF_WEEK) - 1
            return DateComponents(hour, minute, second, dayOfWeek)
        }

    /**
     * These hooks stay open for subclasses because override members of an open class are not
     * final.
     */
    override fun onGenericErrorDialogDismissed() {}

    override fun onNetworkOfflineDialogDismissed() {}

    override fun logFirmwareEvent(eventName: String) {
        var timeNow = Calendar.getInstance().timeInMillis
        val jsonObject: JSONObject
        try {
            // If this throws JSONException, nothing is logged and the start timer is left
            // unchanged.
            jsonObject = Utils.getFirmwareJsonObject(eventName, mNavigationStartTimer, timeNow)
            LogUtil.logTDEvents("firmwareupdatefunnel", jsonObject)
            // The timer is reset only after a successful log, so the next firmware event is timed
            // from this one.
            mNavigationStartTimer = Calendar.getInstance().timeInMillis

        } catch (e: JSONException) {
        }

    }

    override fun logNavigation(navigationFrom: String, navigationto: String) {
        var timeNow = Calendar.getInstance().timeInMillis
        // This does not reset the timer, so each navigation is timed from the last
        // startNavigationTimer call. A null result means nothing is logged.
        val jsonObject = Utils.getScreenNavigationJsonObject(navigationFrom, navigationto, mNavigationStartTimer, timeNow)
        if (jsonObject != null) {
            LogUtil.logTDEvents("navigation", jsonObject)
        }
    }

    override fun startNavigationTimer() {
        this.mNavigationStartTimer = Calendar.getInstance().timeInMillis
    }

    override fun handleCallClick(callNumber: String) {
        mBaseFragmentView.makeSupportCall(callNumber)
    }

    override fun logConnectionChanges(deviceid: String, fpModel: FPModel) {
        var accountID: String? = null

        if (AccountManagement.getInstance().userAccountInfo != null) {
            accountID = AccountManagement.getInstance().userAccountInfo!!.id
        }
        val jsonObject = JSONObject()

        try {
            // The puts run in order. If a later put throws, for example because productCode is
            // null, the keys after it are missing but the identifier is already set.
            jsonObject.put("identifier", deviceid)
            // Upper-casing uses the default locale, so the result can differ between device
            // locales.
            jsonObject.put("peripheralskuid", fpModel.genericModel.productCode.uppercase(Locale.getDefault()))
            jsonObject.put("peripheraltype", LogUtil.getPeripheralName(fpModel.peripheralType.toString()))
            jsonObject.put("eventname", "controlpanel")
            jsonObject.put("state", "peripheral")
            jsonObject.put("accountid", accountID)
            jsonObject.put("connectionstatus", LogUtil.getConnectionStatus(fpModel))
        } catch (e: JSONException) {
        } catch (e: NullPointerException) {
        }

        LogUtil.logTDDeviceEvents("accountSettingButton", jsonObject)
    }

    companion object {
        private const val TAG = "BaseFrgPresenterImpl"
    }
}
