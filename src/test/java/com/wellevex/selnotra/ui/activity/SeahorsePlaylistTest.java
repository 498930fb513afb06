/*
 * Pairs a Seahorse through PairedProductPanel, opens its control screen and checks what reaches
 * the product. openPlaylistEditor pairs, opens the screen and builds the editor that the screen
 * starts, leaving the pair in phone for tearDown to close; the second test pairs on its own.
 * HostClock advances the phone's clock until the product holds the expected command, and bits
 * unpacks that command's bytes.
 */
package com.wellevex.selnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.norbeza.standin.HostClock;
import com.selnotra.widgetlib.widgets.Adapter.ShCustomPlaylistAdapter;
import com.selnotra.widgetlib.widgets.ControlSoundMusicListEdit;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Seahorse's custom playlist: opened from its control screen, its first song ticked or unticked
 * and the list saved, the edited playlist comes back to the screen, which sends it to the Seahorse.
 */
@RunWith(RobolectricTestRunner.class)
public class SeahorsePlaylistTest {

    /** The Seahorse's command that carries the custom playlist (its product file's customPlaylistChange). */
    private static final int PLAYLIST_COMMAND = 35;

    /**
     * Null until a test pairs. It gives both the screen under test and the product whose received
     * commands and settings the assertions read.
     */
    private PairedProductPanel phone;

    @After
    public void tearDown() {
        if (phone != null) phone.close();
    }

    @Test
    public void theEditedPlaylistComesBackToTheScreenAndReachesTheSeahorse() throws Exception {
        SeahorseCustomPlayListActivity editor = openPlaylistEditor();
        RecyclerView songs = editor.findViewById(R.id.recycler_view);
        // Spec 0 leaves the size unspecified, and the 4000 px layout lets the rows bind, so
        // position 0 has a view holder below; an unbound row would give null.
        songs.measure(0, 0);
        songs.layout(0, 0, 1080, 4000);
        assertEquals(15, songs.getAdapter().getItemCount());
        CheckBox first = songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxItem);
        boolean shownBefore = first.isChecked();
        first.performClick();
        List<ShCustomPlaylistItem> edited = ((ShCustomPlaylistAdapter) songs.getAdapter()).getSongsList();
        assertEquals(!shownBefore, edited.get(0).ismIsSelected());
        StandIns.pressToolbarItem(editor.getWindow().getDecorView(), R.id.menuItemBtn);
        assertTrue(editor.isFinishing());

        // The wait holds until song 0's enabled bit equals the toggled state, not merely until a
        // playlist command arrives, so a command that still carries the old playlist does not end
        // it.
        HostClock.waitFor(() -> phone.product.received(PLAYLIST_COMMAND) != null
                && bits(phone.product.received(PLAYLIST_COMMAND), 0, 1) == (shownBefore ? 0 : 1));
        byte[] playlist = phone.product.received(PLAYLIST_COMMAND);
        // 15 songs of 5 bits, least significant first: the enabled bit, then the song's number
        for (int song = 0; song < 15; song++) {
            // Song n spans bits 5n to 5n+4: for song 2, bit 10 is the flag and bits 11 to 14 must
            // read 3.
            assertEquals("song " + song + " enabled", edited.get(song).ismIsSelected(), bits(playlist, song * 5, 1) == 1);
            assertEquals("song " + song + " number", song + 1, bits(playlist, song * 5 + 1, 4));
        }
    }

    /** A playlist the Seahorse plays (not paused) is shown playing: the player offers pause. */
    @Test
    public void aPlaylistTheSeahorsePlaysIsShownPlaying() throws Exception {
        phone = PairedProductPanel.pair("SEAHORSE", FPConnectPeripheralType.SEAHORSE);
        phone.product.set("activePlaylistState", 1); // the moon playlist, playing
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SEAHORSE);
        ControlSoundMusicListEdit player = screen.requireView().findViewById(R.id.sh_music_player);

        // One second of the phone's clock lets the screen take up the product's playlist state
        // before the player is checked.
        HostClock.run(1000);
        assertEquals("Music player pause image", player.findViewById(R.id.pause).getContentDescription());
    }

    @Test
    public void aSongToggledThenScrolledPastKeepsItsNewStateWhenTheListIsSaved() throws Exception {
        SeahorseCustomPlayListActivity editor = openPlaylistEditor();
        RecyclerView songs = editor.findViewById(R.id.recycler_view);
        // Exact specs of 1080 by 300 bind only a few rows, so 3000 px of scrolling rebinds row 0's
        // holder; the assertion after it shows the tick is kept in the adapter's list.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 300); // a few rows on the screen
        CheckBox first = songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxItem);
        boolean shownBefore = first.isChecked();
        first.performClick();
        for (int i = 0; i < 30; i++) songs.scrollBy(0, 100); // down to the last song: the first rows show other songs
        assertEquals(!shownBefore, ((ShCustomPlaylistAdapter) songs.getAdapter()).getSongsList().get(0).ismIsSelected());

        StandIns.pressToolbarItem(editor.getWindow().getDecorView(), R.id.menuItemBtn);
        HostClock.waitFor(() -> phone.product.received(PLAYLIST_COMMAND) != null);
        assertEquals("song 0 enabled", shownBefore ? 0 : 1, bits(phone.product.received(PLAYLIST_COMMAND), 0, 1));
    }

    /** The Seahorse's screen, its playlist's edit button pressed: the playlist editor it opens. */
    private SeahorseCustomPlayListActivity openPlaylistEditor() throws Exception {
        phone = PairedProductPanel.pair("SEAHORSE", FPConnectPeripheralType.SEAHORSE);
        BaseControlFragmentView screen = phone.open(FPConnectPeripheralType.SEAHORSE);
        // Robolectric records the started intent instead of launching it, so the editor is built
        // from that same intent and receives the extras the screen put in.
        screen.requireView().findViewById(R.id.btn_edit_music_two).performClick();
        Intent started = shadowOf(phone.activity()).getNextStartedActivity();
        assertEquals(SeahorseCustomPlayListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SeahorseCustomPlayListActivity.class, started).setup().get();
    }

    /**
     * Bit b is bit b mod 8 of byte b/8, placed at position i of the result. For bits(data, 5, 4)
     * with data[0] = 0xE0 and data[1] = 0x01, bits 5 to 8 are all set, giving 15; a range past the
     * array's end throws.
     */
    private static int bits(byte[] data, int from, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = from + i;
            value |= ((data[bit / 8] >> (bit % 8)) & 1) << i;
        }
        return value;
    }
}
