package com.wellevex.selnotra.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each smart product's control screen, opened in the control panel for a paired stand-in of it:
 * a setting changed on the screen reaches the product, which then holds it, and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {

    private PairedProductPanel phone;

    @After
    public void tearDown() {
        if (phone != null) phone.close();
    }

    @Test
    public void swingVolume() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SWING);
        View music = screen.requireView().findViewById(R.id.sw_sound_music);

        PairedProductPanel.drag(music, 3);

        PairedProductPanel.waitFor(() -> phone.product.get("volumeLevel") == 3);
        assertEquals(3, PairedProductPanel.find(music, android.widget.SeekBar.class).getProgress());
    }
}
