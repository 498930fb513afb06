/*
 * Keeps per-device state for a Luma unit, such as its last known light, audio, clock, nap and
 * routine values, on top of the preset list handled by PresetGlobalItem, and turns that state into
 * outbound shapes. getLumaRoutineSettings and getLumaSchedules map the stored routine list and R2R
 * schedules into RoutineSettings and Schedule objects. toJsonWithModel combines live values read
 * from an FPLumaModel with stored fields into LumaSettingValues and serializes it.
 * removeExtraQuotes then re-parses the two nested string lists so they appear as JSON objects.
 * Companion functions build default palettes and song lists from app resources, so
 * BaseApplication.sAppInstance must already be set when they run.
 */
package com.wellevex.selnotra.pojos.luma

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.pojos.bunny.NapTime
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.utils.CommonConstant
import com.ellalin.pojos.Routine
import com.ellalin.pojos.RoutineSettings
import com.ellalin.pojos.SubTask
import com.ellalin.pojos.Task
import com.ellalin.pojos.TaskName
import com.ellalin.pojos.rating.Schedule
import com.google.gson.JsonArray
import com.google.gson.JsonParser

class LumaPresetGlobalItem : PresetGlobalItem<LumaPreset> {

    var mLastKnownTab: String? = null
    var mLumaWelcomeDialog: Boolean = false
    var mIsChangesCannotBeMadeDialogDismissed: Boolean = false
    var mLastKnownLightBrightness: FPMBEnums.LEDBrightnessLevel? = null
    var mLastKnownLEDColor: FPLumaModel.LightColor? = null
    var mLastKnownMusic: FPLumaModel.AudioCommand? = null
    var mLastKnownMusicVolumeLevel: FPMBEnums.VolumeLevel? = null
    var mCustomPlaylistItems: CustomPlaylistItems? = null
    /**
     * Passed unchanged into the napDuration field by toJsonWithModel.
     */
    var mNapDuration = 0
    var mNapTime: NapTime? = null
    var mLastKnownClockSettings: FPLumaModel.ClockSettings? = null
    var mIsModalWarningShowed:Boolean?=null
    var mIsRoutineForTodayFinished:Boolean?=null

    /**
     * Builds one Schedule for each entry of mLumaR2RSchedules, in its iteration order, and
     * converts the start and end values through R2RSchedules.getTime.
     */
    fun getLumaSchedules() : ArrayList<Schedule> {

        val lumaSchedules = arrayListOf<Schedule>()

        for (r2RSchedule in mLumaR2RSchedules) {
            val day = getDayString(r2RSchedule.mDayOfWeek)
            val start = mLumaR2RSchedules.getTime(r2RSchedule.mSleepStartTime)
            val end = mLumaR2RSchedules.getTime(r2RSchedule.mSleepEndTime)
            // The duration stays null when the entry has no alarm timing, so Schedule receives
            // null rather than a number.
            val duration = r2RSchedule.mAlarmTiming?.let {
                mLumaR2RSchedules.getTimingAsIntValue(it)
            }
            lumaSchedules.add(Schedule(day, start, end, duration))
        }

        return lumaSchedules
    }

    var mRoutineList: List<LumaRoutineListItem>? = null
    var mTaskMusic:FPMBEnums.Status? = null
    var mRewardMusic:FPMBEnums.Status? = null
    var mRoutineDisabled:Boolean? = null

    constructor(serialID: String, powerStatus: Boolean = false, presetList: ArrayList<LumaPreset>?) : super(serialID, powerStatus, presetList)

    /**
     * Delegates to the first constructor for the serial, power and preset fields, then stores the
     * routine list, music states and disabled flag.
     */
    constructor(serialID: String, routineList:List<LumaRoutineListItem>,taskMusic:FPMBEnums.Status,rewardMusic:FPMBEnums.Status,routineDisabled: Boolean, powerStatus: Boolean = false, presetList: ArrayList<LumaPreset>) : this(serialID, powerStatus, presetList){
        this.mRoutineList = routineList
        this.mTaskMusic = taskMusic
        this.mRewardMusic = rewardMusic
        mRoutineDisabled = routineDisabled
    }

    var mCustomTaskMap:ArrayList<TaskName>? = null
    var mRoutineVolume:FPMBEnums.VolumeLevel? = null
    /**
     * Starts at 0 even though the type allows null.
     */
    var mLastKnownTask:Int?=0
    var mLumaR2RSchedules = R2RSchedules()
    /**
     * Its id is written as readySettleSleep by toJsonWithModel.
     */
    var mReadySettleSleepStatus:FPMBEnums.Status = FPMBEnums.Status.OFF
    /**
     * Serialized as a string, so the default is sent as "300".
     */
    var mRSSTimer = 300

    /**
     * Each Routine's index is its position in mRoutineList. Each Task gets its position in the
     * routine's task list and a single SubTask that holds the Luma task ordinal and 0. When
     * mRoutineList is null, the routines list stays empty.
     */
    fun getLumaRoutineSettings(): RoutineSettings {
        val customTaskMap = mCustomTaskMap

        val routines = ArrayList<Routine>()
        mRoutineList?.forEachIndexed { index, item ->
            val taskList = ArrayList<Task>()
            item.taskList.forEachIndexed { taskIndex, lumaTaskListItem ->
                taskList.add(Task(taskIndex, arrayListOf(SubTask(lumaTaskListItem.getmLumaTaskOrdinal(), 0))))
            }
            val days = ArrayList<String>()
            item.days.forEach {
                days.add(getDayString(it))
            }
            routines.add(Routine(index, item.itemName, item.id, item.timeStamp
                    , days, Utils.getTimeAsInt(item.startTimeAsDate), taskList))
        }

        // An unset status counts as on: null gives true, OFF gives false, ON gives true.
        val taskMusic = mTaskMusic?.equals(FPMBEnums.Status.ON) ?: true
        val rewardMusic = mRewardMusic?.equals(FPMBEnums.Status.ON) ?: true
        // Only an explicit true disables routines, so null gives false.
        val routineDisabled = mRoutineDisabled == true

        // Sends the enum ordinal, or 0 when no volume has been stored.
        val routineVolume = mRoutineVolume?.ordinal ?: 0

        return RoutineSettings(taskMusic,
                rewardMusic,
                routineDisabled,
                routineVolume,
                customTaskMap,
                routines)
    }

    /**
     * SUN through FRI map to their own names, and every other value, including SAT, maps to
     * Saturday.
     */
    private fun getDayString(day:WidgetDaysView.DayOfWeek):String{
        return when(day){
            WidgetDaysView.DayOfWeek.SUN -> OtherSettingsManager.Days.SUNDAY.dayName
            WidgetDaysView.DayOfWeek.MON -> OtherSettingsManager.Days.MONDAY.dayName
            WidgetDaysView.DayOfWeek.TUE -> OtherSettingsManager.Days.TUESDAY.dayName
            WidgetDaysView.DayOfWeek.WED -> OtherSettingsManager.Days.WEDNESDAY.dayName
            WidgetDaysView.DayOfWeek.THURS -> OtherSettingsManager.Days.THURSDAY.dayName
            WidgetDaysView.DayOfWeek.FRI -> OtherSettingsManager.Days.FRIDAY.dayName
            else -> OtherSettingsManager.Days.SATURDAY.dayName
        }
    }

    /**
     * Resolves the ordinal through CommonConstant.Tasks.fromLumaTaskOrdinal, and any task not
     * matched by the branches above yields the CUSTOM3 name.
     */
    private fun getTaskName(lumaOrdinal: Int):String{
        return when(CommonConstant.Tasks.fromLumaTaskOrdinal(lumaOrdinal)){
            CommonConstant.Tasks.BRUSH_TEETH -> OtherSettingsManager.TaskStrings.BRUSH_TEETH.taskName
            CommonConstant.Tasks.PACK_BAG -> OtherSettingsManager.TaskStrings.PACK_BAG.taskName
            CommonConstant.Tasks.BATH -> OtherSettingsManager.TaskStrings.BATH.taskName
            CommonConstant.Tasks.POTTY -> OtherSettingsManager.TaskStrings.POTTY.taskName
            CommonConstant.Tasks.CLEAN -> OtherSettingsManager.TaskStrings.CLEAN.taskName
            CommonConstant.Tasks.READ -> OtherSettingsManager.TaskStrings.READ.taskName
            CommonConstant.Tasks.EAT -> OtherSettingsManager.TaskStrings.EAT.taskName
            CommonConstant.Tasks.CHANGE_CLOTHES -> OtherSettingsManager.TaskStrings.CHANGE_CLOTHES.taskName
            CommonConstant.Tasks.CUSTOM1 -> OtherSettingsManager.TaskStrings.CUSTOM1.taskName
            CommonConstant.Tasks.CUSTOM2 -> OtherSettingsManager.TaskStrings.CUSTOM2.taskName
            else -> OtherSettingsManager.TaskStrings.CUSTOM3.taskName
        }
    }

    val TAG = LumaPresetGlobalItem::class.java.name

    /**
     * Sound, light and clock values come from fpLumaModel, while nap, ready-settle-sleep,
     * schedules and routines come from this object's fields. The result is a single JSON object
     * string.
     */
    fun toJsonWithModel(fpLumaModel:FPLumaModel): String{
        // The task reward status id becomes the taskMusic argument and the routine reward status
        // id becomes rewardMusic, and the same pair is copied into every routine entry.
        val rewardSound = fpLumaModel.taskRewardSfxtatus?.id
        val routineMode = fpLumaModel.routineRewardSfxStatus?.id

        val routineSettings = getRoutinesSettings(rewardSound,routineMode)

        val soundMode = fpLumaModel.currentSong?.let { Utils.getLumaSongNameForTreasureData(it) }
        val soundVolumeLevel = fpLumaModel.currentVolume?.id
        val routineModeVolume = fpLumaModel.routineVolume?.id
        val soundTimerSettings = Utils.getTimerDurationForTreasureData(fpLumaModel.playlistTimerDuration)

        val nightLightBrightness = fpLumaModel.lightBrightness?.id
        val lightTimerSettings = Utils.getLightsTimerSettingLumaTreasureData(fpLumaModel.lightDuration)
        val ledColor = Utils.getLumaLedColorForTreasureData(fpLumaModel.lightColor)

        val napDuration = mNapDuration
        val readySettleSleepSetting = mReadySettleSleepStatus.id
        val readySettleSleepTimer = mRSSTimer.toString()

        val scheduleSettings = mLumaR2RSchedules.getSchedulesSettings()

        // When the model has no clock settings, display and brightness are null and the format is
        // whatever Utils.getClockFormatForTreasureData returns for null.
        val clockSettings = fpLumaModel.clockSettings
        val clockDisplay = clockSettings?.displayStatus?.id
        val clockLight = clockSettings?.brightness?.id
        val clockFormat = Utils.getClockFormatForTreasureData(clockSettings?.format)


        // Arguments are positional, and the JSON keys come from LumaSettingValues' parameter
        // names. So clockDisplay is written under "clock", clockLight under "clockLight", and
        // clockFormat under "clockDisplay".
        val lumaSettingValues = LumaSettingValues(
                soundMode,
                soundVolumeLevel,
                routineModeVolume,
                soundTimerSettings,
                nightLightBrightness,
                lightTimerSettings,
                ledColor,
                napDuration,
                readySettleSleepSetting,
                readySettleSleepTimer,
                scheduleSettings,
                routineSettings,
                clockDisplay,
                clockLight,
                clockFormat
        )

        // The nested settings lists are already JSON strings at this point, so the whole object is
        // serialized first and those strings are parsed back into objects afterwards.
        val result = com.ellalin.common.utils.Utils.toJsonString(lumaSettingValues)

        return removeExtraQuotes(result)
    }

    // Nested settings are serialized as JSON strings; parse them so they appear as objects.
    private fun removeExtraQuotes(json:String):String{
        val result = JsonParser.parseString(json).asJsonObject
        for (key in arrayOf("sleepTrainerSettings", "routineSettings")) {
            val settings = JsonArray()
            result.getAsJsonArray(key).forEach { settings.add(JsonParser.parseString(it.asString)) }
            result.add(key, settings)
        }
        return com.ellalin.common.utils.Utils.toJsonString(result)
    }

    /**
     * Exists only to be serialized, so renaming a property changes the emitted JSON key.
     */
    inner class LumaSettingValues(
            val soundMode:String?,
            val soundVolumeLevel:Byte?,
            val routineModeVolume:Byte?,
            val soundTimerSetting:String?,
            val nightLightBrightness:Byte?,
            val lightTimerSetting:String?,
            val ledColor:String?,
            val napDuration:Int,
            val readySettleSleep:Byte,
            val readySettleSleepTimer:String,
            val sleepTrainerSettings:ArrayList<String>,
            val routineSettings:ArrayList<String>,
            val clock:Byte?,
            val clockLight:Byte?,
            val clockDisplay:Byte?
    )

    /**
     * One instance is made per routine-and-day pair and serialized on its own into a string.
     */
    inner class LumaRoutineSettings(
            val name:String,
            val day:String,
            val start_time:String?,
            val taskMusic:Byte?,
            val rewardMusic:Byte?,
            val tasks : ArrayList<String>
    )

    /**
     * Flattens the routines by day, so a routine scheduled on three days yields three JSON
     * strings. With a null mRoutineList the result is an empty list.
     */
    private fun getRoutinesSettings(taskMusic: Byte?, rewardMusic: Byte?):ArrayList<String>{
        val routines = ArrayList<String>()

        mRoutineList?.forEach {
            it.days.forEach {day->
                val name = it.itemName
                // The day name is lowercased before it is stored.
                val lumaDay = Utils.getLumaDayForTreasureData(day).toLowerCase()
                val startTime = Utils.getLumaStartTimeForTreasureData(it.startTimeAsDate)
                val tasks = Utils.getLumaTasksListsForTreasureData(it)

                val taskAndRewardSongs = LumaRoutineSettings(name,lumaDay,startTime,taskMusic,rewardMusic,tasks)

                val routine = com.ellalin.common.utils.Utils.toJsonString(taskAndRewardSongs)
                routines.add(routine)
            }

        }

        return routines

    }

    companion object {

        /**
         * Returns three palettes in a fixed order, each built from one integer array resource.
         */
        fun getDefaultColorPaletteList(): ArrayList<ColorPalette> {

            val resources = BaseApplication.sAppInstance!!.resources
            var tmpColorUnits = ArrayList<Int>()

            val colorPalettes = ArrayList<ColorPalette>()

            // Each pass of the loop picks one resource array, so the list order is palette one,
            // two, three.
            for (colorPaletteType in 0..2) {
                when (colorPaletteType) {
                    0 -> {
                        tmpColorUnits = ArrayList<Int>(resources.getIntArray(R.array.BNColorPaletteOne).toList())
                        colorPalettes.add(getColorPalette(tmpColorUnits))
                    }
                    1 -> {
                        tmpColorUnits = ArrayList<Int>(resources.getIntArray(R.array.LMColorPaletteTwo).toList())
                        colorPalettes.add(getColorPalette(tmpColorUnits))
                    }
                    2 -> {
                        tmpColorUnits = ArrayList<Int>(resources.getIntArray(R.array.LMColorPaletteThree).toList())
                        colorPalettes.add(getColorPalette(tmpColorUnits))
                    }
                }
            }

            return colorPalettes
        }

        /**
         * Wraps every colour in a ColorPaletteUnit flagged true and marks the palette as not
         * selected.
         */
        private fun getColorPalette(tmpColorUnits: ArrayList<Int>): ColorPalette {

            var tmpColorPalette = ColorPalette()

            val tmp = ArrayList<ColorPaletteUnit>()

            for (j in tmpColorUnits) {
                tmp.add(ColorPaletteUnit(Integer.valueOf(j), true))
            }
            tmpColorPalette.setColorUnits(tmp)
            tmpColorPalette.setSelected(false)

            return tmpColorPalette
        }


        /**
         * Each playlist name from the resource array becomes an item flagged true.
         */
        fun loadDefaultCustomSongsList(): ArrayList<CustomPlaylistItem> {

            val list = ArrayList<CustomPlaylistItem>()

            val customPlaylistItems = BaseApplication.sAppInstance!!
                    .resources.getStringArray(R.array.custom_playlist_list_luma).toList()

            for (c in customPlaylistItems) {
                list.add(CustomPlaylistItem(c, true))
            }

            return list
        }

        /**
         * Copies the song names resource into a new mutable list.
         */
        fun loadDefaultSongs(): ArrayList<String> {

            return ArrayList<String>(BaseApplication.sAppInstance!!
                    .resources.getStringArray(R.array.luma_music_string_list).toList())

        }
    }
}
