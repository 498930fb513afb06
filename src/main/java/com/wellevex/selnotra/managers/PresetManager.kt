/*
 * Keeps one device's presets and its last known control state for the peripheral type given at
 * construction. Both are held in mPresetGlobalItem, a typed global item that the constructor loads
 * from shared preferences or from the store passed in. Saving a preset first asks isSamePreset
 * whether the item or the slot is already in use; if not, it appends the preset and uploads the
 * whole list through EllalinApi. After a successful upload the new presets go into AccountData and
 * the repository, and loadServerPresetValues parses them back into mPresetGlobalItem and persists
 * it. Power, selection and control-item setters change only the in-memory item, which
 * saveCurrentPresetGlobalItem writes out, and every UI change goes through SavePresetListener.
 */
package com.wellevex.selnotra.managers

import android.content.Context
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.pojos.bassinet.BassinetPreset
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetGlobalItem
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetItem
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetSettings
import com.wellevex.selnotra.pojos.deluxeSoother.DSPreset
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetGlobalItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetSettings
import com.wellevex.selnotra.pojos.glider.GliderPreset
import com.wellevex.selnotra.pojos.glider.GliderPresetGlobalItem
import com.wellevex.selnotra.pojos.glider.GliderPresetItem
import com.wellevex.selnotra.pojos.glider.GliderPresetSettings
import com.wellevex.selnotra.pojos.mobile.MobilePreset
import com.wellevex.selnotra.pojos.mobile.MobilePresetGlobalItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetSettings
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPreset
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetGlobalItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetSettings
import com.wellevex.selnotra.pojos.seahorse.SHPreset
import com.wellevex.selnotra.pojos.seahorse.SHPresetGlobalItem
import com.wellevex.selnotra.pojos.seahorse.SHPresetItem
import com.wellevex.selnotra.pojos.seahorse.SHPresetSettings
import com.wellevex.selnotra.pojos.swing.SwingPreset
import com.wellevex.selnotra.pojos.swing.SwingPresetGlobalItem
import com.wellevex.selnotra.pojos.swing.SwingPresetItem
import com.wellevex.selnotra.pojos.swing.SwingPresetSettings
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1Preset
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetGlobalItem
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetItem
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetSettings
import com.wellevex.selnotra.pojos.whisper.WhisperPreset
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.pojos.whisper.WhisperPresetItem
import com.wellevex.selnotra.pojos.whisper.WhisperPresetSettings
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.interceptor.NoConnectivityException
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.ProductSettings
import com.ellalin.pojos.ProductSettingsRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Nearly every method is a when on mPeripheralType whose branches differ only in the concrete
 * global item and preset classes. A type is supported only where it has a branch: in the
 * constructor, savePreset, lastKnownDevicePresetItem, processPresetSettingsAndSaveToServer,
 * loadServerPresetValues, saveCurrentDeviceControlSetting, isSamePresetItem, savePowerStatus,
 * saveSelectedPreset, saveCurrentPresetGlobalItem and resetCurrentPresetGlobalItem. Where a type
 * has no branch, the else case does nothing.
 */
class PresetManager {

    /**
     * Picks the branch in every when of this class. Each constructor sets it once, and nothing
     * reassigns it afterwards.
     */
    private lateinit var mPeripheralType: FPConnectPeripheralType
    /**
     * Key for reading and storing this device's global item. AccountData also uses it to find the
     * cached ProductSettings that the upload request is built from.
     */
    private lateinit var mDeviceSerialID: String
    /**
     * Receives every UI update and every upload result. Both constructors assign it before any
     * method can run.
     */
    private lateinit var mSavePresetListener: SavePresetListener
    /**
     * Store for FLG83, the three MOBILE types, GDD39 and GHP38. Only the four-argument constructor
     * sets it, and every save, removal and read that goes through it is skipped while it is null.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * In-memory copy of the device's stored controls: preset list, current control item, power
     * status and last selected preset. Its concrete class follows mPeripheralType. It stays null
     * when the constructor in use has no branch for the type, and the parse helpers create it on
     * the first load of cached presets. Because it is public, callers can read or replace it
     * between calls.
     */
    var mPresetGlobalItem: PresetGlobalItem<*>? = null

    /**
     * UI callbacks for the preset screen. The values this class passes are listed at each method,
     * so a listener can handle exactly those.
     */
    interface SavePresetListener : UpdatePresetListener {
        /**
         * Receives the requested slot from savePreset, then 1 or 2 from addAndSavePreset.
         * loadServerPresetValues, overridePresetAndSave and setPreselectPresetButton pass 1;
         * setPreselectPresetButton can also pass 2.
         */
        fun setPresetBottomView(presetViewSize: Int)

        /**
         * Called only by savePreset when Utils.isNetworkAvailable reports no network. Nothing is
         * shown on the bottom view and nothing is sent in that case.
         */
        fun showNetworkFailure()

        /**
         * Receives 0 for no presets, a single preset's number, 1, or 3.
         * processPresetsAndUpdateSelection passes 3 for two presets, and overridePresetAndSave
         * passes it for more than one.
         */
        fun setPresetView(presetStatus: Int)

        /**
         * Receives the matched or overridden preset number, or 0 to clear the selection.
         */
        fun setSelectedPresetView(selectedPreset: Int)

        /**
         * Called only from processPresetsAndUpdateSelection. It gets either the preset that
         * matches the device or the stored mLastSelectedPreset.
         */
        fun setSelectedPresetDashboardView(selectedPreset: Int)

        /**
         * Called by isSamePreset with the number of the existing preset that holds an item equal
         * to the one being saved; nothing is uploaded then.
         */
        fun setPresetMessageView(presetVal: Int)

        /**
         * Called by isSamePreset when another item already uses the target slot; savePreset then
         * uploads nothing.
         */
        fun setPresetOverrideView(presetVal: Int)
    }

    /**
     * Reports the upload started by updatePresetSettingsToServer. onUpdateStart comes before the
     * request, and the callback then ends with onUpdateFinish or onUpdateFail.
     */
    interface UpdatePresetListener {
        fun onUpdateStart()

        /**
         * Gets true after a successful upload and reload. Gets false when the failure is a
         * connectivity error.
         */
        fun onUpdateFinish(status: Boolean)

        /**
         * Called for an HTTP error status, or for a failure that is not a connectivity error;
         * local data is left unchanged.
         */
        fun onUpdateFail()
    }


    /**
     * This constructor leaves mSelnotraSharedPrefManager null. Every step that goes through it,
     * namely reads, saves and removals for the mobile types, FLG83, GDD39 and GHP38, does nothing
     * with this instance.
     */
    constructor(
        savePresetListener: SavePresetListener, peripheralType: FPConnectPeripheralType,
        deviceSerialID: String
    ) {
        this.mSavePresetListener = savePresetListener
        this.mPeripheralType = peripheralType
        this.mDeviceSerialID = deviceSerialID

        // Each branch loads the device's stored controls. When nothing is stored it builds an
        // empty item with power false and a null preset list, so savePreset later treats the list
        // as absent.
        when (this.mPeripheralType) {
            // SWING and SWING_BABY share the swing store and the swing item class.
            FPConnectPeripheralType.SWING -> {
                mPresetGlobalItem =
                    SharedPrefManager.getSwingControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: SwingPresetGlobalItem(this.mDeviceSerialID, false, null)
            }
            // No presets of their own: LAMP and SOOTHER have none, and the sleepers' presets are
            // kept in RNPGlobalItem by RNPFrgPresenterImpl.
            FPConnectPeripheralType.LAMP, FPConnectPeripheralType.SOOTHER,
            FPConnectPeripheralType.SLEEPER, FPConnectPeripheralType.DELUXE_SLEEPER -> {}
            // Seahorse is read through SHPresetGlobalItem.fetchDeviceControls here, while saving
            // goes through SharedPrefManager.saveSHControlSetting and lastKnownDevicePresetItem
            // reads through getSHControlSetting.
            FPConnectPeripheralType.SEAHORSE -> {
                mPresetGlobalItem =
                    SHPresetGlobalItem.fetchDeviceControls(mDeviceSerialID)
                        ?: SHPresetGlobalItem(mDeviceSerialID, false, null)
            }
            FPConnectPeripheralType.BASSINET -> {
                mPresetGlobalItem =
                    SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: BassinetPresetGlobalItem(this.mDeviceSerialID, false, null)
            }

            FPConnectPeripheralType.REVOLVE_SWING -> {
                mPresetGlobalItem =
                    SharedPrefManager.getRevolveSwingControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: RevolveSwingPresetGlobalItem(mDeviceSerialID, false, null)
            }

            FPConnectPeripheralType.LAMP_SOOTHER -> {
                mPresetGlobalItem =
                    SharedPrefManager.getDSControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: DSPresetGlobalItem(mDeviceSerialID, false, null)
            }

            // Only this constructor handles SWING_BABY. Every other dispatcher has no branch for
            // it, so saves, uploads, loads and lookups for it reach their else cases.
            FPConnectPeripheralType.SWING_BABY -> {
                mPresetGlobalItem =
                    SharedPrefManager.getSwingControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: SwingPresetGlobalItem(this.mDeviceSerialID, false, null)
            }

            // This constructor reads GDD39 from SharedPrefManager. The four-argument constructor,
            // and every later read, write and removal for GDD39, go through
            // mSelnotraSharedPrefManager instead.
            FPConnectPeripheralType.GDD39 -> {
                mPresetGlobalItem =
                    SharedPrefManager.getGliderControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: GliderPresetGlobalItem(mDeviceSerialID, false, null)
            }
            // GHP38 follows the same split as GDD39: it is read from SharedPrefManager here, and
            // mSelnotraSharedPrefManager is used everywhere else.
            FPConnectPeripheralType.GHP38 -> {
                mPresetGlobalItem =
                    SharedPrefManager.getWhisperControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: WhisperPresetGlobalItem(mDeviceSerialID, false, null)
            }

            // MOBILE_SEAHORSE and MOBILE_AUDIO get an item here but, like SWING_BABY, have no
            // branch in the other dispatchers.
            FPConnectPeripheralType.MOBILE_SEAHORSE -> {
                mPresetGlobalItem =
                    SHPresetGlobalItem.fetchDeviceControls(mDeviceSerialID)
                        ?: SHPresetGlobalItem(mDeviceSerialID, false, null)
            }
            FPConnectPeripheralType.MOBILE_AUDIO -> {
                mPresetGlobalItem =
                    SharedPrefManager.getMobileControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
                        ?: MobilePresetGlobalItem(mDeviceSerialID, false, null)
            }
            else -> {}
        }
    }

    /**
     * A null selnotraSharedPrefManager makes every lookup fall back to a new global item with a
     * null preset list. Types not listed leave mPresetGlobalItem null.
     */
    constructor(
        savePresetListener: SavePresetListener,
        peripheralType: FPConnectPeripheralType,
        deviceSerialID: String,
        selnotraSharedPrefManager: SelnotraSharedPrefManager?
    ) {
        this.mSavePresetListener = savePresetListener
        this.mPeripheralType = peripheralType
        this.mDeviceSerialID = deviceSerialID
        this.mSelnotraSharedPrefManager = selnotraSharedPrefManager

        // Only these four groups are handled. Any other type, SEAHORSE or SWING included, leaves
        // mPresetGlobalItem null even though the first constructor would load it.
        when (this.mPeripheralType) {
            FPConnectPeripheralType.FLG83 -> {
                mPresetGlobalItem =
                    mSelnotraSharedPrefManager?.getSwing2in1ControlSetting(mDeviceSerialID)
                        ?: Swing2in1PresetGlobalItem(mDeviceSerialID, false, null)
            }
            // All three mobile types share one stored mobile item per serial, both here and in
            // every later dispatcher.
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                mPresetGlobalItem =
                    mSelnotraSharedPrefManager?.getMobileControlSetting(mDeviceSerialID)
                        ?: MobilePresetGlobalItem(mDeviceSerialID, false, null)
            }
            FPConnectPeripheralType.GDD39 -> {
                mPresetGlobalItem =
                    mSelnotraSharedPrefManager?.getGliderControlSetting(mDeviceSerialID)
                        ?: GliderPresetGlobalItem(mDeviceSerialID, false, null)
            }
            FPConnectPeripheralType.GHP38 -> {
                mPresetGlobalItem =
                    mSelnotraSharedPrefManager?.getWhisperControlSetting(mDeviceSerialID)
                        ?: WhisperPresetGlobalItem(mDeviceSerialID, false, null)
            }
            else -> {}
        }
    }


    /**
     * Adds presetItem as preset number presetVal and uploads the whole list. Example: stored list
     * [1:A], saving B to slot 2 uploads [1:A, 2:B] with bottom view 1. Saving A to slot 2 calls
     * setPresetMessageView(1) and uploads nothing. Saving B to slot 1 calls
     * setPresetOverrideView(1) and uploads nothing. Types without a branch only get the
     * bottom-view update.
     */
    fun savePreset(presetItem: PresetItem, presetVal: Int) {
        if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance?.appContext)) {
            mSavePresetListener!!.showNetworkFailure()
            return
        }
        // Runs before the branch, so the requested slot is shown even when isSamePreset stops the
        // save. addAndSavePreset then replaces it with 1 or 2.
        mSavePresetListener!!.setPresetBottomView(presetVal)
        when (this.mPeripheralType) {
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                // toMutableList copies the stored list, so appending never changes
                // mPresetGlobalItem's own list; only the reload after a successful upload replaces
                // it. A null list, or a global item of another class, takes the else branch.
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? MobilePresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        // The third argument is the bottom-view value: 1 when the device already
                        // had a list, 2 when it starts from none. The hard cast throws
                        // ClassCastException if presetItem is not this type's item class.
                        addAndSavePreset(presetList, MobilePreset(presetVal, presetItem as MobilePresetItem), 1)
                    }
                } else {
                    // With no stored list there is nothing to compare against, so the new preset
                    // is uploaded as the only entry.
                    addAndSavePreset(
                        ArrayList(), MobilePreset(presetVal, presetItem as MobilePresetItem), 2
                    )
                }
            }

            // Each branch from here to BASSINET repeats the mobile pattern with its own global
            // item and preset classes.
            FPConnectPeripheralType.SWING -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? SwingPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(
                            presetList, SwingPreset(presetVal, presetItem as SwingPresetItem), 1
                        )
                    }
                } else {
                    addAndSavePreset(ArrayList(), SwingPreset(presetVal, presetItem as SwingPresetItem), 2)
                }
            }

            FPConnectPeripheralType.SEAHORSE -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? SHPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(presetList, SHPreset(presetVal, presetItem as SHPresetItem), 1)
                    }
                } else {
                    addAndSavePreset(ArrayList(), SHPreset(presetVal, presetItem as SHPresetItem), 2)
                }
            }

            FPConnectPeripheralType.LAMP_SOOTHER -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? DSPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(presetList, DSPreset(presetVal, presetItem as DSPresetItem), 1)
                    }
                } else {
                    addAndSavePreset(ArrayList(), DSPreset(presetVal, presetItem as DSPresetItem), 2)
                }
            }

            FPConnectPeripheralType.REVOLVE_SWING -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? RevolveSwingPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(
                            presetList, RevolveSwingPreset(presetVal, presetItem as RevolveSwingPresetItem), 1
                        )
                    }
                } else {
                    addAndSavePreset(
                        ArrayList(), RevolveSwingPreset(presetVal, presetItem as RevolveSwingPresetItem), 2
                    )
                }
            }
            FPConnectPeripheralType.GDD39 -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? GliderPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(presetList, GliderPreset(presetVal, presetItem as GliderPresetItem), 1)
                    }
                } else {
                    addAndSavePreset(
                        ArrayList(), GliderPreset(presetVal, presetItem as GliderPresetItem), 2
                    )
                }
            }
            FPConnectPeripheralType.GHP38 -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? WhisperPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(presetList, WhisperPreset(presetVal, presetItem as WhisperPresetItem), 1)
                    }
                } else {
                    addAndSavePreset(
                        ArrayList(), WhisperPreset(presetVal, presetItem as WhisperPresetItem), 2
                    )
                }
            }
            FPConnectPeripheralType.FLG83 -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? Swing2in1PresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(
                            presetList, Swing2in1Preset(presetVal, presetItem as Swing2in1PresetItem), 1
                        )
                    }
                } else {
                    addAndSavePreset(
                        ArrayList(), Swing2in1Preset(presetVal, presetItem as Swing2in1PresetItem), 2
                    )
                }
            }

            FPConnectPeripheralType.BASSINET -> {
                val presetList: MutableList<Preset<*>>? = (this.mPresetGlobalItem as? BassinetPresetGlobalItem)?.mPresetList?.toMutableList()

                if (presetList != null) {
                    if (!isSamePreset(presetList, presetItem, presetVal)) {
                        addAndSavePreset(
                            presetList, BassinetPreset(presetVal, presetItem as BassinetPresetItem), 1
                        )
                    }
                } else {
                    addAndSavePreset(
                        ArrayList(), BassinetPreset(presetVal, presetItem as BassinetPresetItem), 2
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * The + operator builds a new list and leaves presetList as it was. The bottom view is set as
     * the upload starts, not after the server answers.
     */
    private fun addAndSavePreset(presetList: List<Preset<*>>, newPreset: Preset<*>, bottomViewPresetValue: Int) {
        val updatedPresetList: List<Preset<*>> = presetList + newPreset

        mSavePresetListener.setPresetBottomView(bottomViewPresetValue)
        processPresetSettingsAndSaveToServer(updatedPresetList)
    }

    /**
     * Returns true when the save must not go ahead, after telling the UI why. The first pass looks
     * for an entry whose item equals preset by ==, which calls equals. Only if none is found does
     * the second pass look for an entry already numbered saveToThisPresetSlot. An empty list
     * returns false at once.
     */
    private fun isSamePreset(presetList: List<Preset<*>>, preset: PresetItem, saveToThisPresetSlot: Int): Boolean {
        val size = presetList.size
        var result = false
        // The label only names the loop for the break below; it is the sole loop it could exit.
        info@ for (i in 0 until size) {
            if (preset == presetList[i].presetItem) {
                LogUtil.debug(TAG, "Preset $i: ${preset.toJson()}")
                mSavePresetListener.setPresetMessageView(presetList[i].presetNo)
                result = true
                break@info
            }
        }
        // Runs only when no identical item was found, so a duplicate item is reported ahead of a
        // slot clash. Example: [1:A, 2:B] with A saved to slot 2 reports message 1, not override
        // 2.
        if (!result) {
            for (i in 0 until size) {
                if (saveToThisPresetSlot == presetList[i].presetNo) {
                    mSavePresetListener.setPresetOverrideView(presetList[i].presetNo)
                    result = true
                    break
                }
            }
        }
        return result
    }

    /**
     * Reads the current control item straight from storage on each access, not from
     * mPresetGlobalItem. It therefore reflects only what saveCurrentPresetGlobalItem last wrote.
     * It is null when nothing is stored, for types without a branch, and for the store-backed
     * types while mSelnotraSharedPrefManager is null.
     */
    val lastKnownDevicePresetItem: PresetItem? get() {
        var result: PresetItem? = null
        val tempResult: Any?
        val appInstance = BaseApplication.sAppInstance

        when (this.mPeripheralType) {
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                tempResult = mSelnotraSharedPrefManager?.getMobileControlSetting(mDeviceSerialID)?.mMobilePresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.SWING -> {
                tempResult = SharedPrefManager.getSwingControlSetting(appInstance?.applicationContext, mDeviceSerialID)?.mSwingPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            // Seahorse is read through getSHControlSetting here, a different call from the
            // constructor's SHPresetGlobalItem.fetchDeviceControls.
            FPConnectPeripheralType.SEAHORSE -> {
                tempResult = SharedPrefManager.getSHControlSetting(appInstance?.applicationContext, mDeviceSerialID)?.presetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.LAMP_SOOTHER -> {
                tempResult = SharedPrefManager.getDSControlSetting(appInstance?.applicationContext, mDeviceSerialID)?.mPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.REVOLVE_SWING -> {
                tempResult = SharedPrefManager.getRevolveSwingControlSetting(appInstance?.applicationContext, mDeviceSerialID)?.mPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.GDD39 -> {
                tempResult = mSelnotraSharedPrefManager?.getGliderControlSetting(mDeviceSerialID)?.mPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.GHP38 -> {
                tempResult = mSelnotraSharedPrefManager?.getWhisperControlSetting(mDeviceSerialID)?.mPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.FLG83 -> {
                tempResult = mSelnotraSharedPrefManager?.getSwing2in1ControlSetting(mDeviceSerialID)?.mPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            FPConnectPeripheralType.BASSINET -> {
                tempResult = SharedPrefManager.getBassinetControlSetting(appInstance?.applicationContext, mDeviceSerialID)?.mBassinetPresetItem
                if (tempResult != null) {
                    result = tempResult
                }
            }

            else -> {}
        }

        // Stays null unless the branch's stored item and its preset field are both present.
        return result
    }

    /**
     * Wraps the list in OtherSettings with null as the second argument and uploads it. Every
     * listed type makes the same call, so the when only filters: types without a branch send
     * nothing and get no listener callback.
     */
    private fun processPresetSettingsAndSaveToServer(presetList: List<Preset<*>>) {
        val presetSettings = OtherSettings(presetList, null)
        when (this.mPeripheralType) {
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> updatePresetSettingsToServer(presetSettings)

            FPConnectPeripheralType.SWING -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.SEAHORSE -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.LAMP_SOOTHER -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.REVOLVE_SWING -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.GDD39 -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.GHP38 -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.FLG83 -> updatePresetSettingsToServer(presetSettings)
            FPConnectPeripheralType.BASSINET -> updatePresetSettingsToServer(presetSettings)

            else -> {}
        }
    }

    /**
     * Uploads otherSettings for this device. The request reuses the name, user, device id, push
     * settings and id from the ProductSettings that AccountData has cached. When there is no
     * cached entry it returns without any callback, so onUpdateStart is never sent. The request
     * runs asynchronously, and results arrive through the callback below.
     */
    fun updatePresetSettingsToServer(otherSettings: OtherSettings) {
        val deviceSettingsFromLocalDB = AccountData.getDeviceSettings(mDeviceSerialID)
        if (deviceSettingsFromLocalDB != null) {
            LogUtil.debug(
                TAG, "updatePresetSettingsToServer : " + deviceSettingsFromLocalDB.id!! + " with productID: " +
                    deviceSettingsFromLocalDB.productID
            )

            // Uses the cached productID unless it is null or the all-zero id compared here. In
            // either of those cases it derives one from the peripheral type through
            // Utils.getIDFromPeripheralValue.
            val productId: String = if (deviceSettingsFromLocalDB.productID != null &&
                deviceSettingsFromLocalDB.productID != "00000000-0000-0000-0000-000000000000"
            ) {
                deviceSettingsFromLocalDB.productID!!
            } else {
                Utils.getIDFromPeripheralValue(mPeripheralType.value)
            }

            // Logs the outgoing settings before the request body is built; this does not change
            // the upload.
            logDeviceSettings(otherSettings)

            val devicePresetSettingsRequestBody = ProductSettingsRequestBody(
                deviceSettingsFromLocalDB.name, deviceSettingsFromLocalDB.userID,
                deviceSettingsFromLocalDB.deviceID, productId, deviceSettingsFromLocalDB.pushNotificationSettings, otherSettings,
                deviceSettingsFromLocalDB.id!!
            )
            // Sent before the request is queued, so the listener is already notified when any of
            // the callbacks below run.
            mSavePresetListener.onUpdateStart()

            val callback = object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // The rating event is posted only for successful uploads whose settings
                        // carry presets.
                        if (otherSettings.presets != null) {
                            LogUtil.debug(TAG, "AppRatingsEvent.RatingEvent.SavePreset sent")
                            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.SavePreset))
                        }

                        // Set the device settings to the database  after successful update from backend
                        AccountData.setDeviceSettingsPresets(otherSettings, mDeviceSerialID)
                        // The repository gets the AccountData entry that already holds the new
                        // presets, so the cache has to be updated on the line above first.
                        WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!)
                            .updateDeviceSetting(AccountData.getDeviceSettings(mDeviceSerialID)!!)
                        // Runs after setDeviceSettingsPresets because it reads AccountData. It
                        // replaces mPresetGlobalItem's list with the uploaded one and persists it,
                        // provided a network is reported at that moment.
                        loadServerPresetValues()

                        LogUtil.debug(
                            TAG, "json: " + Gson().toJson(devicePresetSettingsRequestBody)
                        )

                        // Sent after the reload, so a listener reading mPresetGlobalItem here sees
                        // the uploaded list.
                        mSavePresetListener.onUpdateFinish(true)
                        LogUtil.debug(TAG, "device preset settings updated successfully")
                    } else {
                        // An HTTP error status leaves the AccountData cache, the repository and
                        // mPresetGlobalItem unchanged.
                        mSavePresetListener.onUpdateFail()
                        LogUtil.debug(TAG, "device preset settings update failed")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Connectivity errors are told apart by their message, through
                    // NoConnectivityException.isConnectivityException. They end with
                    // onUpdateFinish(false) and a ServiceNetworkEvent, while any other throwable
                    // ends in onUpdateFail.
                    val isNetworkException = NoConnectivityException.isConnectivityException(t.message)
                    if (isNetworkException) {
                        mSavePresetListener.onUpdateFinish(false)
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        mSavePresetListener.onUpdateFail()
                    }
                }
            }

            // The access token is read from the current user account when this call is made, not
            // when the callback runs.
            EllalinApi.updateProductSettings(
                devicePresetSettingsRequestBody,
                callback,
                AccountManagement.getInstance(BaseApplication.sAppInstance).userAccount!!.accessToken
            )
        }
    }

    /**
     * Refreshes mPresetGlobalItem from the ProductSettings that AccountData holds for this device;
     * updatePresetSettingsToServer fills that cache after a successful upload. It returns before
     * touching the UI when Utils.isNetworkAvailable() is false. Otherwise it resets the views,
     * empties the in-memory list if no presets are cached, and hands the cached settings to the
     * type's parse helper.
     */
    fun loadServerPresetValues() {
        if (!Utils.isNetworkAvailable()) {
            return
        }
        // Resets the UI to bottom view 1 and preset view 0 before parsing. Nothing later in this
        // method changes them again.
        mSavePresetListener.setPresetBottomView(1)
        mSavePresetListener.setPresetView(0)

        val gson = Gson()
        val deviceSettingsFromLocalDB: ProductSettings? = AccountData.getDeviceSettings(mDeviceSerialID)
        // Serialized only for the log line below; parsing works on the cached object, not on this
        // string.
        var value: String? = null
        if (deviceSettingsFromLocalDB != null) {
            if (deviceSettingsFromLocalDB.otherSettings != null) {
                if (deviceSettingsFromLocalDB.otherSettings!!.presets != null) {
                    value = gson.toJson(deviceSettingsFromLocalDB.otherSettings!!.presets)
                } else {
                    // With no presets cached, the in-memory list is emptied in place. The stored
                    // copy is not rewritten, because the parse helpers return before saving when
                    // presets are null.
                    mPresetGlobalItem?.mPresetList?.clear()
                }
            } else {
                mPresetGlobalItem?.mPresetList?.clear()
            }
        }
        LogUtil.info(TAG, "preset values from server device settings $value")
        // A missing cache entry leaves both mPresetGlobalItem and storage as they were.
        if (deviceSettingsFromLocalDB != null) {
            when (this.mPeripheralType) {
                FPConnectPeripheralType.MOBILE,
                FPConnectPeripheralType.MOBILE_BABY,
                FPConnectPeripheralType.MOBILE_BABY_2 -> parseMobileDeviceSettings(deviceSettingsFromLocalDB)

                FPConnectPeripheralType.SWING -> parseSwingDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.SEAHORSE -> parseSHDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.LAMP_SOOTHER -> parseDSDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.REVOLVE_SWING -> parseRevolveSwingDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.GDD39 -> parseGliderDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.GHP38 -> parseWhisperDeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.FLG83 -> parseSwing2in1DeviceSettings(deviceSettingsFromLocalDB)
                FPConnectPeripheralType.BASSINET -> parseBassinetDeviceSettings(deviceSettingsFromLocalDB)

                else -> {}
            }
        }
    }

    /**
     * Converts the cached presets into seahorse Preset objects, makes them the item's list and
     * persists the item. Nothing changes if either settings part is null or the converter returns
     * null. If mPresetGlobalItem has another class, the safe cast skips the assignment, but
     * saveCurrentPresetGlobalItem still runs and writes the existing item unchanged.
     */
    private fun parseSHDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = SHPresetSettings.getSHPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                // Null here when the constructor in use had no branch for the type, such as
                // SEAHORSE built with the four-argument constructor; an empty item is created so
                // the list has somewhere to go.
                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = SHPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? SHPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    /**
     * Each parse helper from here down follows parseSHDeviceSettings, using its own settings
     * converter and global item class.
     */
    private fun parseGliderDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = GliderPresetSettings.getGliderPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = GliderPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? GliderPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseWhisperDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = WhisperPresetSettings.getWhisperPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = WhisperPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? WhisperPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseRevolveSwingDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = RevolveSwingPresetSettings.getRevolveSwingPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = RevolveSwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? RevolveSwingPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseSwing2in1DeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = Swing2in1PresetSettings.getSwing2in1PresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = Swing2in1PresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? Swing2in1PresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseDSDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = DSPresetSettings.getDSPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = DSPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? DSPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseSwingDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = SwingPresetSettings.getSwingPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = SwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? SwingPresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseBassinetDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = BassinetPresetSettings.getBassinetPresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = BassinetPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? BassinetPresetGlobalItem)?.mPresetList = presetList

                saveCurrentPresetGlobalItem()
            }
        }
    }

    private fun parseMobileDeviceSettings(deviceSettingsFromServer: ProductSettings) {
        if (deviceSettingsFromServer.otherSettings != null && deviceSettingsFromServer.otherSettings!!.presets != null) {
            val presetList = MobilePresetSettings.getMobilePresetSettings(deviceSettingsFromServer.otherSettings!!.presets!!)
            if (presetList != null) {
                LogUtil.info(TAG, "preset list from server " + presetList.size)

                if (mPresetGlobalItem == null) {
                    mPresetGlobalItem = MobilePresetGlobalItem(mDeviceSerialID, false, ArrayList())
                }
                (mPresetGlobalItem as? MobilePresetGlobalItem)?.mPresetList = presetList
                saveCurrentPresetGlobalItem()
            }
        }
    }

    /**
     * Records presetItem as the device's current control state. Each branch hard-casts
     * mPresetGlobalItem and presetItem, so it throws when the global item is null or of another
     * class, or when the item class does not match the type. The helper then sets the same field
     * on the same object again and applies its type's extras. It writes to storage only when
     * saveToPersistence is true, so by default the change stays in memory.
     */
    fun saveCurrentDeviceControlSetting(presetItem: PresetItem, saveToPersistence: Boolean = false) {
        when (this.mPeripheralType) {
            FPConnectPeripheralType.SWING -> {
                (mPresetGlobalItem as SwingPresetGlobalItem).mSwingPresetItem = (presetItem as SwingPresetItem)
                saveSwingDeviceControlSetting(
                    (mPresetGlobalItem as SwingPresetGlobalItem).mSwingPresetItem!!,
                    saveToPersistence
                )
            }
            FPConnectPeripheralType.SEAHORSE -> {
                (mPresetGlobalItem as SHPresetGlobalItem).presetItem = (presetItem as SHPresetItem)
                saveSHDeviceControlSetting(
                    (mPresetGlobalItem as SHPresetGlobalItem).presetItem!!,
                    saveToPersistence
                )
            }
            FPConnectPeripheralType.LAMP_SOOTHER -> {
                (mPresetGlobalItem as DSPresetGlobalItem).mPresetItem = presetItem as DSPresetItem
                saveDSDeviceControlSetting(
                    (mPresetGlobalItem as DSPresetGlobalItem).mPresetItem!!,
                    saveToPersistence
                )
            }
            FPConnectPeripheralType.REVOLVE_SWING -> {
                (mPresetGlobalItem as RevolveSwingPresetGlobalItem).mPresetItem = presetItem as RevolveSwingPresetItem
                saveRevolveSwingDeviceControlSetting(
                    (mPresetGlobalItem as RevolveSwingPresetGlobalItem).mPresetItem!!,
                    saveToPersistence
                )
            }
            FPConnectPeripheralType.GDD39 -> {
                (mPresetGlobalItem as GliderPresetGlobalItem).mPresetItem = presetItem as GliderPresetItem
                saveGliderDeviceControlSetting((mPresetGlobalItem as GliderPresetGlobalItem).mPresetItem!!, saveToPersistence)
            }
            FPConnectPeripheralType.GHP38 -> {
                (mPresetGlobalItem as WhisperPresetGlobalItem).mPresetItem = presetItem as WhisperPresetItem
                saveWhisperDeviceControlSetting((mPresetGlobalItem as WhisperPresetGlobalItem).mPresetItem!!, saveToPersistence)
            }
            FPConnectPeripheralType.FLG83 -> {
                (mPresetGlobalItem as Swing2in1PresetGlobalItem).mPresetItem = presetItem as Swing2in1PresetItem
                saveSwing2in1DeviceControlSetting((mPresetGlobalItem as Swing2in1PresetGlobalItem).mPresetItem!!, saveToPersistence)
            }
            // The bassinet helper also copies a non-zero vibrationMode into bassinetVibrationMode.
            FPConnectPeripheralType.BASSINET -> {
                (mPresetGlobalItem as BassinetPresetGlobalItem).mBassinetPresetItem = presetItem as BassinetPresetItem
                saveBassinetDeviceControlSetting(
                    (mPresetGlobalItem as BassinetPresetGlobalItem).mBassinetPresetItem!!,
                    saveToPersistence
                )
            }
            // The mobile helper also updates mobile mode and song mode, under the rules at
            // saveMobileDeviceControlSetting.
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                (mPresetGlobalItem as MobilePresetGlobalItem).mMobilePresetItem = presetItem as MobilePresetItem
                saveMobileDeviceControlSetting(
                    (mPresetGlobalItem as MobilePresetGlobalItem).mMobilePresetItem!!,
                    saveToPersistence
                )
            }
            else -> {}
        }
    }

    /**
     * Decides whether a stored preset's item matches the item now applied on the device. Most
     * types compare with == after as? casts to the type's item class: a value of another class
     * becomes null, and two nulls compare equal. Seahorse adds rules for playlist state and sound
     * mode. Types without a branch always return false.
     */
    private fun isSamePresetItem(presetItem: PresetItem?, currentDeviceConfigPresetItem: PresetItem?): Boolean {
        when (this.mPeripheralType) {
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                return presetItem as? MobilePresetItem == currentDeviceConfigPresetItem as? MobilePresetItem
            }
            FPConnectPeripheralType.SWING -> {
                return presetItem as? SwingPresetItem == currentDeviceConfigPresetItem as? SwingPresetItem
            }
            FPConnectPeripheralType.BASSINET -> {
                return presetItem as? BassinetPresetItem == currentDeviceConfigPresetItem as? BassinetPresetItem
            }
            FPConnectPeripheralType.SEAHORSE -> {
                val presetItemFromTheServer: SHPresetItem? = presetItem as? SHPresetItem
                val currentSoundModeAppliedOnTheDevice: SHPresetItem? = currentDeviceConfigPresetItem as? SHPresetItem

                // Copy through JSON so the copy can be changed without touching the original
                val copiedPresetItemFromTheServer: SHPresetItem? =
                    GsonBuilder().create().fromJson<SHPresetItem>(presetItemFromTheServer?.toJson(), SHPresetItem::class.java)

                // If the new saved preset has played from playlist and is not paused
                if (copiedPresetItemFromTheServer!!.activePlaylistState != 0 &&
                    copiedPresetItemFromTheServer.activePlayListIsPaused == 0
                ) {
                    // This writes into the copy, so the preset item in the list keeps its own
                    // sound mode. The copy takes the device's sound mode, or 0 when the device
                    // item is null.
                    copiedPresetItemFromTheServer.soundMode = currentSoundModeAppliedOnTheDevice?.soundMode ?: 0
                    // Example: a stored item with activePlaylistState 2, activePlayListIsPaused 0
                    // and soundMode 5 against a device item with soundMode 3. The copy takes
                    // soundMode 3, so the two match whenever every other field is equal.
                    return copiedPresetItemFromTheServer == currentSoundModeAppliedOnTheDevice
                } else {
                    // If the new saved preset is not paused and has a sound set
                    if (copiedPresetItemFromTheServer.activePlayListIsPaused == 0 &&
                        copiedPresetItemFromTheServer.soundMode != 0
                    ) {
                        // Reached only with activePlaylistState 0, since paused is 0 in this
                        // branch. The stored item must then equal the device item exactly, sound
                        // mode included.
                        return presetItemFromTheServer == currentSoundModeAppliedOnTheDevice
                    } else {
                        // Otherwise also compare the copy with its sound modes cleared
                        copiedPresetItemFromTheServer.soundMode = 0
                        // Covers a paused item, or an unpaused one with soundMode 0. It matches
                        // either exactly or once soundMode and previousSoundMode are zeroed on the
                        // stored side. Example: stored paused with soundMode 4 and
                        // previousSoundMode 2 matches a device item that is equal except for both
                        // modes being 0.
                        copiedPresetItemFromTheServer.previousSoundMode = 0
                        return presetItemFromTheServer == currentSoundModeAppliedOnTheDevice ||
                            copiedPresetItemFromTheServer == currentSoundModeAppliedOnTheDevice
                    }
                }
            }
            FPConnectPeripheralType.LAMP_SOOTHER -> {
                return presetItem as? DSPresetItem == currentDeviceConfigPresetItem as? DSPresetItem
            }
            FPConnectPeripheralType.REVOLVE_SWING -> {
                return presetItem as? RevolveSwingPresetItem == currentDeviceConfigPresetItem as? RevolveSwingPresetItem
            }
            FPConnectPeripheralType.GDD39 -> {
                return presetItem as? GliderPresetItem == currentDeviceConfigPresetItem as? GliderPresetItem
            }
            FPConnectPeripheralType.GHP38 -> {
                return presetItem as? WhisperPresetItem == currentDeviceConfigPresetItem as? WhisperPresetItem
            }
            FPConnectPeripheralType.FLG83 -> {
                return presetItem as? Swing2in1PresetItem == currentDeviceConfigPresetItem as? Swing2in1PresetItem
            }
            else -> {}
        }
        // Reached only by types without a branch above.
        return false
    }

    /**
     * Puts the revolve-swing item on the global item and persists it when the flag is true. Called
     * from saveCurrentDeviceControlSetting, whose hard cast has already made sure
     * mPresetGlobalItem is a RevolveSwingPresetGlobalItem, so on that path the item set here is
     * mPresetGlobalItem itself.
     */
    private fun saveRevolveSwingDeviceControlSetting(revolveSwingPresetItem: RevolveSwingPresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        val globalItem = this.mPresetGlobalItem
        val revolveSwingPresetGlobalItem: RevolveSwingPresetGlobalItem = if (globalItem == null) {
            RevolveSwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        } else {
            globalItem as? RevolveSwingPresetGlobalItem
                ?: RevolveSwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }
        revolveSwingPresetGlobalItem.mPresetItem = revolveSwingPresetItem
        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Same steps as saveRevolveSwingDeviceControlSetting, for the glider item.
     */
    private fun saveGliderDeviceControlSetting(gliderPresetItem: GliderPresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        val globalItem = this.mPresetGlobalItem
        val gliderPresetGlobalItem: GliderPresetGlobalItem = if (globalItem == null) {
            GliderPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        } else {
            globalItem as? GliderPresetGlobalItem
                ?: GliderPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }

        gliderPresetGlobalItem.mPresetItem = gliderPresetItem
        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Same steps as saveRevolveSwingDeviceControlSetting, for the whisper item.
     */
    private fun saveWhisperDeviceControlSetting(whisperPresetItem: WhisperPresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        val globalItem = this.mPresetGlobalItem
        val whisperPresetGlobalItem: WhisperPresetGlobalItem = if (globalItem == null) {
            WhisperPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        } else {
            globalItem as? WhisperPresetGlobalItem
                ?: WhisperPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }
        whisperPresetGlobalItem.mPresetItem = whisperPresetItem
        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Same steps as saveRevolveSwingDeviceControlSetting, for the two-in-one swing item.
     */
    private fun saveSwing2in1DeviceControlSetting(swing2in1PresetItem: Swing2in1PresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        val globalItem = this.mPresetGlobalItem
        val swing2in1PresetGlobalItem: Swing2in1PresetGlobalItem = if (globalItem == null) {
            Swing2in1PresetGlobalItem(mDeviceSerialID, false, ArrayList())
        } else {
            globalItem as? Swing2in1PresetGlobalItem
                ?: Swing2in1PresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }
        swing2in1PresetGlobalItem.mPresetItem = swing2in1PresetItem
        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Same steps as saveRevolveSwingDeviceControlSetting for the swing item; the flag here carries
     * the caller's saveToPersistence.
     */
    private fun saveSwingDeviceControlSetting(swingPresetItem: SwingPresetItem, shouldSavePresetGlobalItem: Boolean) {
        val globalItem = this.mPresetGlobalItem

        val swingPresetGlobalItem: SwingPresetGlobalItem = if (globalItem == null) {
            SwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        } else {
            globalItem as? SwingPresetGlobalItem
                ?: SwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }

        swingPresetGlobalItem.mSwingPresetItem = swingPresetItem

        if (shouldSavePresetGlobalItem) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Besides the current item, copies vibrationMode into bassinetVibrationMode only when it is
     * non-zero, so a zero keeps the last non-zero mode. Example: items with vibrationMode 3 and
     * then 0 leave bassinetVibrationMode at 3.
     */
    private fun saveBassinetDeviceControlSetting(bassinetPresetItem: BassinetPresetItem, shouldSavePresetGlobalItem: Boolean) {
        var bassinetPresetGlobalItem: BassinetPresetGlobalItem? =
            this.mPresetGlobalItem as? BassinetPresetGlobalItem

        if (bassinetPresetGlobalItem == null) {
            bassinetPresetGlobalItem = BassinetPresetGlobalItem(
                mDeviceSerialID, false, ArrayList()
            )
        }

        bassinetPresetGlobalItem.mBassinetPresetItem = bassinetPresetItem

        if (bassinetPresetItem.vibrationMode != 0) {
            bassinetPresetGlobalItem.bassinetVibrationMode = bassinetPresetItem.vibrationMode
        }

        if (shouldSavePresetGlobalItem) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Sets the current mobile item, then carries accessory state and sound mode into the item's
     * mobile and song modes. It persists only when the flag is true.
     */
    private fun saveMobileDeviceControlSetting(mobilePresetItem: MobilePresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        var mobilePresetGlobalItem: MobilePresetGlobalItem? =
            this.mPresetGlobalItem as? MobilePresetGlobalItem

        if (mobilePresetGlobalItem == null) {
            mobilePresetGlobalItem = MobilePresetGlobalItem(
                mDeviceSerialID, false, ArrayList()
            )
        }

        mobilePresetGlobalItem.mMobilePresetItem = mobilePresetItem

        // Accessory states 0 and 1 leave the stored mobile mode unchanged
        if (mobilePresetItem.accessoryState != 0 &&
            mobilePresetItem.accessoryState != 1
        ) {
            mobilePresetGlobalItem.setMobileMode(mobilePresetItem.accessoryState)
        }

        // soundMode 0 keeps the previous song mode, so the global item holds the last non-zero
        // song. Example: soundMode 7 and then 0 leave song mode 7.
        if (mobilePresetItem.soundMode != 0) {
            mobilePresetGlobalItem.setSongMode(mobilePresetItem.soundMode)
        }

        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Same steps as the other control-setting helpers, using the deluxe soother item.
     */
    private fun saveDSDeviceControlSetting(dsPresetItem: DSPresetItem, isSyncAllPresetItemToDeviceControlCaller: Boolean) {
        val dsPresetGlobalItem: DSPresetGlobalItem

        val globalItem = this.mPresetGlobalItem
        dsPresetGlobalItem = (globalItem as? DSPresetGlobalItem) //take from controls
            ?: DSPresetGlobalItem(mDeviceSerialID, false, ArrayList())

        dsPresetGlobalItem.mPresetItem = dsPresetItem
        if (isSyncAllPresetItemToDeviceControlCaller) {
            saveCurrentPresetGlobalItem()
        }
    }

    private fun saveSHDeviceControlSetting(shPresetItem: SHPresetItem, shouldSavePresetGlobalItem: Boolean) {
        val shPresetGlobalItem: SHPresetGlobalItem

        val globalItem = this.mPresetGlobalItem
        shPresetGlobalItem = (globalItem as? SHPresetGlobalItem) //take from controls
            ?: SHPresetGlobalItem(mDeviceSerialID, false, ArrayList())

        shPresetGlobalItem.presetItem = shPresetItem
        if (shouldSavePresetGlobalItem) {
            saveCurrentPresetGlobalItem()
        }
    }

    /**
     * Redraws the preset buttons from presetList and marks the entry that matches the device's
     * current item. The preset view shows 0 for an empty list, the entry's number for one entry
     * and 3 for two entries; other sizes leave it untouched. With a null presetItem only that step
     * runs, and a null list clears both views.
     */
    fun processPresetsAndUpdateSelection(presetList: List<Preset<*>>?, presetItem: PresetItem?) {
        if (presetList != null) {
            when (presetList.size) {
                0 -> mSavePresetListener.setPresetView(0)

                1 -> mSavePresetListener.setPresetView(presetList[0].presetNo)

                // Two presets give view 3, the same value overridePresetAndSave uses for more than
                // one entry.
                2 -> mSavePresetListener.setPresetView(3)
            }

            // Set the selected preset based on the current device settings
            if (presetItem == null) {
                return
            }

            var isSelectedPresetUpdated = false
            for (i in presetList.indices) {
                // The first matching entry wins. isSamePresetItem applies the seahorse rules and
                // returns false for types without a branch, so those never match.
                if (isSamePresetItem(presetList[i].presetItem, presetItem)) {
                    LogUtil.debug(TAG, "Same Preset as : " + presetList[i].presetNo)
                    isSelectedPresetUpdated = true
                    mSavePresetListener.setSelectedPresetView(presetList[i].presetNo)
                    // saveSelectedPreset sets mLastSelectedPreset on the typed item in memory, and
                    // the base-type assignment below sets it again before one write persists the
                    // whole item.
                    saveSelectedPreset(presetList[i].presetNo)
                    mSavePresetListener.setSelectedPresetDashboardView(presetList[i].presetNo)

                    mPresetGlobalItem?.mLastSelectedPreset = presetList[i].presetNo
                    // Writes the whole item, so any earlier in-memory change, such as a power
                    // status, is stored in the same write.
                    saveCurrentPresetGlobalItem()
                    break
                }
            }
            if (!isSelectedPresetUpdated) {
                LogUtil.debug(TAG, "No matching presets to update in UI.")

                // Without a match, the dashboard keeps the last stored selection while the preset
                // selector is cleared to 0.
                if (mPresetGlobalItem?.mLastSelectedPreset != null) {
                    mSavePresetListener.setSelectedPresetDashboardView(mPresetGlobalItem?.mLastSelectedPreset!!)
                }
                mSavePresetListener.setSelectedPresetView(0)
            }
        } else {
            mSavePresetListener.setSelectedPresetView(0)
            mSavePresetListener.setPresetView(0)
        }
    }

    /**
     * Replaces the entry numbered presetVal with preset and uploads the result. presetList is
     * copied first, so the caller's list is not modified. If no entry has that number, the list is
     * uploaded unchanged and preset is dropped.
     */
    fun overridePresetAndSave(preset: Preset<*>, presetList: List<Preset<*>>, presetVal: Int) {
        val updatedPresetList: MutableList<Preset<*>> = ArrayList<Preset<*>>(presetList)
        val size = updatedPresetList.size
        for (i in 0 until size) {
            // Checks every entry, so if more than one is numbered presetVal they are all replaced.
            if (updatedPresetList[i].presetNo == presetVal) {
                updatedPresetList[i] = preset
            }
        }
        processPresetSettingsAndSaveToServer(updatedPresetList)

        // These UI updates run as soon as the upload starts, before the server answers. Example: a
        // two-entry list gives preset view 3, bottom view 1 and selected presetVal.
        if (updatedPresetList.size > 1) {
            mSavePresetListener.setPresetView(3)
        } else {
            mSavePresetListener.setPresetView(1)
        }
        mSavePresetListener.setPresetBottomView(1)
        mSavePresetListener.setSelectedPresetView(presetVal)
    }

    /**
     * Sets mPowerStatus on the typed global item in memory only; nothing is written until
     * saveCurrentPresetGlobalItem runs. Types without a branch do nothing. Because the body is an
     * expression of type Unit, every branch must return Unit.
     */
    fun savePowerStatus(deviceOn: Boolean): Unit =
        when (this.mPeripheralType) {
            FPConnectPeripheralType.SEAHORSE -> updateSeahorsePowerStatus(deviceOn)
            FPConnectPeripheralType.LAMP_SOOTHER -> updateDeluxeSootherPowerStatus(deviceOn)
            FPConnectPeripheralType.SWING -> updateSwingPowerStatus(deviceOn)
            FPConnectPeripheralType.BASSINET -> updateBassinetPowerStatus(deviceOn)

            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> updateMobilePowerStatus(deviceOn)

            FPConnectPeripheralType.REVOLVE_SWING -> updateRevolveSwingPowerStatus(deviceOn)
            FPConnectPeripheralType.FLG83 -> updateSwing2in1PowerStatus(deviceOn)
            FPConnectPeripheralType.GDD39 -> updateGliderPowerStatus(deviceOn)
            FPConnectPeripheralType.GHP38 -> updateWhisperPowerStatus(deviceOn)

            else -> {}
        }

    /**
     * Stores selectedPreset as mLastSelectedPreset in memory only.
     * processPresetsAndUpdateSelection persists right after calling it; other callers need
     * saveCurrentPresetGlobalItem for the value to be stored.
     */
    fun saveSelectedPreset(selectedPreset: Int) {
        when (this.mPeripheralType) {
            FPConnectPeripheralType.SEAHORSE -> updateSeahorseSelectedPreset(selectedPreset)

            FPConnectPeripheralType.LAMP_SOOTHER -> updateDeluxeSootherSelectedPreset(selectedPreset)

            FPConnectPeripheralType.SWING -> updateSwingSelectedPreset(selectedPreset)

            FPConnectPeripheralType.BASSINET -> updateBassinetSelectedPreset(selectedPreset)

            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> updateMobileSelectedPreset(selectedPreset)

            FPConnectPeripheralType.REVOLVE_SWING -> updateRevolveSwingSelectedPreset(selectedPreset)

            FPConnectPeripheralType.FLG83 -> updateSwing2in1SelectedPreset(selectedPreset)

            FPConnectPeripheralType.GDD39 -> updateGliderSelectedPreset(selectedPreset)

            FPConnectPeripheralType.GHP38 -> updateWhisperSelectedPreset(selectedPreset)

            else -> {}
        }
    }

    /**
     * No-op while mPresetGlobalItem is null. Types stored through mSelnotraSharedPrefManager are
     * skipped when it is null. Those branches hard-cast and throw on a mismatched global item; the
     * others pass null on a mismatch.
     */
    fun saveCurrentPresetGlobalItem() {
        if (mPresetGlobalItem != null) {
            when (this.mPeripheralType) {
                // The application instance is passed as the Context for SharedPrefManager,
                // together with the serial as key.
                FPConnectPeripheralType.SWING -> SharedPrefManager.saveSwingControlSetting(
                    BaseApplication.sAppInstance as Context?,
                    mDeviceSerialID,
                    mPresetGlobalItem as? SwingPresetGlobalItem
                )

                FPConnectPeripheralType.BASSINET -> SharedPrefManager.saveBassinetControlSetting(
                    BaseApplication.sAppInstance as Context?,
                    mDeviceSerialID,
                    mPresetGlobalItem as? BassinetPresetGlobalItem
                )

                FPConnectPeripheralType.MOBILE,
                FPConnectPeripheralType.MOBILE_BABY,
                FPConnectPeripheralType.MOBILE_BABY_2 -> {
                    if (mSelnotraSharedPrefManager != null) {
                        mSelnotraSharedPrefManager!!.saveMobileControlSetting(
                            mDeviceSerialID,
                            mPresetGlobalItem as MobilePresetGlobalItem
                        )
                    }
                }

                FPConnectPeripheralType.SEAHORSE -> SharedPrefManager.saveSHControlSetting(
                    BaseApplication.sAppInstance as Context?,
                    mDeviceSerialID,
                    mPresetGlobalItem as? SHPresetGlobalItem
                )

                FPConnectPeripheralType.LAMP_SOOTHER -> SharedPrefManager.saveDSControlSetting(
                    BaseApplication.sAppInstance as Context?,
                    mDeviceSerialID,
                    mPresetGlobalItem as? DSPresetGlobalItem
                )

                FPConnectPeripheralType.REVOLVE_SWING -> SharedPrefManager.saveRevolveSwingControlSetting(
                    BaseApplication.sAppInstance as Context?,
                    mDeviceSerialID,
                    mPresetGlobalItem as? RevolveSwingPresetGlobalItem
                )

                FPConnectPeripheralType.FLG83 -> {
                    if (mSelnotraSharedPrefManager != null) {
                        mSelnotraSharedPrefManager!!.saveSwing2in1ControlSetting(
                            mDeviceSerialID,
                            mPresetGlobalItem as Swing2in1PresetGlobalItem
                        )
                    }
                }

                FPConnectPeripheralType.GDD39 -> {
                    if (mSelnotraSharedPrefManager != null) {
                        mSelnotraSharedPrefManager!!.saveGliderControlSetting(
                            mDeviceSerialID,
                            mPresetGlobalItem as GliderPresetGlobalItem
                        )
                    }
                }

                FPConnectPeripheralType.GHP38 -> {
                    if (mSelnotraSharedPrefManager != null) {
                        mSelnotraSharedPrefManager!!.saveWhisperControlSetting(
                            mDeviceSerialID,
                            mPresetGlobalItem as WhisperPresetGlobalItem
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Deletes this device's stored controls but leaves mPresetGlobalItem as it is. A later
     * saveCurrentPresetGlobalItem therefore writes the in-memory state back. The store-backed
     * types are skipped while mSelnotraSharedPrefManager is null.
     */
    fun resetCurrentPresetGlobalItem() {
        when (this.mPeripheralType) {
            FPConnectPeripheralType.SWING -> SharedPrefManager.removeSwingControlSetting(
                BaseApplication.sAppInstance as Context?, mDeviceSerialID
            )

            FPConnectPeripheralType.BASSINET -> SharedPrefManager.removeBassinetControlSetting(
                BaseApplication.sAppInstance as Context?, mDeviceSerialID
            )

            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE_BABY_2 -> {
                if (mSelnotraSharedPrefManager != null) {
                    mSelnotraSharedPrefManager!!.removeMobileControlSetting(mDeviceSerialID)
                }
            }

            FPConnectPeripheralType.SEAHORSE -> SharedPrefManager.removeSHControlSetting(
                BaseApplication.sAppInstance as Context?,
                mDeviceSerialID
            )

            FPConnectPeripheralType.LAMP_SOOTHER -> SharedPrefManager.removeDSControlSetting(
                BaseApplication.sAppInstance as Context?,
                mDeviceSerialID
            )

            FPConnectPeripheralType.REVOLVE_SWING -> SharedPrefManager.removeRevolveSwingControlSetting(
                BaseApplication.sAppInstance as Context?, mDeviceSerialID
            )

            FPConnectPeripheralType.FLG83 -> {
                if (mSelnotraSharedPrefManager != null) {
                    mSelnotraSharedPrefManager!!.removeSwing2in1ControlSetting(mDeviceSerialID)
                }
            }

            FPConnectPeripheralType.GDD39 -> {
                if (mSelnotraSharedPrefManager != null) {
                    mSelnotraSharedPrefManager!!.removeGliderControlSetting(mDeviceSerialID)
                }
            }

            FPConnectPeripheralType.GHP38 -> {
                if (mSelnotraSharedPrefManager != null) {
                    mSelnotraSharedPrefManager!!.removeWhisperControlSetting(mDeviceSerialID)
                }
            }
            else -> {}
        }
    }

    /**
     * Each power-status helper from here sets mPowerStatus on the matching typed global item; none
     * of them persists it.
     */
    private fun updateGliderPowerStatus(deviceOn: Boolean) {
        val gliderPresetGlobalItem = this.mPresetGlobalItem as? GliderPresetGlobalItem
            ?: GliderPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        gliderPresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateWhisperPowerStatus(deviceOn: Boolean) {
        val whisperPresetGlobalItem = this.mPresetGlobalItem as? WhisperPresetGlobalItem
            ?: WhisperPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        whisperPresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateSeahorsePowerStatus(deviceOn: Boolean) {
        val shPresetGlobalItem = this.mPresetGlobalItem as? SHPresetGlobalItem
            ?: SHPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        shPresetGlobalItem.mPowerStatus = deviceOn
    }

    /**
     * After setting the flag, logs the new power status for debugging.
     */
    private fun updateDeluxeSootherPowerStatus(deviceOn: Boolean) {
        var dsPresetGlobalItem = this.mPresetGlobalItem as? DSPresetGlobalItem

        if (dsPresetGlobalItem == null) {
            dsPresetGlobalItem = DSPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }

        dsPresetGlobalItem.mPowerStatus = deviceOn

        LogUtil.debug(
            TAG,
            "updateDeluxeSootherPowerStatus: " + "mPowerStatus: " + dsPresetGlobalItem.mPowerStatus + " "
        )
    }

    private fun updateRevolveSwingPowerStatus(deviceOn: Boolean) {
        val revolveSwingPresetGlobalItem = this.mPresetGlobalItem as? RevolveSwingPresetGlobalItem
            ?: RevolveSwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        revolveSwingPresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateSwing2in1PowerStatus(deviceOn: Boolean) {
        val swing2in1PresetGlobalItem = this.mPresetGlobalItem as? Swing2in1PresetGlobalItem
            ?: Swing2in1PresetGlobalItem(mDeviceSerialID, false, ArrayList())
        swing2in1PresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateSwingPowerStatus(deviceOn: Boolean) {
        val swingPresetGlobalItem = this.mPresetGlobalItem as? SwingPresetGlobalItem
            ?: SwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        swingPresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateBassinetPowerStatus(deviceOn: Boolean) {
        var bassinetPresetGlobalItem = this.mPresetGlobalItem as? BassinetPresetGlobalItem

        if (bassinetPresetGlobalItem == null) {
            bassinetPresetGlobalItem = BassinetPresetGlobalItem(mDeviceSerialID, false, ArrayList())
            bassinetPresetGlobalItem.mDeviceSerialId = mDeviceSerialID
        }

        bassinetPresetGlobalItem.mPowerStatus = deviceOn
    }

    private fun updateMobilePowerStatus(deviceOn: Boolean) {
        val mobilePresetGlobalItem = this.mPresetGlobalItem as? MobilePresetGlobalItem
            ?: MobilePresetGlobalItem(mDeviceSerialID, false, ArrayList())
        mobilePresetGlobalItem.mPowerStatus = deviceOn
    }

    /**
     * The selected-preset helpers from here mirror the power-status helpers, writing
     * mLastSelectedPreset instead of mPowerStatus.
     */
    private fun updateGliderSelectedPreset(selectedPreset: Int) {
        val gliderPresetGlobalItem = this.mPresetGlobalItem as? GliderPresetGlobalItem
            ?: GliderPresetGlobalItem(mDeviceSerialID, false, ArrayList())

        gliderPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateWhisperSelectedPreset(selectedPreset: Int) {
        val whisperPresetGlobalItem = this.mPresetGlobalItem as? WhisperPresetGlobalItem
            ?: WhisperPresetGlobalItem(mDeviceSerialID, false, ArrayList())

        whisperPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateSeahorseSelectedPreset(selectedPreset: Int) {
        val shPresetGlobalItem = this.mPresetGlobalItem as? SHPresetGlobalItem
            ?: SHPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        shPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateDeluxeSootherSelectedPreset(selectedPreset: Int) {
        var dsPresetGlobalItem = this.mPresetGlobalItem as? DSPresetGlobalItem

        if (dsPresetGlobalItem == null) {
            dsPresetGlobalItem = DSPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        }

        dsPresetGlobalItem.mLastSelectedPreset = selectedPreset

        LogUtil.debug(
            TAG,
            "updateDeluxeSootherPowerStatus: " + "mPowerStatus: " + dsPresetGlobalItem.mPowerStatus + " "
        )
    }

    private fun updateRevolveSwingSelectedPreset(selectedPreset: Int) {
        val revolveSwingPresetGlobalItem = this.mPresetGlobalItem as? RevolveSwingPresetGlobalItem
            ?: RevolveSwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        revolveSwingPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateSwing2in1SelectedPreset(selectedPreset: Int) {
        val swing2in1PresetGlobalItem = this.mPresetGlobalItem as? Swing2in1PresetGlobalItem
            ?: Swing2in1PresetGlobalItem(mDeviceSerialID, false, ArrayList())
        swing2in1PresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateSwingSelectedPreset(selectedPreset: Int) {
        val swingPresetGlobalItem = this.mPresetGlobalItem as? SwingPresetGlobalItem
            ?: SwingPresetGlobalItem(mDeviceSerialID, false, ArrayList())
        swingPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateBassinetSelectedPreset(selectedPreset: Int) {
        var bassinetPresetGlobalItem = this.mPresetGlobalItem as? BassinetPresetGlobalItem

        if (bassinetPresetGlobalItem == null) {
            bassinetPresetGlobalItem = BassinetPresetGlobalItem(mDeviceSerialID, false, ArrayList())
            bassinetPresetGlobalItem.mDeviceSerialId = mDeviceSerialID
        }

        bassinetPresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    private fun updateMobileSelectedPreset(selectedPreset: Int) {
        val mobilePresetGlobalItem = this.mPresetGlobalItem as? MobilePresetGlobalItem
            ?: MobilePresetGlobalItem(mDeviceSerialID, false, ArrayList())

        mobilePresetGlobalItem.mLastSelectedPreset = selectedPreset
    }

    /**
     * Chooses the bottom view from the in-memory list. A null or empty list gives 1, a single
     * entry gives 2 when its number is 1 and 1 otherwise, and two or more entries give 1. Does
     * nothing when mPresetGlobalItem is null.
     */
    fun setPreselectPresetButton() {
        if (mPresetGlobalItem != null) {
            if (mPresetGlobalItem!!.mPresetList == null || mPresetGlobalItem?.mPresetList!!.size == 0) {
                mSavePresetListener.setPresetBottomView(1)
            } else if (mPresetGlobalItem != null &&
                mPresetGlobalItem?.mPresetList!!.size == 1
            ) {
                // Example: list [1] gives 2 and list [2] gives 1.
                mSavePresetListener.setPresetBottomView(
                    if (mPresetGlobalItem?.mPresetList!![0]?.presetNo == 1) 2 else 1
                )
            } else {
                mSavePresetListener.setPresetBottomView(1)
            }
        }
    }

    /**
     * Serializes the whole OtherSettings with Gson only for the debug log; a null argument is
     * logged as null.
     */
    private fun logDeviceSettings(devicePresetSettings: OtherSettings?) {
        val gson = GsonBuilder().create()
        LogUtil.debug(
            TAG, "device preset update" + gson.toJson(devicePresetSettings)
        )
    }

    companion object {
        /**
         * Log tag used by every LogUtil call in this class.
         */
        const val TAG: String = "PresetManager"
    }
}
