/*
 * Checks that moving rows of the playlist through the touch-helper callback reorders both the
 * adapter's song list and what the rows show. onMove is called directly with the view holders of
 * two positions, without any touch gestures. The list is measured and laid out at a fixed 480 by
 * 800 so that view holders exist for those positions.
 */
package com.selnotra.widgetlib.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.Adapter.CustomPlaylistAdapter;
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener;
import com.selnotra.widgetlib.widgets.itemtouchhelper.SongItemTouchHelperCallback;
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomPlaylistAdapterTest {

    @Test
    public void draggingARowReordersTheSongs() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<CustomPlaylistItem> songs = new ArrayList<>(Arrays.asList(
                new CustomPlaylistItem("Lullaby", true), new CustomPlaylistItem("Rain", true), new CustomPlaylistItem("Ocean", false)));
        // A listener that does nothing: the moves come from the callback, not from a drag on the
        // screen.
        ItemTouchHelperListener screen = new ItemTouchHelperListener() {
            @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) { }
            @Override public boolean onItemMove(int fromPosition, int toPosition, View view) { return false; }
        };
        CustomPlaylistAdapter adapter = new CustomPlaylistAdapter(activity, screen, songs, false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        SongItemTouchHelperCallback callback = new SongItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        // Robolectric lays nothing out by itself; measuring and laying out creates and binds the
        // row views that findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The first move takes Lullaby from 0 to 1, giving Rain, Lullaby, Ocean; the second takes
        // it from 1 to 2, giving Rain, Ocean, Lullaby. Each move is asserted to be accepted.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)));

        List<String> order = new ArrayList<>();
        for (CustomPlaylistItem item : adapter.getSongsList()) order.add(item.getSongName());
        assertEquals(Arrays.asList("Rain", "Ocean", "Lullaby"), order);
        // A second layout pass rebinds the rows after the moves, so the first row's title shows
        // the new first song.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Rain", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.song_title)).getText().toString());
    }
}
