package com.zalmefen.wellevex.blekit.unity;

import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.norbeza.standin.StandInBunny;
import com.norbeza.standin.StandInCrypto;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.Signature;
import java.util.Map;

/**
 * The Unity example: what a Unity host does through UnityBridge, with UnityHostStandIn as the host's
 * side of the callback and a StandInBunny (a magic bullet board) as the device. Run it with
 * {@code mvn -B test -Dtest=UnityBridgeExampleTest}.
 */
// A Unity host is its own program: the bridge runs under a plain Application, not this app's.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnityBridgeExampleTest {

    private static final int MAGICBULLET = 2; // UnityBridge.DeviceType ordinal
    private static final String FACTORY = "4cea0004-c678-4202-b5d3-712dbb5e5b14";

    private final UnityHostStandIn unity = new UnityHostStandIn();
    private final KeyPair firmwareKey = StandInCrypto.newKeyPair();
    private Application app;
    private StandInBunny bunny;
    private UnityBridge bridge;

    @Before
    public void startTheHost() throws Exception {
        // The host gives each test its own files folder in one process, where FileProvider keeps
        // the folder that it saw first: let it see this test's.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bridge = new UnityBridge(app, unity, app.getPackageName());
    }

    @After
    public void dispose() {
        bridge.Dispose();
    }

    @Test
    public void theUnityExampleConnectsAndReadsDataBack() throws Exception {
        connect("00:11:22:33:44:10");

        bridge.SendData(new byte[]{0, 0x02}, null); // magic bullet: the firmware version
        waitFor(() -> !unity.received.isEmpty());
        assertArrayEquals(StandInCrypto.concat(new byte[]{0, 0}, StandInBunny.VERSION.getBytes()), unity.received.get(0));

        unity.values.clear();
        bridge.ReadData(FACTORY);
        waitFor(() -> unity.values.containsKey(FACTORY));
        assertEquals(10, unity.values.get(FACTORY)[0]); // the device's version 10 token

        byte[] firmware = "stand-in firmware image".getBytes();
        bridge.StartSecureOTA(firmware, pem(), sign(firmware));
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(bunny.address(), dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    /** Each verifySignature caller hands the native code (signature, SHA-256 digest, key). */
    @Test
    public void anImageThatItsSignatureDoesNotCoverIsRefused() throws Exception {
        byte[] firmware = "stand-in firmware image".getBytes();
        byte[] signature = sign(firmware);
        byte[] rawSignature = bridge.CreateSignatureBytes(signature).Buffer;
        byte[] rawKey = bridge.CreatePublicKey(pem()).Buffer;
        assertTrue(bridge.VerifySignature(firmware, rawSignature, rawKey));
        assertFalse(bridge.VerifySignature("another image".getBytes(), rawSignature, rawKey));

        connect("00:11:22:33:44:11");
        bridge.StartSecureOTA("another image".getBytes(), pem(), signature);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aConnectBeforeAnyDeviceTypeIsSetConnectsNothing() {
        bridge.SetCharacteristicUuid(0, FACTORY);
        find("00:11:22:33:44:12");
        bridge.ConnectTo(bunny.address());
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, bridge.GetPeripheralState());
    }

    /**
     * The host's part: pick the board, teach the kit the device's key, scan, connect. Each test has
     * its own address, as the kit's scanner replays the last result that it saw.
     */
    private void connect(String address) {
        bridge.SetDeviceType(MAGICBULLET);
        find(address);
        bridge.SetManufacturingPublicKey(StandInBunny.KEY_ID, bunny.manufacturingKey());
        bridge.ConnectTo(bunny.address());
        waitFor(() -> unity.events.contains("DidSetMPIDSession") && bunny.hasSession());
        assertTrue(unity.events.contains("DidConnectToPeripheral"));
    }

    private void find(String address) {
        bunny = new StandInBunny(address);
        bunny.powerOn();
        bridge.Scan(new String[0], new String[0], 10000);
        waitFor(() -> unity.peripherals.containsKey(bunny.address()));
    }

    private String pem() {
        return "-----BEGIN PUBLIC KEY-----\n" + Base64.encodeToString(firmwareKey.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
    }

    /** ECDSA P-256 over SHA-256, DER-encoded as a signing server hands it out. */
    private byte[] sign(byte[] data) throws Exception {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(firmwareKey.getPrivate());
        signer.update(data);
        return signer.sign();
    }
}
