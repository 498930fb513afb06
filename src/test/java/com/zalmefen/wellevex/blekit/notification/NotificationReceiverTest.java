/*
 * Builds a UnityBridge under a plain Application with Bluetooth enabled and the scan, connect and
 * location permissions granted. It then posts one decrypted packet through Notifier and counts
 * what UnityHostStandIn received. Delivery runs through the main looper, so the test idles it
 * before asserting.
 */
package com.zalmefen.wellevex.blekit.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.zalmefen.wellevex.blekit.unity.UnityBridge;
import com.zalmefen.wellevex.blekit.unity.UnityHostStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The kit's in-app notifications: UnityBridge subscribes its receiver to all five kinds, and a
 * packet that the kit posts reaches the Unity host once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationReceiverTest {

    @Test
    public void aPostedPacketReachesTheUnityHostOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UnityHostStandIn unity = new UnityHostStandIn();
        UnityBridge bridge = new UnityBridge(app, unity, app.getPackageName());
        // getRemoteDevice needs only an address in valid format; no device has to exist behind it.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:20");

        new Notifier(app).postProcessDecryptedPacket(device, new byte[]{0, 0x02});
        // Runs the tasks queued on the main looper, so the notification is delivered before the
        // count is taken.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, unity.received.size());
        // Releases the bridge once the count has been checked.
        bridge.Dispose();
    }
}
