/*
 * Declares motion and music control for the RNP screen presenter: timers with resets, rocking
 * speed and vibration levels with their toggles, volume, play or pause and song choice.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

public interface IRNPFrgPresenter extends IBaseControlFrgPresenter {

    void handleMotionTimerReset();

    void handleMusicTimerReset();

    void handleMotionTimer(int progress);

    void handleMusicTimer(int progress);

    void handleRockingSpeedClick(int speed);

    void handleRockingSpeedToggle(Boolean checked);

    void handleVibrationClick(int level);

    void handleVibrationToggle(Boolean checked);

    void handleVolumeChanged(int volume);

    void handlePlayPause(Boolean checked);

    void handleSelectedSong(String songName);
}
