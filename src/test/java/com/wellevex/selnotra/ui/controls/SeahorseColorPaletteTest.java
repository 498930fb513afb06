/*
 * Builds a HostActivity, sets a ControlFiveColorStarProjection as its content and takes the
 * palette widget out of it by id, with a listener that appends each reported position to reported.
 * JUnit builds a new instance for each test, so reported starts empty in each one. One test taps a
 * palette slot and checks the selection flags on the list passed in; the other taps the add image
 * and looks for the picker fragment.
 */
package com.wellevex.selnotra.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.selnotra.widgetlib.widgets.ControlFiveColorStarProjection;
import com.selnotra.widgetlib.widgets.HostActivity;
import com.selnotra.widgetlib.widgets.model.ColorPalette;
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit;
import com.wellevex.selnotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Seahorse light colours: the screen finds the five-slot palette inside its light control by
 * R.id.dynamic_color_palette; a tap selects one palette and reports it, the add image opens the
 * colour picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SeahorseColorPaletteTest {

    private final List<Integer> reported = new ArrayList<>();

    /**
     * Each palette gets six enabled units whose colour indices step up from its own index modulo
     * 14: palette 0 holds 0 to 5, and palette 10 would hold 10, 11, 12, 13, 0, 1.
     */
    private static ArrayList<ColorPalette> palettes(int count) {
        ArrayList<ColorPalette> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ColorPalette palette = new ColorPalette();
            for (int unit = 0; unit < 6; unit++) {
                palette.getColorUnits().add(new ColorPaletteUnit((i + unit) % 14, true));
            }
            list.add(palette);
        }
        return list;
    }

    private WidgetAddFiveColorPalette paletteIn(HostActivity activity) {
        ControlFiveColorStarProjection light = new ControlFiveColorStarProjection(activity);
        activity.setContentView(light);
        WidgetAddFiveColorPalette palette = light.findViewById(R.id.dynamic_color_palette);
        assertNotNull("the light control holds the palette the screen looks up", palette);
        // Only selections are recorded; the custom-colour callback does nothing, so it cannot add
        // to reported.
        palette.setColorPalleteSelectListner(new WidgetAddFiveColorPalette.ColorPalleteSelectListner() {
            @Override public void OnColorPaletteChanged(int position, ArrayList<ColorPalette> colorArray) {
                reported.add(position);
            }
            @Override public void OnCustomColorAdded(ArrayList<ColorPalette> colorArray) {
            }
        });
        return palette;
    }

    @Test
    public void aTappedPaletteIsTheOnlySelectedOneAndIsReported() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WidgetAddFiveColorPalette palette = paletteIn(activity);
        ArrayList<ColorPalette> list = palettes(4);
        // Palette 0 starts selected so the test can see the tap clear it.
        list.get(0).setSelected(true);
        palette.setContolVisible(list);

        // Slot three is zero-based position 2, and the flags checked below are on the same objects
        // passed to setContolVisible.
        palette.findViewById(R.id.widgetColorPaletteThree).performClick();

        assertEquals(List.of(2), reported);
        assertTrue(list.get(2).isSelected());
        assertFalse(list.get(0).isSelected());
    }

    @Test
    public void theAddImageOpensTheColourPicker() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WidgetAddFiveColorPalette palette = paletteIn(activity);
        palette.setContolVisible(palettes(4));

        palette.findViewById(R.id.avatarColorPaletteFour).performClick();
        // Runs the main looper's pending work, such as a posted fragment transaction, so the
        // picker is added before the fragment list is read.
        ShadowLooper.idleMainLooper();

        boolean pickerShown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Or-ing means any added picker fragment counts, whatever its place in the list.
            pickerShown |= f instanceof SeahorseColorPickerFragment && f.isAdded();
        }
        assertTrue("the colour picker is shown", pickerShown);
        assertTrue("no palette is reported by opening the picker", reported.isEmpty());
    }
}
