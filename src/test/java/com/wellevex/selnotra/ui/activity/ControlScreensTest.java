package com.wellevex.selnotra.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.HostClock;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each smart product's control screen, opened in the control panel for a paired stand-in of it:
 * a setting changed on the screen (the music volume dragged, the projection switched on) reaches
 * the product, which then holds it, and the screen shows it. One case a product family's screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ControlScreensTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> families() {
        return Arrays.asList(new Object[][]{
                {"SEAHORSE", "SEAHORSE", R.id.sh_music_player, "volumeLevel", 4},
                {"LAMPSOOTHER", "LAMP_SOOTHER", R.id.widget_control_music_sound, "volumeLevel", 4},
                {"SWING", "SWING", R.id.sw_sound_music, "volumeLevel", 3},
                {"REVOLVESWING", "REVOLVE_SWING", R.id.re_sw_sound_music, "volumeLevel", 3},
                {"FLG83", "FLG83", R.id.sw_sound_music, "volumeLevel", 3},
                {"BASSINET", "BASSINET", R.id.widget_control_music_sound, "volumeLevel", 3},
                {"MOBILE", "MOBILE", R.id.mobile_music_sound, "volumeLevel", 3},
                {"GDD39", "GDD39", R.id.glider_sound_music, "volumeLevel", 3},
                {"SLEEPER", "SLEEPER", R.id.volume_control, "volumeLevel", 3},
                {"DELUXESLEEPER", "DELUXE_SLEEPER", R.id.RNPProjection, "projectorStatus", 1},
        });
    }

    private final String productCode;
    private final String typeName;
    private final int control;
    private final String attribute;
    private final int value;
    private PairedProductPanel phone;

    public ControlScreensTest(String productCode, String typeName, int control, String attribute, int value) {
        this.productCode = productCode;
        this.typeName = typeName;
        this.control = control;
        this.attribute = attribute;
        this.value = value;
    }

    @After
    public void tearDown() {
        if (phone != null) phone.close();
    }

    @Test
    public void theSettingChangedOnTheScreenIsHeldByTheProductAndShown() throws Exception {
        FPConnectPeripheralType type = FPConnectPeripheralType.valueOf(typeName);
        phone = PairedProductPanel.pair(productCode, type);
        if (type == FPConnectPeripheralType.FLG83) {
            // the 2-in-1 is on and playing: its screen starts the music at a default volume when a
            // volume is set on a silent swing
            phone.product.set("playActive", 1);
            phone.product.set("audioActive", 1);
        }
        BaseControlFragmentView screen = phone.open(type);
        View view = screen.requireView().findViewById(control);
        Switch toggle = PairedProductPanel.find(view, Switch.class);

        if (toggle != null) {
            toggle.performClick();
        } else {
            PairedProductPanel.drag(view, value);
        }

        HostClock.waitFor(() -> phone.product.get(attribute) == value);
        HostClock.run(1000);
        assertEquals(value, phone.product.get(attribute));
        assertEquals(value, toggle != null ? (toggle.isChecked() ? 1 : 0) : PairedProductPanel.find(view, SeekBar.class).getProgress());
    }
}
