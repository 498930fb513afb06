/*
 * Opens ProductSettingsView for a LAMP_SOOTHER on a signed-in account and checks three things:
 * which rows it shows, that a rename reaches the server, the phone's AccountData and the control
 * panel, and that removing the product clears it from both the server and the phone. open builds
 * the screen from an intent carrying the serial and the peripheral type; the rename test reaches
 * the screen instead through the control panel's gear. The server's state is read back with
 * EllalinApi.getDeviceList and the account's token.
 */
package com.wellevex.selnotra.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.utils.AccountData;
import com.ellalin.pojos.Device;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.SignedInAccount;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.activity.ControlPanelView;
import com.wellevex.selnotra.ui.activity.ProductSettingsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Product settings of a product on the signed-in account, opened as account settings opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProductSettingsTest {

    /**
     * Signed in with product DS-0001 named Soother before each test and stopped after it.
     */
    private SignedInAccount account;

    @Before
    public void signIn() throws Exception {
        account = SignedInAccount.signIn();
        account.addProduct("DS-0001", "Soother", "LAMP_SOOTHER");
    }

    @After
    public void stop() {
        account.stop();
    }

    private ProductSettingsView open(String serial) {
        Intent intent = new Intent(account.standIns.app, ProductSettingsView.class)
                .putExtra("DEVICE_SERIAL_ID", serial).putExtra("DEVICE_TYPE", FPConnectPeripheralType.LAMP_SOOTHER);
        // setup() takes the activity through create, start and resume before it is returned, so
        // its views are ready to inspect.
        return Robolectric.buildActivity(ProductSettingsView.class, intent).setup().get();
    }

    @Test
    public void aSoothersSettingsShowItsOwnRowsOnly() {
        ProductSettingsView screen = open("DS-0001");

        assertEquals(View.VISIBLE, screen.findViewById(R.id.music_sound_timer).getVisibility());
        assertEquals("no swing timer", View.GONE, screen.findViewById(R.id.swing_timer).getVisibility());
        assertEquals("no firmware logs", View.GONE, screen.findViewById(R.id.firmwareLogsOption).getVisibility());
    }

    /** Renamed in its settings opened from its control panel's gear, as a dashboard card opens the panel. */
    @Test
    public void aNewNameIsSavedOnTheServerAndOnThePhoneAndShownOnTheControlPanel() throws Exception {
        Intent card = new Intent(account.standIns.app, ControlPanelView.class).putExtra("DEVICE_SERIAL_ID", "DS-0001")
                .putExtra(ControlPanelView.DEVICE_TYPE, FPConnectPeripheralType.LAMP_SOOTHER);
        // The controller is kept, not just the activity, so the panel can be paused, stopped and
        // later restarted around the settings screen.
        ActivityController<ControlPanelView> panel = Robolectric.buildActivity(ControlPanelView.class, card).setup();
        panel.get().findViewById(R.id.img_settings).performClick();
        ProductSettingsView screen = Robolectric.buildActivity(ProductSettingsView.class,
                shadowOf(panel.get()).getNextStartedActivity()).setup().get();
        panel.pause().stop(); // covered by the settings
        EditText name = screen.findViewById(R.id.ed_productName);
        // The field starts from the name that signIn gave to addProduct.
        assertEquals("Soother", name.getText().toString());
        name.setText("Nursery soother");
        StandIns.pressToolbarItem(screen.getWindow().getDecorView(), R.id.menuItemBtn);
        // Waits on the phone's copy in AccountData, which the save updates asynchronously, before
        // the server list is read.
        StandIns.waitFor(() -> "Nursery soother".equals(AccountData.INSTANCE.getDeviceBySerial("DS-0001").getDevice().getName()));

        List<Device> onServer = SignedInAccount.<ArrayList<Device>>call(cb -> EllalinApi.getDeviceList(cb, account.token()));
        // get(0) is DS-0001, the only product on the account.
        assertEquals("Nursery soother", onServer.get(0).getName());
        // Restarting and resuming repeat the panel's return to the foreground after settings
        // closes, so the name shown is what the panel reads on coming back.
        panel.restart().resume(); // back on the panel
        assertEquals("Nursery soother", ((TextView) panel.get().findViewById(R.id.deviceName)).getText().toString());
    }

    /** The product removed from its settings, six times over: each time it leaves the server and the phone, and the screen closes. */
    @Test
    public void aProductRemovedFromItsSettingsLeavesTheServerAndThePhone() throws Exception {
        // Six rounds; every round after the first adds the same serial back, so each removal
        // starts from a product present on both sides and shows that a removed serial can be added
        // and removed again.
        for (int i = 0; i < 6; i++) {
            if (i > 0) account.addProduct("DS-0001", "Soother", "LAMP_SOOTHER");
            ProductSettingsView screen = open("DS-0001");
            screen.findViewById(R.id.removeDevice).performClick();
            // The remove click shows a confirmation dialog, and its widgetlib ok button confirms
            // the removal.
            ShadowDialog.getLatestDialog().findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
            StandIns.waitFor(screen::isFinishing);

            // getDeviceBySerial returns null once the phone no longer holds the serial.
            assertNull(AccountData.INSTANCE.getDeviceBySerial("DS-0001"));
            assertTrue(SignedInAccount.<ArrayList<Device>>call(cb -> EllalinApi.getDeviceList(cb, account.token())).isEmpty());
        }
    }
}
