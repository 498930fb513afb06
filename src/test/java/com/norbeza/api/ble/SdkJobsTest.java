/*
 * Runs the BLE SDK inside Robolectric with SdkTestApplication and no real radio. foundSwing builds
 * an advertisement by hand, parses it with the scanner library's ScanRecord and hands it to the
 * central service's FPDeviceManager. After that, FPManager holds an FPSwingModel for the address,
 * and five of the seven tests start from that model. The tests check the service start on the
 * first activity, the model built from the assets, the bytes a command writes (captured by
 * replacing the model's private writer), the connection state machine, a type lookup that misses,
 * preset storage, and saving and restoring models. FPManager is a process-wide singleton, so later
 * steps read the models earlier steps made through FPManager.instance().
 */
package com.norbeza.api.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent;
import com.norbeza.api.ble.connectivity.connection.FPConnectionManager;
import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.constants.FPBLEPeripheralConstants.PAIRING_STATUS;
import com.norbeza.api.constants.FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS;
import com.norbeza.api.models.FPGenericModel;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.models.interfaces.FPWriter;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPMBDevModel;
import com.norbeza.smartconnect.api.models.FPSwingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApplication.class)
public class SdkJobsTest {

    /**
     * One address for the scanned device and for looking up its model afterwards.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The characteristic the asset data gives as the swing's state update characteristic; command
     * writes are expected on it.
     */
    private static final String SWING_STATE_REQUEST = "e2bcfff2-39b2-a193-c63c-8ef1bb786d4a";

    /** The central service's device manager hears a swing advertising "connected" (1). */
    private FPSwingModel foundSwing() throws Exception {
        // Creates the service and runs its onCreate, so its device manager exists.
        FPBLECentralService service = Robolectric.setupService(FPBLECentralService.class);
        FPDeviceManager deviceManager = (FPDeviceManager) service.getConnectivityCentralManager();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);

        // Each record starts with a length byte that counts its type byte plus its data. Here 2
        // covers the type and one byte, 17 the type and the 16 UUID bytes, and 5 the type and four
        // bytes.
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        advert.write(new byte[]{2, 0x01, 0x06});
        advert.write(new byte[]{17, 0x07});
        UUID swing = FPConnectPeripheralType.SWING.getServiceUuid();
        // The UUID is written least significant byte first: the low 64 bits, lowest byte first,
        // then the high 64 bits. write(int) keeps only the low 8 bits of each shifted value.
        for (int i = 0; i < 8; i++) advert.write((int) (swing.getLeastSignificantBits() >> (8 * i)));
        for (int i = 0; i < 8; i++) advert.write((int) (swing.getMostSignificantBits() >> (8 * i)));
        advert.write(new byte[]{5, (byte) 0xFF, 0x02, 0x01, 0x01, 0x00});
        // parseFromBytes is called by reflection with setAccessible, since it cannot be reached
        // directly from this package.
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        // The method is static, so the receiver is null; the cast passes the array as the single
        // argument.
        ScanRecord record = (ScanRecord) parse.invoke(null, (Object) advert.toByteArray());

        // Feeds the parsed advert, with signal strength -50, as if the scanner had found it; the
        // model is created from this scan.
        deviceManager.processScan(device, -50, true, new FPScanRecord(new ScanResult(device, record, -50, 0L)));
        // The cast fails if the scan built a model of another type.
        return (FPSwingModel) FPManager.instance().getModel(ADDRESS);
    }

    @Test
    public void theFirstScreenOfTheAppStartsTheCentralService() {
        // Clears the state FPManager kept from earlier tests before the app starts.
        FPManager.instance().cleanup();
        // Android creates the manifest's providers before the application; Robolectric leaves it to the test
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        // Any activity will do; starting one moves the process to the started state.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // Advances the main looper clock by two seconds, so work posted with a delay of up to two
        // seconds runs before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        android.content.Intent started = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService is null if nothing started a service, which fails here.
        assertNotNull(started);
        assertEquals(FPBLECentralService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aFoundAdvertGetsItsModelBuiltFromTheAssetFiles() throws Exception {
        FPSwingModel model = foundSwing();

        // The product code and state characteristic come from the asset data for the SWING type.
        FPGenericModel genericModel = (FPGenericModel) model.getGenericModel();
        assertEquals("SWING", genericModel.getProductCode());
        assertEquals(SWING_STATE_REQUEST, genericModel.getStateUpdateCharacteristicUuid());
        // The connection state attribute takes the value carried in the advert.
        assertEquals(1, model.getAttributeValue("connectionState"));
    }

    @Test
    public void aCommandOnTheModelBecomesTheBytesWrittenToThePeripheral() throws Exception {
        FPSwingModel model = foundSwing();
        List<byte[]> written = new ArrayList<>();
        List<UUID> characteristics = new ArrayList<>();
        // The private writer field is replaced, so every write lands in the two lists instead of
        // going to a peripheral; the completion block is never called.
        Field writer = FPGenericModel.class.getDeclaredField("writer");
        writer.setAccessible(true);
        writer.set(model.getGenericModel(), new FPWriter() {
            @Override
            public void writeRequestToPeripheralSync(byte[] payload, UUID uuid, com.norbeza.api.ble.FPBLECompletionBlock block) {
                written.add(payload);
                characteristics.add(uuid);
            }

            @Override
            public void writeRequestToPeripheralAsync(byte[] payload, UUID uuid, com.norbeza.api.ble.FPBLECompletionBlock block) {
                // Async writes are recorded the same way, so the lists keep call order whichever
                // path a command takes.
                writeRequestToPeripheralSync(payload, uuid, block);
            }
        });

        model.sendSwingSpeed(FPSwingModel.SWING_SPEED.SWING_SPEED_3);
        model.sendMusicRequest(FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_2);
        Map<String, Integer> preset = new HashMap<>();
        preset.put("soundMode", 2);
        preset.put("swingSpeed", 4);
        model.sendPresetsForModel("preset", preset, null);

        // The trailing 3 matches SWING_SPEED_3, and the trailing 2 in the next write matches
        // MODE_MUSIC_2.
        assertArrayEquals(new byte[]{0x05, 0x03}, written.get(0));
        assertArrayEquals(new byte[]{0x01, 0x02}, written.get(1));
        // the preset command packs every preset attribute in the asset's order, absent ones as 0
        assertArrayEquals(new byte[]{0x20, 2, 4, 0, 0, 0, 0}, written.get(2));
        // Only the first write's characteristic is checked, against the state request UUID.
        assertEquals(UUID.fromString(SWING_STATE_REQUEST), characteristics.get(0));
    }

    @Test
    public void theConnectionStateMachineFollowsItsEvents() throws Exception {
        // A new manager around the found swing's base peripheral; its state starts over from
        // NOT_FOUND.
        FPConnectionManager manager = new FPConnectionManager(foundSwing().getGenericModel().getBasePeripheral());
        List<PERIPHERAL_CONN_STATUS> seen = new ArrayList<>();
        // The listener keeps only the new state of each change.
        manager.addConnectionChangeListener((from, to) -> seen.add(to));
        assertEquals(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND, manager.getConnectionStatus());

        manager.handleEvent(new FPConnectionEvent(FPConnectionEvent.EventType.BLUETOOTH_DISABLED));
        assertEquals(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF, manager.getConnectionStatus());

        // an unpaired peripheral waits for its pairing mode once Bluetooth is back
        manager.handleEvent(new FPConnectionEvent(FPConnectionEvent.EventType.BLUETOOTH_ENABLED));
        assertEquals(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE, manager.getConnectionStatus());
        // Only two entries: the starting NOT_FOUND state is not reported, only the changes after
        // it.
        assertEquals(List.of(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF,
                PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE), seen);
    }

    @Test
    public void aPeripheralNumberWithNoTypeGivesNoType() {
        // A number the helper maps to no type gives null rather than throwing.
        assertNull(FPManager.instance().getModelHelper().getPeripheralType(15));
    }

    @Test
    public void aSavedPresetIsReadBackFromStorage() throws Exception {
        FPSwingModel model = foundSwing();
        Map<String, Integer> preset = new HashMap<>();
        preset.put("swingSpeed", 4);
        preset.put("soundMode", 2);

        // Saved under NAP, then reloaded from storage before the check; map equality ignores
        // insertion order.
        model.savePreset("NAP", preset);
        model.getGenericModel().loadPresetsFromStorage();

        assertEquals(preset, model.getGenericModel().getStoredPresetsMap().get("NAP"));
    }

    @Test
    public void savedModelsAreRestoredBySerializer() throws Exception {
        FPSwingModel swing = foundSwing();
        // Both models are marked paired before saving.
        swing.setPairing(PAIRING_STATUS.PAIRING_SUCCEEDED);
        FPModel board = FPManager.instance().getOrCreateModel("66:55:44:33:22:11", FPConnectPeripheralType.MBDEV);
        board.setPairing(PAIRING_STATUS.PAIRING_SUCCEEDED);
        FPManager.instance().saveModels();

        // Reloading builds the models again from what saveModels wrote.
        FPManager.instance().reloadModelsArray();

        FPModel restored = FPManager.instance().getModel(ADDRESS);
        assertTrue(restored instanceof FPSwingModel);
        // A new instance of the same subclass with the same user name and peripheral type, so the
        // serializer restores the concrete type, and does so for MBDEV as well.
        assertNotSame(swing, restored);
        assertEquals(swing.getUserName(), restored.getUserName());
        assertEquals(FPConnectPeripheralType.SWING, restored.getPeripheralType());
        assertTrue(FPManager.instance().getModel("66:55:44:33:22:11") instanceof FPMBDevModel);
    }
}
