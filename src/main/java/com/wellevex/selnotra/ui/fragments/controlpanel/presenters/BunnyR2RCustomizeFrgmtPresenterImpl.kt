/*
 * Presenter for the bunny R2R schedule screen. loadUI(serialID) reads the stored preset item for
 * the serial, or a fresh one, then shows or hides its schedules and creates the
 * OtherSettingsManager once. removeAllSchedules sends empty settings through that manager and logs
 * an event when the model is connected. The manager reports back through
 * mSchedulesManagerListener, which toggles the progress bar and reloads the screen on success.
 * setBunnyModel supplies the model and builds the event logger, and updateUI disables controls
 * whenever the model is missing or disconnected.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyR2RCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyR2RCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings
import java.util.ArrayList

class BunnyR2RCustomizeFrgmtPresenterImpl(private val mBunnyR2RCustomizeFragmentView: IBunnyR2RCustomizeFragmentView, private val mIWellevexRepository: IWellevexRepository) :
    BaseBLEFragmentPresenterImpl(mBunnyR2RCustomizeFragmentView),
    IBunnyR2RCustomizeFrgmtPresenter {

    private var mBunnyModel: FPBunnyModel? = null
    /**
     * Assigned in init by a cast, which throws if the repository's shared-pref manager is not a
     * SelnotraSharedPrefManager.
     */
    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager?
    private var mOtherSettingsManager: OtherSettingsManager? = null
    /**
     * Replaced on every loadUI(); removeAllSchedules serializes it together with the model for the
     * logged event.
     */
    private var mBunnyPresetGlobalItem: BunnyPresetGlobalItem? = null
    /**
     * Set by loadUI(serialID) or setBunnyModel; because it is lateinit, loadUI() and the success
     * listener throw if neither has run first.
     */
    private lateinit var mSerialID: String
    private var mTreasureDataManager: TreasureDataManager? = null

    init {
        mSelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    }

    private val mSchedulesManagerListener = object : OtherSettingsManager.UpdateSchedulesListener {
        override fun onUpdateStart() {
            mBunnyR2RCustomizeFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mBunnyR2RCustomizeFragmentView.showProgressBar(false)
            if (status) {
                // On success the stored setting is removed, so the following loadUI() finds
                // nothing, builds an empty item and hides the schedule view.
                mBunnyModel?.setR2RStatus(false)
                SharedPrefManager.removeBunnyControlSetting(BaseApplication.sAppInstance, mSerialID)
                loadUI()
            } else {
                LogUtil.debug(TAG, "Schedules removal on server failed")
            }
        }

        override fun onUpdateFail() {
            mBunnyR2RCustomizeFragmentView.showProgressBar(false)
            mBunnyR2RCustomizeFragmentView.showGenericErrorDialog()
        }
    }

    companion object {
        const val TAG = "BunnyR2RCustomizeFrgmtPresenterImpl"
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }

    override fun addR2RScheduleClick() {
        mBunnyR2RCustomizeFragmentView.showAddEditR2RView(false)
    }

    /**
     * Order matters: the serial must be stored before loadUI() reads storage, and updateUI then
     * applies the model's connection state on top.
     */
    override fun loadUI(serialID: String) {
        mSerialID = serialID
        loadUI()
        logR2RState()
        updateUI()
    }

    private fun loadUI() {
        // The !! relies on init having set the manager; a missing stored setting falls back to an
        // empty item for this serial.
        var bunnyPresetGlobalItem = mSelnotraSharedPrefManager!!.getBunnyControlSetting(mSerialID)
        if (bunnyPresetGlobalItem == null) {
            bunnyPresetGlobalItem = BunnyPresetGlobalItem(mSerialID)
        }
        mBunnyPresetGlobalItem = bunnyPresetGlobalItem

        // For example, two stored schedules are passed to the view and shown; zero schedules hide
        // the schedule view.
        if (bunnyPresetGlobalItem.mBunnyR2RSchedules.size > 0) {
            mBunnyR2RCustomizeFragmentView.setScheduleValues(bunnyPresetGlobalItem.mBunnyR2RSchedules)
            mBunnyR2RCustomizeFragmentView.showR2RSchedule(true)
        } else {
            mBunnyR2RCustomizeFragmentView.showR2RSchedule(false)
        }

        // Built only on the first load, so later reloads keep the manager tied to the first item
        // and serial rather than the item just read.
        if (mOtherSettingsManager == null) {
            mOtherSettingsManager = OtherSettingsManager(mSchedulesManagerListener, mSerialID, FPConnectPeripheralType.GMN58, bunnyPresetGlobalItem, mIWellevexRepository)
        }
    }

    override fun onEditR2RClick() {
        mBunnyR2RCustomizeFragmentView.showAddEditR2RView(true)
    }

    override fun onRemoveR2RClick() {
        mBunnyR2RCustomizeFragmentView.showRemoveSchedulesWarningDialog()
    }

    override fun removeAllSchedules() {
        // With no model or a disconnected one, nothing happens. The manager stays null until
        // loadUI has run, in which case no update is sent.
        if (mBunnyModel?.isConnected == true) {
            // Empty settings with an empty schedule list; the outcome arrives through
            // mSchedulesManagerListener.
            mOtherSettingsManager?.updateSleepTrainerScheduleToServer(OtherSettings(null, null, ArrayList()))
            mBunnyPresetGlobalItem?.let {
                val data = it.toJsonWithModel(mBunnyModel!!)
                // The event is logged only when serialization yields data and a logger was built
                // by setBunnyModel.
                if (data != null) {
                    mTreasureDataManager?.logDeviceEvent("dashboardbutton", "bunnyremoveallschedules", data, null)
                }
            }

        }
    }

    override fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String) {
        mBunnyModel = bunnyModel
        mSerialID = serialID
        // Built once, from the serial and model of the first call that passes a model.
        if (mTreasureDataManager == null && mBunnyModel != null) {
            mTreasureDataManager = TreasureDataManager(mSerialID, "Hoppy Dreams Soother", mBunnyModel as FPSmartModel)
        }
        updateUI()
    }

    private fun logR2RState() {
        val r2rState = mBunnyModel?.ready2RiseStatus
        LogUtil.debug(TAG, "R2R State: $r2rState}")
    }

    /**
     * Connected model: controls enabled. Disconnected model: dialogs hidden and controls disabled.
     * Null model: the same as disconnected.
     */
    private fun updateUI() {
        mBunnyModel?.let {
            if (!it.isConnected) {
                mBunnyR2RCustomizeFragmentView.hideAllDialogs()
            }

            mBunnyR2RCustomizeFragmentView.setDisabledControls(!it.isConnected)
        } ?: run {
            mBunnyR2RCustomizeFragmentView.setDisabledControls(true)
            mBunnyR2RCustomizeFragmentView.hideAllDialogs()
        }
    }
}
