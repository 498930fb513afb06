/*
 * Publishes the library's Bluetooth, MPID, OTA and error events as in-app broadcasts, which
 * NotificationReceiver turns back into callbacks. Each post method builds an Intent whose action
 * names the event and puts the device and event data under the MCPP.key.* extras the receiver
 * reads. It then hands the intent to post. post limits delivery to this app's package and queues
 * the send on the main looper, so callers on any thread return before any receiver runs.
 */
package com.zalmefen.wellevex.blekit.notification;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Gatt;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Mpid;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Ota;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Peripheral;

import java.util.ArrayList;
import java.util.List;

public class Notifier {

    private Context mContext;
    /**
     * The context supplies the package name, the main looper and sendBroadcast for every post.
     */
    public Notifier(Context context) {
        mContext = context;
    }

    /* Peripheral notifications */
    public void postConnected(BluetoothDevice device) {
        final Intent intent = new Intent(Peripheral.CONNECTED.getAction());
        intent.putExtra("MCPP.key.device", device);
        post(intent);
    }

    public void postDisconnected(BluetoothDevice device) {
        final Intent intent = new Intent(Peripheral.DISCONNECTED.getAction());
        intent.putExtra("MCPP.key.device", device);
        post(intent);
    }

    /* Gatt notifications */
    public void postCharacteristicDiscovered(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(Gatt.CHARACTERISTIC_DISCOVERED.getAction());
        intent.putExtra("MCPP.key.device", device);
        // Only the characteristic's UUID string goes into the intent, not the object; the receiver
        // reads it back under MCPP.key.characteristic.
        intent.putExtra("MCPP.key.characteristic", characteristic.getUuid().toString());
        post(intent);
    }

    public void postServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> gattServices) {
        // Each service becomes its UUID string, in list order; an empty service list sends an
        // empty list.
        ArrayList<String> uuids = new ArrayList<>();
        for (BluetoothGattService g : gattServices) {
            uuids.add(g.getUuid().toString());
        }
        final Intent intent = new Intent(Gatt.SERVICES_DISCOVERED.getAction());
        intent.putExtra("MCPP.key.device", device);
        intent.putExtra("MCPP.key.services", uuids);
        post(intent);
    }

    public void postCharacteristicValue(BluetoothDevice device,
            BluetoothGattCharacteristic characteristic, byte[] data) {
        final Intent intent = new Intent(Gatt.CHARACTERISTIC_VALUE.getAction());
        intent.putExtra("MCPP.key.device", device);
        intent.putExtra("MCPP.key.characteristic", characteristic.getUuid().toString());
        // Characteristic values and decrypted packets share the MCPP.key.packet extra and differ
        // only by action.
        intent.putExtra("MCPP.key.packet", data);
        post(intent);
    }

    /* MPiD notifications */
    public void postMpidSessionReady(BluetoothDevice device) {
        final Intent intent = new Intent(Mpid.SESSION_READY.getAction());
        intent.putExtra("MCPP.key.device", device);
        post(intent);
    }

    public void postMpidSessionNotAvailable(BluetoothDevice device) {
        final Intent intent = new Intent(Mpid.SESSION_NOT_AVAILABLE.getAction());
        intent.putExtra("MCPP.key.device", device);
        post(intent);
    }

    public void postProcessDecryptedPacket(BluetoothDevice device, byte[] packet) {
        final Intent intent = new Intent(Mpid.PROCESS_DECRYPTED_PACKET.getAction());
        intent.putExtra("MCPP.key.device", device);
        intent.putExtra("MCPP.key.packet", packet);
        post(intent);
    }

    /* OTA notifications */
    public void postOtaProgress(BluetoothDevice device, float progress) {
        final Intent intent = new Intent(Ota.PROGRESS.getAction());
        intent.putExtra("MCPP.key.device", device);
        // Stored as a float so that the receiver's getFloat finds it; a different numeric type
        // would read back as 0.
        intent.putExtra("MCPP.key.progress", progress);
        post(intent);
    }

    public void postOtaSuccess(BluetoothDevice device) {
        final Intent intent = new Intent(Ota.SUCCESS.getAction());
        intent.putExtra("MCPP.key.device", device);
        post(intent);
    }

    /* Error notifications */
    public void postError(BluetoothDevice device, McppError error) {
        final Intent intent = new Intent("MCPP.McppError");
        intent.putExtra("MCPP.key.device", device);
        // The error goes in as a Serializable extra, which the receiver casts back to McppError.
        intent.putExtra("MCPP.key.error", error);
        post(intent);
    }

    private void post(final Intent intent) {
        // setPackage restricts the broadcast to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());
        (new Handler(mContext.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                // The intent captured here is final and is not changed after it is queued, so the
                // broadcast carries exactly what the post method put in.
                mContext.sendBroadcast(intent);
            }
        });
    }
}
