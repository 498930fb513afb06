/*
 * Drives the control screens of the Bunny, Whisper and Luma against a device paired by
 * PairedMagicDevice and checks three sides: the values the device holds, what the paired model
 * reports, and what the server's other settings store. Each test pairs first and keeps the pairing
 * in the field paired, which the helpers read for the device serial and which the @After method
 * releases. Screens a tap would open are built with Robolectric from the intent the tapping
 * activity recorded, and results are handed back with receiveResult as the system would. A phone
 * turned is imitated with ActivityController.recreate, and waits go through HostClock.waitFor with
 * a timeout.
 */
package com.wellevex.selnotra.magic;

import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.norbeza.standin.HostClock;
import com.selnotra.widgetlib.widgets.Adapter.CustomPlaylistAdapter;
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems;
import com.wellevex.selnotra.ui.activity.BunnyCustomPlaylistView;
import com.wellevex.selnotra.ui.fragments.controlpanel.view.CustomPlaylistFragmentView;
import com.google.gson.JsonObject;
import com.norbeza.smartconnect.api.models.FPLumaModel;
import com.norbeza.smartconnect.api.models.FPWhisperModel;
import com.norbeza.standin.StandInLuma;
import com.norbeza.standin.StandInWhisper;
import com.selnotra.widgetlib.widgets.fragments.MusicAndSoundSelectionFragment;
import com.selnotra.widgetlib.widgets.fragments.WhisperSRModeSelectionFragment;
import com.google.android.material.tabs.TabLayout;
import com.wellevex.selnotra.ui.activity.ControlPanelView;
import com.wellevex.selnotra.ui.activity.WhisperCustomizeView;
import com.wellevex.selnotra.ui.activity.WhisperCustomizeSootherView;
import com.wellevex.selnotra.ui.activity.WhisperCustomPlayListView;
import com.wellevex.selnotra.ui.activity.WhisperTutorialView;
import com.selnotra.widgetlib.widgets.ControlDaySelection;
import com.selnotra.widgetlib.widgets.widget.CustomShInputTextLayout;
import com.selnotra.widgetlib.widgets.fragments.MessageDialog;
import com.wellevex.selnotra.ui.activity.LumaAddRoutineView;
import com.wellevex.selnotra.ui.activity.LumaControlPanelView;
import com.wellevex.selnotra.ui.activity.ProductSettingsView;
import com.wellevex.selnotra.util.SharedPrefManager;
import com.wellevex.selnotra.SignedInAccount;
import com.ellalin.api.EllalinApi;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.CreateUserResponse;
import com.wellevex.selnotra.ui.activity.LumaCustomPlayListView;
import com.wellevex.selnotra.ui.activity.LumaCustomizeView;
import com.ellalin.common.ui.dialogfragment.RoutineMissingInfoDialog;
import com.wellevex.selnotra.ui.fragments.LumaAddTaskListView;
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaHomeRoutineInProgressFragmentView;
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaRoutinesCustomizeFragmentView;
import com.selnotra.widgetlib.widgets.fragments.RoutineMoreActionsFragment;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.smartconnect.api.utils.FPMBEnums;
import com.norbeza.standin.StandInBunny;
import com.selnotra.widgetlib.widgets.WidgetSliderControl;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.activity.AddEditR2RView;
import com.wellevex.selnotra.ui.activity.BunnyControlPanelActivity;
import com.wellevex.selnotra.ui.activity.BunnyCustomizeView;

import java.lang.reflect.Field;
import java.util.Map;

import com.treasuredata.android.TreasureData;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The control screens of the magic products, against a paired stand-in device and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MagicControlScreensTest {

    /**
     * The current test's pairing; openPanelController and openAddRoutine read its serial, so a
     * test or helper must pair before opening a screen.
     */
    private PairedMagicDevice paired;

    @After
    public void stop() {
        // Null when a test failed before pairing, so there is nothing to stop.
        if (paired != null) paired.stop();
    }

    @Test
    public void bunnyLightColourAndVolumeChosenOnItsPanelAreHeldByTheBunny() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:01");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BunnyControlPanelActivity.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        BunnyControlPanelActivity panel = Robolectric.buildActivity(BunnyControlPanelActivity.class, intent).setup().get();
        HostClock.run(500);

        // The second swatch of the palette; the last assertion expects the Bunny to hold the red
        // colour for it.
        panel.findViewById(R.id.widgetColorPaletteTwo).performClick();
        WidgetSliderControl volume = panel.findViewById(R.id.sh_music_player).findViewById(R.id.volume_control);
        SeekBar bar = volume.findViewById(R.id.slider);
        // The slider's positions follow the order of VolumeLevel, so LEVEL_3's ordinal is its
        // position.
        bar.setProgress(FPMBEnums.VolumeLevel.LEVEL_3.ordinal());
        // Ends the drag as a user's lift would; setting the progress from code alone does not end
        // a touch.
        volume.onStopTrackingTouch(bar);

        FPBunnyModel model = (FPBunnyModel) paired.model;
        // Waits on both sides: the id the Bunny holds and the level the app's model reports.
        waitFor(() -> bunny.volume() == FPMBEnums.VolumeLevel.LEVEL_3.getId()
                && model.getCurrentVolume() == FPMBEnums.VolumeLevel.LEVEL_3, 10000);
        assertEquals(FPBunnyModel.LEDColor.RED.getId(), bunny.lightColor());
    }

    @Test
    public void aBunnyCustomPlaylistReorderedOnItsScreenIsReturnedToThePanelAndHeldByTheBunny() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:05");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BunnyControlPanelActivity.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        BunnyControlPanelActivity panel = Robolectric.buildActivity(BunnyControlPanelActivity.class, intent).setup().get();
        HostClock.run(500);
        panel.findViewById(R.id.sh_music_player).findViewById(R.id.btn_edit_music).performClick();

        // The edit button starts the playlist screen for a result; the same intent later keys the
        // result handed back.
        ShadowActivity.IntentForResult edit = shadowOf(panel).getNextStartedActivityForResult();
        BunnyCustomPlaylistView playlist = Robolectric.buildActivity(BunnyCustomPlaylistView.class, edit.intent).setup().get();
        HostClock.run(300);
        CustomPlaylistFragmentView list = (CustomPlaylistFragmentView) playlist.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView songs = list.requireView().findViewById(R.id.recycler_view);
        ((CustomPlaylistAdapter) songs.getAdapter()).onItemMove(0, 1, songs); // the second song dragged to the top
        StandIns.pressToolbarItem(playlist.getWindow().getDecorView(), R.id.menuItemBtn);

        // Pressing the toolbar's save item finishes the playlist screen with its result.
        assertTrue(playlist.isFinishing());
        Intent result = shadowOf(playlist).getResultIntent();
        // The result carries the new order as JSON of CustomPlaylistItems under songsList.
        CustomPlaylistItems returned = new Gson().fromJson(result.getStringExtra("songsList"), CustomPlaylistItems.class);
        assertEquals(panel.getString(R.string.bunny_song_classical_two), returned.getMCustomPlaylistItems().get(0).getSongName());
        // Only the panel's handling of this result sends the playlist to the Bunny.
        shadowOf(panel).receiveResult(edit.intent, Activity.RESULT_OK, result);

        waitFor(() -> bunny.held(0x19) != null, 10000);
        byte[] held = bunny.held(0x19); // custom option, then the songs, a nibble each
        // The high nibble holds the custom option and the low nibble the first song of the new
        // order.
        assertEquals((byte) (FPBunnyModel.PlaylistOption.CUSTOM.getId() << 4 | FPBunnyModel.Song.ROCKABYE.getId()), held[0]);
        // The next song sits in the high nibble of the following byte.
        assertEquals(FPBunnyModel.Song.HOME_SWEET_HOME.getId(), held[1] >> 4);
    }

    @Test
    public void aBunnySleepTrainerScheduleIsAddedThenRemoved() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:02");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddEditR2RView.class)
                .putExtra(AddEditR2RView.EDIT, false).putExtra("DEVICE_SERIAL_ID", paired.serial);
        AddEditR2RView addView = Robolectric.buildActivity(AddEditR2RView.class, add).setup().get();
        // Six taps of next day before saving; the server is then expected to hold seven schedules.
        for (int day = 0; day < 6; day++) addView.findViewById(R.id.layoutNextDay).performClick();
        addView.findViewById(R.id.btnSaveAll).performClick();

        // The first byte the Bunny holds under 0x21 must turn ON after the save.
        waitFor(() -> bunny.held(0x21) != null && bunny.held(0x21)[0] == FPMBEnums.Status.ON.getId(), 10000);
        JsonArray sent = paired.otherSettingsOnServer().getAsJsonArray("schedules");
        assertEquals(7, sent.size());
        // The Bunny holds 14 bytes under 0x22 for the seven schedules.
        assertEquals(14, bunny.held(0x22).length);
        // Byte 2 must equal the BCD hour of the first schedule's end_time; for 1930 that is 0x19.
        assertEquals(bcd(sent.get(0).getAsJsonObject().get("end_time").getAsInt()), bunny.held(0x22)[2]);

        Intent customize = new Intent(RuntimeEnvironment.getApplication(), BunnyCustomizeView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        BunnyCustomizeView customizeView = Robolectric.buildActivity(BunnyCustomizeView.class, customize).setup().get();
        // The customize screen shows the schedule list only while schedules exist.
        assertEquals(View.VISIBLE, customizeView.findViewById(R.id.layoutScheduleList).getVisibility());
        customizeView.findViewById(R.id.layoutRemoveAllR2R).performClick();
        // The remove-all tap opens a confirmation dialog; its OK button carries out the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // Removal turns the value held under 0x21 OFF on the device, empties the server's list and
        // brings back the add-schedule layout.
        waitFor(() -> bunny.held(0x21)[0] == FPMBEnums.Status.OFF.getId(), 10000);
        assertEquals(0, paired.otherSettingsOnServer().getAsJsonArray("schedules").size());
        assertEquals(View.VISIBLE, customizeView.findViewById(R.id.addScheduleLayout).getVisibility());
    }

    @Test
    public void theBunnysTimeSyncedByItsHomeScreenRunsAtTheChosenPaceAndIsReadBack() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:55:08");
        paired = PairedMagicDevice.pair(bunny, FPConnectPeripheralType.GMN58);
        Calendar phone = Calendar.getInstance();
        // Seconds into the week with Sunday as day 0: Monday 08:30:15 gives ((1*24+8)*60+30)*60+15
        // = 117015.
        long phoneTime = (((phone.get(Calendar.DAY_OF_WEEK) - 1) * 24L + phone.get(Calendar.HOUR_OF_DAY)) * 60
                + phone.get(Calendar.MINUTE)) * 60 + phone.get(Calendar.SECOND);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPanelView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial).putExtra(ControlPanelView.DEVICE_TYPE, FPConnectPeripheralType.GMN58);
        ControlPanelView panel = Robolectric.buildActivity(ControlPanelView.class, intent).setup().get();
        TextView shown = panel.findViewById(R.id.textView_show_bunny_time);
        // the phone's time, synced by the home screen and read back
        waitFor(() -> shown.length() > 0 && Math.floorMod(weekSeconds(shown) - phoneTime, WEEK) < 30, 10000);
        long synced = weekSeconds(shown);

        // Taken before the click, so the latest moment at which the 60x pace could have begun.
        long clicked = SystemClock.elapsedRealtime();
        panel.findViewById(R.id.button60x).performClick(); // a minute a second
        waitFor(() -> bunny.held(0x28) != null && bunny.held(0x28)[0] == 2, 10000); // the Bunny holds its 60x prescaler
        // Taken once the Bunny holds the pace, so the earliest moment at which 60x is surely
        // running.
        long paced = SystemClock.elapsedRealtime();
        // Ten seconds at 60x should move the Bunny's clock by about ten minutes.
        HostClock.run(10_000);
        String before = shown.getText().toString();
        long pressed = SystemClock.elapsedRealtime();
        panel.findViewById(R.id.get_bunny_time).performClick();
        // The read-back is known to have arrived once the shown text changes.
        waitFor(() -> !shown.getText().toString().equals(before), 10000);

        // The Bunny ran at 60x from the click at the earliest and from paced at the latest, and read its
        // time between the press and the screen's change, however long the command and the reply took.
        long least = (pressed - paced) * 60 / 1000, most = (SystemClock.elapsedRealtime() - clicked) * 60 / 1000;
        long ran = Math.floorMod(weekSeconds(shown) - synced, WEEK);
        // The ran value must fall from 120 s below least to 30 s above most.
        assertTrue(ran + " s on the Bunny, due " + least + " to " + most + " s", ran > least - 120 && ran <= most + 30);
    }

    /** A weekday (Sunday first) h:m:s as shown, in seconds into the week. */
    private static long weekSeconds(TextView shown) {
        // Splits on spaces and colons: "Monday 8:05:09" gives Monday, 8, 05 and 09.
        String[] read = shown.getText().toString().split("[ :]");
        List<String> days = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
        return ((days.indexOf(read[0]) * 24L + Integer.parseInt(read[1])) * 60 + Integer.parseInt(read[2])) * 60 + Integer.parseInt(read[3]);
    }

    /**
     * 604800 seconds, the modulus for every week-time difference here.
     */
    private static final long WEEK = 7 * 86400;

    @Test
    public void aWhisperSleepResponseModeChosenOnItsCustomizeScreenIsHeldByTheWhisper() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:06");
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhisperCustomizeView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        WhisperCustomizeView screen = Robolectric.buildActivity(WhisperCustomizeView.class, intent).setup().get();
        HostClock.run(500);

        // Opens the sleep response mode picker as a fragment on the customize screen.
        screen.findViewById(R.id.layout_choose_mode).performClick();
        HostClock.run(300);
        WhisperSRModeSelectionFragment picker = (WhisperSRModeSelectionFragment) screen.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof WhisperSRModeSelectionFragment).findFirst().get();
        ((NumberPicker) picker.requireView().findViewById(R.id.timer_picker)).setValue(2);
        picker.requireView().findViewById(R.id.btn_select_song).performClick();

        FPWhisperModel model = (FPWhisperModel) paired.model;
        // The device is checked first, then the model and finally the mode label on the screen.
        waitFor(() -> whisper.sleepResponseMode() == FPWhisperModel.SleepResponse.Mode.CRIB_PREP.getId(), 10000);
        waitFor(() -> model.getSleepResponse().getMode() == FPWhisperModel.SleepResponse.Mode.CRIB_PREP, 10000);
        assertEquals(screen.getString(R.string.whisper_sr_mode_crib_prep),
                ((TextView) screen.findViewById(R.id.mode_lbl)).getText().toString());
    }

    @Test
    public void cancellingTheWhisperTutorialBacksOutOfTheWhisperPanelItCovered() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:07");
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPanelView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial).putExtra(ControlPanelView.DEVICE_TYPE, FPConnectPeripheralType.GHP38);
        ActivityController<ControlPanelView> panel = Robolectric.buildActivity(ControlPanelView.class, intent).setup();
        HostClock.run(500);
        // Pause and stop leave the panel in the state it has behind another screen.
        panel.pause().stop(); // covered by the tutorial

        Intent tutorial = new Intent(RuntimeEnvironment.getApplication(), WhisperTutorialView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        ActivityController<WhisperTutorialView> shown = Robolectric.buildActivity(WhisperTutorialView.class, tutorial).setup();
        // Back on the tutorial, then its pause, must finish the panel it covered.
        shown.get().onBackPressed();
        shown.pause(); // and it leaves the screen, as a finished one does
        HostClock.run(300);

        assertTrue(panel.get().isFinishing());
    }

    /** The phone is turned on the tutorial that the Whisper's panel opens: it comes back, and Done still closes it. */
    @Test
    public void theWhisperTutorialTurnedStillClosesOnDone() throws Exception {
        paired = PairedMagicDevice.pair(new StandInWhisper("00:11:22:33:55:14"), FPConnectPeripheralType.GHP38);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GHP38);
        // Pairing a Whisper and opening its panel is enough for the tutorial to start.
        waitFor(() -> shadowOf(panel).peekNextStartedActivity() != null, 10000); // the tutorial, opened on a first visit
        ActivityController<WhisperTutorialView> tutorial =
                Robolectric.buildActivity(WhisperTutorialView.class, shadowOf(panel).getNextStartedActivity()).setup();
        HostClock.run(300);
        // Recreating the tutorial makes its pages and buttons anew, as a rotation does.
        tutorial.recreate();
        HostClock.run(300);

        ((ViewPager) tutorial.get().findViewById(R.id.tutorial_viewpager)).setCurrentItem(3); // the last page
        // Done is pressed on the recreated tutorial and must still finish it.
        tutorial.get().findViewById(R.id.btn_done).performClick();
        assertTrue(tutorial.get().isFinishing());
        tutorial.pause();
    }

    @Test
    public void aLumaRoutineWithTasksIsCreatedForChosenDaysAndSent() throws Exception {
        StandInLuma luma = new StandInLuma("00:11:22:33:55:03");
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        LumaAddRoutineView screen = openAddRoutine();
        ((EditText) screen.findViewById(R.id.routineName)).setText("Morning");
        ControlDaySelection days = screen.findViewById(R.id.daysview);
        // Ticks Monday and Wednesday only; Tuesday is checked below to stay empty.
        days.findViewById(R.id.wdwMonday).findViewById(R.id.day_check).performClick();
        days.findViewById(R.id.wdwWednesday).findViewById(R.id.day_check).performClick();

        chooseTasks(screen, 2, 0); // teeth, then clothes
        screen.findViewById(R.id.btnSaveRoutine).performClick();

        // DAY_ROUTINES is indexed from Sunday at 0, so 1 is Monday and 3 is Wednesday.
        int monday = StandInLuma.DAY_ROUTINES[1];
        int wednesday = StandInLuma.DAY_ROUTINES[3];
        waitFor(() -> luma.held(monday) != null && luma.held(wednesday) != null, 10000);
        JsonObject routine = paired.otherSettingsOnServer().getAsJsonObject("routines_settings")
                .getAsJsonArray("routines").get(0).getAsJsonObject();
        assertEquals("Morning", routine.get("name").getAsString());
        // Days are stored as lower-case names, in week order.
        assertEquals("[\"monday\",\"wednesday\"]", routine.get("days_of_week").toString());
        assertEquals(2, routine.getAsJsonArray("tasks").size());
        // no start time (0xFF 0xFF), then the tasks in the order chosen: teeth first, then clothes
        byte[] sent = luma.held(monday);
        // The first byte of the routine is 0xFF when no start time was set.
        assertEquals((byte) 0xFF, sent[0]);
        // The high nibble counts the task's place in the order chosen, 1 for the first and 2 for
        // the second, with the task id below it.
        assertEquals((byte) (0x10 | FPLumaModel.Task.BRUSHING_TEETH.getId()), sent[2]);
        assertEquals((byte) (0x20 | FPLumaModel.Task.CLOTHES.getId()), sent[3]);
        // Both days get the same bytes, and the unticked Tuesday gets none.
        assertArrayEquals(sent, luma.held(wednesday));
        assertNull(luma.held(StandInLuma.DAY_ROUTINES[2]));
    }

    @Test
    public void aLumaRoutineWithoutANameTakesItsMissingInfoPath() throws Exception {
        StandInLuma luma = new StandInLuma("00:11:22:33:55:04");
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        LumaAddRoutineView screen = openAddRoutine();
        ControlDaySelection days = screen.findViewById(R.id.daysview);
        days.findViewById(R.id.wdwMonday).findViewById(R.id.day_check).performClick();

        // The routine has a day but neither a name nor tasks.
        screen.findViewById(R.id.btnSaveRoutine).performClick();
        HostClock.run(1000);

        assertTrue(ShadowDialog.getLatestDialog() instanceof RoutineMissingInfoDialog);
        // Both missing fields are marked: the name field shows an error and the task error message
        // is visible.
        assertTrue(((CustomShInputTextLayout) screen.findViewById(R.id.routineNameWrapper)).mIsErrorShowing);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.taskErrorMsg).getVisibility());
        // Nothing reached the server: its other settings are null or lack routines_settings, and
        // Monday's routine is not on the device.
        assertFalse(paired.otherSettingsOnServer() != null && paired.otherSettingsOnServer().has("routines_settings"));
        assertNull(luma.held(StandInLuma.DAY_ROUTINES[1]));
    }

    @Test
    public void aLumaRoutineStartsWhenItsTimeComesOnTheLumaAndIsShownInProgress() throws Exception {
        StandInLuma luma = new StandInLuma("00:11:22:33:55:09");
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        Calendar start = Calendar.getInstance();
        // Ten minutes ahead, then down to a five-minute step: 14:53 becomes 15:03 and then 15:00,
        // so the start is more than five and at most ten minutes away.
        start.add(Calendar.MINUTE, 10);
        start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) / 5 * 5); // the picker's five-minute steps
        int hour = start.get(Calendar.HOUR_OF_DAY);
        // Indexed by DAY_OF_WEEK minus one, since Calendar counts Sunday as 1.
        int[] days = {R.id.wdwSunday, R.id.wdwMonday, R.id.wdwTuesday, R.id.wdwWednesday, R.id.wdwThursday, R.id.wdwFriday, R.id.wdwSaturday};

        LumaAddRoutineView screen = openAddRoutine();
        ((EditText) screen.findViewById(R.id.routineName)).setText("Bedtime");
        ((ControlDaySelection) screen.findViewById(R.id.daysview)).findViewById(days[start.get(Calendar.DAY_OF_WEEK) - 1])
                .findViewById(R.id.day_check).performClick();
        screen.findViewById(R.id.layout_choose_start_time).performClick();
        HostClock.run(300);
        View picker = screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialogFragment").requireView();
        NumberPicker amPm = picker.findViewById(R.id.wvPickerAmPm);
        // The AM/PM wheel is shown only when the picker works in twelve hours.
        boolean twelve = amPm.getVisibility() == View.VISIBLE;
        // For twelve hours 0 becomes 12, 13 becomes 1 and 12 stays 12; for twenty-four hours 7
        // becomes "07".
        pick(picker.findViewById(R.id.wvPickerHours), twelve ? String.valueOf((hour + 11) % 12 + 1) : String.format("%02d", hour));
        pick(picker.findViewById(R.id.wvPickerMins), String.format("%02d", start.get(Calendar.MINUTE)));
        // AM/PM value 0 is morning, taken for hours below 12.
        if (twelve) amPm.setValue(hour < 12 ? 0 : 1);
        picker.findViewById(R.id.btnSetTime).performClick();
        chooseTasks(screen, 2); // teeth
        screen.findViewById(R.id.btnSaveRoutine).performClick();
        // Waits until the Luma holds the routine for the start's weekday.
        waitFor(() -> luma.held(StandInLuma.DAY_ROUTINES[start.get(Calendar.DAY_OF_WEEK) - 1]) != null, 10000);

        // the Luma's home screen syncs its clock; its time machine runs it a minute a second
        ActivityController<ControlPanelView> controller = openPanelController(FPConnectPeripheralType.GLD09);
        // Recreates the panel before the routine begins, so its remade fragments must show it.
        controller.recreate(); // a rotation: the system makes the panel's fragments again
        ControlPanelView panel = controller.get();
        HostClock.run(1500);
        // No routine is in progress yet, before the clock is sped up.
        assertNull(panel.getSupportFragmentManager().findFragmentByTag(LumaHomeRoutineInProgressFragmentView.class.getCanonicalName()));
        // At 60x the start, at most ten minutes away, comes within ten host seconds, well inside
        // the wait below.
        panel.findViewById(R.id.button60x).performClick();

        waitFor(() -> panel.getSupportFragmentManager().findFragmentByTag(LumaHomeRoutineInProgressFragmentView.class.getCanonicalName()) != null, 20000);
        HostClock.run(1000);
        View inProgress = panel.getSupportFragmentManager().findFragmentByTag(LumaHomeRoutineInProgressFragmentView.class.getCanonicalName()).requireView();
        assertEquals("Bedtime", ((TextView) inProgress.findViewById(R.id.homeRoutineNameLbl)).getText().toString());

        // Recreating during the routine must bring the in-progress fragment back with the same
        // name.
        controller.recreate(); // and another while the routine is in progress
        HostClock.run(1000);
        inProgress = controller.get().getSupportFragmentManager().findFragmentByTag(LumaHomeRoutineInProgressFragmentView.class.getCanonicalName()).requireView();
        assertEquals("Bedtime", ((TextView) inProgress.findViewById(R.id.homeRoutineNameLbl)).getText().toString());
    }

    @Test
    public void aCustomTaskRenamedToAnotherTasksNameWithATrailingSpaceIsRefusedAsADuplicate() throws Exception {
        paired = PairedMagicDevice.pair(new StandInLuma("00:11:22:33:55:0C"), FPConnectPeripheralType.GLD09);
        LumaAddRoutineView screen = openAddRoutine();
        screen.findViewById(R.id.addTasksLayout).performClick();
        HostClock.run(300);
        View tasks = screen.getSupportFragmentManager().findFragmentByTag("LumaAddTaskListView").requireView();
        // Switches the custom tasks into rename mode before a row's edit icon can be used.
        tasks.findViewById(R.id.renameCustomTasks).performClick();
        View custom1 = ((ViewGroup) tasks.findViewById(R.id.customTasksLinearLayout)).getChildAt(0);
        custom1.findViewById(R.id.edit_icon).performClick();
        EditText name = custom1.findViewById(R.id.task_name_input);
        // The trailing space must still match the second custom task's name.
        name.setText("Custom task 2 ");
        // The done action is what submits the rename.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HostClock.run(300);

        // The rename is refused with a message dialog and the first row keeps its name.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("Luma task name duplicated", ((MessageDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals("Custom task 1", ((TextView) custom1.findViewById(R.id.item_title)).getText().toString());
    }

    /** The add-tasks list opened from the routine screen, the tasks of these rows ticked in order, and its shown Save pressed. */
    private static void chooseTasks(LumaAddRoutineView screen, int... rows) {
        // Opens the add-tasks list, found in the fragment manager under the tag
        // LumaAddTaskListView.
        screen.findViewById(R.id.addTasksLayout).performClick();
        HostClock.run(300);
        LumaAddTaskListView tasks = (LumaAddTaskListView) screen.getSupportFragmentManager().findFragmentByTag("LumaAddTaskListView");
        ViewGroup items = tasks.requireView().findViewById(R.id.tasksLinearLayout);
        // Rows are indexes into the list's children and are ticked in the given order, which sets
        // the tasks' order.
        for (int row : rows) items.getChildAt(row).findViewById(R.id.checkboxItem).performClick();
        // The list's save is its toolbar item, pressed as a user taps it.
        StandIns.pressToolbarItem(tasks.requireView(), R.id.menuItemBtn);
        HostClock.run(300);
    }

    private static void pick(NumberPicker picker, String value) {
        // Chooses by displayed text; a text not offered gives index -1.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
    }

    @Test
    public void aLumaRoutineIsAddedFromTheRoutinesTabOfItsCustomizeScreen() throws Exception {
        ActivityController<LumaCustomizeView> customize = addABedtimeRoutine(new StandInLuma("00:11:22:33:55:08"));

        RecyclerView routines = customize.get().findViewById(R.id.routinelistview);
        // The one routine added by the helper is listed.
        assertEquals(1, routines.getAdapter().getItemCount());
    }

    /** The phone is turned while a routine's more actions are open: the routines come back, the actions closed. */
    @Test
    public void turningThePhoneWithARoutinesMoreActionsOpenClosesThem() throws Exception {
        ActivityController<LumaCustomizeView> customize = addABedtimeRoutine(new StandInLuma("00:11:22:33:55:0C"));
        RecyclerView routines = customize.get().findViewById(R.id.routinelistview);
        // Opens the more-actions menu of the first routine row.
        routines.findViewHolderForAdapterPosition(0).itemView.findViewById(com.selnotra.widgetlib.R.id.item_more_icon).performClick();
        HostClock.run(300);
        // The menu is a RoutineMoreActionsFragment kept under the screen fragment's TAG.
        assertTrue(customize.get().getSupportFragmentManager().findFragmentByTag(LumaRoutinesCustomizeFragmentView.TAG)
                instanceof RoutineMoreActionsFragment);

        customize.recreate();
        HostClock.run(500);

        // After recreation nothing is under that tag, while the routine list still has its one
        // item.
        assertNull(customize.get().getSupportFragmentManager().findFragmentByTag(LumaRoutinesCustomizeFragmentView.TAG));
        assertEquals(1, ((RecyclerView) customize.get().findViewById(R.id.routinelistview)).getAdapter().getItemCount());
    }

    /** The Luma paired, a Friday routine "Bedtime" added from the routines tab of its customize screen, which is returned. */
    private ActivityController<LumaCustomizeView> addABedtimeRoutine(StandInLuma luma) throws Exception {
        // Pairs here, so callers pass only the Luma.
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GLD09);
        panel.findViewById(R.id.tvCustomizeRoutines).performClick();
        ActivityController<LumaCustomizeView> customize =
                Robolectric.buildActivity(LumaCustomizeView.class, shadowOf(panel).getNextStartedActivity()).setup();
        HostClock.run(500);
        View overlay = customize.get().findViewById(R.id.routineListTransparentLayout);
        // The routines tab must be laid out before its add button is tapped.
        assertFalse("the routines tab has finished laying out", overlay.isLayoutRequested());

        customize.get().findViewById(R.id.addRoutineLayout).performClick();
        // The customize screen goes behind the add-routine screen, as when it is covered.
        customize.pause().stop();
        LumaAddRoutineView add = Robolectric.buildActivity(LumaAddRoutineView.class,
                shadowOf(customize.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.routineName)).setText("Bedtime");
        ((ControlDaySelection) add.findViewById(R.id.daysview)).findViewById(R.id.wdwFriday).findViewById(R.id.day_check).performClick();
        chooseTasks(add, 2); // teeth
        add.findViewById(R.id.btnSaveRoutine).performClick();
        // Saving finishes the add screen once the routine has been accepted.
        waitFor(add::isFinishing, 10000);
        // Restarting and resuming brings the customize screen back to the front with the new
        // routine.
        customize.restart().resume();
        HostClock.run(500);
        return customize;
    }

    @Test
    public void theLumaCustomizeScreenRotatedStillShowsItsRoutinesTab() throws Exception {
        paired = PairedMagicDevice.pair(new StandInLuma("00:11:22:33:55:13"), FPConnectPeripheralType.GLD09);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GLD09);
        panel.findViewById(R.id.tvCustomizeRoutines).performClick();
        ActivityController<LumaCustomizeView> customize =
                Robolectric.buildActivity(LumaCustomizeView.class, shadowOf(panel).getNextStartedActivity()).setup();
        HostClock.run(500);

        customize.recreate(); // a rotation: the system makes the screen's fragments again
        HostClock.run(500);
        // With no routines the empty-state message must still show after recreation.
        assertEquals(View.VISIBLE, customize.get().findViewById(R.id.lblEmptyStateMsg).getVisibility()); // no routines yet
    }

    @Test
    public void freresJacquesPickedInTheLumaPlaylistIsHeldByTheLuma() throws Exception {
        StandInLuma luma = new StandInLuma("00:11:22:33:55:09");
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GLD09);
        panel.findViewById(R.id.controlPanelBtn).performClick();
        LumaControlPanelView controls = Robolectric.buildActivity(LumaControlPanelView.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        HostClock.run(500);
        controls.findViewById(R.id.sh_music_player).findViewById(R.id.btn_edit_music).performClick();

        ShadowActivity.IntentForResult edit = shadowOf(controls).getNextStartedActivityForResult();
        LumaCustomPlayListView playlist = Robolectric.buildActivity(LumaCustomPlayListView.class, edit.intent).setup().get();
        HostClock.run(300);
        RecyclerView songs = playlist.findViewById(R.id.recycler_view);
        // A RecyclerView makes its rows only when laid out; the tall 4000 height lets every row
        // exist at once for the loop below.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 4000);
        String frereJacques = playlist.getString(R.string.soother_captivate_four);
        boolean listed = false;
        // Each row's tick is toggled only where it differs from whether it is Frère Jacques, so
        // only that song ends ticked.
        for (int i = 0; i < songs.getChildCount(); i++) { // only Frère Jacques left ticked
            View row = songs.getChildAt(i);
            boolean isIt = ((TextView) row.findViewById(R.id.song_title)).getText().toString().equals(frereJacques);
            listed |= isIt;
            CheckBox tick = row.findViewById(R.id.checkboxItem);
            if (tick.isChecked() != isIt) tick.performClick();
        }
        // Fails if no row showed the song, since the loop would then untick everything.
        assertTrue("Frère Jacques is offered", listed);
        StandIns.pressToolbarItem(playlist.getWindow().getDecorView(), R.id.menuItemBtn);
        // Returns the playlist's result to the controls, which then send it to the Luma.
        shadowOf(controls).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(playlist).getResultIntent());

        waitFor(() -> luma.held(0x19) != null, 10000);
        assertEquals((byte) FPLumaModel.Song.FRERE_JACQUES.getId(), luma.held(0x19)[0]);
    }

    /** The Luma controls opened twice (a double tap), the top one closed: the clock settings leave the one tapped on. */
    @Test
    public void theClockSettingsLeaveTheLumaControlsTheyAreTappedOn() throws Exception {
        paired = PairedMagicDevice.pair(new StandInLuma("00:11:22:33:55:14"), FPConnectPeripheralType.GLD09);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GLD09);
        panel.findViewById(R.id.controlPanelBtn).performClick();
        // Two taps record two intents, and both are built into screens.
        panel.findViewById(R.id.controlPanelBtn).performClick();
        LumaControlPanelView first = Robolectric.buildActivity(LumaControlPanelView.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        ActivityController<LumaControlPanelView> second = Robolectric.buildActivity(LumaControlPanelView.class,
                shadowOf(panel).getNextStartedActivity()).setup();
        HostClock.run(500);
        // The second, top screen is closed and destroyed, leaving the first.
        second.get().onBackPressed();
        second.pause().stop().destroy();

        first.findViewById(R.id.editClockSettingsLayout).performClick();
        // The clock settings tap must finish the screen it was tapped on.
        assertTrue(first.isFinishing());
    }

    @Test
    public void aLumaRoutinesNameIsLoggedAsWrittenByTheLumaControls() throws Exception {
        StandInLuma luma = new StandInLuma("00:11:22:33:55:0D");
        paired = PairedMagicDevice.pair(luma, FPConnectPeripheralType.GLD09);
        LumaAddRoutineView screen = openAddRoutine();
        ((EditText) screen.findViewById(R.id.routineName)).setText("{Nap}");
        ((ControlDaySelection) screen.findViewById(R.id.daysview)).findViewById(R.id.wdwMonday).findViewById(R.id.day_check).performClick();
        chooseTasks(screen, 2); // teeth
        screen.findViewById(R.id.btnSaveRoutine).performClick();
        waitFor(screen::isFinishing, 10000);

        ControlPanelView panel = openPanel(FPConnectPeripheralType.GLD09);
        panel.findViewById(R.id.controlPanelBtn).performClick();
        LumaControlPanelView controls = Robolectric.buildActivity(LumaControlPanelView.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        HostClock.run(500);
        controls.findViewById(R.id.sh_music_player).findViewById(R.id.btn_edit_music).performClick();
        HostClock.run(1500); // the event goes out a second later

        String settings = null;
        // The last matching event wins; if none was logged, settings stays null and parsing fails
        // below.
        for (Map<String, Object> event : TreasureData.sharedInstance().getUploadedEvents()) {
            if ("lumacontroleditmusiclist".equals(event.get("button"))) settings = (String) event.get("peripheralinformation");
        }
        // The logged information is JSON whose routineSettings array holds the routine first.
        JSONObject routine = new JSONObject(settings).getJSONArray("routineSettings").getJSONObject(0);
        assertEquals("{Nap}", routine.getString("name"));
    }

    @Test
    public void theWhisperFirmwareLogsAreSharedFromItsProductSettings() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:0A");
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        // The host gives each test its own folders in one process, where FileProvider keeps the
        // folders that it saw first: let it see this test's.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        SharedPrefManager.saveFwlogsShareEnabled(RuntimeEnvironment.getApplication(), true); // the developer setting
        // Saves the user as fetched from the server through SignedInAccount.call.
        AccountManagement.getInstance(RuntimeEnvironment.getApplication()).saveUserAccountInfo( // the user, as sign-in keeps it
                SignedInAccount.<CreateUserResponse>call(callback -> EllalinApi.getInstance().getUserInfo(callback,
                        AccountManagement.getInstance().getUserAccount().getAccessToken())));
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GHP38);
        // The settings icon opens the product settings screen.
        panel.findViewById(R.id.img_settings).performClick();
        ProductSettingsView settings = Robolectric.buildActivity(ProductSettingsView.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        HostClock.run(500);

        shadowOf(settings).clearNextStartedActivities(); // the panel's tutorial left behind
        settings.findViewById(R.id.firmwareLogsOption).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000);
        // The share opens a chooser; the file goes out in the inner intent's EXTRA_STREAM.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Uri log = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver checks the shared URI really opens the log file.
        try (java.io.InputStream in = settings.getContentResolver().openInputStream(log)) {
            assertTrue(new String(in.readAllBytes()).startsWith("date: "));
        }
    }

    @Test
    public void aWhisperCustomPlaylistEditedFromItsSootherPageIsHeldByTheWhisper() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:08");
        ControlPanelView panel = openSootherPage(whisper);
        // The soother page's edit button starts the Whisper playlist screen for a result.
        panel.findViewById(R.id.btn_edit_music_two).performClick();

        ShadowActivity.IntentForResult edit = shadowOf(panel).getNextStartedActivityForResult();
        WhisperCustomPlayListView playlist = Robolectric.buildActivity(WhisperCustomPlayListView.class, edit.intent).setup().get();
        HostClock.run(300);
        playlist.findViewById(R.id.btn_playlist_reset).performClick(); // the Whisper holds none yet: every song
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        RecyclerView songs = playlist.findViewById(R.id.recycler_view);
        ((CustomPlaylistAdapter) songs.getAdapter()).onItemMove(0, 1, songs); // the second song dragged to the top
        StandIns.pressToolbarItem(playlist.getWindow().getDecorView(), R.id.menuItemBtn);
        assertTrue(playlist.isFinishing());
        shadowOf(panel).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(playlist).getResultIntent());

        FPWhisperModel model = (FPWhisperModel) paired.model;
        // Both the Whisper and the model must list all ten songs.
        waitFor(() -> whisper.playlist().length == 10 && model.getSound().getCustomPlaylist().size() == 10, 10000);
        assertEquals((byte) (FPWhisperModel.Song.ORIGINAL_5.getId() << 4 | 1), whisper.playlist()[0]); // song, enabled
        // The song that was first now comes second in the model's list.
        assertEquals(FPWhisperModel.Song.ALOUTTE, model.getSound().getCustomPlaylist().get(1).getSong());
    }

    @Test
    public void theWhisperControlPanelButtonOpensItsSootherSettingsAndTheBassinetLightIsHeld() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:09");
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GHP38);
        // Clearing first makes the next started activity the one the button opens.
        shadowOf(panel).clearNextStartedActivities(); // the panel's tutorial left behind
        panel.findViewById(R.id.controlPanelBtn).performClick();

        Intent opened = shadowOf(panel).getNextStartedActivity();
        assertEquals(WhisperCustomizeSootherView.class.getName(), opened.getComponent().getClassName());
        WhisperCustomizeSootherView settings = Robolectric.buildActivity(WhisperCustomizeSootherView.class, opened).setup().get();
        HostClock.run(300);
        settings.findViewById(R.id.Light_switch).performClick();

        FPWhisperModel model = (FPWhisperModel) paired.model;
        // Waits until the Whisper's state 5 is ON and the model's check light reports ON.
        waitFor(() -> whisper.state(5) == FPMBEnums.Status.ON.getId() && model.getCheckLight() != null
                && model.getCheckLight().getStatus() == FPMBEnums.Status.ON, 10000);
    }

    @Test
    public void aSoundPickedOnTheWhisperSootherPageShowsThereAtOnce() throws Exception {
        ControlPanelView panel = openSootherPage(new StandInWhisper("00:11:22:33:55:0B"));
        View music = panel.findViewById(R.id.wh_music_player);
        // Opens the song and sound picker of the soother's music player.
        music.findViewById(R.id.layout_choose_sound_song).performClick();
        HostClock.run(300);
        View picker = panel.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MusicAndSoundSelectionFragment).findFirst().get().requireView();
        ((TabLayout) picker.findViewById(R.id.tabs)).getTabAt(1).select(); // the sounds, white noise first
        picker.findViewById(R.id.play_btn).performClick();

        String whiteNoise = panel.getString(R.string.whisper_playlist_white_noise);
        // The playlist name changes first, and the song title must show the same sound.
        waitFor(() -> whiteNoise.equals(((TextView) music.findViewById(R.id.playlistName)).getText().toString()), 10000);
        assertEquals(whiteNoise, ((TextView) music.findViewById(R.id.song_title)).getText().toString());
    }

    @Test
    public void theWhisperControlPanelRotatedStillOpensItsSootherSettings() throws Exception {
        paired = PairedMagicDevice.pair(new StandInWhisper("00:11:22:33:55:0D"), FPConnectPeripheralType.GHP38);
        ActivityController<ControlPanelView> panel = openPanelController(FPConnectPeripheralType.GHP38);
        // Recreates the panel before any tap, so the button works on its remade fragments.
        panel.recreate(); // a rotation: the system makes the panel's fragments again
        HostClock.run(500);

        shadowOf(panel.get()).clearNextStartedActivities(); // the panel's tutorial left behind
        panel.get().findViewById(R.id.controlPanelBtn).performClick();
        Intent opened = shadowOf(panel.get()).getNextStartedActivity();
        assertEquals(WhisperCustomizeSootherView.class.getName(), opened.getComponent().getClassName());
        // The soother settings must be opened for the same device.
        assertEquals(paired.serial, opened.getStringExtra("DEVICE_SERIAL_ID"));
    }

    @Test
    public void theWhisperCustomizeScreenRotatedShowsItsModeAgain() throws Exception {
        paired = PairedMagicDevice.pair(new StandInWhisper("00:11:22:33:55:0E"), FPConnectPeripheralType.GHP38);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhisperCustomizeView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        ActivityController<WhisperCustomizeView> screen = Robolectric.buildActivity(WhisperCustomizeView.class, intent).setup();
        HostClock.run(500);
        // The mode shown before recreation, compared after it.
        String mode = ((TextView) screen.get().findViewById(R.id.mode_lbl)).getText().toString();

        screen.recreate();
        HostClock.run(500);
        // An empty label would make the comparison prove nothing.
        assertFalse(mode.isEmpty());
        assertEquals(mode, ((TextView) screen.get().findViewById(R.id.mode_lbl)).getText().toString());
    }

    @Test
    public void theWhisperSootherSettingsRotatedStillSetTheBassinetLight() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:55:0F");
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhisperCustomizeSootherView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        ActivityController<WhisperCustomizeSootherView> settings = Robolectric.buildActivity(WhisperCustomizeSootherView.class, intent).setup();
        HostClock.run(300);
        // Recreates the settings before the light switch is tapped.
        settings.recreate();
        HostClock.run(300);

        settings.get().findViewById(R.id.Light_switch).performClick();
        waitFor(() -> whisper.state(5) == FPMBEnums.Status.ON.getId(), 10000);
    }

    @Test
    public void theWhisperCustomPlaylistRotatedStillOffersEverySong() throws Exception {
        ControlPanelView panel = openSootherPage(new StandInWhisper("00:11:22:33:55:10"));
        panel.findViewById(R.id.btn_edit_music_two).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(panel).getNextStartedActivityForResult();
        ActivityController<WhisperCustomPlayListView> playlist = Robolectric.buildActivity(WhisperCustomPlayListView.class, edit.intent).setup();
        HostClock.run(300);
        // Recreates the playlist screen before its reset.
        playlist.recreate();
        HostClock.run(300);

        playlist.get().findViewById(R.id.btn_playlist_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Reset offers all ten songs after recreation too.
        assertEquals(10, ((RecyclerView) playlist.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The Whisper paired, its control panel opened on its soother page. */
    private ControlPanelView openSootherPage(StandInWhisper whisper) throws Exception {
        paired = PairedMagicDevice.pair(whisper, FPConnectPeripheralType.GHP38);
        ControlPanelView panel = openPanel(FPConnectPeripheralType.GHP38);
        // The customize toggle turns the panel to its soother page.
        panel.findViewById(R.id.tg_customize).performClick(); // the soother page
        HostClock.run(300);
        return panel;
    }

    /** The control panel opened on the paired device, as a tap on its dashboard card does. */
    private ControlPanelView openPanel(FPConnectPeripheralType type) {
        // Only the activity is needed here; tests that recreate use openPanelController.
        return openPanelController(type).get();
    }

    private ActivityController<ControlPanelView> openPanelController(FPConnectPeripheralType type) {
        // Carries the paired device's serial and the type, read from paired, so pairing must come
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPanelView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial).putExtra(ControlPanelView.DEVICE_TYPE, type);
        ActivityController<ControlPanelView> panel = Robolectric.buildActivity(ControlPanelView.class, intent).setup();
        HostClock.run(500);
        return panel;
    }

    private LumaAddRoutineView openAddRoutine() {
        // The add-routine screen opens straight on the paired device's serial.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LumaAddRoutineView.class)
                .putExtra("DEVICE_SERIAL_ID", paired.serial);
        LumaAddRoutineView screen = Robolectric.buildActivity(LumaAddRoutineView.class, intent).setup().get();
        HostClock.run(300);
        return screen;
    }

    /** The BCD byte of the hour of an HHMM time. */
    private static byte bcd(int hhmm) {
        int hour = hhmm / 100;
        // Minutes are dropped: 1930 gives hour 19, then (1 << 4) | 9 = 0x19; 745 gives 0x07.
        return (byte) ((hour / 10) << 4 | hour % 10);
    }
}
