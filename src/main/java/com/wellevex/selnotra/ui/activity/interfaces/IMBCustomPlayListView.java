/*
 * View contract for a custom playlist screen, covering select-all state, reset and message
 * dialogs, returning the song list, closing, and disabling controls or showing a banner while a
 * routine runs or after disconnection.
 */
package com.wellevex.selnotra.ui.activity.interfaces;

import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem;
import com.ellalin.common.ui.view.interfaces.IBaseView;

import java.util.ArrayList;

public interface IMBCustomPlayListView extends IBaseView {
    void setCheckSelectAll();

    void openResetAllSettingsDialog();

    void dismissView();

    void sendValues(ArrayList<ShCustomPlaylistItem> songsList);

    void disableSaveForDisconnection();

    void showResetAllSettingsDialog();

    void showMessageDialog();

    void showRoutineInProgressBanner(Boolean disable);

    void showDisabledControls(Boolean disable);
}
