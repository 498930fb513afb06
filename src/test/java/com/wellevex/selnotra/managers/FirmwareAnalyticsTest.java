/*
 * Runs one end-to-end pass of firmware analytics for a Whisper. It grants Bluetooth permissions,
 * enables the adapter and starts the process lifecycle. It drives the first started service as the
 * central BLE service and pairs a StandInWhisper as GHP38. The test then waits for the Whisper to
 * be connected and then for its flash to be erased. It checks that the flash was requested and
 * that a whisper-analytics event reached TreasureData with the firmware table and flash fields.
 * Cleanup stops the manager's timer, stops the process and destroys the service.
 */
package com.wellevex.selnotra.managers;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.StandInBunny;
import com.norbeza.standin.StandInWhisper;
import com.treasuredata.android.TreasureData;
import com.wellevex.selnotra.App;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

/**
 * Firmware analytics as App starts it: when a Whisper connects, its manager asks the device for
 * its flash data, sends what comes back to the firmware analytics table and erases the flash.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAnalyticsTest {

    @Test
    public void aConnectedWhisperIsAskedForItsFlashDataWhichReachesTheFirmwareTable() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START); // as when an activity starts
        run(1500);
        // The first service the app started is taken as the central BLE service's intent.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<FPBLECentralService> central =
                Robolectric.buildService(FPBLECentralService.class, started).create().startCommand(0, 1);

        StandInWhisper whisper = new StandInWhisper("00:11:22:33:44:05");
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, whisper.manufacturingKey());
        // The Whisper is paired under the GHP38 type.
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.GHP38, true);
        whisper.powerOn();
        waitFor(() -> FPManager.instance().getModel(whisper.address()) != null
                && FPManager.instance().getModel(whisper.address()).isConnected());
        FPModel model = FPManager.instance().getModel(whisper.address());

        // Erasure comes after the flash request and upload, so once it is seen those steps are
        // checked.
        waitFor(() -> whisper.erasures() > 0);
        assertTrue(whisper.flashRequests() > 0);
        Map<String, Object> event = null;
        // Scans every uploaded event and keeps the last one named whisper-analytics.
        for (Map<String, Object> uploaded : TreasureData.sharedInstance().getUploadedEvents()) {
            if ("whisper-analytics".equals(uploaded.get("eventname"))) event = uploaded;
        }
        assertNotNull(event);
        assertEquals(app.getTdFirmwareTable(), event.get("#table"));
        assertEquals("minutes", event.get("timeUnits"));
        // The flash data travels as a JSON string, and numberOfWrites inside it is a string that
        // is parsed to an int.
        JSONObject flash = new JSONObject((String) event.get("analytics"));
        assertTrue(Integer.parseInt(flash.getString("numberOfWrites")) > 0);
        assertTrue(flash.has("powerAppliedMin"));

        // The manager is looked up by the model's UUID and its timer stopped before the process
        // stop and service destroy.
        FirmwareAnalyticsManager.Companion.getInstance(model.getUUID()).stopFirmwareAnalyticsTimer();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        central.destroy();
    }
}
