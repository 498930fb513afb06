/*
 * Tests the timer control that holds a music timer and a projection timer: each of its buttons
 * opens a timer wheel dialog fragment, and the wheel's set and reset buttons report to the
 * control's listener and close the wheel. One helper builds the control in a fresh host activity
 * with a listener that records every callback as a line of text. Another presses a button and
 * finds the wheel among the activity's fragments. The tests then press the wheel's buttons and
 * compare the recorded lines.
 */
package com.selnotra.widgetlib.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlTimerMusicProjectionTest {

    /**
     * Holds one line per listener callback, in call order, such as "music 30" or "projection
     * reset".
     */
    private final List<String> reported = new ArrayList<>();
    /**
     * Set by timers(), and openWheel reads the fragment manager from it, so timers() has to run
     * before openWheel.
     */
    private HostActivity activity;

    private ControlTimerMusicProjection timers() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ControlTimerMusicProjection control = new ControlTimerMusicProjection(activity);
        activity.setContentView(control);
        control.setOnTimerChangeListener(new ControlTimerMusicProjection.OnTimerListener() {
            @Override public void onSetProjectionTimer(int totalMinutes) { reported.add("projection " + totalMinutes); }
            @Override public void onProjectionTimerReset() { reported.add("projection reset"); }
            @Override public void onSetMusicTimer(int totalMinutes) { reported.add("music " + totalMinutes); }
            @Override public void onMusicTimerReset() { reported.add("music reset"); }
        });
        return control;
    }

    private TimerDialogFragment openWheel(ControlTimerMusicProjection control, int button) {
        control.findViewById(button).performClick();
        // The wheel is shown through a fragment transaction posted to the main looper, so without
        // idling it is not yet among the activity's fragments.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimerDialogFragment) return (TimerDialogFragment) f;
        }
        // With no wheel found this returns null, which the first test's assertion reports as the
        // wheel not being shown.
        return null;
    }

    @Test
    public void musicTimerButtonOpensTheWheelAndReportsTheMinutesPicked() {
        ControlTimerMusicProjection control = timers();
        TimerDialogFragment wheel = openWheel(control, R.id.btn_music_and_sound_timer);
        assertTrue("the timer wheel is shown", wheel != null && wheel.isAdded());
        View sheet = wheel.requireView();
        NumberPicker picker = sheet.findViewById(R.id.timer_picker);
        String[] values = activity.getResources().getStringArray(R.array.sleep_timer_values);
        // The picker's value is an index into the sleep timer values array, so the position of the
        // 30-minute label is looked up instead of fixed; picking it makes the listener receive 30
        // minutes.
        picker.setValue(Arrays.asList(values).indexOf(activity.getString(R.string.device_timer_30m)));
        sheet.findViewById(R.id.btn_set_timer).performClick();
        // Idling runs the dismissal the set button posted, so the wheel is no longer added when it
        // is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("music 30"), reported);
        assertFalse("the wheel closes", wheel.isAdded());
    }

    @Test
    public void resetOnTheProjectionWheelReportsTheReset() {
        ControlTimerMusicProjection control = timers();
        TimerDialogFragment wheel = openWheel(control, R.id.btn_projection_timer);
        // Reset is pressed without picking a value; only the reset callback is expected, with no
        // minutes reported.
        wheel.requireView().findViewById(R.id.btn_reset_timer).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("projection reset"), reported);
        assertFalse("the wheel closes", wheel.isAdded());
    }
}
