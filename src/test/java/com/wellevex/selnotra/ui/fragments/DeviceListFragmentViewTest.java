/*
 * Starts AddDeviceView in Robolectric, lays out its product list, then checks the first card's
 * name and that tapping the card records a start of PairingView.
 */
package com.wellevex.selnotra.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.activity.AddDeviceView;
import com.wellevex.selnotra.ui.activity.PairingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The add-product screen: its layout holds the product list, one card per product type the app
 * can pair, and a tap on a card starts pairing that type.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentViewTest {

    @Test
    public void tappingAProductCardStartsItsPairing() {
        AddDeviceView activity = Robolectric.buildActivity(AddDeviceView.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.devicesList);
        list.measure(0, 0);
        // Measuring and laying out at 1080 by 1920 binds the first rows, so position 0 has a view
        // holder to read.
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() >= 4);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        String name = ((TextView) first.itemView.findViewById(R.id.productName)).getText().toString();
        assertEquals(activity.getString(R.string.add_product_soother_product_name), name);

        first.itemView.performClick();
        // Robolectric does not launch the started activity; it keeps the intent, whose target
        // class is compared.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairingView.class.getName(), started.getComponent().getClassName());
    }
}
