/*
 * Declares the Seahorse control view: song lists and titles, playlist name and editing, music
 * volume and play state, light colors, brightness, speed and projection, separate music and light
 * timers, and battery level with a low-battery warning. Song lists arrive as a list of string
 * lists, and colors as ColorPalette items.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

import com.selnotra.widgetlib.widgets.model.ColorPalette;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems;

import java.util.ArrayList;

public interface ISeahorseControlFragmentView extends IBaseControlFragmentView {

    void setShSongLists(ArrayList<ArrayList<String>> songsList);

    void setShSongTitle(ArrayList<String> songsList);

    void setSelectedColorPalettePosition(int position);

    void showEditPlayListScreen(ShCustomPlaylistItems shCustomPlaylistItems);

    void setSongName(String songNameFullString);

    void setMusicVolume(int musicProgress);

    /**
     * The second flag tells the view whether this play state came from the music player detail
     * callback rather than another source.
     */
    void setIsMusicPlaying(Boolean musicPlaying, Boolean fromMusicPlayerDetailCallback);

    void setLightSpeed(int position);

    void setPlaylistName(String playListName);

    void setBatteryLevel(int batteryLevel);

    void showLowBatteryWarning(Boolean isLowBattery);

    void setLightBrightness(int brightnessProgress);

    void setLightProjectionToggleChange(Boolean projectionScreenToggle);

    void setLightColors(ArrayList<ColorPalette> colorsPalettes);

    void setMusicTimerUI(String initialValue);

    void setEnablSpeed(Boolean enable);

    void setEnableMusicTimerUI(Boolean enable);

    void setEnableLightsTimerUI(Boolean enable);
}
