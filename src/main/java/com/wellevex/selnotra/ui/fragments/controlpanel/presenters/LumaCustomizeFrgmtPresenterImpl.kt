/*
 * Drives a Luma customize screen from the device model, the stored preset for its serial and the
 * alarm feature flag. setModel loads the preset for the serial, creates the analytics tracker
 * once, and then calls updateUI to lock or unlock controls and show either the alarm UI or the
 * routine banner. isRoutineInProgress, as set by updateUI, also decides what turnOffAlarm sends.
 * Dashboard events are logged a second after the request, using whatever model and preset are
 * current at that moment.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.norbeza.api.models.FPModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomizeFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository

class LumaCustomizeFrgmtPresenterImpl(private val mLumaCustomizeFragmentView: ILumaCustomizeFragmentView, mWellevexRepository: IWellevexRepository) : BaseBLEAlarmFragmentPresenterImpl(mLumaCustomizeFragmentView, mWellevexRepository), ILumaCustomizeFrgmtPresenter {
    private var mFPLumaModel: FPLumaModel? = null
    private lateinit var mSerialId: String
    /**
     * Public and written only by updateUI; it stays false until a connected model reports an
     * operation mode.
     */
    var isRoutineInProgress: Boolean = false
    /**
     * Reloaded on every setModel call; it may be null, and that skips event logging.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * Built on the first setModel only, so it keeps the first serial even if later calls pass a
     * different one.
     */
    private var mTreasureDataManager: TreasureDataManager? = null

    init {
        // Throws if the repository's manager is not a SelnotraSharedPrefManager.
        this.mSelnotraSharedPrefManager = mWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    }

    /**
     * @param fpLumaModel LumaModel being controlled.
     * @param serialID    serial id of the LumaModel being controlled.
     */
    override fun setModel(fpLumaModel: FPLumaModel?, serialID: String) {
        mFPLumaModel = fpLumaModel
        mSerialId = serialID
        mLumaPresetGlobalItem = mSelnotraSharedPrefManager!!.getLumaControlSetting(mSerialId!!)
        if (mTreasureDataManager == null) {
            // The cast needs a non-null model, so the first setModel call must not pass null.
            mTreasureDataManager = TreasureDataManager(mSerialId!!, "Lumalou", mFPLumaModel as FPSmartModel)
        }
        updateUI()
    }

    private fun updateUI() {
        // With no model, the view keeps its current state.
        if (mFPLumaModel == null) return
        val isConnected = mFPLumaModel!!.isConnected()
        if (isConnected) {
            mLumaCustomizeFragmentView.setDisabledControls(false)
            // Unlike the connected path with no mode, the alarm or banner update here runs only
            // when an operation mode is reported.
            if (mFPLumaModel!!.operationMode != null) {
                // Routine state comes from Utils with the stored preset, not only from the
                // operation mode.
                isRoutineInProgress = Utils.isInRoutineMode(mFPLumaModel!!, mLumaPresetGlobalItem)
                if (isRoutineInProgress) {
                    mLumaCustomizeFragmentView.setDisabledControls(true)
                }
                if (mSelnotraSharedPrefManager!!.getLumaAlarmFlagEnabled()) {
                    updateAlarmUI(mFPLumaModel as FPModel, isRoutineInProgress, mSerialId)
                } else {
                    updateRoutineInProgressBanner(isRoutineInProgress, isRoutineInProgress)
                }
            }
        } else {
            // Disconnected: the controls are locked, the banner is hidden and all dialogs are
            // closed, whatever the routine state.
            mLumaCustomizeFragmentView.showRoutineInProgressBanner(false)
            mLumaCustomizeFragmentView.setDisabledControls(true)
            mLumaCustomizeFragmentView.hideAllDialogs()
        }
    }

    override fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {
        mLumaCustomizeFragmentView.showRoutineInProgressBanner(showBanner)
        mLumaCustomizeFragmentView.showChangesCannotBeMadeDialog(showDialog)
    }

    override fun logDashboardEventToTreasureData(button: String) {
        // The model, preset and JSON are read when the delayed block runs; if any of them is null,
        // or the tracker is missing, the event is dropped.
        Handler().postDelayed({
            if (mFPLumaModel != null && mLumaPresetGlobalItem != null) {
                val s = mLumaPresetGlobalItem!!.toJsonWithModel(mFPLumaModel!!)
                if(s!=null && mTreasureDataManager != null){
                    mTreasureDataManager!!.logDeviceEvent("dashboardbutton", button, s, null)
                }
            }
        }, 1000)
    }

    /**
     * BLE broadcasts are ignored here; this screen updates only through setModel.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        //Do nothing
    }

    override fun turnOffAlarm() {
        // While a routine runs, the first call cancels routines and sets isAlarmTurnedOff, so
        // later calls send setGlobal(true); with a null model neither is sent.
        if (isRoutineInProgress && !isAlarmTurnedOff) {
            isAlarmTurnedOff = true
            mFPLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        } else {
            mFPLumaModel?.setGlobal(true)
        }
    }
}
