/*
 * Holds the per-device control settings for a soother on top of the preset list kept by the parent
 * class, and builds their defaults. The companion reads and saves these objects through
 * SharedPrefManager, keyed by device serial ID. updateDSPowerStatus changes only the power flag of
 * the stored object, while updateDefault writes a whole new object. Default colors come from three
 * integer-array resources turned into unselected palettes, and updateCustomDSColorPallet adds or
 * replaces a selected fourth palette built from user colors. Default songs come from two
 * string-array resources turned into two playlists.
 */
package com.wellevex.selnotra.pojos.deluxeSoother

import android.content.res.Resources

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.PresetGlobalItem

class DSPresetGlobalItem(
        serialID: String, powerStatus: Boolean,
        presetList: ArrayList<DSPreset>?
) : PresetGlobalItem<DSPreset>(serialID, powerStatus, presetList) {

    /**
     * Palette list whose first three entries are the defaults; index 3, when present, holds the
     * custom palette managed by updateCustomDSColorPallet.
     */
    var mColorList: ArrayList<ColorPalette>? = null
    var mPresetItem: DSPresetItem? = null

    /**
     * Writable only through setIsSleepStageEnabled, which takes a nullable Boolean but unwraps it
     * with !!, so passing null throws NullPointerException.
     */
    var mIsSleepStageEnabled = false
        private set
    var mSongsList: ArrayList<DSEditPlaylist>? = null
    /**
     * updateDefault sets this to SOOTHER_1; otherwise it stays null until a caller assigns it.
     */
    var mSongNameIfSoundModeOff: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER? = null

    fun setIsSleepStageEnabled(mIsSleepStageEnabled: Boolean?) {
        this.mIsSleepStageEnabled = mIsSleepStageEnabled!!
    }

    companion object {

        /**
         * Read-modify-write of the stored setting: when nothing is stored for the serial ID, a new
         * object with this power state and an empty preset list is created. Every other stored
         * field is kept as loaded, and only mPowerStatus changes before saving.
         */
        fun updateDSPowerStatus(deviceOn: Boolean, deviceSerialID: String) {
            var controlSetting: DSPresetGlobalItem? = SharedPrefManager.getDSControlSetting(
                    BaseApplication.sAppInstance?.appContext,
                    deviceSerialID
            )
            if (controlSetting == null) {
                controlSetting = DSPresetGlobalItem(deviceSerialID, deviceOn, ArrayList())
            }
            controlSetting.mPowerStatus = deviceOn
            SharedPrefManager.saveDSControlSetting(
                    BaseApplication.sAppInstance?.appContext,
                    deviceSerialID, controlSetting
            )
        }

        /**
         * Builds a full default setting (power off, default songs and palettes, sleep stage off,
         * blank DSPresetItem) and saves it under the serial ID, replacing whatever was stored
         * there. The returned object is the same instance that was saved.
         */
        fun updateDefault(mDeviceSerialId: String): DSPresetGlobalItem {
            val dsModel = DSPresetGlobalItem(mDeviceSerialId, false, ArrayList())
            dsModel.mSongsList = DSPresetGlobalItem.getDefaultDSSongs()
            dsModel.mColorList = DSPresetGlobalItem.getDefaultDSColorPallet()
            dsModel.setIsSleepStageEnabled(false)//by default sleep stage disabled
            dsModel.mPresetItem = DSPresetItem()
            dsModel.mSongNameIfSoundModeOff = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_1
            SharedPrefManager.saveDSControlSetting(
                    BaseApplication.sAppInstance,
                    mDeviceSerialId, dsModel
            )
            return dsModel
        }

        /**
         * The loop and the when pick one resource per index, so the result always has exactly
         * three palettes in the order One, Two, Three. res!! throws when the application instance
         * is null.
         */
        fun getDefaultDSColorPallet(): ArrayList<ColorPalette> {
            val res: Resources? = BaseApplication.sAppInstance?.resources
            val colorsList = ArrayList<ColorPalette>()
            for (i in 0..2) {
                when (i) {
                    0 -> {
                        val mColors = res!!.getIntArray(R.array.ColorPaletteOne)
                        val palette = getColorPalette(mColors)
                        colorsList.add(palette)
                    }
                    1 -> {
                        val mColors = res!!.getIntArray(R.array.ColorPaletteTwo)
                        val palette = getColorPalette(mColors)
                        colorsList.add(palette)
                    }

                    2 -> {
                        val mColors = res!!.getIntArray(R.array.ColorPaletteThree)
                        val palette = getColorPalette(mColors)
                        colorsList.add(palette)
                    }
                }
            }
            return colorsList
        }

        /**
         * colorPalettes - the palette list whose first three entries are the default palettes.
         * colorCode - custom colors set by the user; they form the fourth palette, which is
         * either appended to a fresh default list or replaces the existing fourth entry.
         */
        fun updateCustomDSColorPallet(
                colorPalettes: ArrayList<ColorPalette>,
                colorCode: List<FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR>
        ): ArrayList<ColorPalette> {
            // Maps each custom color to its device value and keeps only the first occurrence,
            // preserving order: inputs mapping to [A, B, A] give [A, B], a palette of two units.
            val palette =
                    sootherCustomColors(ArrayList<Int>().apply {
                        colorCode.forEach { color ->
                            val dsColorValue = Utils.getDSColorValue(color)
                            if (!this.contains(dsColorValue)) {
                                this.add(dsColorValue)
                            }
                        }
                    })
            // The custom palette is marked selected, while default palettes are built unselected;
            // other entries in the list keep their own isSelected flag.
            palette.isSelected = true
            // With fewer than four entries, the passed list is ignored and a fresh four-entry list
            // (three defaults plus custom) is returned. Otherwise index 3 is overwritten in place,
            // so the caller's list is changed and returned, and any entries past index 3 stay.
            if (colorPalettes.size < 4) {
                val newColorPalletes = ArrayList<ColorPalette>()
                newColorPalletes.addAll(getDefaultDSColorPallet())
                newColorPalletes.add(palette)
                return newColorPalletes
            }
            colorPalettes[3] = palette
            return colorPalettes
        }

        /**
         * Builds one unit per color with the single-argument ColorPaletteUnit constructor, unlike
         * getColorPalette, which passes true. isSelected is left to the caller.
         */
        private fun sootherCustomColors(
                selectedcolors: ArrayList<Int>
        ): ColorPalette {
            val palette = ColorPalette()
            val units = ArrayList<ColorPaletteUnit>()

            val size = selectedcolors.size
            for (i in 0 until size) {
                units.add(ColorPaletteUnit(selectedcolors[i]))
            }

            palette.colorUnits = units
            return palette
        }

        /**
         * Returns two playlists, settling first and soothing second, each item flagged true and
         * numbered by its position.
         */
        fun getDefaultDSSongs(): ArrayList<DSEditPlaylist> {
            val songList = ArrayList<DSEditPlaylist>()

            val settleSongs = ArrayList<DSCustomPlaylistItem>()
            val songs1 = Utils.getStringArray(R.array.settle_songs)
            songs1.forEach {
                // settleSongs.size is read before the add, so the items get positions 0, 1, 2 and
                // so on in resource order.
                settleSongs.add(
                        DSCustomPlaylistItem(
                                it,
                                true,
                                settleSongs.size
                        )
                )
            }
            val editPlaylistSettling = DSEditPlaylist().apply {
                this.songListName = Utils.getString(R.string.soother_header_title_settling_music)
                this.playListItem = settleSongs
            }
            songList.add(editPlaylistSettling)


            val soothSongs = ArrayList<DSCustomPlaylistItem>()
            val songs2 = Utils.getStringArray(R.array.sooth_songs)
            songs2.forEach {
                // Same numbering as the settling list, starting again at 0 for the soothing list.
                soothSongs.add(
                        DSCustomPlaylistItem(
                                it,
                                true,
                                soothSongs.size
                        )
                )
            }
            val editPlaylistSooth = DSEditPlaylist().apply {
                this.songListName = Utils.getString(R.string.soother_header_title_soothing_music)
                this.playListItem = soothSongs
            }
            songList.add(editPlaylistSooth)
            return songList
        }

        /**
         * Converts one resource color array into an unselected palette, one unit per color, each
         * unit created with true.
         */
        private fun getColorPalette(
                mColors: IntArray
        ): ColorPalette {
            val mColorPalette = ColorPalette()
            val mColorPaletteUnitList = ArrayList<ColorPaletteUnit>()
            for (mColor in mColors) {
                mColorPaletteUnitList.add(ColorPaletteUnit(mColor, true))
            }
            mColorPalette.colorUnits = mColorPaletteUnitList
            mColorPalette.isSelected = false
            return mColorPalette
        }

    }
}
