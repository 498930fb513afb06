package com.wellevex.selnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.EOLUtils;
import com.ellalin.common.ui.dialogfragment.EndOfLifeDialog;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsResponseBody;
import com.google.gson.Gson;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.HostClock;
import com.treasuredata.android.TreasureData;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The swing's control panel beyond one setting: the swing switched on and its speed dragged,
 * stepped there by the swing; a preset saved from the screen is kept by the
 * server and, once the swing has changed, tapping it puts the swing back to it; a swing that has
 * gone out of range is shown reconnecting, its controls disabled, and a change made then does not
 * reach it. The ended swing's panel carries the end-of-life banner.
 */
@RunWith(RobolectricTestRunner.class)
public class SwingControlPanelTest {

    private PairedProductPanel phone;

    @After
    public void tearDown() {
        if (phone != null) phone.close();
    }

    @Test
    public void aSavedPresetIsKeptByTheServerAndApplyingItPutsTheSwingBack() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        String token = phone.listOnServer();
        phone.product.set("volumeLevel", 5);
        phone.product.set("soundMode", 2);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SWING);

        // Save preset: the sheet opens on preset one, its button saves it
        screen.requireView().findViewById(R.id.presetButton).performClick();
        HostClock.run(500);
        DialogFragment sheet = null;
        for (Fragment f : phone.activity().getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) sheet = (DialogFragment) f;
        }
        assertNotNull("the save-preset sheet is shown", sheet);
        assertTrue(((RadioButton) sheet.requireView().findViewById(R.id.preset_one_btn)).isChecked());
        sheet.requireView().findViewById(R.id.btn_save_preset).performClick();

        String deviceId = AccountData.getDeviceBySerial(phone.product.serial()).getDevice().getId();
        HostClock.waitFor(() -> presetsOnServer(deviceId, token) != null);
        String presets = presetsOnServer(deviceId, token);
        assertTrue(presets, presets.contains("\"volumeLevel\":5"));

        // the swing is changed on its own buttons, then the preset is tapped on the screen
        phone.product.set("volumeLevel", 1);
        phone.product.set("soundMode", 0);
        HostClock.run(1000);
        View presetOne = screen.requireView().findViewById(R.id.head_preset_one_btn);
        presetOne.performClick();

        HostClock.waitFor(() -> phone.product.get("volumeLevel") == 5);
        assertEquals(2, phone.product.get("soundMode"));
    }

    /** The panel shown for two seconds, then its home button: the navigation event gives the seconds the panel was shown. */
    @Test
    public void leavingThePanelForHomeLogsTheSecondsItWasShown() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        long opened = System.currentTimeMillis();
        phone.open(FPConnectPeripheralType.SWING);
        Thread.sleep(2000);
        phone.activity().findViewById(R.id.img_home).performClick();

        Object seconds = null;
        for (Map<String, Object> event : TreasureData.sharedInstance().getUploadedEvents()) {
            if ("devicecontrolscreen".equals(event.get("from")) && "dashboardscreen".equals(event.get("to"))) seconds = event.get("secondsonscreen");
        }
        long shown = (Long) seconds;
        assertTrue(shown + " s", shown >= 2 && shown <= (System.currentTimeMillis() - opened) / 1000);
    }

    @Test
    public void theEndedSwingsPanelShowsTheEndOfLifeBannerWhoseTapExplainsIt() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        phone.open(FPConnectPeripheralType.SWING);
        HostClock.run(1000);

        View banner = phone.activity().getSupportFragmentManager().findFragmentByTag("EndOfLifeBannerFragmentView").requireView();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(EOLUtils.Companion.getEndOfLifeBannerMessage(FPConnectPeripheralType.SWING),
                ((TextView) banner.findViewById(R.id.bannerText)).getText().toString());
        banner.performClick();
        assertEquals(EOLUtils.Companion.getEndOfLifePopoverMessage(FPConnectPeripheralType.SWING),
                ((EndOfLifeDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static String presetsOnServer(String deviceId, String token) {
        ProductSettingsResponseBody settings = PairedProductPanel.call(callback -> EllalinApi.getProductSettings(callback, deviceId, token));
        for (ProductSettings s : settings) {
            if (s.getOtherSettings() != null && s.getOtherSettings().getPresets() != null) {
                return new Gson().toJson(s.getOtherSettings().getPresets());
            }
        }
        return null;
    }

    @Test
    public void theSwingSwitchedOnThenItsSpeedDraggedIsHeldByTheSwingAndShown() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SWING);
        View speed = screen.requireView().findViewById(R.id.sw_swing_speed);

        PairedProductPanel.find(speed, Switch.class).performClick(); // one step up from still
        HostClock.waitFor(() -> phone.product.get("swingSpeed") == 1);
        PairedProductPanel.drag(speed, 3); // two more steps, a second apart
        HostClock.waitFor(() -> phone.product.get("swingSpeed") == 3);
        HostClock.run(2000);

        assertEquals(3, phone.product.get("swingSpeed"));
        assertEquals(3, PairedProductPanel.find(speed, SeekBar.class).getProgress());
        assertTrue(PairedProductPanel.find(speed, Switch.class).isChecked());
    }

    @Test
    public void theRevolveSwingsNextButtonMovesItsFirstSongOnToTheSecond() throws Exception {
        phone = PairedProductPanel.pair("REVOLVESWING", FPConnectPeripheralType.REVOLVE_SWING);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.REVOLVE_SWING);
        phone.product.set("soundMode", 1);
        HostClock.run(1000);

        screen.requireView().findViewById(R.id.re_sw_sound_music).findViewById(R.id.next).performClick();

        HostClock.waitFor(() -> phone.product.get("soundMode") == 2);
        assertEquals(2, phone.product.get("soundMode"));
    }

    @Test
    public void aSettingChangedAfterTheSwingWentOutOfRangeDoesNotReachIt() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SWING);
        View music = screen.requireView().findViewById(R.id.sw_sound_music);

        phone.product.goOutOfRange();
        HostClock.waitFor(() -> !phone.model.isConnected());
        HostClock.run(1000);
        // still heard advertising, the swing is being reconnected and does not answer
        TextView state = phone.activity().findViewById(R.id.deviceConnectionStatus);
        assertEquals(phone.activity().getString(R.string.device_connecting_status), state.getText().toString());
        assertEquals("the screen is covered as disabled", View.VISIBLE,
                screen.requireView().findViewById(R.id.transparent_layout).getVisibility());

        // a change that still reaches the presenter is dropped: nothing is written to an absent product
        PairedProductPanel.drag(music, 4);
        HostClock.run(2000);

        assertEquals(0, phone.product.get("volumeLevel"));
        assertFalse(phone.product.isConnected());
    }
}
