/*
 * Runs the SDK's whole connection path in Robolectric against StandInSwing, StandInBunny and
 * StandInLuma devices, with time moved by HostClock. Before each test, the process lifecycle moves
 * to started, FPManager starts FPBLECentralService, and the test builds that service from the
 * started intent. After each test, the lifecycle is stopped and the service destroyed. Each test
 * lists the device's type for pairing, powers the device on and waits until FPManager holds a
 * connected model for its address. It then sends a command or feeds a reply and checks both the
 * model and the device. Models and the service are reached through FPManager.instance() and
 * FPBLECentralService.getInstance().
 */
package com.norbeza.api.ble;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norbeza.api.constants.FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS;
import com.norbeza.smartconnect.FPSConnectApplication;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPSwingModel;
import com.norbeza.smartconnect.api.models.FPBunnyModel;
import com.norbeza.smartconnect.api.models.FPLumaModel;
import com.norbeza.smartconnect.api.models.FPLumaModel.DayRoutineTask;
import com.norbeza.smartconnect.api.models.FPLumaModel.Task;
import com.norbeza.smartconnect.api.utils.FPMBEnums;
import com.norbeza.smartconnect.api.utils.TimeComponents;
import com.norbeza.standin.StandInBunny;
import com.norbeza.standin.StandInLuma;
import com.norbeza.standin.StandInSwing;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's connection jobs against the device stand-ins (stubs/host): found by the central service
 * that FPManager starts, paired, a session opened, a command carried to the product and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPSConnectApplication.class)
public class StandInDevicesTest {

    /**
     * Kept so stopTheApp can destroy the same service instance.
     */
    private ServiceController<FPBLECentralService> centralService;

    /** The process comes to the foreground and FPManager starts the central service, which the system then runs. */
    @Before
    public void startTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK needs the scan and connect runtime permissions and an enabled adapter before it
        // can scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        processLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_START); // as when an activity starts
        // Advances host time by 1500 ms, so FPManager's start of the service has run before the
        // check.
        run(1500);
        // Robolectric only records the start; the test must build and run the service from this
        // intent itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FPBLECentralService.class.getName(), started.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 delivers the intent after create, as the system
        // would.
        centralService = Robolectric.buildService(FPBLECentralService.class, started).create().startCommand(0, 1);
    }

    @After
    public void stopTheApp() {
        // Returns the shared process lifecycle to stopped, so the next test's ON_START is again a
        // change of state.
        processLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        centralService.destroy();
    }

    @Test
    public void aSwingIsFoundPairedAndItsStateFollowsACommand() {
        StandInSwing swing = new StandInSwing("00:11:22:33:44:01");
        // The SWING type is put on the pairing list before power-on, so it is listed when the
        // advertisements arrive.
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.SWING, true);
        swing.powerOn();

        // The model exists only once the scan has found the device, so the null check comes first;
        // the limit is 20000.
        waitFor(() -> FPManager.instance().getModel(swing.address()) != null
                && FPManager.instance().getModel(swing.address()).isConnected(), 20000);
        FPSwingModel model = (FPSwingModel) FPManager.instance().getModel(swing.address());
        assertTrue(swing.isPaired());

        model.sendSwingSpeed(FPSwingModel.SWING_SPEED.SWING_SPEED_3);
        // The model's value changes only when the device's state comes back, so this covers the
        // round trip; index 2 of the device's state must hold the same 3.
        waitFor(() -> model.getAttributeValue("swingSpeed") == 3, 20000);
        assertEquals(3, swing.state()[2]);
    }

    @Test
    public void aBunnyOpensItsMpidSessionAndAMagicBulletCommandRoundTrips() {
        StandInBunny bunny = new StandInBunny("00:11:22:33:44:02");
        // The device's manufacturing key is registered under KEY_ID before power-on, so it is in
        // place when the session is opened.
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, bunny.manufacturingKey());
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.GMN58, true);
        bunny.powerOn();

        waitFor(() -> FPManager.instance().getModel(bunny.address()) != null
                && FPManager.instance().getModel(bunny.address()).isConnected(), 20000);
        FPBunnyModel model = (FPBunnyModel) FPManager.instance().getModel(bunny.address());
        assertTrue(bunny.hasSession());
        // The firmware version the model reports must equal the one the device declares.
        assertEquals(StandInBunny.VERSION, model.getMagicFwVersion());

        model.setVolume(FPMBEnums.VolumeLevel.LEVEL_2);
        waitFor(() -> model.getCurrentVolume() == FPMBEnums.VolumeLevel.LEVEL_2, 20000);
        // The device's volume must equal the LEVEL_2 id that the model sent.
        assertEquals(FPMBEnums.VolumeLevel.LEVEL_2.getId(), bunny.volume());
    }

    /** A Luma's Sunday routine with task ids that have no Task (12, 13): those slots are skipped. */
    @Test
    public void aLumaRoutineSlotWithAnUnknownTaskIsSkipped() {
        // A local subclass gives the test tell, to push a raw routine for DAY_ROUTINES[0], the
        // Sunday slot.
        class Luma extends StandInLuma {
            Luma() { super("00:11:22:33:44:05"); }
            void tellSundayRoutine(byte... routine) { tell(DAY_ROUTINES[0], routine); }
        }
        Luma luma = new Luma();
        // The Luma's key is registered under the same KEY_ID that the bunny uses.
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, luma.manufacturingKey());
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.GLD09, true);
        luma.powerOn();
        waitFor(() -> FPManager.instance().getModel(luma.address()) != null
                && FPManager.instance().getModel(luma.address()).isConnected(), 20000);
        FPLumaModel model = (FPLumaModel) FPManager.instance().getModel(luma.address());

        // 07:30; step 1: clothes, then id 12; step 2: id 13, then wash
        waitFor(() -> {
            // The routine is sent again on each poll until the model reports a Sunday routine; it
            // has fourteen bytes, the last eight of them zero.
            luma.tellSundayRoutine((byte) 0x07, (byte) 0x30, (byte) 0x11, (byte) 0x1C, (byte) 0x2D, (byte) 0x22,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            return model.getSundayRoutine() != null;
        }, 20000);
        // The ids with no Task are dropped, and steps 1 and 2 each keep their one known task.
        assertEquals(List.of(new DayRoutineTask(1, List.of(Task.CLOTHES)), new DayRoutineTask(2, List.of(Task.WASH))),
                model.getSundayRoutine().getTaskList());
    }

    /** A routine handed over as an unmodifiable list reaches the Luma. */
    @Test
    public void aLumaTakesARoutineGivenAsAnUnmodifiableList() {
        StandInLuma luma = new StandInLuma("00:11:22:33:44:06");
        ManufacturingKey.SetPublicKey(StandInBunny.KEY_ID, luma.manufacturingKey());
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.GLD09, true);
        luma.powerOn();
        waitFor(() -> FPManager.instance().getModel(luma.address()) != null
                && FPManager.instance().getModel(luma.address()).isConnected(), 20000);
        FPLumaModel model = (FPLumaModel) FPManager.instance().getModel(luma.address());

        // List.of gives lists that throw on modification, so the model must encode the routine
        // without changing the lists it was given.
        model.setDayRoutine(FPMBEnums.DayOfWeek.SUNDAY, new TimeComponents(7, 30, 0),
                List.of(new DayRoutineTask(1, List.of(Task.CLOTHES)), new DayRoutineTask(2, List.of(Task.WASH))));
        waitFor(() -> luma.held(StandInLuma.DAY_ROUTINES[0]) != null, 20000);
        // The same fourteen-byte layout the device sent in the previous test; 0x11 and 0x22 are
        // the bytes that test read back as CLOTHES in step 1 and WASH in step 2.
        assertArrayEquals(new byte[]{0x07, 0x30, 0x11, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, luma.held(StandInLuma.DAY_ROUTINES[0]));
    }

    @Test
    public void aConnectionThatTimesOutTakesItsErrorPath() {
        StandInSwing swing = new StandInSwing("00:11:22:33:44:03");
        // Out of range, the device cannot be connected, so each attempt runs until its timeout.
        swing.setInRange(false);
        List<String> broadcasts = new ArrayList<>();
        // Records the action of each local BT_FAILURE broadcast; the filter admits no other
        // action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("BT_FAILURE"));
        FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.SWING, true);
        swing.powerOn();

        // Waits, up to 5000, only until the model is CONNECTING, then attaches the listener so
        // that the states after it are recorded.
        waitFor(() -> FPManager.instance().getModel(swing.address()) != null
                && FPManager.instance().getModel(swing.address()).getGenericModel().getConnectionStatus() == PERIPHERAL_CONN_STATUS.CONNECTING, 5000);
        List<PERIPHERAL_CONN_STATUS> seen = new ArrayList<>();
        FPManager.instance().getModel(swing.address()).getGenericModel().getConnectionManager()
                .addConnectionChangeListener((from, to) -> seen.add(to));
        run(2 * (1000 + 30000) + 1000); // two attempts, each delayed 1 s and timed out after 30 s

        // After 63000 ms of host time, that is 2 × 31000 plus one spare second, exactly one
        // failure broadcast was sent.
        assertEquals(List.of("BT_FAILURE"), broadcasts);
        // Only the first recorded change is checked; later states are not.
        assertEquals(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING, seen.get(0));
    }

    private static LifecycleRegistry processLifecycle() {
        // The process lifecycle is a LifecycleRegistry, so the tests can drive it directly with
        // handleLifecycleEvent.
        return (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    }
}
