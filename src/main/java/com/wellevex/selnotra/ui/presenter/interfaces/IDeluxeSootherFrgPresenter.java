/*
 * Declares the presenter contract for a deluxe soother control screen, extending
 * IBaseControlFrgPresenter with timers, sleep stage, night light, light and animal projection,
 * volume, playback and playlist handling. Only getPresetItem returns a value, a DSPresetItem;
 * every other method returns void. Most setters take an int from the view. The settle, sleep and
 * soothe timer resets take a String instead, while the music and light timer resets take nothing.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.selnotra.widgetlib.widgets.model.ColorPalette;
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist;
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem;

import java.util.ArrayList;

public interface IDeluxeSootherFrgPresenter extends IBaseControlFrgPresenter {

    DSPresetItem getPresetItem();

    // =====================================================
    // =============== Delux soother actions ===============
    void loadDeviceControls();

    void loadDefaultSongs();

    void onPauseSaveControls();

    void onDoneClicked();

    void playPreviewSong(String songId, boolean play);

    void handleSleepStage(int songTime);

    void handleSettleTimer(int songTime);

    void handleSettleTimerReset(String songTime);

    void handleSleepTimer(int songTime);

    void handleSleepTimerReset(String songTime);

    void handleSoothTimer(int songTime);

    void handleSootheTimerReset(String songTime);

    /**
     * The toggle handlers take a boxed Boolean, so an implementation can receive null as well as
     * true or false.
     */
    void handleNightLightToggleChanged(Boolean newValue);

    void handleNLBrightnessChanged(int newValue);

    void handleLightProjectionToggleChanged(Boolean newValue);

    void handleLightProjectionSpeed(int progress);

    void handleAnimalProjectionToggleChanged(Boolean enableSimulation);

    void handleAPBrightnessChanged(int brightness);

    void handleVolumeChanged(int volume);

    void handlePlayPause(Boolean isChecked);

    void handleMusicTimerReset();

    void handleLightTimerReset();

    void handleControlNSleep(String songTime);

    void handleExitSleepStage(Boolean isChecked);

    void handleExitSleepStageDialog(Boolean confirmed);

    /**
     * Overloaded with the next method: this form takes no argument and the other an int songTime,
     * so a call with an int always resolves to the second.
     */
    void onSleepStageStatus();

    void onSleepStageStatus(int songTime);

    void onSleepStageActive();

    void handleSleepQuery();

    /**
     * Receives the song selection as an int bitmap together with a song name.
     */
    void handleSelectedSongsList(int selectionBitmap, String songName);

    void songSelectionClosed();

    /**
     * These list parameters are declared as ArrayList rather than List, so every caller must pass
     * an ArrayList or a subclass of it.
     */
    void handleLightProjectionSequenceChange(int position, ArrayList<ColorPalette> sequence);

    void saveLightProjectionCustomColor(ArrayList<ColorPalette> color);

    void handleSleepStageToggleChanged(Boolean isChecked);

    void handleEditPlaylist();

    void handleSaveCustomSongsList(ArrayList<DSEditPlaylist> songList);

    void handleMusicTimer(int progress);

    void handleLightTimer(int progress);

    void handleLightProjectionBrightnessChanged(int progress);

}
