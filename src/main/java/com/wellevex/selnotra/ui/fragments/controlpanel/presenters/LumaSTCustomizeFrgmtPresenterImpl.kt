/*
 * Presenter for the Luma sleep trainer customize screen: it reads the device's preset item from
 * shared preferences, shows or hides its schedule list, and clears all schedules through an
 * OtherSettingsManager. setModel or loadUI(serialID) must run first, because both set mSerialId,
 * which every preference read and save uses. loadUI creates the OtherSettingsManager on its first
 * run, so before that removeAllSchedules sends nothing to the server. The server result arrives
 * through schedulesManagerListener: on success it empties the stored schedules, turns R2R off on
 * the model and saves; on failure it reloads the stored values.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaSTCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaSTCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings

import java.util.ArrayList

/**
 * Luma Sleep trainer Customize Fragment presenter layer.
 */
class LumaSTCustomizeFrgmtPresenterImpl
    (private val mLumaSTCustomizeFragmentView: ILumaSTCustomizeFragmentView, private val mIWellevexRepository: IWellevexRepository) : BaseBLEFragmentPresenterImpl(mLumaSTCustomizeFragmentView), ILumaSTCustomizeFrgmtPresenter {
    // The cast throws ClassCastException if the repository returns any other kind of shared
    // preference manager.
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager

    private var mOtherSettingsManager: OtherSettingsManager? = null
    private var mTreasureDataManager: TreasureDataManager? = null

    // Replaced from preferences on every loadValuesForControls call, so any in-memory change that
    // was not saved is lost at the next loadUI.
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null

    private var mFPLumaModel: FPLumaModel? = null

    // Reading this before setModel or loadUI(serialID) throws
    // UninitializedPropertyAccessException.
    private lateinit var mSerialId: String

    //tracks the add schedule screen state
    private var mDisplayingAddScheduleActivity: Boolean = false
    // True when a schedule already existed before adding, or when editing; loadUI then skips the
    // remote usage dialog.
    private var mIsCurrentScheduleBeforeShowingAddActivity: Boolean = false

    val schedulesManagerListener = object : OtherSettingsManager.UpdateSchedulesListener {


        override fun onUpdateStart() {
            mLumaSTCustomizeFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            this@LumaSTCustomizeFrgmtPresenterImpl.mLumaSTCustomizeFragmentView.showProgressBar(false)

            // On false only a debug line is logged; the stored schedules and the model stay
            // unchanged.
            if (status) {
                mLumaPresetGlobalItem?.apply {
                    this.mLumaR2RSchedules?.clear()
                }

                // Turns R2R off on the model so that it matches the empty schedule list.
                mFPLumaModel?.apply {
                    this.setR2RStatus(false)
                }
                mFPLumaModel?.apply {
                    this.setR2RAlarms(FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE,
                            FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE,
                            FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE, FPLumaModel.SfxAlarmType.SFX_ALARM_1)
                }

                mLumaPresetGlobalItem?.apply {
                    //persist the cleared schedules
                    mSelnotraSharedPrefManager.saveLumaControlSetting(this, mSerialId)
                }

                // Saving must come first, because loadUI reloads from preferences; with the now
                // empty list it hides the schedule view.
                loadUI()
            } else {
                LogUtil.debug("BunnyR2RCustomizeFrgmtPresenterImpl", "Schedules removal on server failed")
            }
        }

        override fun onUpdateFail() {
            this@LumaSTCustomizeFrgmtPresenterImpl.mLumaSTCustomizeFragmentView.showProgressBar(false)
            this@LumaSTCustomizeFrgmtPresenterImpl.mLumaSTCustomizeFragmentView.showGenericErrorDialog()

            // Drops unsaved in-memory state and redraws from what is stored.
            loadValuesForControls()
            loadUI()
        }
    }

    override fun handleAddTimes() {
        mLumaSTCustomizeFragmentView.showAddEditTimes(false)
        mLumaPresetGlobalItem?.apply {
            // Once a preset item is loaded this needs a non-null model, since the !! throws
            // otherwise.
            this.toJsonWithModel(mFPLumaModel!!)
                    ?.apply { this@LumaSTCustomizeFrgmtPresenterImpl.mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaaddeditschedules", this, null) }
        }
    }

    override fun handleEditTimes() {
        mLumaSTCustomizeFragmentView.showAddEditTimes(true)
        //log the edit tap to Treasure Data
        mLumaPresetGlobalItem?.apply {
            this.toJsonWithModel(mFPLumaModel!!)
                    ?.apply { this@LumaSTCustomizeFrgmtPresenterImpl.mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaaddeditschedules", this, null) }
        }
    }

    override fun handleRemoveR2RClick() {
        mLumaSTCustomizeFragmentView.showRemoveSchedulesWarningDialog()
    }

    override fun removeAllSchedules() {
        // The server update and the log happen only for a connected model; a null or disconnected
        // model makes this a no-op.
        if (mFPLumaModel != null && mFPLumaModel!!.isConnected) {

            mOtherSettingsManager?.apply {
                // Sends an empty schedule list together with the current routine settings; the
                // result comes back through schedulesManagerListener.
                val otherSettings = OtherSettings(null, null, ArrayList(), mLumaPresetGlobalItem?.getLumaRoutineSettings())
                updateSleepTrainerScheduleToServer(otherSettings)
            }

            mLumaPresetGlobalItem?.apply {
                val treasureDataSettings = this.toJsonWithModel(mFPLumaModel!!)
                treasureDataSettings?.apply {
                    mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                            "lumaremoveallschedules", this, null)
                }
            }
        }

    }

    override fun loadValuesForControls() {
        // If nothing is stored, a default item for this serial is created and saved at once, so
        // later reads find it.
        mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialId)
        if (mLumaPresetGlobalItem == null) {
            mLumaPresetGlobalItem = LumaPresetGlobalItem(mSerialId, false, null)
            mSelnotraSharedPrefManager.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialId)
        }
    }

    // This screen ignores BLE broadcasts.
    override fun processBLEBroadcastMessage(action: String, data: Bundle): Unit = Unit


    override fun setModel(fpLumaModel: FPLumaModel?, serialId: String) {
        mFPLumaModel = fpLumaModel
        mSerialId = serialId

        // Created only once, so later calls with another serial keep the first manager; the cast
        // throws if the first model passed is null.
        if (mTreasureDataManager == null) {
            mTreasureDataManager = TreasureDataManager(mSerialId, "Lumalou",
                    mFPLumaModel as FPSmartModel)
        }

        updateUI()

    }

    private fun updateUI() {
        mFPLumaModel?.apply {
            if (this.isConnected) {
                // The cached preset item is null until loadValuesForControls has run.
                if (this.operationMode != null) {
                    val isInRoutineMode = Utils.isInRoutineMode(this, mLumaPresetGlobalItem)

                    mLumaSTCustomizeFragmentView?.hideAllDialogs(isInRoutineMode)
                }


            } else {
                mLumaSTCustomizeFragmentView?.hideAllDialogs(true)
            }
        }
    }

    override fun loadUI(serialID: String) {
        mSerialId = serialID
        loadUI()
    }

    private fun loadUI() {
        loadValuesForControls()

        // A null item or a null list counts as size 0, so the schedule view is hidden.
        val show = (mLumaPresetGlobalItem?.mLumaR2RSchedules?.size ?: 0) > 0

        if (show) {
            mLumaSTCustomizeFragmentView.setScheduleValues(mLumaPresetGlobalItem?.mLumaR2RSchedules)
            if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                mLumaSTCustomizeFragmentView.setR2RAlarmsValues(mLumaPresetGlobalItem?.mLumaR2RSchedules)

            }

            mLumaSTCustomizeFragmentView.showR2RSchedule(true)
            // The dialog appears only after the first schedule is added.
            // displayAddScheduleActivity(false) with 0 schedules sets the flags to false and true,
            // and the next loadUI that finds a schedule shows the dialog and resets the flag.
            if (!mIsCurrentScheduleBeforeShowingAddActivity && mDisplayingAddScheduleActivity) {
                mLumaSTCustomizeFragmentView.displaySleepTrainerRemoteUsageDialog()
                mDisplayingAddScheduleActivity = false

            }
        } else {
            mLumaSTCustomizeFragmentView.showR2RSchedule(false)
        }


        // Built only once, and only after a preset item exists.
        if (mOtherSettingsManager == null) {
            mLumaPresetGlobalItem?.apply {
                mOtherSettingsManager = OtherSettingsManager(schedulesManagerListener,
                        mSerialId, FPConnectPeripheralType.GLD09, this, mIWellevexRepository)
            }
        }

    }

    override fun displayAddScheduleActivity(edit: Boolean) {

        // In edit mode mDisplayingAddScheduleActivity keeps its value; only the existing-schedule
        // flag is forced to true.
        if (!edit) {
            mDisplayingAddScheduleActivity = true
            val show = (mLumaPresetGlobalItem?.mLumaR2RSchedules?.size ?: 0) > 0

            mIsCurrentScheduleBeforeShowingAddActivity = show
        } else if (edit) {
            //an edited schedule already existed, so the remote usage dialog is not shown afterwards
            mIsCurrentScheduleBeforeShowingAddActivity = true
        }

    }

    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        //log tud navigation item after a one second delay
        // Handler() needs a Looper on the calling thread; the log runs after 1000 ms and is
        // skipped if no TreasureDataManager exists yet.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mTreasureDataManager?.run {
                    logNavigation(fromScreen, toScreen)
                }

            }
        }, 1000)

    }
}
