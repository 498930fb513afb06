/*
 * View contract for a control panel screen. Its presenter sets music, light and timer state,
 * supplies song lists, switches tabs and opens dialogs. The Song and PlaylistDuration enums map
 * one-byte ids to named values, and each resolves ids through a map built once when its companion
 * object initializes.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IBunnyControlPanelFragmentView : IBaseBLEFragmentView {
  fun switchToCustomizeTab()
  fun setMusicVolume(volume: Int)
  fun setMusicState(on: Boolean)
  fun setLightState(on: Boolean)
  fun setSelectedSoundChoice(song: Song?)
  fun setBnSongLists(bnSongLists: ArrayList<String>)
  fun setSleepQuery(childName: String)
  fun setLedBrightness(brightness: Int)
  fun setSelectedColorPalettePosition(sequencePosition: Int)
  fun setLayouts(isSleepLayout: Boolean)
  fun openSleepStageInfoDialog(childName: String)
  fun hideAllDialogs()
  fun setDisabledControls(isDisabled: Boolean)
  fun setMusicTimerUI(timerValue: PlaylistDuration)
  fun setMusicTimerUIOff()
  fun setWidgetCustomStepsView(state: Boolean, stage: Int)
  /**
   * Both callbacks default to null, so a caller may pass only the one it needs.
   */
  fun displayExitSleepMessageBeforeCustomize(cancel: (() -> Unit)?=null, exit: (() -> Unit)?=null)
  fun showEditPlayListScreen(songList: CustomPlaylistItems)
  fun enableTimerButton(enable: Boolean, timer: PlaylistDuration)
  fun switchToRSSTab()

  /**
   * Ids run from 0 to 14 in declaration order, with NO_SONG at 0.
   */
  enum class Song(val id: Byte) {
    NO_SONG(0),
    HOME_SWEET_HOME(1),
    ROCKABYE(2),
    RAINING(3),
    LULLABEAR(4),
    MOZART(5),
    ARE_YOU_SLEEPING(6),
    LONDON_BRIDGE(7),
    DVORAK_NEW_WORLD(8),
    REST_YOUR_HEAD(9),
    IF_THE_SEA(10),
    SHINY_THINGS(11),
    SFX_NATURE(12),
    SFX_OCEAN(13),
    SFX_PINK_NOISE(14);


    companion object {
      private val map: MutableMap<Byte, Song> = mutableMapOf()

      init {
        for (item in values()) {
          map.put(item.id, item)
        }
      }

      /**
       * Returns null for any byte without a constant, for example 15 or -1.
       */
      fun fromByte(id: Byte): Song? = map[id]
    }
  }

  enum class PlaylistDuration(val id: Byte) {
    MINUTES_5(0),
    MINUTES_10(1),
    MINUTES_15(2),
    MINUTES_20(3),
    /**
     * MINUTE_1 has id 4, so ids do not follow duration length: fromByte(4) yields one minute, and
     * fromByte(5) yields null.
     */
    MINUTE_1(4);

    companion object {
      private val map: MutableMap<Byte, PlaylistDuration> = mutableMapOf()
      init {
        for (item in values()) {
          map.put(item.id, item)
        }
      }
      fun fromByte(id: Byte): PlaylistDuration? = map[id]
    }
  }
}
