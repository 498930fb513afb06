package com.wellevex.selnotra.magic;

import static com.wellevex.selnotra.magic.PairedMagicDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.smartconnect.api.utils.FPMBEnums;
import com.norbeza.standin.StandInBunny;
import com.selnotra.widgetlib.widgets.WidgetSliderControl;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.activity.BunnyControlPanelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
