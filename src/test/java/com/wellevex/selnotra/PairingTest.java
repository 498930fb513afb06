package com.wellevex.selnotra;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static com.norbeza.standin.HostClock.waitForStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalin.common.managers.OTAManager;
import com.ellalin.standin.FirmwareServerStandIn;
import com.ellalin.standin.ReleaseChannelStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.StandInBunny;
import com.norbeza.standin.StandInSwing;
import com.norbeza.standin.StandInWhisper;
import com.wellevex.selnotra.ui.activity.AddDeviceView;
import com.wellevex.selnotra.ui.activity.ControlPanelView;
import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.ui.activity.PairingSuccessView;
import com.wellevex.selnotra.ui.activity.PairingView;
import com.wellevex.selnotra.ui.fragments.OnBoardingFirmwareUpdateFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.BunnyPairingConnectedFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.BunnyPairingFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.SwingPairingConnectedFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.SwingPairingFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.WhisperPairingConnectedFragmentView;
import com.wellevex.selnotra.ui.fragments.onboarding.WhisperPairingFragmentView;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairing a product through the app's screens, signed in against the backend stand-in, with the
 * device stand-ins in range: the pairing screen with the product's instructions, the pairing
 * success screen, the device registered on the backend, then the control panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    private StandIns standIns;
    private FirmwareServerStandIn firmware;
    private ReleaseChannelStandIn releases;
    private ServiceController<FPBLECentralService> centralService;
    private App app;
    /**
     * Bearer for every backend call made by request, so productOf only sees this account's
     * devices.
     */
    private String token;
    /**
     * Activity controllers in the order open started them; the last one is the screen on top, and
     * teardown closes them from the end back to the start.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The control panel that the pairing success screen's Next opened. */
    private Intent controlPanel;

    /** Signed in through the app's web sign-in, Bluetooth on, the central service running. */
    @Before
    public void signInAndStartBluetooth() throws Exception {
        SignedInAccount account = SignedInAccount.signIn();
        standIns = account.standIns;
        app = standIns.app;
        token = account.token();
        // The firmware and release servers, which list no update for the products.
        firmware = FirmwareServerStandIn.start(0);
        OTAManager.setFirmwareServerUrl(firmware.getUrl() + "/");
        releases = ReleaseChannelStandIn.start(0);
        OTAManager.setGrpcHost("127.0.0.1");
        OTAManager.setGrpcPort(releases.getPort());

        // The scan, connect and fine-location permissions are granted before any screen or service
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // ON_STOP first brings the registry down to CREATED, whatever state an earlier test left
        // it in, so the ON_START that follows is a real move to STARTED that observers see.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START); // as when an activity starts
        // Waits up to 3000 for the app to start the central service and takes the Intent it used;
        // the service is then built from that Intent, created, and given one start command with
        // flags 0 and start id 1.
        centralService = Robolectric.buildService(FPBLECentralService.class,
                waitForStartedService(FPBLECentralService.class, 3000)).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // The screens go as the process would take them, so that none hears the next test's products.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        centralService.destroy();
        releases.stop();
        firmware.stop();
        standIns.stop();
    }

    @Test
    public void aSwingInRangeIsPairedRegisteredAndOpensItsControlPanel() throws Exception {
        StandInSwing swing = new StandInSwing("00:11:22:33:44:11");
        swing.powerOn();

        // The pairing Intent is built as home builds it, and the fragment tag and classes tell the
        // helper which product's instruction and connected steps to expect.
        String serial = pairAndOpenControlPanel(pairingOf(FPConnectPeripheralType.SWING), "SwingPairingFragmentView",
                SwingPairingFragmentView.class, SwingPairingConnectedFragmentView.class);

        assertTrue(swing.isPaired());
        assertEquals("SWING", productOf(serial));
    }

    /** From home's add button and the product list's Bunny card; the panel's home button goes back to home, which lists it. */
    @Test
    public void aBunnyAddedFromTheProductListOpensItsSessionIsRegisteredAndListedOnHome() throws Exception {
        StandInBunny bunny = new StandInBunny("00:11:22:33:44:12");
        // The Bunny's manufacturing key is registered under its key id before power-on, so it is
        // in place before the app first finds the device.
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, bunny.manufacturingKey());
        bunny.powerOn();
        HomeView home = open(HomeView.class, null);
        StandIns.pressToolbarItem(home.getWindow().getDecorView(), android.R.id.home); // the add-products button
        // The add button started the product list from home, so that list is taken from home's
        // started activities.
        AddDeviceView addDevice = open(AddDeviceView.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = addDevice.findViewById(R.id.devicesList);
        // The list gets a 1080 by 1920 layout so that RecyclerView binds its cards;
        // findViewHolderForAdapterPosition finds only holders that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(i);
            // Each card is matched by its name's content description against the lowercase GMN58
            // type name, and a matching card is clicked.
            if (card.itemView.findViewById(R.id.productName).getContentDescription().toString()
                    .equals(FPConnectPeripheralType.GMN58.toString().toLowerCase())) {
                card.itemView.performClick();
            }
        }

        // The card click started the pairing screen through the app, so the Intent is read from
        // the app and not from the list screen.
        String serial = pairAndOpenControlPanel(shadowOf(app).getNextStartedActivity(), "BunnyPairingFragmentView",
                BunnyPairingFragmentView.class, BunnyPairingConnectedFragmentView.class);

        assertTrue(bunny.hasSession());
        assertEquals("GMN58", productOf(serial));
        assertTrue("the product list closed", addDevice.isFinishing());
        open(ControlPanelView.class, controlPanel).findViewById(R.id.img_home).performClick();
        // Home is the first controller; open paused and stopped it when the product list covered
        // it, so it is restarted and resumed here.
        screens.get(0).restart().resume(); // back on home
        assertTrue("home lists the Bunny", HomeTest.productNames(home.findViewById(R.id.home_devices_list)).contains("Bunny"));
    }

    @Test
    public void aWhisperInRangeIsPairedRegisteredAndOpensItsControlPanel() throws Exception {
        StandInWhisper whisper = new StandInWhisper("00:11:22:33:44:15");
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, whisper.manufacturingKey());
        whisper.powerOn();

        String serial = pairAndOpenControlPanel(pairingOf(FPConnectPeripheralType.GHP38), "WhisperPairingFragmentView",
                WhisperPairingFragmentView.class, WhisperPairingConnectedFragmentView.class);

        assertEquals("GHP38", productOf(serial));
        ControlPanelView panel = open(ControlPanelView.class, controlPanel);
        // Half a second passes on the clock before the panel's button is checked for being shown.
        run(500);
        assertTrue(panel.findViewById(R.id.controlPanelBtn).isShown());
    }

    /** A second swing is paired while the first stays connected: each is registered with its own panel. */
    @Test
    public void aSecondSwingIsPairedWhileTheFirstStaysConnected() throws Exception {
        StandInSwing first = new StandInSwing("00:11:22:33:44:16");
        first.powerOn();
        String firstSerial = pairAndOpenControlPanel(pairingOf(FPConnectPeripheralType.SWING), "SwingPairingFragmentView",
                SwingPairingFragmentView.class, SwingPairingConnectedFragmentView.class);
        StandInSwing second = new StandInSwing("00:11:22:33:44:17");
        second.powerOn();

        // The second swing's pairing runs while the first is still connected after its own
        // pairing.
        String secondSerial = pairAndOpenControlPanel(pairingOf(FPConnectPeripheralType.SWING), "SwingPairingFragmentView",
                SwingPairingFragmentView.class, SwingPairingConnectedFragmentView.class);

        assertNotEquals(firstSerial, secondSerial);
        // The first swing must still be connected after the second one has paired.
        assertTrue(first.isConnected() && second.isPaired());
        assertEquals("SWING", productOf(firstSerial));
        assertEquals("SWING", productOf(secondSerial));
    }

    /** The firmware server offers version 3: the firmware step updates the swing, then Next registers it. */
    @Test
    public void aSwingWithANewerFirmwareIsUpdatedOnTheFirmwareStepThenRegistered() throws Exception {
        offerTheSwingVersion3();
        StandInSwing swing = new StandInSwing("00:11:22:33:44:14");
        swing.powerOn();
        // The pairing screen is opened directly and not through pairAndOpenControlPanel, because
        // the firmware step comes between finding the swing and the success screen.
        PairingView pairing = open(PairingView.class, pairingOf(FPConnectPeripheralType.SWING));

        // Waits up to 40000 for the firmware step's fragment to be attached.
        waitFor(() -> pairing.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OnBoardingFirmwareUpdateFragmentView), 40000);
        // No device is registered while the firmware step runs.
        assertTrue(request("GET", "smartconnect/v1/devices", null).getAsJsonArray().isEmpty());
        TextView status = pairing.findViewById(R.id.firmwareStatus);
        // Waits up to 120000 until the status text equals the update-complete string.
        waitFor(() -> app.getString(R.string.on_boarding_firmware_update_complete).contentEquals(status.getText()), 120000);
        assertEquals(3, swing.firmwareVersion());

        StandIns.pressToolbarItem(pairing.getWindow().getDecorView(), R.id.menuItemBtn); // Next: the pairing screen again
        swing.pressPairingButton();
        // peek leaves the started Intent in place so that get can take it on the next line.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 40000);
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(PairingSuccessView.class.getName(), success.getComponent().getClassName());
        assertEquals("SWING", productOf(success.getStringExtra("DEVICE_SERIAL_ID")));
    }

    /** The phone is turned on the firmware step: the rebuilt pairing screen finds the swing again and its update ends. */
    @Test
    public void turningThePhoneOnTheFirmwareStepStillUpdatesTheSwing() throws Exception {
        offerTheSwingVersion3();
        StandInSwing swing = new StandInSwing("00:11:22:33:44:15");
        swing.powerOn();
        PairingView pairing = open(PairingView.class, pairingOf(FPConnectPeripheralType.SWING));
        waitFor(() -> pairing.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OnBoardingFirmwareUpdateFragmentView), 40000);

        // The last controller is the pairing screen that open just added.
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.recreate();

        // After recreate, the controller's get returns the rebuilt activity, so the checks use it
        // and not the pairing field taken before the turn.
        Activity turned = (Activity) screen.get();
        // The rebuilt screen may not show the firmware step's view yet, so a missing view is
        // treated as not done rather than dereferenced.
        waitFor(() -> turned.findViewById(R.id.firmwareStatus) != null && app.getString(R.string.on_boarding_firmware_update_complete)
                .contentEquals(((TextView) turned.findViewById(R.id.firmwareStatus)).getText()), 120000);
        assertEquals(3, swing.firmwareVersion());
    }

    /** The firmware list comes back as a web page, as a Wi-Fi sign-in page sends it: pairing goes on as with no update. */
    @Test
    public void aSwingIsPairedWhenTheFirmwareListIsAWebPage() throws Exception {
        // The file has a .json name but holds HTML, and it is served at the path where the swing's
        // firmware list is expected.
        Path page = Files.createTempFile("firmware", ".json");
        Files.writeString(page, "<html><body>Sign in to use this Wi-Fi</body></html>");
        firmware.stop();
        // Each argument maps a served path to a file as path=file; the server is restarted, so
        // OTAManager is pointed at the new URL.
        firmware = FirmwareServerStandIn.start(0, "/SWING/firmware.json=" + page);
        OTAManager.setFirmwareServerUrl(firmware.getUrl() + "/");
        new StandInSwing("00:11:22:33:44:18").powerOn();

        String serial = pairAndOpenControlPanel(pairingOf(FPConnectPeripheralType.SWING), "SwingPairingFragmentView",
                SwingPairingFragmentView.class, SwingPairingConnectedFragmentView.class);

        assertEquals("SWING", productOf(serial));
    }

    /** The firmware server offers the swing version 3. */
    private void offerTheSwingVersion3() throws Exception {
        Path folder = Files.createTempDirectory("firmware");
        // The hash is taken from the same bytes that are written to swing-3.bin, so the list's
        // sha_a and sha_b match the served file.
        byte[] file = {1, 3, 's', 'w', 'i', 'n', 'g', ' ', '3'};
        String sha = StandIns.sha256Hex(file);
        Files.write(folder.resolve("swing-3.bin"), file);
        // The list offers version 3 as an optional update; both slots name the same file and the
        // same hash.
        Files.writeString(folder.resolve("firmware.json"), "{\"updates\":[{\"version\":3,\"filename_a\":\"swing-3.bin\","
                + "\"filename_b\":\"swing-3.bin\",\"sha_a\":\"" + sha + "\",\"sha_b\":\"" + sha + "\",\"apiVersion\":10,"
                + "\"updateType\":\"FW_UPDATE_OPTIONAL\"}]}");
        firmware.stop();
        // Both the list and the binary are served under /SWING/.
        firmware = FirmwareServerStandIn.start(0, "/SWING/firmware.json=" + folder.resolve("firmware.json"),
                "/SWING/swing-3.bin=" + folder.resolve("swing-3.bin"));
        OTAManager.setFirmwareServerUrl(firmware.getUrl() + "/");
    }

    @Test
    public void aSwingOutOfRangeTimesOutOnThePairingScreen() throws Exception {
        StandInSwing swing = new StandInSwing("00:11:22:33:44:13");
        // Out of range, the swing is found but its connection never completes.
        swing.setInRange(false);
        swing.powerOn();
        PairingView pairing = open(PairingView.class, pairingOf(FPConnectPeripheralType.SWING));
        // The status view is taken from the product's instruction fragment, which is found by its
        // tag.
        TextView status = fragment(pairing, "SwingPairingFragmentView").getView().findViewById(com.ellalin.common.R.id.pairing_status);

        // That comes to 32000 in total: 1 s before the connection is tried, 30 s of timeout, and 1
        // s to spare.
        run(1000 + 30000 + 1000); // the connection is tried 1 s after it is found and times out after 30 s

        // The expected text is the disconnected string formatted with the peripheral type.
        assertEquals(String.format(app.getString(R.string.disconnected_by_pairing), FPConnectPeripheralType.SWING), status.getText().toString());
        // No success screen was started and nothing was registered on the backend.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(request("GET", "smartconnect/v1/devices", null).getAsJsonArray().isEmpty());
    }

    /** Runs the pairing screen until it hands on to the success screen, whose Next opens the control panel; returns the serial. */
    private String pairAndOpenControlPanel(Intent pairingIntent, String pairingTag, Class<?> pairingFragment,
                                           Class<?> connectedFragment) throws Exception {
        // Checks that the Intent targets the pairing screen before opening it, so a wrong click in
        // a caller fails here.
        assertEquals(PairingView.class.getName(), pairingIntent.getComponent().getClassName());
        PairingView pairing = open(PairingView.class, pairingIntent);
        // The tag must find a fragment of the product's instruction class.
        assertTrue(pairingFragment.isInstance(fragment(pairing, pairingTag)));

        // Waits up to 40000 for the pairing screen to start the success screen, which it does once
        // the device has paired.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 40000);
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(PairingSuccessView.class.getName(), success.getComponent().getClassName());
        // The pairing screen finishes as it hands on to the success screen.
        assertTrue(pairing.isFinishing());

        PairingSuccessView successView = open(PairingSuccessView.class, success);
        // The connected fragment's tag is the simple name of its class.
        Fragment connected = fragment(successView, connectedFragment.getSimpleName());
        assertTrue(connectedFragment.isInstance(connected));
        connected.getView().findViewById(com.ellalin.common.R.id.pairing_next).performClick();

        controlPanel = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlPanelView.class.getName(), controlPanel.getComponent().getClassName());
        String serial = controlPanel.getStringExtra("DEVICE_SERIAL_ID");
        // The success and control panel screens must carry the same DEVICE_SERIAL_ID, and that
        // serial is what the caller looks up on the backend.
        assertEquals(success.getStringExtra("DEVICE_SERIAL_ID"), serial);
        return serial;
    }

    /**
     * Builds the screen from the Intent, pauses and stops the screen under it, records the
     * controller, then runs setup through create, start and resume, and returns the activity.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // With an empty list, as for the first screen, there is nothing to cover.
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop(); // covered by the new screen
        screens.add(controller);
        return controller.setup().get();
    }

    /** The pairing screen of a type as home opens it (HomeView.showPairingView) for a product in range. */
    private Intent pairingOf(FPConnectPeripheralType type) {
        // The peripheral type is the only extra the pairing screen is given.
        return new Intent(app, PairingView.class).putExtra(PairingView.PERIPHERAL_TYPE, type);
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing fragment names the tag it was looked up by.
        assertNotNull(tag, fragment);
        return fragment;
    }

    /** The product type of the device with this serial, as the backend holds it with its product settings. */
    private String productOf(String serial) throws IOException {
        for (JsonElement device : request("GET", "smartconnect/v1/devices", null).getAsJsonArray()) {
            JsonObject d = device.getAsJsonObject();
            if (!serial.equals(d.get("serial").getAsString())) continue;
            String productId = request("GET", "smartconnect/v1/devices/" + d.get("id").getAsString() + "/product_settings", null)
                    .getAsJsonArray().get(0).getAsJsonObject().get("product_id").getAsString();
            for (JsonElement type : request("GET", "smartconnect/v1/device_types", null).getAsJsonArray()) {
                if (productId.equals(type.getAsJsonObject().get("id").getAsString())) {
                    return type.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return null;
    }

    private JsonElement request(String method, String path, String body) throws IOException {
        // The backend's reply is parsed as JSON; body is null for each GET call here.
        return JsonParser.parseString(standIns.backendRequest(token, method, path, body));
    }
}
