/*
 * Checks, under Robolectric, that the day picker widget reports every tap on a day's check to its
 * listener as that day and its new state, and that its selection keeps only the days left on.
 */
package com.selnotra.widgetlib.widgets;

import static org.junit.Assert.assertEquals;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlDaySelectionTest {

    @Test
    public void tappingDaysReportsEachDayAndTheSelectedDays() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ControlDaySelection days = new ControlDaySelection(activity);
        activity.setContentView(days);
        List<String> reported = new ArrayList<>();
        // The listener is a Kotlin function type taking the day and whether it is now on, so the
        // Java lambda has to return Unit; each call is stored as "day=state" in the order of the
        // taps.
        days.setDaySelectionListener((day, enabled) -> {
            reported.add(day + "=" + enabled);
            return kotlin.Unit.INSTANCE;
        });

        days.findViewById(R.id.wdwFriday).findViewById(R.id.day_check).performClick();
        days.findViewById(R.id.wdwMonday).findViewById(R.id.day_check).performClick();
        // Tapping Friday again turns it off, so the listener sees FRI=false and Monday is the only
        // day left in the selection.
        days.findViewById(R.id.wdwFriday).findViewById(R.id.day_check).performClick();

        assertEquals(Arrays.asList("FRI=true", "MON=true", "FRI=false"), reported);
        assertEquals(Arrays.asList(DayOfWeek.MON), days.getSelectedDays());
    }
}
