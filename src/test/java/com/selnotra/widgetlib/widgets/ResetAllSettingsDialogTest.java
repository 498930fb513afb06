/*
 * Checks that the reset-all dialog reports true for its OK button and false for its other button,
 * and closes itself in both cases. A helper shows a fresh dialog that adds its answer to a list
 * shared by both dialogs.
 */
package com.selnotra.widgetlib.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetAllSettingsDialogTest {

    private ResetAllSettingsDialog show(HostActivity activity, List<Boolean> answers) {
        ResetAllSettingsDialog dialog = new ResetAllSettingsDialog(activity);
        dialog.setDialogValues("Reset?", "All settings", "Reset", "Cancel");
        // Each answer is appended, so the list holds both dialogs' answers in the order of the
        // clicks.
        dialog.setResetAllListener(answers::add);
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonReportsItsAnswerAndDismisses() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();

        ResetAllSettingsDialog confirm = show(activity, answers);
        confirm.findViewById(R.id.ok).performClick();
        assertFalse(confirm.isShowing());

        ResetAllSettingsDialog cancel = show(activity, answers);
        cancel.findViewById(R.id.button2).performClick();
        assertFalse(cancel.isShowing());

        // Confirming and then cancelling gives true followed by false.
        assertEquals(Arrays.asList(true, false), answers);
    }
}
