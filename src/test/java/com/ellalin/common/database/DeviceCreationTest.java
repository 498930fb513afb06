/*
 * Runs the whole path from pairing to registration under Robolectric. A local server is started
 * and signed in, and the BLE central service is brought up by moving the process lifecycle to
 * started. A StandInBunny is then powered on and polled until connected, and DeviceCreationManager
 * registers it. The listener writes the serial ID, or "failed", into an AtomicReference that the
 * test thread polls, and the assertions then read the account data and shared preferences.
 * tearDown stops the process lifecycle, the service and the server so the next test starts clean.
 */
package com.ellalin.common.database;

import static com.norbeza.standin.HostClock.waitFor;
import static com.norbeza.standin.HostClock.waitForStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.TestApp;
import com.ellalin.common.managers.DeviceCreationManager;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.common.utils.SharedPrefManager;
import com.ellalin.pojos.LoginResponse;
import com.ellalin.standin.BackendStandIn;
import com.google.gson.Gson;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPSmartModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.StandInBunny;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A newly paired product (the SDK's Bunny stand-in, a magic product) is registered on the account: the device and its
 * product settings on the server, the account's product list, and the phone's serial/UUID list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceCreationTest {

    /**
     * Kept in fields so tearDown can stop them even when the test fails midway.
     */
    private BackendStandIn mServer;
    private ServiceController<FPBLECentralService> mCentralService;

    @After
    public void tearDown() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (mCentralService != null) mCentralService.destroy();
        if (mServer != null) mServer.stop();
    }

    @Test
    public void aPairedProductIsRegisteredOnTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mServer = BackendStandIn.start(0);
        // The API client points at the started server before sign-in, so every later request goes
        // there.
        EllalinApi.updateServerUrl(mServer.getUrl());
        // Saves the server's sign-in response as the logged-in account that device creation uses.
        AccountManagement.getInstance(app).saveUserAccount(new Gson().fromJson(mServer.signIn(), LoginResponse.class));

        // The central service needs the Bluetooth permissions and an enabled adapter before it can
        // scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP); // from whatever state an earlier test left
        process.handleLifecycleEvent(Lifecycle.Event.ON_START); // as when an activity starts
        // Waits up to 3000 ms for the start intent and feeds it to a service controller, since
        // Robolectric only records started services and does not run them.
        Intent started = waitForStartedService(FPBLECentralService.class, 3000);
        mCentralService = Robolectric.buildService(FPBLECentralService.class, started).create().startCommand(0, 1);
        StandInBunny bunny = new StandInBunny("00:11:22:33:44:05");
        // The product's manufacturing key is registered under its key ID before the product is
        // added to pairing and powered on.
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, bunny.manufacturingKey());
        // Only GMN58 is put on the pairing list, the same type asserted at the end.
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.GMN58, true);
        bunny.powerOn();
        // Polls for up to 20 seconds; the lookup repeats because the model can appear before it is
        // connected.
        waitFor(() -> FPManager.instance().getModel(bunny.address()) != null
                && FPManager.instance().getModel(bunny.address()).isConnected(), 20000);
        FPSmartModel model = (FPSmartModel) FPManager.instance().getModel(bunny.address());

        AtomicReference<String> created = new AtomicReference<>();
        // Either callback sets the reference, so the wait below ends on success or failure; on
        // failure the checks below look up the serial "failed".
        new DeviceCreationManager(WellevexRepositoryImpl.getInstance(app)).createDevice(model,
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

        String serial = created.get();
        // The device on the account carries the paired type and is marked as newly added.
        assertEquals(FPConnectPeripheralType.GMN58, AccountData.getDeviceBySerial(serial).getPeripheralType());
        assertTrue(AccountData.getDeviceBySerial(serial).isFirstTimeDeviceAdded());
        // The phone maps the model's UUID to the new serial.
        assertEquals(serial, SharedPrefManager.getDeviceSerial(app, model.getUUID()));
    }
}
