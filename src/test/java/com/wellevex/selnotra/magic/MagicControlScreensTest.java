package com.wellevex.selnotra.magic;

import static com.wellevex.selnotra.magic.PairedMagicDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonArray;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.smartconnect.api.utils.FPMBEnums;
import com.norbeza.standin.StandInBunny;
import com.selnotra.widgetlib.widgets.WidgetSliderControl;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.activity.AddEditR2RView;
import com.wellevex.selnotra.ui.activity.BunnyControlPanelActivity;
import com.wellevex.selnotra.ui.activity.BunnyCustomizeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The control screens of the magic products, against a paired stand-in device and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MagicControlScreensTest {

    private PairedMagicDevice paired;

    @After
    public void stop() {
        if (paired != null) paired.stop();
    }

    @Test
    public void bunnyLightColourAndVolumeChosenOnItsPanelAreHeldByTheBunny() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:01");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BunnyControlPanelActivity.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        BunnyControlPanelActivity panel = Robolectric.buildActivity(BunnyControlPanelActivity.class, intent).setup().get();
        PairedMagicDevice.run(500);

        panel.findViewById(R.id.widgetColorPaletteTwo).performClick();
        WidgetSliderControl volume = panel.findViewById(R.id.sh_music_player).findViewById(R.id.volume_control);
        SeekBar bar = volume.findViewById(R.id.slider);
        bar.setProgress(FPMBEnums.VolumeLevel.LEVEL_3.ordinal());
        volume.onStopTrackingTouch(bar);

        FPBunnyModel model = (FPBunnyModel) paired.model;
        waitFor(() -> bunny.volume() == FPMBEnums.VolumeLevel.LEVEL_3.getId()
                && model.getCurrentVolume() == FPMBEnums.VolumeLevel.LEVEL_3, 10000);
        assertEquals(FPBunnyModel.LEDColor.RED.getId(), bunny.lightColor());
    }

    @Test
    public void aBunnySleepTrainerScheduleIsAddedThenRemoved() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:02");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddEditR2RView.class)
                .putExtra(AddEditR2RView.EDIT, false).putExtra("DEVICE_SERIAL_ID", paired.serial);
        AddEditR2RView addView = Robolectric.buildActivity(AddEditR2RView.class, add).setup().get();
        for (int day = 0; day < 6; day++) addView.findViewById(R.id.layoutNextDay).performClick();
        addView.findViewById(R.id.btnSaveAll).performClick();

        waitFor(() -> bunny.held(0x21) != null && bunny.held(0x21)[0] == FPMBEnums.Status.ON.getId(), 10000);
        JsonArray sent = paired.otherSettingsOnServer().getAsJsonArray("schedules");
        assertEquals(7, sent.size());
        assertEquals(14, bunny.held(0x22).length);
        assertEquals(bcd(sent.get(0).getAsJsonObject().get("end_time").getAsInt()), bunny.held(0x22)[2]);

        Intent customize = new Intent(RuntimeEnvironment.getApplication(), BunnyCustomizeView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        BunnyCustomizeView customizeView = Robolectric.buildActivity(BunnyCustomizeView.class, customize).setup().get();
        assertEquals(View.VISIBLE, customizeView.findViewById(R.id.layoutScheduleList).getVisibility());
        customizeView.findViewById(R.id.layoutRemoveAllR2R).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        waitFor(() -> bunny.held(0x21)[0] == FPMBEnums.Status.OFF.getId(), 10000);
        assertEquals(0, paired.otherSettingsOnServer().getAsJsonArray("schedules").size());
        assertEquals(View.VISIBLE, customizeView.findViewById(R.id.addScheduleLayout).getVisibility());
    }

    /** The BCD byte of the hour of an HHMM time. */
    private static byte bcd(int hhmm) {
        int hour = hhmm / 100;
        return (byte) ((hour / 10) << 4 | hour % 10);
    }
}
