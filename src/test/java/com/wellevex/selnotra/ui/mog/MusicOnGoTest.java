/*
 * Drives the music-on-the-go screen and the player service's notification through Robolectric and
 * checks that the shared MusicOnGoManager singleton plays, skips and pauses tracks. Before each
 * test, every raw track is registered with ShadowMediaPlayer under a key built from its offset,
 * with a length read from its WAV header, and any player left by an earlier test is closed. The
 * screen tests tap views and then idle the main looper. The notification test inflates the
 * service's last foreground notification, clicks its buttons, and feeds each service intent that
 * results back into the same ServiceController with a new start id.
 */
package com.wellevex.selnotra.ui.mog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.treasuredata.android.TreasureData;
import com.wellevex.selnotra.App;
import com.wellevex.selnotra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Music on the go as a user runs it: a playlist is picked on the music screen, which plays its first
 * track; next skips, the play button pauses; and the notification of the player service does the
 * same with its own buttons. Each play is an analytics event for the Treasure Data stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicOnGoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Start id of the last startCommand; tapInNotification raises it before each delivery, so
     * every command the service gets has its own id.
     */
    private int startId = 1;

    /**
     * Robolectric's MediaPlayer plays only data sources it knows: each raw track is registered under
     * its place in the resources (the descriptor's offset), with its length as a WAV file.
     */
    @Before
    public void registerTracks() throws Exception {
        // Makes a data source key depend only on the offset, so the key registered here matches
        // the one built when the app opens the same track again with another descriptor object.
        DataSource.setFileDescriptorTransform((fd, offset) -> "res@" + offset);
        Resources resources = app.getResources();
        for (Field field : R.raw.class.getFields()) {
            // Only raw fields named as two letters from fp, lu or cl, two digits and an underscore
            // are registered as tracks; other raw resources are skipped.
            if (!field.getName().matches("(fp|lu|cl)\\d\\d_.*")) continue;
            try (AssetFileDescriptor track = resources.openRawResourceFd(field.getInt(null))) {
                // The MediaInfo's second argument, 0, is the preparation delay, so a registered
                // track is prepared at once.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getFileDescriptor(),
                        track.getStartOffset(), track.getLength()), new ShadowMediaPlayer.MediaInfo(wavMillis(track), 0));
            }
        }
        // The manager is one instance shared by all tests, so its player is closed here and each
        // test starts with none.
        MusicOnGoManager.INSTANCE.closeMediaPlayer();
    }

    /** A WAV header's byte rate (offset 28, little endian) gives the length in milliseconds. */
    private static int wavMillis(AssetFileDescriptor track) throws IOException {
        try (InputStream in = track.createInputStream()) {
            byte[] header = new byte[44];
            new DataInputStream(in).readFully(header);
            // Bytes 28 to 31 are joined low byte first; the & 0xFF masks keep a byte of 0x80 or
            // more from being sign-extended into the higher bits.
            int byteRate = (header[28] & 0xFF) | (header[29] & 0xFF) << 8 | (header[30] & 0xFF) << 16 | (header[31] & 0xFF) << 24;
            // The 44 header bytes are not audio; multiplying before dividing keeps whole
            // milliseconds, e.g. a length of 1,764,044 bytes at 176,400 bytes per second gives
            // 1,764,000 * 1000 / 176,400 = 10,000 ms.
            return (int) ((track.getLength() - 44) * 1000 / byteRate);
        }
    }

    private String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.song_title)).getText().toString();
    }

    @Test
    public void theScreenPlaysAPickedPlaylistSkipsAndPauses() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        ActivityController<MusicOnGoView> controller = Robolectric.buildActivity(MusicOnGoView.class).setup();
        MusicOnGoView screen = controller.get();

        // Opens the playlist chooser, which is shown as a fragment and only attached once the main
        // looper runs.
        screen.findViewById(R.id.layout_choose_sound_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is found as the fragment whose view holds the select button, since its tag
        // is not used here.
        View sheet = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(com.selnotra.widgetlib.R.id.btn_select_song) != null)
                .findFirst().get().getView();
        ((NumberPicker) sheet.findViewById(com.selnotra.widgetlib.R.id.timer_picker)).setValue(1);
        sheet.findViewById(com.selnotra.widgetlib.R.id.btn_select_song).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(screen.getString(R.string.mog_playlist_classical_01), title(screen));
        assertEquals(screen.getString(R.string.mog_playlist_classical),
                ((TextView) screen.findViewById(R.id.playlistName)).getText().toString());
        // Choosing a playlist also starts the player service with its start-in-foreground action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MOGConstants.ACTION.STARTFOREGROUND_ACTION, service.getAction());

        screen.findViewById(R.id.next).performClick();
        assertTrue(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(screen.getString(R.string.mog_playlist_classical_02), title(screen));

        // The view with id pause is the play/pause toggle; while paused, the next button is
        // disabled.
        screen.findViewById(R.id.pause).performClick();
        assertFalse(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(screen.getString(R.string.mog_playlist_classical_02), title(screen));
        assertFalse(screen.findViewById(R.id.next).isEnabled());
        // Ending the activity's lifecycle keeps its listeners from outliving the test.
        controller.pause().stop().destroy();
    }

    /** A track paused on the screen plays on from where it stopped when play is tapped again. */
    @Test
    public void aPausedTrackPlaysOnFromWhereItStopped() {
        // A one-element array lets the listener lambda store the player that the manager creates.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // The playlist is chosen before the screen opens, so the screen shows it already playing.
        MusicOnGoManager.INSTANCE.handlePlaylistChange(app.getString(R.string.mog_playlist_classical));
        ActivityController<MusicOnGoView> controller = Robolectric.buildActivity(MusicOnGoView.class).setup();
        MusicOnGoView screen = controller.get();
        // Advancing the looper's clock by 200 ms moves the shadow player's position forward by the
        // same time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        screen.findViewById(R.id.pause).performClick();
        assertFalse(MusicOnGoManager.INSTANCE.isPlaying());
        int stoppedAt = player[0].getCurrentPosition();
        assertTrue(stoppedAt >= 200);
        screen.findViewById(R.id.pause).performClick();
        assertTrue(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(screen.getString(R.string.mog_playlist_classical_01), title(screen));
        // No looper time passes between pause and play, so an equal position shows that play
        // resumed the same track instead of restarting it.
        assertEquals(stoppedAt, player[0].getCurrentPosition());
        controller.pause().stop().destroy();
    }

    @Test
    public void playOnTheScreenSendsAnAnalyticsEventWithTheAppsFields() throws Exception {
        ActivityController<MusicOnGoView> controller = Robolectric.buildActivity(MusicOnGoView.class).setup();
        // One tap starts playback, which should upload a play event.
        controller.get().findViewById(R.id.pause).performClick();

        Map<String, Object> event = null;
        // The loop keeps the last uploaded event named musiconthego, so a later event overrides an
        // earlier one.
        for (Map<String, Object> uploaded : TreasureData.sharedInstance().getUploadedEvents()) {
            if ("musiconthego".equals(uploaded.get("eventname"))) event = uploaded;
        }
        assertNotNull(event);
        assertEquals(((App) app).getTdTable(), event.get("#table"));
        assertEquals("play", event.get("status"));
        assertEquals(MusicOnGoManager.INSTANCE.getPlaylistName(), event.get("playlistname"));
        assertEquals(MusicOnGoManager.INSTANCE.getCurrentSongName(), event.get("animationname"));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(info.versionName, event.get("td_app_ver"));
        // Only the digits of versionCode from index 6 on are compared, as the end of
        // td_app_ver_num.
        assertTrue(String.valueOf(event.get("td_app_ver_num")).endsWith(String.valueOf(info.versionCode).substring(6)));
        controller.pause().stop().destroy();
    }

    @Test
    public void theNotificationSkipsPausesAndPlays() {
        // Choosing a playlist starts the service; its start intent is taken from the application
        // and used to build the controller below.
        MusicOnGoManager.INSTANCE.handlePlaylistChange(app.getString(R.string.mog_playlist_lullabies));
        ServiceController<MusicPlayerService> service =
                Robolectric.buildService(MusicPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, startId);
        assertEquals(app.getString(R.string.mog_playlist_lullabies_01), MusicOnGoManager.INSTANCE.getCurrentSongName());

        tapInNotification(service, R.id.status_bar_next);
        assertTrue(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(app.getString(R.string.mog_playlist_lullabies_02), MusicOnGoManager.INSTANCE.getCurrentSongName());
        // The notification is rebuilt after a skip, so its track name follows the manager.
        assertEquals(app.getString(R.string.mog_playlist_lullabies_02), notificationText(service, R.id.status_bar_track_name));

        tapInNotification(service, R.id.status_bar_play);
        assertFalse(MusicOnGoManager.INSTANCE.isPlaying());

        tapInNotification(service, R.id.status_bar_play);
        assertTrue(MusicOnGoManager.INSTANCE.isPlaying());
        assertEquals(app.getString(R.string.mog_playlist_lullabies_02), MusicOnGoManager.INSTANCE.getCurrentSongName());

        // Close stops playback and makes the service stop itself.
        tapInNotification(service, R.id.status_bar_close);
        assertFalse(MusicOnGoManager.INSTANCE.isPlaying());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /**
     * Fails the test when the service has never posted a foreground notification.
     */
    private Notification notification(ServiceController<MusicPlayerService> service) {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        return notification;
    }

    private String notificationText(ServiceController<MusicPlayerService> service, int id) {
        // contentView is a RemoteViews; applying it into a FrameLayout parent inflates real views
        // that can be read.
        View shown = notification(service).contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    /** A tap on the notification's button sends its intent, which the system hands to the service. */
    private void tapInNotification(ServiceController<MusicPlayerService> service, int button) {
        // Clicking the applied view fires the button's pending intent; idling the looper lets that
        // intent be recorded as a started service.
        View shown = notification(service).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getNextStartedService();
        // A tap that sends no intent fails here instead of silently doing nothing.
        assertNotNull(sent);
        // Every recorded intent is drained and delivered in order, each with a higher start id, so
        // none is left for a later tap.
        for (; sent != null; sent = shadowOf(app).getNextStartedService()) {
            service.withIntent(sent).startCommand(0, ++startId);
        }
    }
}
