/*
 * Drives the home dashboard for the device behind FPBunnyModel. It takes the model passed in
 * through setBunnyModel and turns the model's operation mode, battery and clock into calls on the
 * fragment view. It also sends user actions such as soothing, naps and R2R setup back to the
 * model. Per-device settings live in a BunnyPresetGlobalItem, which is read from and saved to
 * SelnotraSharedPrefManager by serial ID; it supplies the nap times and R2R schedules used both
 * for the screen and for syncing the device. While connected, the time and schedules are pushed
 * once per connection, guarded by the DeviceParent's isStateChangedToConnected flag, and most
 * analytics go through TreasureDataManager after a one second delay.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.dateToTimeComponents
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.pojos.bunny.NapTime
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.ControlPanelPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * The serial ID must be set, through setDeviceSerialID or setBunnyModel, before settings are
 * loaded, because every prefs lookup and save is keyed by mDeviceSerialID.
 */
class BunnyControlHomeFrgPresenterImpl(
    private val mBunnyControlHomeFragmentView: IBunnyControlHomeFragmentView,
    val mIWellevexRepository: IWellevexRepository
) : BaseControlFrgPresenterImpl<FPBunnyModel>(mBunnyControlHomeFragmentView), IBunnyControlHomeFrgPresenter {

    /**
     * Looked up once from AccountData in setBunnyModel. Its isStateChangedToConnected flag gates
     * the one-time sync in updateUI.
     */
    private var mBunnyDeviceParent: DeviceParent? = null
    /**
     * Latest model from setBunnyModel. While it is null, updateUI disables all controls and hides
     * the dialogs.
     */
    private var mBunnyModel: FPBunnyModel? = null
    /**
     * Built once, on the first setBunnyModel call with a non-null model. Every analytics call is
     * skipped while it is null, and showBunnyTutorial also waits for it.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    private var mOtherSettingsManager: OtherSettingsManager? = null
    /**
     * Holds the welcome flag, nap time, nap duration and R2R schedules for this device. Changes
     * made to it are only stored where saveBunnyControlSetting is called.
     */
    private var mBunnyPresetGlobalItem: BunnyPresetGlobalItem? = null

    /**
     * Last seen connection state. setBunnyReconnected compares against it, so the low battery
     * reset only happens when the device goes from disconnected to connected.
     */
    private var bunnyReconnected = false
    /**
     * The cast assumes the repository's sharedPrefManager is a SelnotraSharedPrefManager; if it is
     * not, construction throws ClassCastException.
     */
    private val mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager



    /**
     * The preset, save and global power hooks required by the base presenter take no action in
     * this presenter.
     */
    override fun handlePresetSelect(presetVal: Int) {

    }

    override fun handlePresetOverride(presetVal: Int) {

    }

    override fun updateControlUI() {

    }

    override fun saveControls() {

    }

    override fun handleSavePreset(presetVal: Int) {

    }

    override fun handleGlobalPowerChange(status: Boolean) {

    }

    /**
     * Reloads the settings item right after the base class stores the new serial, since the item
     * is looked up by that serial.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        loadGlobalPresetItem()
    }

    override fun handleControlPanelClick() {
        // Does nothing when there is no model. With R2R ON in DAY_TIME_AWAKE mode the user sees a
        // warning instead of the panel. Otherwise the panel opens and the edit event is logged at
        // once, without the delay the other loggers use.
        mBunnyModel?.let { foundBunnyModel ->
            LogUtil.info(TAG, "OperationMode: " + foundBunnyModel.operationMode)
            LogUtil.info(TAG, "R2RStatus: " + foundBunnyModel.ready2RiseAlarmStatus)

            // Show warning dialog only if operation mode is DAY_TIME_AWAKE AND r2r status is ON
            if (foundBunnyModel.ready2RiseStatus == FPMBEnums.Status.ON &&
                    foundBunnyModel.operationMode == FPBunnyModel.OperationMode.DAY_TIME_AWAKE) {
                mBunnyControlHomeFragmentView.showWarningDialog()
            } else {
                mBunnyControlHomeFragmentView.openControlPanel()

                // The properties exist only when both the model and the settings item are present.
                // If either is null, propertiesJson stays null and no event is logged.
                var propertiesJson: String? = null
                mBunnyModel?.let { bunnyModel ->
                    propertiesJson = mBunnyPresetGlobalItem?.toJsonWithModel(bunnyModel)
                }

                propertiesJson?.let { jsonString ->
                    if (mTreasureDataManager != null) {
                        mTreasureDataManager!!.logDeviceEvent(
                            "dashboardbutton",
                            "bunnycontroleditsoothersettings",
                            jsonString,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the companion's list, so every instance shares the same contents.
     */
    override fun getFwVersionList() = FIRMWARE_VERSIONS

    /**
     * Needs BaseApplication.sAppInstance to be set; otherwise the !! throws.
     */
    override fun getDeviceDefaultName(): String =
            BaseApplication.sAppInstance!!.getString(R.string.bunny)

    override fun showFirstTimeWelcomeDialog() {

        // First-time handling runs once per added device: R2R is reset, then the flag is cleared
        // for this serial so later calls skip it.
        val isFirstTime = deviceIsFirstTimeAdded
        if (isFirstTime) {
            resetR2RStateIfNecessary()
            AccountData.setFirstTimeDeviceAddFlag(mDeviceSerialID, false)
        }

        // Missing settings count as "not shown". Example: if selectedDevice is GMN58 and the flag
        // is false, the dialog is shown, the flag is set to true and saved, and the next updateUI
        // skips the dialog.
        val isWelcomeDialogShown: Boolean = mBunnyPresetGlobalItem?.mBunnyWelcomeDialog ?: false
        if (ControlPanelPresenterImpl.selectedDevice == FPConnectPeripheralType.GMN58 && !isWelcomeDialogShown) {
            mBunnyControlHomeFragmentView.showWelcomeDialog()
            mBunnyPresetGlobalItem?.mBunnyWelcomeDialog = true
            mBunnyPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveBunnyControlSetting(it, mDeviceSerialID) }
        }
    }

    /**
     * Turns R2R off on the device only if it is connected and R2R is currently ON. With no model,
     * or a disconnected one, nothing is sent.
     */
    private fun resetR2RStateIfNecessary() {
        mBunnyModel?.let {
            if (it.isConnected && it.ready2RiseStatus == FPMBEnums.Status.ON)
                it.setR2RStatus(false)
        }
    }

    companion object {
        var sBunnySynced = false
        private val FIRMWARE_VERSIONS = ArrayList<String>()
        /**
         * Shared by all instances through the companion. Once the user closes the low battery
         * warning, it stays hidden until a disconnect or a low-battery reconnect clears the flag.
         */
        var mIsLowBaterryWarningClose = false
        const val TAG = "BunnyControlHomeFrgPresenterImpl"
        /**
         * Bounds of the evening window used by setSleepyMode; the range 16..23 is inclusive.
         */
        const val SIXTEEN = 16
        const val TWENTY_THREE = 23
    }

    /**
     * Called from setBunnyModel on every model update. It enables or disables the controls, syncs
     * once per connection, and refreshes the nap state, battery and clock while connected.
     */
    override fun updateUI() {
        if (mBunnyModel == null) {
            mBunnyControlHomeFragmentView.setDisableControls(true)
            mBunnyControlHomeFragmentView.hideAllDialogs()
        } else if (mBunnyModel != null) {
            // Controls are enabled only while the device is connected.
            mBunnyControlHomeFragmentView.setDisableControls(!mBunnyModel!!.isConnected)
            if (mBunnyModel!!.isConnected) {
                // The sync runs once per connection. The flag is set after the sync and cleared in
                // the disconnected branch below, so the next reconnect syncs again; with no
                // DeviceParent the sync is skipped.
                if (mBunnyDeviceParent != null && !mBunnyDeviceParent!!.isStateChangedToConnected) {
                    LogUtil.debug(TAG, "updateUI : Syncing time and schedule to " + mBunnyDeviceParent!!.device?.name)
                    // Settings are reloaded first so that doScheduleSync pushes the schedules just
                    // read from prefs.
                    loadServerPresetValues()
                    loadGlobalPresetItem()
                    doTimeSyncOnBunny(mBunnyModel!!)
                    doScheduleSync(mBunnyModel!!)
                    mBunnyDeviceParent?.isStateChangedToConnected = true
                }
                updateNapStateUI(mBunnyModel!!)
                updateBatteryUI(mBunnyModel!!)
                updateBunnyCurrentDateTimeUI(mBunnyModel!!)
            } else {
                // Clearing these lets a later reconnect sync again and show the low battery
                // warning again.
                mBunnyDeviceParent?.isStateChangedToConnected = false
                mIsLowBaterryWarningClose = false
                mBunnyControlHomeFragmentView.hideAllDialogs()
            }
        }
        // Runs on every update, even with no model; the first-time and welcome checks guard
        // themselves.
        showFirstTimeWelcomeDialog()
    }

    override fun onSetupR2RClick() {
        mBunnyControlHomeFragmentView.showR2RCustomizeView()
    }

    override fun onEditR2RClick() {
        mBunnyControlHomeFragmentView.showR2RCustomizeView()
    }

    /**
     * SOOTH_NOW and STOP_SOOTH switch the device's global output on or off. START_NAP only opens
     * the duration picker, whose choice comes back through startNap.
     */
    override fun onActionBtnClick(action: IBunnyControlHomeFragmentView.Action) {
        when (action) {
            IBunnyControlHomeFragmentView.Action.SOOTH_NOW -> {
                mBunnyModel?.setGlobal(true)
                logNapEventToTreasureData("startsoothing")
            }
            IBunnyControlHomeFragmentView.Action.STOP_SOOTH -> {
                mBunnyModel?.setGlobal(false)
                logNapEventToTreasureData("stopsoothing")
            }
            IBunnyControlHomeFragmentView.Action.START_NAP -> {
                mBunnyControlHomeFragmentView.showNapTimeDurationView()
            }
            else -> {
            }
        }
    }

    /**
     * Example: called at 10:00 with 45 gives an end time of 10:45 and a start time of now. Both
     * are saved to prefs under the serial, and then the device is sent MINUTES_45.
     */
    override fun startNap(napTimeMinutes: Int) {
        val endNaptime = Date()
        var currentTime = Calendar.getInstance()
        currentTime.add(Calendar.MINUTE, napTimeMinutes)
        endNaptime.time = currentTime.timeInMillis

        // A NapTime is created on first use so the start and end times can be stored.
        if (mBunnyPresetGlobalItem != null) {
            if (mBunnyPresetGlobalItem?.mNapTime == null) {
                if (mBunnyPresetGlobalItem != null && mBunnyPresetGlobalItem?.mNapTime == null) {
                    mBunnyPresetGlobalItem?.mNapTime = NapTime()
                }
            }

            mBunnyPresetGlobalItem?.let {
                it.mNapTime?.let {
                    var currentTime = Calendar.getInstance()
                    it.mNapStartTime = currentTime.time
                }
                it.mNapTime?.mNapEndTime = endNaptime
                mSelnotraSharedPrefManager.saveBunnyControlSetting(it, mDeviceSerialID)
            }

        }
        // A length not listed in getNapDuration maps to INACTIVE, the same value onFinishNapClick
        // sends.
        mBunnyModel?.startNapTime(getNapDuration(napTimeMinutes))
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.StartNap))

        // Set after the prefs save. logNapEventToTreasureData reads it a second later for the
        // napduration field.
        mBunnyPresetGlobalItem?.mNapDuration = napTimeMinutes
        logNapEventToTreasureData("startnap")
    }

    override fun onFinishNapClick() {
        // Ends the nap by sending INACTIVE as the duration.
        mBunnyModel?.startNapTime(FPMBEnums.NapDuration.INACTIVE)
        logNapEventToTreasureData("finish_nap")
    }

    /**
     * currentTimeToSync comes from the base presenter. The same components are logged as JSON
     * after being sent.
     */
    private fun doTimeSyncOnBunny(bunnyModel: FPBunnyModel) {
        val dateComponents: DateComponents = currentTimeToSync
        bunnyModel.setCurrentDateTime(dateComponents)
        LogUtil.debug(TAG, "doTimeSyncOnBunny : ${Utils.toJsonString(dateComponents)}")
    }

    /**
     * Pushes the sleep start and R2R times for all seven days, then turns R2R on. With no
     * schedules, or an empty list, it only turns R2R off. Each lookup uses single, so the list
     * must hold exactly one entry per day, or single throws.
     */
    private fun doScheduleSync(bunnyModel: FPBunnyModel) {
        val mBunnyR2RSchedules: R2RSchedules? = mBunnyPresetGlobalItem?.mBunnyR2RSchedules

        if (mBunnyR2RSchedules != null && mBunnyR2RSchedules.size > 0) {
            val sun = mBunnyR2RSchedules.single { (it.mDayOfWeek == DayOfWeek.SUN) }
            val mon = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.MON }
            val tue = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.TUE }
            val wed = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.WED }
            val thu = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.THURS }
            val fri = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.FRI }
            val sat = mBunnyR2RSchedules.single { it.mDayOfWeek == DayOfWeek.SAT }

            // Set the sleep start time of all days
            bunnyModel.setSleepyTimes(sun.mSleepStartTime.dateToTimeComponents(), mon.mSleepStartTime.dateToTimeComponents(),
                    tue.mSleepStartTime.dateToTimeComponents(), wed.mSleepStartTime.dateToTimeComponents(),
                    thu.mSleepStartTime.dateToTimeComponents(), fri.mSleepStartTime.dateToTimeComponents(),
                    sat.mSleepStartTime.dateToTimeComponents())

            // Set the sleep end time(or R2R time) of all days
            bunnyModel.setR2RTimes(sat.mSleepEndTime.dateToTimeComponents(), sun.mSleepEndTime.dateToTimeComponents(),
                    mon.mSleepEndTime.dateToTimeComponents(), tue.mSleepEndTime.dateToTimeComponents(),
                    wed.mSleepEndTime.dateToTimeComponents(), thu.mSleepEndTime.dateToTimeComponents(),
                    fri.mSleepEndTime.dateToTimeComponents())

            // R2R is enabled only after all fourteen times have been sent.
            bunnyModel.setR2RStatus(true)
            LogUtil.debug(TAG, "doScheduleSync-> Synced schedules")
        } else {
            bunnyModel.setR2RStatus(false)
        }
    }

    /**
     * The schedule list is shown only when at least one schedule exists; otherwise the tooltip and
     * the pre-setup UI appear.
     */
    override fun loadValuesForControls() {

        // The server load uses whatever OtherSettingsManager an earlier loadGlobalPresetItem
        // built, for example in setDeviceSerialID. If none exists yet, the ?. call does nothing.
        loadServerPresetValues()
        loadGlobalPresetItem()

        // Restarts the TreasureDataManager timer, as clearTimeCounter also does.
        mTreasureDataManager?.resetStartTime()

        if (mBunnyPresetGlobalItem != null && mBunnyPresetGlobalItem?.mBunnyR2RSchedules != null
                && mBunnyPresetGlobalItem?.mBunnyR2RSchedules!!.size > 0) {
            mBunnyControlHomeFragmentView.setR2RSchedules(mBunnyPresetGlobalItem!!.mBunnyR2RSchedules!!)
            mBunnyControlHomeFragmentView.showR2RSchedule(true)
            mBunnyControlHomeFragmentView.showBunnyToolTip(false)
            mBunnyControlHomeFragmentView.setUIForAfterR2RSetup()
        } else {
            mBunnyControlHomeFragmentView.showR2RSchedule(false)
            mBunnyControlHomeFragmentView.showBunnyToolTip(true)
            mBunnyControlHomeFragmentView.setUIForBeforeR2RSetup()
        }

    }

    override fun clearTimeCounter() {
        mTreasureDataManager?.resetStartTime()
    }

    /**
     * When prefs hold nothing, a new item is built from the serial, false and null, so the item is
     * never null after this call. The OtherSettingsManager is rebuilt around that item on every
     * call.
     */
    private fun loadGlobalPresetItem() {
        mBunnyPresetGlobalItem = mSelnotraSharedPrefManager.getBunnyControlSetting(mDeviceSerialID)

        if (mBunnyPresetGlobalItem == null) {
            mBunnyPresetGlobalItem = BunnyPresetGlobalItem(mDeviceSerialID, false, null)
        }

        mBunnyPresetGlobalItem?.let { mOtherSettingsManager = OtherSettingsManager(null,
                mDeviceSerialID,
                FPConnectPeripheralType.GMN58,
                it, mIWellevexRepository)
        }
    }

    /**
     * Skipped while AccountData.isFromRefreshCache is true.
     */
    override fun loadServerPresetValues() {
        if (!AccountData.isFromRefreshCache) {
            mOtherSettingsManager?.loadServerSchedulesValues()
        }
    }

    /**
     * The tutorial opens only once a TreasureDataManager exists, that is, after setBunnyModel has
     * received a non-null model. The navigation log is queued either way.
     */
    override fun showBunnyTutorial() {
        var propertiesJson: String? = null
        mBunnyModel?.let { bunnyModel ->
            propertiesJson = mBunnyPresetGlobalItem?.toJsonWithModel(bunnyModel)
        }

        propertiesJson?.let { jsonString ->
            if (mTreasureDataManager != null) {
                mTreasureDataManager!!.logDeviceEvent(
                    "dashboardbutton",
                    "bunnylearnmore",
                    jsonString,
                    null
                )
            }
        }

        if (mTreasureDataManager != null) {
            mBunnyControlHomeFragmentView.showBunnyTutorial()
        }

        logNavigationToTreasureData("devicehomescreen", "bunnylearnmorecustomize")
    }

    /**
     * The model and serial are stored first, because the DeviceParent lookup and the
     * TreasureDataManager both use mDeviceSerialID.
     */
    override fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String) {
        mBunnyModel = bunnyModel
        this.mDeviceSerialID = serialID

        if (mBunnyDeviceParent == null) {
            mBunnyDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }

        // Created only once per presenter, from the first non-null model; later models do not
        // replace it.
        if (mTreasureDataManager == null && mBunnyModel != null) {
            mTreasureDataManager = TreasureDataManager(mDeviceSerialID, "Hoppy Dreams Soother", mBunnyModel as FPSmartModel)
        }
        // Connection state is checked before updateUI so a reconnect can clear the battery
        // dismissal before updateBatteryUI reads it.
        updateConnectionStatus()
        updateUI()
    }

    /**
     * Sets the shared flag that updateBatteryUI reads, so the dismissal holds across later
     * updates.
     */
    override fun closeLowBatteryWarning() {
        mIsLowBaterryWarningClose = true
        mBunnyControlHomeFragmentView.showLowBatteryIndicator(false)
    }

    /**
     * The indicator shows only when the battery is LOW, the warning was not dismissed and the
     * device is connected. The show call is passed isConnected, so a disconnected device hides it.
     */
    private fun updateBatteryUI(fpBunnyModel: FPBunnyModel) {
        LogUtil.debug(TAG, "updateBatteryStatus: " + fpBunnyModel.batteryStatus)
        val shouldShow: Boolean = fpBunnyModel.batteryStatus == FPBunnyModel.BatteryStatus.LOW && !mIsLowBaterryWarningClose
        if (shouldShow) {
            mBunnyControlHomeFragmentView.showLowBatteryIndicator(fpBunnyModel.isConnected)
        } else {
            mBunnyControlHomeFragmentView.showLowBatteryIndicator(false)
        }
    }

    /**
     * Only the listed minute values map to a duration; any other value, such as 20 or 0, gives
     * INACTIVE.
     */
    private fun getNapDuration(timeInMinutes: Int): FPMBEnums.NapDuration {
        var duration = FPMBEnums.NapDuration.INACTIVE
        when (timeInMinutes) {
            1 -> duration = FPMBEnums.NapDuration.MINUTE_1
            15 -> duration = FPMBEnums.NapDuration.MINUTES_15
            30 -> duration = FPMBEnums.NapDuration.MINUTES_30
            45 -> duration = FPMBEnums.NapDuration.MINUTES_45
            60 -> duration = FPMBEnums.NapDuration.MINUTES_60
            75 -> duration = FPMBEnums.NapDuration.MINUTES_75
            90 -> duration = FPMBEnums.NapDuration.MINUTES_90
            105 -> duration = FPMBEnums.NapDuration.MINUTES_105
            120 -> duration = FPMBEnums.NapDuration.MINUTES_120
        }
        return duration
    }

    /**
     * Updates the dashboard according to the Bunny's current operation mode.
     */
    private fun updateNapStateUI(fpBunnyModel: FPBunnyModel) {
        LogUtil.debug(TAG, "updateNapStateUI Nap time status: " + fpBunnyModel.napTimeStatus)
        val isSoothingNow= fpBunnyModel.activityState == FPMBEnums.Status.ON
        LogUtil.debug(TAG, "updateNapStateUI isSoothingNow: " + isSoothingNow)
        LogUtil.debug(TAG, "updateNapStateUI OPERATION_MODE: " + fpBunnyModel.operationMode)

        if (fpBunnyModel.ready2RiseStatus != null) {
            LogUtil.debug(TAG, "updateNapStateUI R2R State: " + fpBunnyModel.ready2RiseStatus)
        }

        // A null mode leaves the dashboard as it was; any mode other than the four listed is only
        // logged.
        if (fpBunnyModel.operationMode != null) {
            when (fpBunnyModel.operationMode) {
                FPBunnyModel.OperationMode.SOOTHER -> setSootherMode(isSoothingNow)
                FPBunnyModel.OperationMode.DAY_TIME_AWAKE -> setAwakeMode()
                FPBunnyModel.OperationMode.SLEEPY_TIME -> setSleepyMode(isSoothingNow)
                FPBunnyModel.OperationMode.NAP_TIME -> setNapMode(isSoothingNow)
                else -> LogUtil.debug(TAG, "updateNapStateUI skip UI update")
            }
        }

    }

    /**
     * Sets the napping state to false while still passing the stored nap times. The action button
     * toggles between stopping and starting soothing, and the background is dark only while
     * soothing.
     */
    private fun setSootherMode(isSoothingNow: Boolean) {
        mBunnyControlHomeFragmentView.setUIForNappingState(false,
                mBunnyPresetGlobalItem?.mNapTime?.mNapStartTime,
                mBunnyPresetGlobalItem?.mNapTime?.mNapEndTime)
        mBunnyControlHomeFragmentView.setActionButtonState(if (isSoothingNow) IBunnyControlHomeFragmentView.Action.STOP_SOOTH
        else IBunnyControlHomeFragmentView.Action.SOOTH_NOW)

        mBunnyControlHomeFragmentView.setBackgroundDark(isSoothingNow)

        mBunnyControlHomeFragmentView.setDashBoardState(IBunnyControlHomeFragmentView.DashboardState.SOOTHE)
    }

    /**
     * With no schedules, this changes nothing on screen.
     */
    private fun setAwakeMode() {

        if (mBunnyPresetGlobalItem?.mBunnyR2RSchedules != null && mBunnyPresetGlobalItem?.mBunnyR2RSchedules!!.size > 0) {
            mBunnyControlHomeFragmentView.setUIForAfterR2RSetup()
            mBunnyControlHomeFragmentView.setActionButtonState(IBunnyControlHomeFragmentView.Action.START_NAP)

            mBunnyControlHomeFragmentView.setBackgroundDark(false)
            mBunnyControlHomeFragmentView.setDashBoardState(IBunnyControlHomeFragmentView.DashboardState.AWAKE)
        }
    }

    /**
     * With no schedules, or an empty list, the dashboard falls back to soother mode. If the device
     * reports no current date, the night sleep times are skipped, but the rest of the night-sleep
     * state is still set.
     */
    private fun setSleepyMode(isSoothingNow: Boolean) {
        if (mBunnyPresetGlobalItem?.mBunnyR2RSchedules != null) {
            if (mBunnyPresetGlobalItem!!.mBunnyR2RSchedules!!.size > 0) {
                mBunnyModel?.currentDate?.let {

                    // Before 16:00 the night sleep still belongs to the previous day's schedule
                    val todaysDay: DayOfWeek? = if (it.hour in SIXTEEN..TWENTY_THREE)
                        // Example: at 21:00 the device's current weekday picks the schedule, while
                        // at 07:00 weekday - 1 picks the night that began the evening before.
                        getDayOfTheWeek(it.weekday) else getDayOfTheWeek((it.weekday - 1))

                    // single throws if no schedule, or more than one, matches that day.
                    val todaysSchedule: R2RSchedule? = mBunnyPresetGlobalItem
                            ?.mBunnyR2RSchedules?.single { mSchedule -> mSchedule.mDayOfWeek == todaysDay }

                    mBunnyControlHomeFragmentView.setUIForNightSleep(todaysSchedule?.mSleepStartTime!!, todaysSchedule.mSleepEndTime)
                }

                mBunnyControlHomeFragmentView.setBackgroundDark(true)
                mBunnyControlHomeFragmentView.setDashBoardState(IBunnyControlHomeFragmentView.DashboardState.NIGHT_SLEEP)
                mBunnyControlHomeFragmentView.setActionButtonState(if (isSoothingNow) IBunnyControlHomeFragmentView.Action.STOP_SOOTH
                    else IBunnyControlHomeFragmentView.Action.SOOTH_NOW)
                return
            }
        }
        setSootherMode(isSoothingNow)
    }

    /**
     * Maps the device's weekday number to the widget's day by comparing it with
     * FPMBEnums.DayOfWeek ordinals. Any value that matches none, such as -1, returns SAT.
     */
    private fun getDayOfTheWeek(weekDay: Int): DayOfWeek {

        var dayOfTheWeek = DayOfWeek.SAT

        when(weekDay) {
            FPMBEnums.DayOfWeek.SUNDAY.ordinal -> { dayOfTheWeek = DayOfWeek.SUN}
            FPMBEnums.DayOfWeek.MONDAY.ordinal -> { dayOfTheWeek = DayOfWeek.MON}
            FPMBEnums.DayOfWeek.TUESDAY.ordinal -> { dayOfTheWeek = DayOfWeek.TUE}
            FPMBEnums.DayOfWeek.WEDNESDAY.ordinal -> { dayOfTheWeek = DayOfWeek.WED}
            FPMBEnums.DayOfWeek.THURSDAY.ordinal -> { dayOfTheWeek = DayOfWeek.THURS}
            FPMBEnums.DayOfWeek.FRIDAY.ordinal -> { dayOfTheWeek = DayOfWeek.FRI}
            FPMBEnums.DayOfWeek.SATURDAY.ordinal -> { dayOfTheWeek = DayOfWeek.SAT}
        }
        return dayOfTheWeek
    }

    /**
     * Sets the napping state to true so the view shows the stored start and end. The background is
     * always dark in this mode.
     */
    private fun setNapMode(isSoothingNow: Boolean) {
        mBunnyControlHomeFragmentView.setUIForNappingState(true,
                mBunnyPresetGlobalItem?.mNapTime?.mNapStartTime,
                mBunnyPresetGlobalItem?.mNapTime?.mNapEndTime)
        LogUtil.info(TAG, "NapTime: " + mBunnyPresetGlobalItem?.mNapTime?.mNapStartTime + ", " + mBunnyPresetGlobalItem?.mNapTime?.mNapEndTime)
        mBunnyControlHomeFragmentView.setBackgroundDark(true)
        mBunnyControlHomeFragmentView.setDashBoardState(IBunnyControlHomeFragmentView.DashboardState.NAP_TIME)
        mBunnyControlHomeFragmentView.setActionButtonState(if (isSoothingNow) IBunnyControlHomeFragmentView.Action.STOP_SOOTH
                else IBunnyControlHomeFragmentView.Action.SOOTH_NOW)
    }

    /**
     * Builds the properties one second later, from the model and settings as they are at that
     * moment. Handler() binds to the calling thread's Looper, so these loggers must be called on a
     * thread that has one.
     */
    private fun logEventToTreasureData(event: String, button: String) {
        Handler().postDelayed({
            var propertiesJson: String? = null
            mBunnyModel?.let { bunnyModel ->
                propertiesJson = mBunnyPresetGlobalItem?.toJsonWithModel(bunnyModel)
            }
            propertiesJson?.let { jsonString ->
                if (mTreasureDataManager != null) {
                    mTreasureDataManager!!.logDeviceEvent(event, button, jsonString, null)
                }
            }

        }, 1000L)
    }

    /**
     * After the delay, adds napduration, nightime (1 in SLEEPY_TIME or NAP_TIME, else 0) and
     * time_remaining (from the stored nap end, else 0) to the manager's event object. It then logs
     * the event under "nap". With no TreasureDataManager nothing is built or sent.
     */
    private fun logNapEventToTreasureData(button: String) {
        Handler().postDelayed({
            val eventDataObject: JSONObject? = if (mTreasureDataManager != null)
                mTreasureDataManager!!.eventJsonObject else null

            eventDataObject?.put("napduration", mBunnyPresetGlobalItem?.mNapDuration)
            eventDataObject?.put("nightime", if (mBunnyModel?.operationMode == FPBunnyModel.OperationMode.SLEEPY_TIME
                    || mBunnyModel?.operationMode ?: null == FPBunnyModel.OperationMode.NAP_TIME) 1 else 0)

            eventDataObject?.put("time_remaining", if (mBunnyPresetGlobalItem != null &&
                    mBunnyPresetGlobalItem?.mNapTime != null && mBunnyPresetGlobalItem?.mNapTime?.mNapEndTime != null)
                com.wellevex.selnotra.Utils.getTimeRemainingForNap(mBunnyPresetGlobalItem!!.mNapTime?.mNapEndTime!!) else 0L)

            var propertiesJson: String? = null
            mBunnyModel?.let { bunnyModel ->
                propertiesJson = mBunnyPresetGlobalItem?.toJsonWithModel(bunnyModel)
            }
            propertiesJson?.let { jsonString ->
                if (mTreasureDataManager != null) {
                    mTreasureDataManager!!.logDeviceEvent("nap", button,
                            jsonString, eventDataObject)
                }
            }

        }, 1000L)
    }

    /**
     * Navigation is logged after the same one second delay, and dropped if no TreasureDataManager
     * exists by then.
     */
    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        Handler().postDelayed({
            if (mTreasureDataManager != null) {
                mTreasureDataManager!!.logNavigation(fromScreen, toScreen)
            }
        }, 1000L)
    }

    /**
     * Keeps the time machine debug section hidden for this device.
     */
    override fun showDebugSectionForPeripheral() {
        mBunnyControlHomeFragmentView.showTimeMachine(false)
    }

    /**
     * Nothing is shown if the device has not reported a current date.
     */
    private fun updateBunnyCurrentDateTimeUI(bunnyModel: FPBunnyModel) {
        val currentDateComponents = bunnyModel.currentDate

        currentDateComponents?.let {
            mBunnyControlHomeFragmentView.displayCurrentDateTimeOnBunny(it)
        }
    }

    private fun updateConnectionStatus() {
        setBunnyReconnected(mBunnyModel?.isConnected ?: false)
    }

    /**
     * Example: going from false to true with LOW battery clears the shared dismissal flag and
     * shows the indicator. Going from true to true does nothing, and going from true to false only
     * records the state.
     */
    private fun setBunnyReconnected(value: Boolean) {
        if (value != bunnyReconnected) {
            bunnyReconnected = value
            if (bunnyReconnected) {
                val lowBattery = mBunnyModel?.batteryStatus == FPBunnyModel.BatteryStatus.LOW
                if (lowBattery) {
                    mIsLowBaterryWarningClose = false
                    mBunnyControlHomeFragmentView.showLowBatteryIndicator(lowBattery)
                }
            }
        }
    }

}
