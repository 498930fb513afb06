/*
 * Builds one dashboard card by hand with HomeProductAdapter inside a bare HostActivity and checks
 * how an unpaired LAMP_SOOTHER card looks and reacts. unpairedSootherCard wraps a Device holding
 * only a serial and a name in a DeviceParent and a HomeDevice. It then creates the view holder for
 * the adapter's view type at position 0 and binds it, the create-then-bind order a RecyclerView
 * uses. The pair label's click is observed through EventBus, and this test object is registered on
 * the bus only around that click.
 */
package com.wellevex.selnotra.viewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.pojos.events.PairDeviceEvent;
import com.ellalin.pojos.Device;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.selnotra.widgetlib.widgets.HostActivity;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.adapters.HomeProductAdapter;
import com.wellevex.selnotra.pojos.HomeDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard card, made and bound by the home list's adapter: a Deluxe Soother of the account
 * that the phone has no model for shows its name and "not paired", and its Pair label asks for
 * pairing of that product type.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductCardTest {

    /**
     * Collects each PairDeviceEvent posted while this object is registered on the default
     * EventBus; JUnit creates a new instance for each test method, so every test starts with an
     * empty list.
     */
    private final List<PairDeviceEvent> pairRequests = new ArrayList<>();

    /**
     * EventBus finds this method through the Subscribe annotation and delivers it events of the
     * parameter's type.
     */
    @Subscribe
    public void onPair(PairDeviceEvent event) {
        pairRequests.add(event);
    }

    @Test
    public void anUnpairedProductCardShowsNotPairedAndItsPairLabelAsksForPairing() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // This test does not check selections, so it passes an empty list.
        RecyclerView.ViewHolder card = unpairedSootherCard(activity, new ArrayList<>());

        // Checks that the adapter chose SootherViewholder for the view type taken from
        // LAMP_SOOTHER.
        assertTrue(card instanceof SootherViewholder);
        View item = card.itemView;
        assertEquals("Nursery soother", ((TextView) item.findViewById(R.id.productName)).getText().toString());
        assertEquals(activity.getString(R.string.device_not_paired_status),
                ((TextView) item.findViewById(R.id.productMsg)).getText().toString());
        TextView pair = item.findViewById(R.id.connect_pair);
        assertEquals(View.VISIBLE, pair.getVisibility());
        assertEquals(activity.getString(R.string.dashboard_pair), pair.getText().toString());

        // Registering just around the click and unregistering in finally keeps an exception from
        // leaving this object on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            pair.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event is expected, so a click that posted twice fails here.
        assertEquals(1, pairRequests.size());
        assertEquals(FPConnectPeripheralType.LAMP_SOOTHER, pairRequests.get(0).getPeripheralType());
    }

    /** The unpaired card's expand arrow tapped: the card opens and asks for no selection of a product it cannot reach. */
    @Test
    public void anUnpairedProductCardOpensOnItsExpandArrowWithoutSelectingTheProduct() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> selected = new ArrayList<>();
        RecyclerView.ViewHolder card = unpairedSootherCard(activity, selected);

        card.itemView.findViewById(R.id.dashboard_expand_img).performClick();

        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.expandable_layout).getVisibility());
        // onProductSelect below adds only selected serials, so an empty list means the arrow click
        // reported no selection.
        assertTrue(selected.isEmpty());
    }

    /** Home's card of a soother the account holds but the phone has not paired, bound by home's adapter; selections go to the list. */
    private static RecyclerView.ViewHolder unpairedSootherCard(HostActivity activity, List<String> selected) {
        Device device = new Device();
        device.setSerial("DS-0001");
        device.setName("Nursery soother");
        DeviceParent parent = new DeviceParent();
        parent.setDevice(device);
        parent.setPeripheralType(FPConnectPeripheralType.LAMP_SOOTHER);
        // The view type is set to the peripheral type's value; getItemViewType(0) below is what
        // picks the holder.
        parent.setViewType(FPConnectPeripheralType.LAMP_SOOTHER.getValue());
        ArrayList<HomeDevice> products = new ArrayList<>();
        products.add(new HomeDevice(parent));

        HomeProductAdapter adapter = new HomeProductAdapter(activity);
        adapter.setProductClickListener(new HomeProductAdapter.ProductClickListener() {
            // The test does not observe these listener methods, so they are left empty.
            @Override public void onProductClick(FPConnectPeripheralType type, long actionType, String serial) { }
            @Override public void onProductRemove(String serial, boolean isEOLProduct) { }
            @Override public void onProductSelect(boolean isSelected, String serial) { if (isSelected) selected.add(serial); }
            @Override public void onAppSupportEnded(FPConnectPeripheralType type) { }
            @Override public void onMogCardClick() { }
        });
        adapter.setProducts(products);
        // A plain FrameLayout serves as the parent, and the holder is never attached to a
        // RecyclerView.
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(card, 0);
        return card;
    }
}
