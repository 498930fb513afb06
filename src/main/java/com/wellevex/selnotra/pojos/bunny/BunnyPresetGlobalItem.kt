/*
 * Keeps one Bunny device's global preset state and turns it into three kinds of output: day-named
 * sleep schedules, a JSON snapshot of settings, and default palettes and song lists read from app
 * resources. toJsonWithModel mixes live readings from an FPBunnyModel with values held in this
 * object, such as nap duration, the ready-settle-sleep status and timer, and the R2R schedules.
 * Those fields should be set before it or getBunnySchedules is called. Every companion function
 * dereferences BaseApplication.sAppInstance with !!, so each one throws if the application
 * instance is not yet set.
 */
package com.wellevex.selnotra.pojos.bunny

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.pojos.R2RSchedules
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.pojos.rating.Schedule

open class BunnyPresetGlobalItem(serialID: String,
                            powerStatus: Boolean = false,
                            presetList: ArrayList<BunnyPreset>? = null) : PresetGlobalItem<BunnyPreset>(serialID, powerStatus, presetList) {

    /**
     * Holds the payload that toJsonWithModel serializes, so its property names and order shape the
     * JSON. The nullable fields stay null when the model has no current song, volume or
     * brightness.
     */
    inner class BunnySettingValues(val soundMode: String?,
                                   val soundVolumeLevel: Byte?,
                                   val nightLightBrightness: Byte?,
                                   val batteryPercentage: Int,
                                   val napDuration: Int,
                                   val readySettleSleep: Byte,
                                   val readySettleSleepTimer: String,
                                   val sleepTrainerSettings: ArrayList<String>,
                                   val ledColor: String)

    var mBunnyWelcomeDialog = false
    var mLastKnownTimer: FPBunnyModel.PlaylistDuration? = null
    var mLastKnownTab: String? = null
    var mLastKnownLEDColor: FPBunnyModel.LEDColor? = null
    var mLastKnownMusic: FPBunnyModel.AudioCommand? = null
    var mCustomPlaylistItems: CustomPlaylistItems? = null
    /**
     * The setter stores the value times 60, and the getter returns that stored value, so assigning
     * 20 makes reads give 1200.
     */
    var mNapDuration = 0
        set(value) {
            field = value * 60
        }
    var mNapTime: NapTime? = null
    var mBunnyR2RSchedules = R2RSchedules()

    var mReadySettleSleepStatus = FPMBEnums.Status.OFF
    /**
     * Default timer, written out as the string "300" by toJsonWithModel until it is changed.
     */
    var mRSSTimer = 300

    /**
     * Builds one Schedule per R2R entry, in iteration order. An empty mBunnyR2RSchedules gives an
     * empty list.
     */
    fun getBunnySchedules(): ArrayList<Schedule> {
        val data = ArrayList<Schedule>()

        val schedules = mBunnyR2RSchedules
        for (schedule in schedules) {
            val dayOfWeek = when (schedule.mDayOfWeek) {
                WidgetDaysView.DayOfWeek.SUN -> OtherSettingsManager.Days.SUNDAY.dayName
                WidgetDaysView.DayOfWeek.MON -> OtherSettingsManager.Days.MONDAY.dayName
                WidgetDaysView.DayOfWeek.TUE -> OtherSettingsManager.Days.TUESDAY.dayName
                WidgetDaysView.DayOfWeek.WED -> OtherSettingsManager.Days.WEDNESDAY.dayName
                WidgetDaysView.DayOfWeek.THURS -> OtherSettingsManager.Days.THURSDAY.dayName
                WidgetDaysView.DayOfWeek.FRI -> OtherSettingsManager.Days.FRIDAY.dayName
                else -> OtherSettingsManager.Days.SATURDAY.dayName
            }
            // Start and end times are formatted through the schedules object's getTime. The last
            // argument is always null here.
            val r2rSchedule = Schedule(
                    dayOfWeek,
                    schedules.getTime(schedule.mSleepStartTime),
                    schedules.getTime(schedule.mSleepEndTime), null)

            data.add(r2rSchedule)
        }

        return data
    }

    /**
     * Reads song, volume, brightness, battery and LED colour from the model, and reads nap, RSS
     * and schedule settings from this object. The song and LED colour are converted through Utils
     * helpers before serializing.
     */
    fun toJsonWithModel(model: FPBunnyModel): String {
        val soundMode = model.currentSong?.let { Utils.getBunnySongNameForTreasureData(it) }
        val volumeLevel = model.currentVolume?.id
        val ledBrightness = model.ledBrightness?.id
        val batteryPercentage = model.batteryLevel
        val napDuration = mNapDuration
        val rssMode = mReadySettleSleepStatus.id
        val rssTimer = mRSSTimer.toString()
        val srSettings = mBunnyR2RSchedules.getSchedulesSettings()
        val ledColor = Utils.getBunnyLedColorForTreasureData(model.ledColor)
        return com.ellalin.common.utils.Utils.toJsonString(BunnySettingValues(soundMode, volumeLevel, ledBrightness, batteryPercentage, napDuration, rssMode, rssTimer, srSettings, ledColor))
    }

    companion object {
        /**
         * Returns four palettes in a fixed order, one per resource array. Index 3 is reached
         * through the else branch.
         */
        fun getDefaultColorPaletteList(): ArrayList<ColorPalette> {
            val resources = BaseApplication.sAppInstance!!.resources
            val settingNumber = 4
            val defaultColorPalettes = ArrayList<ColorPalette>()
            for (i in 0 until settingNumber) {
                val colorInts = when (i) {
                    0 -> {
                        resources.getIntArray(R.array.BNColorPaletteOne)
                    }
                    1 -> {
                        resources.getIntArray(R.array.BNColorPaletteTwo)
                    }
                    2 -> {
                        resources.getIntArray(R.array.BNColorPaletteThree)
                    }
                    else -> {
                        resources.getIntArray(R.array.BNColorPaletteFour)
                    }
                }
                val colorPalette = getColorPalette(colorInts)
                defaultColorPalettes.add(colorPalette)
            }
            return defaultColorPalettes
        }

        /**
         * Wraps every colour int in a unit created with true, and marks the whole palette as not
         * selected.
         */
        private fun getColorPalette(mColors: IntArray): ColorPalette {
            val colorPalette = ColorPalette()
            val colorPaletteUnitList = ArrayList<ColorPaletteUnit>()
            mColors.mapTo(colorPaletteUnitList) { ColorPaletteUnit(it, true) }
            colorPalette.setColorUnits(colorPaletteUnitList)
            colorPalette.isSelected = false
            return colorPalette
        }

        /**
         * Creates one item per string in the resource array, each with true, keeping the resource
         * order.
         */
        fun loadDefaultCustomSongsList(): ArrayList<CustomPlaylistItem> {
            val songs = ArrayList<CustomPlaylistItem>()
            val strings = BaseApplication.sAppInstance!!.resources.getStringArray(R.array.custom_playlist_list_bunny).asList()
            for (string in ArrayList(strings)) {
                songs.add(CustomPlaylistItem(string, true))
            }
            return songs
        }

        /**
         * Returns a new mutable list copied from the resource string array.
         */
        fun loadDefaultSongs(): ArrayList<String> {
            val songs = BaseApplication.sAppInstance!!.resources.getStringArray(R.array.bunny_music_string_list)
            return ArrayList(songs.asList())
        }
    }
}
