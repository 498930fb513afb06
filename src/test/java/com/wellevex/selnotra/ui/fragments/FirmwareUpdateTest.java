package com.wellevex.selnotra.ui.fragments;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static com.norbeza.standin.HostClock.waitForStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.managers.DeviceCreationManager;
import com.ellalin.common.managers.MagicOtaManager;
import com.ellalin.common.managers.OTAManager;
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateCompleteDialog;
import com.ellalin.common.ui.dialogfragment.FirmwareMandatoryUpdateDialog;
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateDialog;
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateProgressDialog;
import com.ellalin.common.ui.dialogfragment.FirmwareUpdateRetryDialog;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.LoginResponse;
import com.ellalin.standin.FirmwareServerStandIn;
import com.ellalin.standin.ReleaseChannelStandIn;
import com.google.gson.Gson;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPSmartModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.standin.StandInBunny;
import com.norbeza.standin.StandInCrypto;
import com.norbeza.standin.StandInDevice;
import com.norbeza.standin.ShadowBluetoothGattAsync;
import com.norbeza.standin.StandInSwing;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.ui.activity.ControlPanelView;
import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.util.SharedPrefManager;
import com.zalmefen.wellevex.blekit.ota.nrf.DfuService;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Firmware updates as a user runs them: a product paired and registered on the account, the
 * dashboard's update check, then the control panel's update banner, start dialog and the update's
 * end dialog, against the firmware file server and release channel stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Rule
    public final TemporaryFolder files = new TemporaryFolder();

    private StandIns standIns;
    private FirmwareServerStandIn firmwareServer;
    private ReleaseChannelStandIn releaseChannel;
    private ServiceController<FPBLECentralService> centralService;
    /** The screens opened, closed at the end as the user leaves them. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (centralService != null) centralService.destroy();
        if (releaseChannel != null) releaseChannel.stop();
        if (firmwareServer != null) firmwareServer.stop();
        if (standIns != null) standIns.stop();
    }

    /** The firmware server offers the swing a newer image: the swing takes it, restarts on it and reports version 3. */
    @Test
    public void aSwingOfferedANewerImageUpdatesAndReportsItsNewVersion() throws Exception {
        offerTheSwing(SWING_IMAGE, StandIns.sha256Hex(SWING_IMAGE));

        StandInSwing swing = new StandInSwing("00:11:22:33:44:22");
        String serial = pairAndRegister(swing, FPConnectPeripheralType.SWING);
        FPSmartModel model = (FPSmartModel) FPManager.instance().getModel(swing.address());
        assertEquals(2, model.getCurrentFirmwareVersion());
        ControlPanelView panel = openControlPanel(serial, FPConnectPeripheralType.SWING);
        startTheUpdateFromTheBanner(panel);

        waitFor(() -> showing(FirmwareUpdateCompleteDialog.class) != null, 120000);
        showing(FirmwareUpdateCompleteDialog.class).findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
        assertEquals(3, swing.firmwareVersion());
        assertEquals(3, model.getCurrentFirmwareVersion());
    }

    /** The user turns the phone while the swing's update runs: the screen is rebuilt, the app keeps running and the update ends. */
    @Test
    public void turningThePhoneDuringAnUpdateKeepsTheAppRunningAndTheUpdateEnds() throws Exception {
        offerTheSwing(SWING_IMAGE, StandIns.sha256Hex(SWING_IMAGE));
        StandInSwing swing = new StandInSwing("00:11:22:33:44:24");
        ControlPanelView panel = openControlPanel(pairAndRegister(swing, FPConnectPeripheralType.SWING), FPConnectPeripheralType.SWING);
        startTheUpdateFromTheBanner(panel);
        waitFor(() -> showing(FirmwareUpdateProgressDialog.class) != null, 20000);

        Configuration turned = new Configuration(panel.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screens.get(screens.size() - 1).configurationChange(turned);

        assertFalse("the app is killed", ShadowProcess.wasKilled(Process.myPid()));
        waitFor(() -> showing(FirmwareUpdateCompleteDialog.class) != null, 120000);
        assertEquals(3, swing.firmwareVersion());
    }

    /** The firmware server lists a newer image for the swing but refuses its download: the update ends on the retry dialog. */
    @Test
    public void aRefusedDownloadEndsOnTheRetryDialog() throws Exception {
        offerTheSwing(null, "");
        theSwingUpdateEndsOnTheRetryDialog(new StandInSwing("00:11:22:33:44:21"));
    }

    /** The image served is not the one whose checksum the firmware server lists: the update ends on the retry dialog. */
    @Test
    public void anImageFailingItsChecksumEndsOnTheRetryDialog() throws Exception {
        offerTheSwing(SWING_IMAGE, StandIns.sha256Hex(new byte[]{1, 3}));
        theSwingUpdateEndsOnTheRetryDialog(new StandInSwing("00:11:22:33:44:23"));
    }

    /** The connection drops while the image is read, after its headers came: the update ends on the retry dialog. */
    @Test
    public void aDownloadCutOffMidImageEndsOnTheRetryDialog() throws Exception {
        offerTheSwing(SWING_IMAGE, StandIns.sha256Hex(SWING_IMAGE));
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread cutting = new Thread(() -> { // serves the files, but only half of an image before it closes
                while (true) try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String path = in.readLine().split(" ")[1];
                    while (!in.readLine().isEmpty()) { }
                    byte[] file = Files.readAllBytes(new File(files.getRoot(), path).toPath());
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + file.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().write(file, 0, path.endsWith(".bin") ? file.length / 2 : file.length);
                } catch (IOException e) {
                    if (server.isClosed()) return;
                }
            });
            cutting.setDaemon(true);
            cutting.start();
            OTAManager.setFirmwareServerUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
            theSwingUpdateEndsOnTheRetryDialog(new StandInSwing("00:11:22:33:44:25"));
        }
    }

    /** A stand-in firmware file: bank byte, then the image, whose first byte is its version. */
    private static final byte[] SWING_IMAGE = StandInCrypto.concat(new byte[]{1, 3}, "swing firmware 3".getBytes(StandardCharsets.UTF_8));

    /** The firmware server lists swing-3.bin as version 3 with this SHA-256, and serves the file when there is one. */
    private void offerTheSwing(byte[] file, String sha) throws Exception {
        File folder = new File(files.getRoot(), FPConnectPeripheralType.SWING.name());
        assertTrue(folder.mkdirs());
        if (file != null) Files.write(new File(folder, "swing-3.bin").toPath(), file);
        Files.write(new File(folder, "firmware.json").toPath(), ("{\"updates\":[{\"filename_a\":\"swing-3.bin\","
                + "\"filename_b\":\"swing-3.bin\",\"sha_a\":\"" + sha + "\",\"sha_b\":\"" + sha + "\","
                + "\"version\":3,\"apiVersion\":10}]}").getBytes(StandardCharsets.UTF_8));
        startServers();
    }

    /** The user starts the swing's update on its control panel; it ends on the retry dialog, which they cancel, the swing on version 2. */
    private void theSwingUpdateEndsOnTheRetryDialog(StandInSwing swing) {
        String serial = pairAndRegister(swing, FPConnectPeripheralType.SWING);
        startTheUpdateFromTheBanner(openControlPanel(serial, FPConnectPeripheralType.SWING));

        waitFor(() -> showing(FirmwareUpdateRetryDialog.class) != null, 20000);
        showing(FirmwareUpdateRetryDialog.class).findViewById(com.selnotra.widgetlib.R.id.button2).performClick();
        assertEquals(2, swing.firmwareVersion());
        assertEquals(2, ((FPSmartModel) FPManager.instance().getModel(swing.address())).getCurrentFirmwareVersion());
    }

    /**
     * The dashboard finds the bunny's next release on the release channel; its toy-chip image's
     * signature covers other bytes, so the image is refused and the update ends on the retry dialog.
     */
    @Test
    public void aMagicImageWithABadSignatureEndsOnTheRetryDialog() throws Exception {
        FPBunnyModel model = bunnyOfferedTheNextRelease("other bytes");

        waitFor(() -> showing(FirmwareUpdateRetryDialog.class) != null, 20000);
        showing(FirmwareUpdateRetryDialog.class).findViewById(com.selnotra.widgetlib.R.id.button2).performClick();
        assertEquals(StandInBunny.VERSION, model.getMagicFwVersion());
        assertEquals("0100", model.getToyICFwVersion());
    }

    /**
     * A toy-chip image that its signature covers goes, through the app's file provider, to the DFU
     * service, which hands it to the bunny's bootloader; the bunny restarts on it and reports toy chip 0200.
     */
    @Test
    @Config(shadows = ShadowBluetoothGattAsync.class)
    public void aSignedMagicImageUpdatesTheToyChipAndEndsOnTheCompleteDialog() throws Exception {
        FPBunnyModel model = bunnyOfferedTheNextRelease(TOY_IC_IMAGE);

        Intent dfu = waitForStartedService(DfuService.class, 20000);
        assertEquals("00:11:22:33:44:20", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        Robolectric.buildService(DfuService.class, dfu).create().startCommand(0, 1);

        waitFor(() -> showing(FirmwareUpdateCompleteDialog.class) != null, 300000); // the DFU service runs on its own thread, in real time
        showing(FirmwareUpdateCompleteDialog.class).findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
        // the bunny restarts on the image; the user leaves the app and comes back to it, which reconnects it
        run(5000);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        waitFor(() -> "0200".equals(model.getToyICFwVersion()), 20000);
        assertEquals(StandInBunny.VERSION, model.getMagicFwVersion());
    }

    private static final String TOY_IC_IMAGE = "toy chip firmware v 0200";

    /**
     * The bunny (BLE module 1.2.3, toy chip 0100) paired and registered; the release channel's
     * next release (1.2.3-0200) keeps the BLE module and brings toy chip 0200, signed over the
     * given text. The dashboard checks for it, then the user starts the update on the control panel.
     */
    private FPBunnyModel bunnyOfferedTheNextRelease(String signed) throws Exception {
        KeyPair signingKey = StandInCrypto.newKeyPair();
        Files.write(new File(files.getRoot(), "toyic-0200.bin").toPath(), TOY_IC_IMAGE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files.getRoot(), "release.yaml").toPath(), ("package:\n"
                + "  ble-module:\n    channel: gmn58-ble-module\n    version: " + StandInBunny.VERSION + "\n"
                + "  toy-ic:\n    channel: gmn58-toy-ic\n    version: \"0200\"\n").getBytes(StandardCharsets.UTF_8));
        startServers();
        Instant released = Instant.parse("2026-01-01T00:00:00Z");
        releaseChannel.addRelease(MagicOtaManager.Companion.getBunnyPackageChannel(), StandInBunny.VERSION + "-0200",
                firmwareServer.getUrl() + "/release.yaml", "", new byte[0], released);
        releaseChannel.addRelease("gmn58-toy-ic", "0200", firmwareServer.getUrl() + "/toyic-0200.bin",
                pem(signingKey), sign(signingKey, signed.getBytes(StandardCharsets.UTF_8)), released);

        StandInBunny bunny = new StandInBunny("00:11:22:33:44:20");
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, bunny.manufacturingKey());
        String serial = pairAndRegister(bunny, FPConnectPeripheralType.GMN58);
        ActivityController<HomeView> home = Robolectric.buildActivity(HomeView.class).setup();
        // once the bunny is back with its versions read, the user pulls home's list down: a fresh load checks for updates
        waitInRealTime(() -> FPManager.instance().getModel(bunny.address()) != null && FPManager.instance().getModel(bunny.address()).isConnected()
                && ((FPSmartModel) FPManager.instance().getModel(bunny.address())).getCurrentFirmwareVersion() > -1);
        ((SwipeRefreshLayout.OnRefreshListener) home.get().getSupportFragmentManager().findFragmentByTag("HomeFragmentView")).onRefresh();
        waitInRealTime(() -> AccountData.getDeviceBySerial(serial) != null
                && AccountData.getDeviceBySerial(serial).isFirmwareUpdateAvailable());
        home.pause().stop().destroy();
        startTheUpdateFromTheBanner(openControlPanel(serial, FPConnectPeripheralType.GMN58));
        return (FPBunnyModel) FPManager.instance().getModel(bunny.address());
    }

    /**
     * Runs the phone until the condition holds, for at most ten seconds of real time: the Bunny's
     * stand-in and the release channel answer on their own threads and over the network, in real
     * time, which a busy machine stretches to many steps of the phone's clock.
     */
    private static void waitInRealTime(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(100);
        assertTrue("timed out", condition.getAsBoolean());
    }

    // ---- the fixture: stand-ins, a paired product on the account, the screens ----

    /** The firmware file server and the release channel on this machine, the app's setting pointed at them. */
    private void startServers() throws Exception {
        standIns = StandIns.start();
        firmwareServer = FirmwareServerStandIn.start(0, files.getRoot().getPath());
        releaseChannel = ReleaseChannelStandIn.start(0);
        ArrayList<ServerConfiguration> configurations = SharedPrefManager.getServerConfigurations(standIns.app);
        int selected = 0;
        while (!configurations.get(selected).getSelected()) selected++;
        ServerConfiguration c = configurations.get(selected);
        configurations.set(selected, new ServerConfiguration(c.getGlobalTdTableName(),
                c.getChinaTdTableName(), c.getGlobalTdFirmwareTableName(), c.getChinaTdFirmwareTableName(),
                c.getGlobalSignInUrl(), c.getChinaSignInUrl(), c.getGlobalWellevexLoginServerUrl(),
                c.getChinaWellevexLoginServerUrl(), c.getClientID(), c.getKwsClientID(), c.getGlobalRedirectUrl(),
                c.getChinaRedirectUrl(), "127.0.0.1", "127.0.0.1", c.getGlobalServerUrl(), c.getChinaServerUrl(),
                releaseChannel.getPort(), false, c.getConfigType(), true, c.getBunnyOTAChannel(),
                c.getLumaOTAChannel(), c.getWhisperOTAChannel()));
        SharedPrefManager.saveServerConfiguration(standIns.app, configurations);
        standIns.app.onCreate();
        OTAManager.setFirmwareServerUrl(firmwareServer.getUrl() + "/");
        AccountManagement.getInstance(standIns.app).saveUserAccount(
                new Gson().fromJson(standIns.backend.signIn(), LoginResponse.class));
    }

    /** Pairs the product through the SDK and registers it on the account, as onboarding does; returns its serial. */
    private String pairAndRegister(StandInDevice device, FPConnectPeripheralType type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        centralService = Robolectric.buildService(FPBLECentralService.class,
                waitForStartedService(FPBLECentralService.class, 3000)).create().startCommand(0, 1);
        FPBLECentralService.getInstance().addPeripheralToPairingList(type, true);
        device.powerOn();
        waitFor(() -> FPManager.instance().getModel(device.address()) != null
                && FPManager.instance().getModel(device.address()).isConnected(), 20000);
        FPSmartModel model = (FPSmartModel) FPManager.instance().getModel(device.address());
        AtomicReference<String> created = new AtomicReference<>();
        new DeviceCreationManager(WellevexRepositoryImpl.getInstance(RuntimeEnvironment.getApplication())).createDevice(model,
                new DeviceCreationManager.DeviceCreationListener() {
                    @Override
                    public void onDeviceCreated(String deviceSerialID) {
                        created.set(deviceSerialID);
                    }

                    @Override
                    public void onDeviceCreationFail() {
                        created.set("failed");
                    }
                });
        waitFor(() -> created.get() != null, 20000);
        assertTrue(!"failed".equals(created.get()));
        return created.get();
    }

    /** The user opens the product's control panel. */
    private ControlPanelView openControlPanel(String serial, FPConnectPeripheralType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPanelView.class);
        intent.putExtra("DEVICE_SERIAL_ID", serial);
        intent.putExtra(ControlPanelView.DEVICE_TYPE, type);
        ActivityController<ControlPanelView> panel = Robolectric.buildActivity(ControlPanelView.class, intent).setup();
        screens.add(panel);
        return panel.get();
    }

    /** Taps the update banner once it shows, then the dialog's update button; a required update asks at once. */
    private void startTheUpdateFromTheBanner(ControlPanelView panel) {
        AtomicReference<View> banner = new AtomicReference<>();
        waitFor(() -> {
            if (showing(FirmwareMandatoryUpdateDialog.class) != null) return true;
            for (Fragment f : panel.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseControlFragmentView && f.getView() != null) {
                    banner.set(f.getView().findViewById(R.id.firmwareUpdateBanner));
                }
            }
            return banner.get() != null && banner.get().getVisibility() == View.VISIBLE;
        }, 20000);
        Dialog start = showing(FirmwareMandatoryUpdateDialog.class);
        if (start == null) {
            banner.get().performClick();
            start = showing(FirmwareUpdateDialog.class);
        }
        assertNotNull(start);
        start.findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
    }

    /** The dialog of this kind on screen, or null (the control panel may show others, such as end-of-life notes). */
    private static Dialog showing(Class<? extends Dialog> kind) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }

    private static String pem(KeyPair key) {
        return "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
    }

    /** ECDSA P-256 over SHA-256, DER-encoded, as the release channel hands it out. */
    private static byte[] sign(KeyPair key, byte[] data) throws Exception {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key.getPrivate());
        signer.update(data);
        return signer.sign();
    }
}
