/*
 * Holds a Seahorse device's control state per serial and rebuilds it from app resources when none
 * is stored. fetchDeviceControls reads the saved item through SharedPrefManager. When nothing is
 * found, updateDefault builds and saves a default, and the item is then read again;
 * updateDeviceControl writes changes back. The default song titles and song lists are filled in
 * the same order (playlist, music, sound), so index i of songTitles labels index i of songLists.
 * Color palettes are four resource defaults plus a custom fifth entry that
 * updateCustomSHColorPallet adds or replaces.
 */
package com.wellevex.selnotra.pojos.seahorse

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication.sAppInstance
import com.ellalin.common.pojos.PresetGlobalItem

class SHPresetGlobalItem(serialId: String, powerStatus: Boolean, presetList: ArrayList<SHPreset>?)
    : PresetGlobalItem<SHPreset>(serialId, powerStatus, presetList) {

    var presetItem: SHPresetItem? = null
    /**
     * One inner list per tab, in the order loadDefaultSongs adds them.
     */
    var songLists: ArrayList<ArrayList<String>>? = null
    var songTitles: ArrayList<String>? = null
    var colorPaletteList: ArrayList<ColorPalette>? = null
    var customPlaylistItems: ArrayList<ShCustomPlaylistItem>? = null

    /**
     * Because of the JvmName annotations, Java callers see ismIsPlaylistActive and
     * setIsPlaylistActive; renaming the Kotlin property leaves those Java names unchanged.
     */
    @get:JvmName("ismIsPlaylistActive")
    @set:JvmName("setIsPlaylistActive")
    var mIsPlaylistActive: Boolean = false

    @get:JvmName("ismIsSongPlayActive")
    @set:JvmName("setIsSongPlayActive")
    var mIsSongPlayActive: Boolean = false

    var shLatestSong: FPSeahorseModel.SOUND_MODE_SEAHORSE? = null

    /**
     * Holds an LED projection mode value; updateDefault sets it to the rainbow sequence value.
     */
    var previousLedProjectionMode: Int? = null

    companion object {

        /**
         * Returns null when the serial is null, or when nothing is stored and the default could
         * not be saved. A first call for a new serial therefore creates and persists the default
         * item as a side effect.
         */
        fun fetchDeviceControls(mDeviceSerialId: String?): SHPresetGlobalItem? {
            var items: SHPresetGlobalItem? = null
            if (mDeviceSerialId != null) {
                items = SharedPrefManager.getSHControlSetting(sAppInstance, mDeviceSerialId)
                // The second read runs only when updateDefault reports a successful save.
                if (items == null && updateDefault(mDeviceSerialId)) {
                    items = SharedPrefManager.getSHControlSetting(sAppInstance, mDeviceSerialId)
                }
            }
            return items
        }

        /**
         * @param shPresetGlobalItem present value of SHPresetGlobalItem
         * @param mDeviceSerialId device serial number
         */
        fun updateDeviceControl(shPresetGlobalItem: SHPresetGlobalItem, mDeviceSerialId: String?): Boolean {
            // A null serial returns false without writing; otherwise the result is whatever the
            // save reports.
            return if (mDeviceSerialId != null)
                SharedPrefManager.saveSHControlSetting(sAppInstance, mDeviceSerialId, shPresetGlobalItem)
            else false
        }

        /**
         * Saves a fresh item under this serial with power off, an empty preset list, song play
         * active, playlist inactive, HARP_1 as the latest song and the rainbow sequence as the
         * previous LED mode. colorPaletteList is not set here and stays null.
         */
        fun updateDefault(mDeviceSerialId: String): Boolean {
            val presetItem = SHPresetItem()
            val shPresetGlobalItem = SHPresetGlobalItem(mDeviceSerialId, false, ArrayList())
            shPresetGlobalItem.songTitles = loadDefaultSongTitle()
            shPresetGlobalItem.songLists = loadDefaultSongs()
            shPresetGlobalItem.customPlaylistItems = null
            shPresetGlobalItem.mIsSongPlayActive = true
            shPresetGlobalItem.mIsPlaylistActive = false
            shPresetGlobalItem.presetItem = presetItem
            shPresetGlobalItem.shLatestSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_1
            shPresetGlobalItem.previousLedProjectionMode = FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW.value

            return SharedPrefManager.saveSHControlSetting(sAppInstance, mDeviceSerialId, shPresetGlobalItem)
        }

        fun loadDefaultSongs(): ArrayList<ArrayList<String>> {
            val allSongsList = ArrayList<ArrayList<String>>()
            // Each !! throws if the application instance is not set. The resource string arrays
            // are copied into mutable ArrayLists so the stored lists can be changed later.
            val playlist = sAppInstance!!.resources.getStringArray(R.array.seahorse_music_playlist).toList()
            val playlist_songs = ArrayList(playlist)
            val music_string_list = sAppInstance!!.resources.getStringArray(R.array.seahorse_music_string_list).toList()
            val music_songs = ArrayList(music_string_list)
            val sound_string_list = sAppInstance!!.resources.getStringArray(R.array.seahorse_sound_string_list).toList()
            val sound_songs = ArrayList(sound_string_list)

            // First data playlist_songs
            allSongsList.add(playlist_songs)
            // Second data music_songs
            allSongsList.add(music_songs)
            // Third data sound_songs
            allSongsList.add(sound_songs)

            return allSongsList
        }

        fun loadDefaultSongTitle(): ArrayList<String> {
            val songsTitle = ArrayList<String>()
            songsTitle.add(sAppInstance!!.resources.getString(R.string.device_seahorse_tab_playlist))
            songsTitle.add(sAppInstance!!.resources.getString(R.string.device_seahorse_tab_music))
            songsTitle.add(sAppInstance!!.resources.getString(R.string.device_seahorse_tab_sound))

            return songsTitle
        }

        fun loadDefaultCustomSongsList(): ArrayList<ShCustomPlaylistItem> {
            ShCustomPlaylistItems()
            val customSongItems = ArrayList<ShCustomPlaylistItem>()
            val customSongs = sAppInstance!!.resources.getStringArray(R.array.custom_playlist_list).toList()
            val customSongsList = ArrayList(customSongs)
            // Produces one item per resource string, in resource order, each starting with its
            // flag set to true.
            for (index in 0 until customSongsList.size) {
                customSongItems.add(ShCustomPlaylistItem(customSongsList[index], true))
            }
            return customSongItems
        }

        fun getDefaultColorPaletteList(): ArrayList<ColorPalette> {
            val resources = sAppInstance!!.resources
            var tempColorPalette: ColorPalette
            val tempArrayList = ArrayList<ColorPalette>()
            // The loop with when just appends palettes One to Four in that order, so the result
            // always has four entries and index 0 is ShColorPaletteOne.
            val iNumber = 4
            for (i in 0 until iNumber) {
                when (i) {
                    0 -> {
                        var mColorPaletteOne = resources.getIntArray(R.array.ShColorPaletteOne)
                        tempColorPalette = getColorPalette(mColorPaletteOne)
                        tempArrayList.add(tempColorPalette)
                    }
                    1 -> {
                        var mColorPaletteTwo = resources.getIntArray(R.array.ShColorPaletteTwo)
                        tempColorPalette = getColorPalette(mColorPaletteTwo)
                        tempArrayList.add(tempColorPalette)
                    }
                    2 -> {
                        var mColorPaletteThree = resources.getIntArray(R.array.ShColorPaletteThree)
                        tempColorPalette = getColorPalette(mColorPaletteThree)
                        tempArrayList.add(tempColorPalette)
                    }
                    3 -> {
                        var mColorPaletteFour = resources.getIntArray(R.array.ShColorPaletteFour)
                        tempColorPalette = getColorPalette(mColorPaletteFour)
                        tempArrayList.add(tempColorPalette)
                    }
                }
            }
            return tempArrayList
        }

        fun updateCustomSHColorPallet(colorPalettes: ArrayList<ColorPalette>,
                                      colorCode: List<FPSeahorseModel.CUSTOM_COLOR>): ArrayList<ColorPalette> {
            var colorList = ArrayList<Int>()
            // Duplicates are dropped and the first occurrence is kept: codes that map to colors A,
            // B, A give units A, B.
            for (i in 0 until colorCode.size) {
                var colorI = Utils.getSHColorValue(colorCode.get(i))
                if (!colorList.contains(colorI))
                    colorList.add(colorI)
            }
            val colorPalette = seahorseCustomColors(colorList)
            // Only the custom palette is marked selected here; entries 0 to 3 keep whatever
            // selection state they already had.
            colorPalette.isSelected = true
            // The fifth slot holds the custom palette, after the four defaults
            if (colorPalettes.size < 5) {
                // A list shorter than five is not extended. A new list of the four unselected
                // defaults plus the custom palette is returned instead, so the contents of the
                // passed list are discarded.
                var colorPaletteListLocal = ArrayList<ColorPalette>()
                colorPaletteListLocal.addAll(getDefaultColorPaletteList())
                colorPaletteListLocal.add(colorPalette)
                return colorPaletteListLocal
            }

            // With five or more entries, the passed list is changed in place and returned. Callers
            // holding it see the new fifth palette, and entries past index 4 are kept.
            colorPalettes.set(4, colorPalette)
            return colorPalettes
        }

        private fun seahorseCustomColors(selectedcolors: ArrayList<Int>): ColorPalette {
            val colorUnitArray = ColorPalette()
            val mColorList = ArrayList<ColorPaletteUnit>()
            for (color in selectedcolors) {
                // Units here use the one-argument constructor, unlike the defaults in
                // getColorPalette, which pass true.
                mColorList.add(ColorPaletteUnit(color))
            }
            colorUnitArray.colorUnits = mColorList
            return colorUnitArray
        }

        private fun getColorPalette(mColors: IntArray): ColorPalette {
            val colorUnitArray = ColorPalette()
            val mColorList = ArrayList<ColorPaletteUnit>()
            for (color in mColors) {
                mColorList.add(ColorPaletteUnit(color, true))
            }
            colorUnitArray.colorUnits = mColorList
            // Default palettes start unselected; updateCustomSHColorPallet is the only method here
            // that marks a palette selected.
            colorUnitArray.setSelected(false)
            return colorUnitArray
        }
    }
}
