/*
 * Turns the library's internal broadcasts back into callback calls. Each subscribe method stores
 * one callback, adds that group's action names to the pending IntentFilter and registers this same
 * receiver with it. onReceive matches the incoming action against each group's actions in turn and
 * hands the intent to a helper. The helper reads the extras under the MCPP.key.* names and calls
 * the stored callback if one is set. Notifier sends with the same action strings and extra keys,
 * so renaming one on either side stops delivery without any error.
 */
package com.zalmefen.wellevex.blekit.notification;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.error.McppErrorCallback;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Gatt;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Mpid;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Ota;
import com.zalmefen.wellevex.blekit.notification.Notification.Action.Peripheral;
import com.zalmefen.wellevex.blekit.ota.OtaManagerCallback;
import com.zalmefen.wellevex.blekit.peripheral.GattCallback;
import com.zalmefen.wellevex.blekit.peripheral.MpidSessionCallback;
import com.zalmefen.wellevex.blekit.peripheral.PeripheralCallback;
import com.zalmefen.wellevex.utils.ILogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationReceiver";
    /**
     * Context every filter is registered on and the only one unsubscribeNotifications unregisters
     * from.
     */
    private Context mContext;
    /**
     * Holds only the actions of the subscription being set up; registerForActions replaces it once
     * they are registered.
     */
    IntentFilter mFilter;

    /**
     * Each callback stays null until its subscribe method runs; every dispatch helper checks for
     * null and drops the event when it is unset.
     */
    public PeripheralCallback mPeripheralCallback;
    public GattCallback mGattCallback;
    public MpidSessionCallback mMpidSessionCallback;
    public OtaManagerCallback mOtaManagerCallback;
    public McppErrorCallback mMcppErrorCallback;

    public NotificationReceiver(Context context) {
        mContext = context;
        mFilter = new IntentFilter();
    }

    public void subscribeForPeripheralNotifications(PeripheralCallback callback) {
        // The callback is stored before registration, so it is already in place for the first
        // broadcast delivered.
        mPeripheralCallback = callback;
        List<Peripheral> peripheralList = Arrays.asList(Peripheral.CONNECTED, Peripheral.DISCONNECTED);
        for (Peripheral p : peripheralList) {
            mFilter.addAction(p.getAction());
        }
        registerForActions();
    }

    public void subscribeForGattNotifications(GattCallback callback) {
        mGattCallback = callback;
        // Four GATT actions are covered, and all four are dispatched to the one GattCallback.
        List<Gatt> gattList = Arrays.asList(Gatt.CHARACTERISTIC_DISCOVERED, Gatt.SERVICES_DISCOVERED, Gatt.CHARACTERISTIC_VALUE, Gatt.RSSI_VALUE);
        for (Gatt g : gattList) {
            mFilter.addAction(g.getAction());
        }
        registerForActions();
    }

    public void subscribeForMpidNotifications(MpidSessionCallback callback) {
        mMpidSessionCallback = callback;
        List<Mpid> mpidList = Arrays.asList(Mpid.SESSION_READY, Mpid.SESSION_NOT_AVAILABLE, Mpid.PROCESS_DECRYPTED_PACKET);
        for (Mpid m : mpidList) {
            mFilter.addAction(m.getAction());
        }
        registerForActions();
    }

    public void subscribeForOtaNotifications(OtaManagerCallback callback) {
        mOtaManagerCallback = callback;
        List<Ota> otaList = Arrays.asList(Ota.PROGRESS, Ota.SUCCESS);
        for (Ota o : otaList) {
            mFilter.addAction(o.getAction());
        }
        registerForActions();
    }

    public void subscribeForErrorNotifications(McppErrorCallback callback) {
        mMcppErrorCallback = callback;
        // Literal action string; it must equal the one Notifier.postError uses and the one
        // onReceive compares against.
        mFilter.addAction("MCPP.McppError");
        registerForActions();
    }

    private void registerForActions() {
        // From API 33 the three-argument form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out, which fits Notifier limiting its broadcasts to this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(this, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, mFilter);
        }
        // Each registration adds a filter: the next subscription's actions go in a new one, so that
        // no action is in two filters and delivered twice.
        mFilter = new IntentFilter();
    }

    /**
     * Android keys registrations by receiver object, so this one call removes every filter added
     * by the subscribe methods; the stored callbacks are left as they are.
     */
    public void unsubscribeNotifications() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }

    /* BroadcastReceiver override */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every delivered intent is logged before dispatch, including ones that match no branch.
        ILogger.d(TAG, intent.toString());
        // Twelve actions are compared one after another; an action that matches none of them falls
        // through and is ignored.
        if (intent.getAction().equals(Peripheral.CONNECTED.getAction())) {
            onConnected(intent);
        } else if (intent.getAction().equals(Peripheral.DISCONNECTED.getAction())) {
            onDisconnected(intent);
        } else if (intent.getAction().equals(Gatt.CHARACTERISTIC_DISCOVERED.getAction())) {
            onCharacteristicDiscovered(intent);
        } else if (intent.getAction().equals(Gatt.SERVICES_DISCOVERED.getAction())) {
            onServicesDiscovered(intent);
        } else if (intent.getAction().equals(Gatt.CHARACTERISTIC_VALUE.getAction())) {
            onCharacteristicValue(intent);
        } else if (intent.getAction().equals(Gatt.RSSI_VALUE.getAction())) {
            onRssiValue(intent);
        } else if (intent.getAction().equals(Mpid.SESSION_READY.getAction())) {
            onMpidSessionReady(intent);
        } else if (intent.getAction().equals(Mpid.SESSION_NOT_AVAILABLE.getAction())) {
            onMpidSessionNotAvailable(intent);
        } else if (intent.getAction().equals(Mpid.PROCESS_DECRYPTED_PACKET.getAction())) {
            onProcessDecryptedPacket(intent);
        } else if (intent.getAction().equals(Ota.PROGRESS.getAction())) {
            onOtaProgress(intent);
        } else if (intent.getAction().equals(Ota.SUCCESS.getAction())) {
            onOtaSuccess(intent);
        } else if (intent.getAction().equals("MCPP.McppError")) {
            onReceivedError(intent);
        }
    }

    private ScanRecord parseScanRecordFromBytes(byte[] records) {
        try {
            return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, records);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void onConnected(Intent intent) {
        // The device extra can be null and is passed to the callback as it is; most helpers do no
        // null check on it.
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        if (mPeripheralCallback != null) {
            mPeripheralCallback.onConnected(device);
        }
    }

    private void onDisconnected(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        if (mPeripheralCallback != null) {
            mPeripheralCallback.onDisconnected(device);
        }
    }

    private void onCharacteristicDiscovered(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        String uuid = intent.getExtras().getString("MCPP.key.characteristic");
        if (mGattCallback != null) {
            mGattCallback.onCharacteristicDiscovered(device, uuid);
        }
    }

    private void onServicesDiscovered(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        // Service UUIDs arrive as strings, in the order Notifier listed the services.
        ArrayList<String> uuids = intent.getExtras().getStringArrayList("MCPP.key.services");
        if (mGattCallback != null) {
            mGattCallback.onServicesDiscovered(device, uuids);
        }
    }

    private void onCharacteristicValue(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        String uuid = intent.getExtras().getString("MCPP.key.characteristic");
        byte[] data = intent.getExtras().getByteArray("MCPP.key.packet");
        // Unlike the other helpers, this one drops the event with an error log when the device,
        // UUID or data is missing, and does this before it checks for a callback.
        if (device == null) {
            ILogger.e(TAG, "onCharacteristicValue: device is null, don't call callback");
            return;
        }
        if (uuid == null) {
            ILogger.e(TAG, "onCharacteristicValue: uuid is null, don't call callback");
            return;
        }
        if (data == null) {
            ILogger.e(TAG, "onCharacteristicValue: data is null, don't call callback");
            return;
        }
        if (mGattCallback != null) {
            mGattCallback.onCharacteristicValue(device, uuid, data);
        }
    }

    private void onRssiValue(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        // A missing RSSI extra reads as 0, so the callback cannot tell "no value" apart from a
        // reading of 0.
        int rssi = intent.getIntExtra("MCPP.key.rssi", 0);
        if (mGattCallback != null) {
            mGattCallback.onRssiValue(device, rssi);
        }
    }

    private void onMpidSessionReady(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        if (mMpidSessionCallback != null) {
            mMpidSessionCallback.onMpidSessionReady(device);
        }
    }

    private void onMpidSessionNotAvailable(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        if (mMpidSessionCallback != null) {
            mMpidSessionCallback.onMpidSessionNotAvailable(device);
        }
    }

    private void onProcessDecryptedPacket(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        byte[] packet = intent.getExtras().getByteArray("MCPP.key.packet");
        // The null checks sit inside the callback check, so with no MPID callback set a bad packet
        // is dropped without any log line.
        if (mMpidSessionCallback != null) {
            if (device == null) {
                ILogger.e(TAG, "onProcessDecryptedPacket: device is null, don't call callback");
                return;
            }
            if (packet == null) {
                ILogger.e(TAG, "onProcessDecryptedPacket: packet is null, don't call callback");
                return;
            }
            mMpidSessionCallback.onProcessDecryptedPacket(device, packet);
        }
    }

    public void onOtaProgress(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        // getFloat gives 0f when the extra is missing, which the callback receives as a progress
        // of 0.
        float progress = intent.getExtras().getFloat("MCPP.key.progress");
        if (mOtaManagerCallback != null) {
            mOtaManagerCallback.onOtaProgress(device, progress);
        }
    }

    public void onOtaSuccess(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        if (mOtaManagerCallback != null) {
            // The SUCCESS action is reported through onOtaCompleted.
            mOtaManagerCallback.onOtaCompleted(device);
        }
    }

    private void onReceivedError(Intent intent) {
        BluetoothDevice device = intent.getExtras().getParcelable("MCPP.key.device");
        // Null when no error extra is present; the cast expects the McppError that
        // Notifier.postError puts.
        McppError error = (McppError) intent.getSerializableExtra("MCPP.key.error");
        if (mMcppErrorCallback != null) {
            mMcppErrorCallback.onReceivedError(device, error);
        }
    }
}
