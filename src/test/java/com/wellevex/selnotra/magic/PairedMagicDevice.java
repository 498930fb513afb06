package com.wellevex.selnotra.magic;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.managers.DeviceCreationManager;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPMagicModel;
import com.norbeza.standin.StandInBunny;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.util.SelnotraSharedPrefManager;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;

/**
 * A signed-in account on the backend stand-in with one magic stand-in device paired by the SDK and
 * registered on the account as onboarding does (DeviceCreationManager), so that the device's
 * screens find it by its serial.
 */
final class PairedMagicDevice {

    final StandIns standIns;
    final StandInBunny device;
    final FPMagicModel model;
    /**
     * The serial DeviceCreationManager reported for the created device, checked in pair to be
     * non-empty.
     */
    final String serial;
    /**
     * Held only so stop can destroy the service that pair created.
     */
    private final ServiceController<FPBLECentralService> centralService;

    private PairedMagicDevice(StandIns standIns, StandInBunny device, FPMagicModel model, String serial,
                              ServiceController<FPBLECentralService> centralService) {
        this.standIns = standIns;
        this.device = device;
        this.model = model;
        this.serial = serial;
        this.centralService = centralService;
    }

    static PairedMagicDevice pair(StandInBunny device, FPConnectPeripheralType type) throws Exception {
        StandIns standIns = StandIns.start();
        AccountManagement.getInstance(standIns.app).saveUserAccount(
                new Gson().fromJson(standIns.backend.signIn(), LoginResponse.class));

        // Scan, connect and fine-location are granted and the shadow adapter is enabled, so the
        // app's Bluetooth code finds them available.
        shadowOf(standIns.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Advances the host clock 1.5 seconds so the app can react to ON_START before the started
        // services are read.
        run(1500);
        Intent started;
        // Drains the shadow's queue of started-service intents, discarding each one until the
        // intent for FPBLECentralService comes up. The loop body is empty because the condition
        // does the work.
        while ((started = shadowOf(standIns.app).getNextStartedService()) != null
                && !FPBLECentralService.class.getName().equals(started.getComponent().getClassName())) { }
        ServiceController<FPBLECentralService> service =
                Robolectric.buildService(FPBLECentralService.class, started).create().startCommand(0, 1);

        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, device.manufacturingKey());
        // The type is put in the pairing list before power-on, so it is already listed when the
        // device appears.
        FPBLECentralService.getInstance().addPeripheralToPairingList(type, true);
        device.powerOn();
        // Waits up to 20000 ms for the SDK model to exist, to be connected and to report a magic
        // firmware version.
        waitFor(() -> FPManager.instance().getModel(device.address()) != null
                && FPManager.instance().getModel(device.address()).isConnected()
                && ((FPMagicModel) FPManager.instance().getModel(device.address())).getMagicFwVersion() != null, 20000);
        FPMagicModel model = (FPMagicModel) FPManager.instance().getModel(device.address());

        // One-element holder for the callback result. Null means no answer yet, "" means creation
        // failed, and anything else is the new serial.
        String[] created = new String[1];
        new DeviceCreationManager(WellevexRepositoryImpl.getInstance(standIns.app)).createDevice(model,
                new DeviceCreationManager.DeviceCreationListener() {
                    @Override
                    public void onDeviceCreated(String deviceSerialID) {
                        created[0] = deviceSerialID;
                    }

                    @Override
                    public void onDeviceCreationFail() {
                        created[0] = "";
                    }
                });
        waitFor(() -> created[0] != null, 10000);
        // A failure sets "", so this fails the test instead of passing an empty serial on.
        assertTrue("device not created", !created[0].isEmpty());
        // The account data must now hold the serial with the type the device was paired as.
        assertEquals(type, AccountData.INSTANCE.getDeviceBySerial(created[0]).getPeripheralType());
        // The home screen hands the app's preferences to the repository (HomeFragmentView), as the user passes it.
        WellevexRepositoryImpl.getInstance(standIns.app, new SelnotraSharedPrefManager(standIns.app));
        return new PairedMagicDevice(standIns, device, model, created[0], service);
    }

    /** The otherSettings of the device's product settings as the backend stand-in holds them. */
    JsonObject otherSettingsOnServer() {
        return standIns.backend.getProductSettings().stream().findFirst().get().getAsJsonObject("other_settings");
    }

    void stop() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        centralService.destroy();
        standIns.stop();
    }
}
