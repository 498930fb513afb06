/*
 * Sends a device's other settings (schedules and routines) to the server. After a successful
 * update it reads the cached device settings back into the local database and into a preset object
 * saved in shared preferences. Both public update methods lead to updateOtherSettingsToServer,
 * which builds a ProductSettingsRequestBody from AccountData's cached settings for this serial ID,
 * sends it through EllalinApi and reports progress through UpdateSchedulesListener. On a
 * successful response, loadServerSchedulesValues and loadServerRoutinesValues turn the server
 * schedules and routines into widget items, write them into mPresetGlobalItem and save that object
 * under the serial ID. Schedules are handled only for GMN58 and GLD09 peripherals, and routines
 * only for GLD09.
 */
package com.wellevex.selnotra.managers

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.zalmefen.wellevex.utils.toByte
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.interceptor.NoConnectivityException
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.ProductSettingsRequestBody
import com.ellalin.pojos.Routine
import com.ellalin.pojos.RoutineSettings
import com.ellalin.pojos.Task
import com.ellalin.pojos.rating.Schedule

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bound to one device serial ID and peripheral type. The preset item passed in is changed in place
 * by the parse methods. The listener can be replaced later through updateRoutinesToServer.
 */
class OtherSettingsManager(
    private var mSaveSchedulesListener: UpdateSchedulesListener?,
    private val mDeviceSerialID: String,
    private val mPeripheralType: FPConnectPeripheralType,
    private val mPresetGlobalItem: PresetGlobalItem<*>,
    mIWellevexRepository: IWellevexRepository
) {

    /**
     * Set once in init and used only to save mPresetGlobalItem under mDeviceSerialID.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager
        private set

    init {

        // The cast throws if the repository's preference manager is not a
        // SelnotraSharedPrefManager.
        mSelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    }

    /**
     * The formatter uses the device's default time zone, and X writes its offset. The time part is
     * "14:30:05.120Z" at zero offset and "14:30:05.120+02" two hours ahead. The timestamp is set
     * on the object before it is serialised into the request.
     */
    fun updateSleepTrainerScheduleToServer(otherSettings: OtherSettings) {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US)
        val utcTime = timeFormat.format(Date())
        otherSettings.setSchedulesTimestamp(utcTime)
        updateOtherSettingsToServer(otherSettings)
    }

    /**
     * function the update the server with data in otherSetting object
     * @param updateListener single callback to trigger the service data update with server
     */

    fun updateRoutinesToServer(otherSettings: OtherSettings, updateListener: UpdateSchedulesListener?) {
        // The new listener stays in the field, so later calls to
        // updateSleepTrainerScheduleToServer report to it as well.
        mSaveSchedulesListener = updateListener
        updateOtherSettingsToServer(otherSettings)
    }

    /**
     * private call the update otherSetting to server with data in otherSetting object, do not call directry
     * need to call using updateRoutinesToServer/updateSleepTrainerScheduleToServer
     * @param otherSettings
     */
    private fun updateOtherSettingsToServer(otherSettings: OtherSettings) {
        // With no cached settings for this serial ID, nothing is sent and no listener callback
        // fires.
        val deviceSettings = AccountData.getDeviceSettings(mDeviceSerialID)

        if (deviceSettings != null) {
            // deviceSettings.id!! throws here before any request is made if the cached settings
            // have no id. The same id is sent again as the last constructor argument.
            LogUtil.debug(TAG, "updatePresetSettingsToServer : " + deviceSettings.id!! + " with productID: " + deviceSettings.productID)

            // A null product ID, or one equal to the fixed value compared here, falls back to an
            // ID derived from the peripheral type's value.
            val productID = if (deviceSettings.productID != null && deviceSettings.productID != "00000000-0000-0000-0000-000000000000") {
                deviceSettings.productID!!
            } else {
                Utils.getIDFromPeripheralValue(mPeripheralType.value)
            }

            logDeviceSchedules(otherSettings)

            val productSettingsRequest = ProductSettingsRequestBody(
                deviceSettings.name,
                deviceSettings.userID,
                deviceSettings.deviceID,
                productID,
                deviceSettings.pushNotificationSettings,
                otherSettings,
                deviceSettings.id!!
            )

            LogUtil.debug(TAG, "updatePresetSettingsToServer : " + Gson().toJson(productSettingsRequest))

            // Captured now so that this request's callbacks go to the listener that was active
            // when it started, even if mSaveSchedulesListener is replaced before the response
            // arrives.
            val listener = mSaveSchedulesListener
            listener?.onUpdateStart()
            val callback = object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Connectivity failures report onUpdateFinish(false) and post a
                    // ServiceNetworkEvent, and do not call onUpdateFail. All other failures call
                    // only onUpdateFail.
                    val isNetworkError = NoConnectivityException.isConnectivityException(t.message)
                    if (isNetworkError) {
                        listener?.onUpdateFinish(false)
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        listener?.onUpdateFail()
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // The order matters: otherSettings is cached in AccountData first, so the
                    // database write and both loaders read the values just sent. The listener
                    // hears of success only after the preset has been saved. A non-2xx response
                    // changes no local data.
                    if (response.isSuccessful) {
                        AccountData.setDeviceSettingsPresets(otherSettings, mDeviceSerialID)
                        updateLocalDataBase()
                        loadServerSchedulesValues()
                        loadServerRoutinesValues()
                        listener?.onUpdateFinish(true)
                        LogUtil.debug("PresetManager", "device preset settings updated successfully")
                    } else {
                        listener?.onUpdateFail()
                        LogUtil.debug("PresetManager", "device preset settings update failed")
                    }
                }
            }
            // userAccount!! throws if no account is signed in. The callback runs later, when
            // Retrofit completes the call.
            EllalinApi.updateProductSettings(productSettingsRequest, callback, AccountManagement.getInstance(BaseApplication.sAppInstance).userAccount!!.accessToken)
        }
    }

    private fun logDeviceSchedules(devicePresetSettings: OtherSettings) {
        val gson = GsonBuilder().create()
        LogUtil.debug("PresetManager", "device schedules update" + gson.toJson(devicePresetSettings))

    }

    /**
     * Public, so it can also be called without an upload. It writes the cached settings to the
     * database on every call, even when there are no schedules to parse. On the success path,
     * updateLocalDataBase therefore runs three times.
     */
    fun loadServerSchedulesValues() {
        val gson = Gson()
        val deviceSettings = AccountData.getDeviceSettings(mDeviceSerialID)
        updateLocalDataBase()
        if (deviceSettings?.otherSettings?.schedules != null) {
            val schedules = deviceSettings.otherSettings?.schedules
            LogUtil.info("PresetManager", "schedules values from server device settings " + gson.toJson(schedules))
            when (mPeripheralType) {
                FPConnectPeripheralType.GMN58 -> parseDeviceSchedules(schedules)
                FPConnectPeripheralType.GLD09 -> parseDeviceSchedules(schedules)
                else -> {}
            }
        }
    }

    /**
     * The routine counterpart of loadServerSchedulesValues. Only GLD09 devices parse routine
     * settings, and the database write happens whatever the peripheral type.
     */
    fun loadServerRoutinesValues() {
        val gson = Gson()
        val deviceSettings = AccountData.getDeviceSettings(mDeviceSerialID)
        updateLocalDataBase()
        val routineSettings = deviceSettings?.otherSettings?.routineSettings
        if (routineSettings != null) {
            LogUtil.info("PresetManager", "routines values from server device settings " + gson.toJson(routineSettings))
            when (mPeripheralType) {
                FPConnectPeripheralType.GLD09 -> parseRoutineSettings(routineSettings)
                else -> {}
            }
        }
    }

    /**
     * private method to push the current device settings to the local database
     */
    private fun updateLocalDataBase() {
        // Skipped without an application context. The settings then stay only in AccountData.
        if (BaseApplication.sAppInstance?.appContext != null) {
            val product = AccountData.getDeviceSettings(mDeviceSerialID)
            if (product != null) {
                WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!).updateDeviceSetting(product)
            }
        }
    }


    /**
     * private method to get save the routine settings data from server to device storage
     * @param routineSettings values coming from the server
     */
    private fun parseRoutineSettings(routineSettings: RoutineSettings) {

        // Only Luma presets are updated, and other preset types ignore routine settings. The
        // numeric reward and volume fields are narrowed with toByte before being mapped through
        // the FPMBEnums lookups.
        if (mPresetGlobalItem is LumaPresetGlobalItem) {
            mPresetGlobalItem.mRewardMusic = FPMBEnums.Status.fromByte(routineSettings.routineReward.toByte())
            mPresetGlobalItem.mTaskMusic = FPMBEnums.Status.fromByte(routineSettings.taskReward.toByte())
            mPresetGlobalItem.mRoutineDisabled = routineSettings.disabledRoutines
            mPresetGlobalItem.mRoutineVolume = FPMBEnums.VolumeLevel.fromByte(routineSettings.volume.toByte())
            mPresetGlobalItem.mRoutineList = parceRoutine(routineSettings.routines)
            mPresetGlobalItem.mCustomTaskMap = routineSettings.customTaskMap
            LogUtil.debug(TAG, "parseRoutineSettings->  mPresetGlobalItem.mRewardMusic:" + mPresetGlobalItem.mRewardMusic)
            LogUtil.debug(TAG, "parseRoutineSettings->   mPresetGlobalItem.mTaskMusic:" + mPresetGlobalItem.mTaskMusic)
            mSelnotraSharedPrefManager.saveLumaControlSetting(mPresetGlobalItem, mDeviceSerialID)

        }
    }

    /**
     * Sorts the server list in place by index. A null list returns null, which then clears
     * mRoutineList. startTime is read as HHMM: 730 becomes 7 and 30, and 1845 becomes 18 and 45.
     */
    private fun parceRoutine(routinesJson: ArrayList<Routine>?): List<LumaRoutineListItem>? {

        if (routinesJson != null) {
            if (routinesJson.size > 1) {
                routinesJson.sortBy { it.index }
            }
            val routinelist = ArrayList<LumaRoutineListItem>()

            routinesJson.forEach {
                val routine = LumaRoutineListItem()
                routine.id = it.id
                routine.itemName = it.name
                if (it.startTime != null) {
                    routine.setStartTime(it.startTime!! / 100, it.startTime!! % 100)
                }
                routine.timeStamp = it.timeStamp
                routine.days = parseRoutineDays(it.daysOfWeek)
                routine.taskList = parseTasks(it.tasks)
                routinelist.add(routine)
            }
            return routinelist
        }
        return null

    }


    /**
     * Sorts tasks in place by sequence, then flattens every task's subtasks in order into items
     * built with false and the subtask's ordinal. Tasks with sequence 2 holding [A] and sequence 1
     * holding [B, C] give B, C, A.
     */
    private fun parseTasks(tasks: ArrayList<Task>): ArrayList<LumaTaskListItem> {
        val taskList = ArrayList<LumaTaskListItem>()
        if (tasks.size > 1) {
            tasks.sortBy { it.sequence }
        }
        tasks.forEach {
            it.subtasks.forEach { subTask ->
                val task = LumaTaskListItem(false, subTask.ordinal)
                taskList.add(task)
            }
        }
        return taskList
    }


    /**
     * A null list yields an empty list. Duplicates are kept, and each name is mapped through
     * getDayFromString.
     */
    private fun parseRoutineDays(daysOfWeek: ArrayList<String>?): ArrayList<WidgetDaysView.DayOfWeek> {
        val daysList = ArrayList<WidgetDaysView.DayOfWeek>()
        daysOfWeek?.forEach {
            daysList.add(getDayFromString(it))
        }
        return daysList
    }

    /**
     * Builds one R2RSchedule per server entry, with the day, start and end times and alarm
     * duration. An empty server list still saves an empty R2RSchedules and replaces any stored
     * one.
     */
    private fun parseDeviceSchedules(schedulesList: ArrayList<Schedule>?) {

        if (schedulesList != null) {
            LogUtil.info("PresetManager", "schedules list from server" + schedulesList.size)
            val schedules = R2RSchedules()
            schedulesList.forEach {
                val day = getDayFromString(it.dayOfWeek)
                val sch = R2RSchedule(day)
                sch.setSchedule(it.startTime, it.endTime, it.alarmDuration)
                schedules.add(sch)
            }

            saveSchedulesToPreferences(schedules)
        }
    }

    // Unknown day names fall back to Saturday
    private fun getDayFromString(dayName: String?): WidgetDaysView.DayOfWeek {
        // Matching is exact and case-sensitive against the lowercase names in Days, so "Monday"
        // also maps to SAT. The SATURDAY entry is never compared, and Saturday is reached through
        // else.
        return when (dayName) {
            Days.SUNDAY.dayName -> WidgetDaysView.DayOfWeek.SUN
            Days.MONDAY.dayName -> WidgetDaysView.DayOfWeek.MON
            Days.TUESDAY.dayName -> WidgetDaysView.DayOfWeek.TUE
            Days.WEDNESDAY.dayName -> WidgetDaysView.DayOfWeek.WED
            Days.THURSDAY.dayName -> WidgetDaysView.DayOfWeek.THURS
            Days.FRIDAY.dayName -> WidgetDaysView.DayOfWeek.FRI
            else -> {
                WidgetDaysView.DayOfWeek.SAT
            }
        }
    }

    /**
     * The schedules are stored on whichever preset class is present. They are saved to preferences
     * only when the peripheral type and preset class agree: GMN58 with Bunny, or GLD09 with Luma.
     * Any other pairing keeps the change in memory only.
     */
    private fun saveSchedulesToPreferences(schedules: R2RSchedules) {

        if (mPresetGlobalItem is BunnyPresetGlobalItem) {
            mPresetGlobalItem.mBunnyR2RSchedules = schedules
        } else if (mPresetGlobalItem is LumaPresetGlobalItem) {
            mPresetGlobalItem.mLumaR2RSchedules = schedules
        }

        when (mPeripheralType) {
            FPConnectPeripheralType.GMN58 -> if (mPresetGlobalItem is BunnyPresetGlobalItem) {
                mSelnotraSharedPrefManager.saveBunnyControlSetting(mPresetGlobalItem, mDeviceSerialID)
            }
            FPConnectPeripheralType.GLD09 -> if (mPresetGlobalItem is LumaPresetGlobalItem) {
                mSelnotraSharedPrefManager.saveLumaControlSetting(mPresetGlobalItem, mDeviceSerialID)
            }
            else -> {}
        }
    }

    /**
     * getDayFromString compares the lowercase dayName values against the server's day strings.
     */
    enum class Days constructor(val dayName: String) {
        SUNDAY("sunday"),
        MONDAY("monday"),
        TUESDAY("tuesday"),
        WEDNESDAY("wednesday"),
        THURSDAY("thursday"),
        FRIDAY("friday"),
        SATURDAY("saturday")
    }

    enum class TaskStrings constructor(val taskName: String) {
        BRUSH_TEETH("brush_teeth"),
        PACK_BAG("pack_bag"),
        BATH("take_bath"),
        POTTY("go_potty"),
        CLEAN("cleanup"),
        READ("read"),
        EAT("eat"),
        CHANGE_CLOTHES("change_clothes"),
        CUSTOM1("custom_task_1"),
        CUSTOM2("custom_task_2"),
        CUSTOM3("custom_task_3")

    }

    /**
     * onUpdateStart fires before the request is sent. Afterwards exactly one of these follows:
     * onUpdateFinish(true) on success, onUpdateFinish(false) on a connectivity failure, or
     * onUpdateFail on any other failure or non-2xx response.
     */
    interface UpdateSchedulesListener {
        fun onUpdateStart()
        fun onUpdateFinish(status: Boolean)
        fun onUpdateFail()
    }

    companion object {
        /**
         * Used by some log lines only, while the others log under "PresetManager".
         */
        const val TAG = "SchedulesManager"
    }

}
