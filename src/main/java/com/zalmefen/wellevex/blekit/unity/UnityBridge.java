/*
 * Exposes the BLE toolkit to a Unity host as flat methods that take and return plain ints, strings
 * and byte arrays. The host picks a device type or sets characteristic UUIDs, scans, then connects
 * by address to one of the scan's results. ConnectTo builds one MpidPeripheral plus a matching
 * OtaManager, and every later command goes to that current controller or does nothing while there
 * is none. Events travel the other way: the constructor subscribes to NotificationReceiver
 * callbacks and BleManager observables, and each handler turns its event into a
 * UnityBridgeCallback call, with enums as ordinals and byte arrays as ReadData.
 */
package com.zalmefen.wellevex.blekit.unity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import com.google.common.hash.Hashing;
import com.zalmefen.wellevex.blekit.ble.BleManager;
import com.zalmefen.wellevex.blekit.ble.BleScanner;
import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.error.McppErrorCallback;
import com.zalmefen.wellevex.blekit.notification.NotificationReceiver;
import com.zalmefen.wellevex.blekit.ota.ASN1Decoder;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.blekit.ota.OtaManagerCallback;
import com.zalmefen.wellevex.blekit.ota.nrf.NrfOtaManager;
import com.zalmefen.wellevex.blekit.ota.nxp.NxpOtaManager;
import com.zalmefen.wellevex.blekit.peripheral.GattCallback;
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig;
import com.zalmefen.wellevex.blekit.peripheral.MpidPeripheral;
import com.zalmefen.wellevex.blekit.peripheral.MpidSessionCallback;
import com.zalmefen.wellevex.blekit.peripheral.PeripheralCallback;
import com.zalmefen.wellevex.blekit.peripheral.nrf.Nrf;
import com.zalmefen.wellevex.blekit.peripheral.nxp.Nxp;
import com.zalmefen.wellevex.mpidlibrary.mpid.ManufacturingKey;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidService;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidStatus;
import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class UnityBridge {
    private static final String TAG = "UnityBridge";

    /**
     * The ordinals are the ints SetDeviceType takes: 0 is NRF, 1 is NXP, 2 is MAGICBULLET.
     */
    enum DeviceType {
        NRF,
        NXP,
        MAGICBULLET
    }

    /**
     * GetMpidSessionState returns these ordinals: 0 for INVALID, 1 for VALID.
     */
    enum MpidSessionState {
        INVALID,
        VALID
    }

    private final BleManager mBleManager = BleManager.INSTANCE;
    private MpidConfig mMpidConfig;
    private Context mContext;
    /**
     * Null until the first ConnectTo and replaced by each later one; every command method returns
     * early while it is null.
     */
    private MpidPeripheral mController;
    private UnityBridgeCallback mCallback;
    private String mApplicationId;
    private DeviceType mDeviceType;
    private NotificationReceiver mNotificationReceiver;
    private Disposable bleStateObservableDisposable;
    private Disposable bleScanResultDisposable;

    /**
     * Subscriptions start here, so host callbacks such as BLE state changes can arrive before any
     * other method is called.
     */
    public UnityBridge(Context context, UnityBridgeCallback unityBridgeCallback, final String applicationId) {
        mContext = context;
        mCallback = unityBridgeCallback;
        mApplicationId = applicationId;

        mBleManager.attachContext(context);
        subscribe();
    }

    public void Dispose() {
        mBleManager.detachContext();
        unsubscribe();
    }

    /**
     * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException. Call this before
     * SetCharacteristicUuid: it reassigns mMpidConfig, and SetCharacteristicUuid edits whichever
     * config is current at the time.
     */
    public void SetDeviceType(int type) {
        mDeviceType = DeviceType.values()[type];
        ILogger.i(TAG, "Setting Device Type in SDK: " + mDeviceType);
        switch (mDeviceType) {
            case NXP:
                mMpidConfig = MpidConfig.GetNXPConfig();
                break;
            case NRF:
                mMpidConfig = MpidConfig.GetNRFConfig();
                break;
            case MAGICBULLET:
                mMpidConfig = MpidConfig.GetMagicBulletConfig();
                break;
        }
    }

    public void SetManufacturingPublicKey(int publicKeyType, byte[] key) {
        ManufacturingKey.SetPublicKey(publicKeyType, key);
    }

    public void SetCharacteristicUuid(int uuidKey, String uuid) {
        // The int is an ordinal of MpidConfig.UUIDKey; an out-of-range value throws before
        // anything changes.
        MpidConfig.UUIDKey key = MpidConfig.UUIDKey.values()[uuidKey];

        if (key == null) return;

        // Creates a blank config when no device type has been set yet, but ConnectTo still refuses
        // to run until SetDeviceType sets mDeviceType.
        if (mMpidConfig == null) {
            mMpidConfig = new MpidConfig();
        }

        // UUID.fromString throws IllegalArgumentException on a malformed string, leaving the
        // config unchanged.
        mMpidConfig.setUUID(key, UUID.fromString(uuid));

        ILogger.i(TAG, "Setting " + key.name() + " UUID: " + uuid.toString());
    }

    public void SetBLEManagerState(boolean state) {
        if (state) {
            ILogger.i(TAG, "Activating Bluetooth...");
            mBleManager.enableBle();
        } else {
            ILogger.i(TAG, "Deactivating Bluetooth...");
            mBleManager.disableBle();
        }
    }

    public int GetBLEManagerState() {
        // This is the same ordinal that DidBLEManagerStateChangeCallback delivers when the state
        // changes.
        return mBleManager.getState().ordinal();
    }

    public int GetPeripheralState() {
        // With no controller the answer is STATE_DISCONNECTED, so the host cannot tell never
        // connected from disconnected.
        if (mController == null) return BluetoothProfile.STATE_DISCONNECTED;
        return mController.getConnectionState();
    }

    public int GetMpidSessionState() {
        if (mController == null) return MpidSessionState.INVALID.ordinal();
        // VALID needs both a session object and MPID_OKAY status; a session in any other status
        // counts as INVALID.
        if (mController.getMpidSession() != null &&
                mController.getMpidSession().getStatus() == MpidStatus.MPID_OKAY) {
            return MpidSessionState.VALID.ordinal();
        }
        return MpidSessionState.INVALID.ordinal();
    }

    /**
     * Results arrive through the scanner's result observable to onPeripheralFound, not from this
     * call. Both arrays must be non-null, and each uuid string must parse, or this throws before
     * filters are touched.
     */
    public void Scan(String[] names, String[] uuids, int timeout) {
        BleScanner scanner = mBleManager.getScanner();
        ArrayList<UUID> serviceUUIDs = new ArrayList<>();
        ArrayList<String> deviceNames = new ArrayList<>();

        for (String uuid : uuids) {
            serviceUUIDs.add(UUID.fromString(uuid));
        }

        deviceNames.addAll(Arrays.asList(names));

        // Filters from an earlier scan are cleared first, so each Scan uses only the names and
        // UUIDs passed this time.
        scanner.clearScanFilters();
        scanner.filterByUuid(serviceUUIDs);
        scanner.filterByName(deviceNames);
        scanner.startScanning(timeout);
    }

    public void StopScanning() {
        mBleManager.getScanner().stopScanning();
    }

    /**
     * Connecting needs a device type and config, and an address found in the scanner's results
     * from an earlier Scan; otherwise the call returns silently. The address is the peripheralId
     * passed earlier to DidDiscoverPeripheralCallback.
     */
    public void ConnectTo(String deviceAddress) {
        if (mMpidConfig == null || mDeviceType == null) return;

        ScanResult scanResult = mBleManager.getScanner().getScanResults().get(deviceAddress);
        if (scanResult == null) return;

        BluetoothDevice device = scanResult.getDevice();
        if (device == null) return;

        mBleManager.getScanner().stopScanning();

        OtaManager otaManager = null;

        // The old controller is only asked to disconnect; its reference is dropped right after, so
        // its later events still reach the shared notification callbacks.
        if (mController != null) mController.requestDisconnect();

        switch (mDeviceType) {
            case NRF: {
                mController = new Nrf(mContext, device, mMpidConfig);
                otaManager = new NrfOtaManager(device, mContext, mApplicationId);
                break;
            }

            case NXP: {
                mController = new Nxp(mContext, device, mMpidConfig);
                otaManager = new NxpOtaManager(mContext, mApplicationId);
                break;
            }

            // MAGICBULLET reuses the Nrf peripheral and NrfOtaManager pair, differing from NRF
            // only in the config chosen by SetDeviceType.
            case MAGICBULLET: {
                mController = new Nrf(mContext, device, mMpidConfig);
                otaManager = new NrfOtaManager(device, mContext, mApplicationId);
                break;
            }
        }

        // The OTA manager is attached after connect starts, so the controller has no manager for
        // the first part of the connection.
        mController.connect();
        mController.setOtaManager(otaManager);
    }

    public void Disconnect() {
        if (mController == null) return;
        mController.requestDisconnect();
    }

    public void SendData(byte[] data, String characteristicUuid) {
        if (mController == null) return;

        // A null UUID sends through the controller's default path; otherwise the named
        // characteristic is written.
        if (characteristicUuid == null) {
            mController.send(data);
        } else {
            mController.send(data, characteristicUuid);
        }
    }

    public void ReadData(String characteristicUuid) {
        if (mController == null) return;
        mController.read(characteristicUuid);
    }

    public void ReadRssi() {
        if (mController == null) return;
        if (mController.getBluetoothGatt() == null) return;
        // The value arrives later through onRssiValue and reaches the host as
        // DidReceiveRssiCallback.
        mController.getBluetoothGatt().readRemoteRssi();
    }

    public ReadData CreatePublicKey(String encodedKey) {
        return new ReadData(ASN1Decoder.createPublicKey(encodedKey));
    }

    public ReadData CreateSignatureBytes(byte[] signature) {
        return new ReadData(ASN1Decoder.createSignatureBytes(signature));
    }

    /**
     * The challenge is hashed with SHA-256 first, and the digest, not the raw challenge, is
     * checked; note that verifySignature takes the signature before the digest.
     */
    public boolean VerifySignature(byte[] challenge, byte[] signature, byte[] rawPublicKey) {
        return new MpidService().verifySignature(signature, Hashing.sha256().hashBytes(challenge).asBytes(), rawPublicKey);
    }

    /**
     * Does nothing until ConnectTo has created a controller and attached its OTA manager.
     */
    public void StartOTAWithFile(String fileName) {
        if (mController == null) return;

        if (mController.getOtaManager() == null) return;
        mController.getOtaManager().start(fileName);
    }

    public void StartSecureOTA(byte[] firmware, String encodedKey, byte[] signature) {
        if (mController == null) return;

        if (mController.getOtaManager() == null) return;
        mController.getOtaManager().start(firmware, encodedKey, signature);
    }

    public void CancelOTA() {
        if (mController == null) return;

        if (mController.getOtaManager() == null) return;
        mController.getOtaManager().cancel();
    }

    public void EnableMCPPDebugLog(boolean enable) {
        ILogger.enabled = enable;
    }

    public void RestartBLEManager() {
    }

    public void SetPaused(boolean state) {
    }

    /**
     * Subscribers
     */

    private void subscribe() {
        // Each callback below is registered once per bridge; the observables are subscribed after
        // them.
        mNotificationReceiver = new NotificationReceiver(mContext);
        mNotificationReceiver.subscribeForPeripheralNotifications(mPeripheralCallback);
        mNotificationReceiver.subscribeForGattNotifications(mGattCallback);
        mNotificationReceiver.subscribeForMpidNotifications(mMpidSessionCallback);
        mNotificationReceiver.subscribeForOtaNotifications(mOtaManagerCallback);
        mNotificationReceiver.subscribeForErrorNotifications(mMcppErrorCallback);

        subscribeBleStateObservable();
        subscribeBleScanResult();
    }

    /**
     * Must follow the constructor's subscribe, since it uses the fields that subscribe filled in.
     */
    private void unsubscribe() {
        mNotificationReceiver.unsubscribeNotifications();
        bleStateObservableDisposable.dispose();
        bleScanResultDisposable.dispose();
    }

    /**
     * Observables
     */
    private void subscribeBleStateObservable() {
        bleStateObservableDisposable = mBleManager.getStateObservable().subscribe(bleState -> {
            // The state reaches the host as an enum ordinal, matching GetBLEManagerState.
            if (mCallback != null) mCallback.DidBLEManagerStateChangeCallback(bleState.ordinal());
        });
    }

    private void subscribeBleScanResult() {
        bleScanResultDisposable = mBleManager.getScanner().getScanResultObservable().subscribe(result -> {
            onPeripheralFound(result.getDevice(), result.getScanRecord(), result.getRssi());
        }, error -> {
            // A failed scan ends the subject; the scanner's new one carries the later scans' results.
            ILogger.e(TAG, "Scan failed: " + error);
            // Resubscribing reassigns bleScanResultDisposable, so unsubscribe disposes the newest
            // subscription.
            subscribeBleScanResult();
        });
    }

    /**
     * Peripheral callback
     */
    private PeripheralCallback mPeripheralCallback = new PeripheralCallback() {
        @Override
        public void onConnected(BluetoothDevice device) {
            if (device == null) {
                ILogger.e(TAG, "Bluetooth device is null");
                return;
            }
            ILogger.d(TAG, "onConnected: " + device.getName() + " - " + device.getAddress());
            if (mCallback != null) {
                mCallback.DidConnectToPeripheralCallback();
            }
        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            if (device == null) {
                ILogger.e(TAG, "Bluetooth device is null");
                return;
            }
            ILogger.d(TAG, "onDisconnected: " + device.getName() + " - " + device.getAddress());
            if (mCallback != null) {
                mCallback.DidDisconnectFromPeripheralCallback();
            }
        }
    };

    /**
     * Service UUIDs are joined with "~" and the trailing separator removed, so two UUIDs a and b
     * give "a~b" and none give "". A missing device name becomes "", and the advert bytes may be
     * null when there is no manufacturer data.
     */
    private void onPeripheralFound(BluetoothDevice bluetoothDevice, ScanRecord scanRecord, int rssi) {
        StringBuilder deviceUuids = new StringBuilder();
        if (scanRecord.getServiceUuids() != null) {
            for (ParcelUuid p : scanRecord.getServiceUuids()) {
                deviceUuids.append(p.toString() + "~");
            }
            if (deviceUuids.length() > 0) {
                deviceUuids.deleteCharAt(deviceUuids.length() - 1);
            }
        }

        byte[] advertismentData = parseScanRecord(scanRecord.getBytes());

        if (mCallback != null) {
            mCallback.DidDiscoverPeripheralCallback(
                    bluetoothDevice.getAddress(),
                    bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName(),
                    rssi,
                    deviceUuids.toString(),
                    new ReadData(advertismentData)
            );
        }
    }

    /**
     * Walks the advert as length-prefixed structures, each a length byte followed by that many
     * bytes starting with a type byte. It returns the payload after the type byte of the first
     * manufacturer-specific structure, or null. For 02 01 06 03 FF 0A 0B: the first structure has
     * length 2 and type 01, so index goes from 1 to 3. The next has length 3 and type FF at index
     * 4, and the two bytes from index 5 give 0A 0B.
     */
    private byte[] parseScanRecord(byte[] scanRecord) {
        if (scanRecord == null) return null;

        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            // A record ending right after a length byte has no type byte, so it yields null.
            if (index >= scanRecord.length) return null;

            int type = scanRecord[index] & 0xFF;
            // Type 0xFF is manufacturer specific data
            if (length != 0 && type == 0xFF) {
                // A manufacturer structure whose declared length runs past the end of the record
                // yields null instead of a partial copy.
                if (length > scanRecord.length - index) return null;
                byte[] manuData = new byte[length - 1];
                System.arraycopy(scanRecord, index + 1, manuData, 0, length - 1);
                return manuData;
            }
            // A zero length byte advances only past itself, so zero padding is stepped over one
            // byte at a time.
            index += length;
        }
        return null;
    }

    /**
     * MPID callback
     */
    private MpidSessionCallback mMpidSessionCallback = new MpidSessionCallback() {
        @Override
        public void onMpidSessionReady(BluetoothDevice device) {
            if (device == null) {
                ILogger.e(TAG, "Bluetooth device is null");
                return;
            }
            ILogger.d(TAG, "onMpidSessionReady: " + device.getName() + " - " + device.getAddress());
            if (mCallback != null) {
                mCallback.DidSetMPIDSessionCallback();
            }
        }

        @Override
        public void onMpidSessionNotAvailable(BluetoothDevice device) {
            if (device == null) {
                ILogger.e(TAG, "Bluetooth device is null");
                return;
            }
            ILogger.d(TAG, "onMpidSessionNotAvailable: " + device.getName() + " - " + device.getAddress());
            if (mCallback != null) {
                mCallback.DidConnectToNonMpidPeripheralCallback();
            }
        }

        @Override
        public void onProcessDecryptedPacket(BluetoothDevice device, byte[] data) {
            if (device == null) {
                ILogger.e(TAG, "Bluetooth device is null");
                return;
            }
            ILogger.d(TAG, "onProcessDecryptedPacket: " + data.length + " bytes");
            if (mCallback != null) {
                mCallback.DidReceiveDataCallback(new ReadData(data));
            }
        }
    };

    /**
     * Gatt callback
     */
    private GattCallback mGattCallback = new GattCallback() {

        @Override
        public void onServicesDiscovered(BluetoothDevice bluetoothDevice, List<String> discoveredUuids) {
            // Discovered UUIDs are only logged, joined with ", ", and are not sent to the host.
            String serviceUuids = "";
            for (String uuid : discoveredUuids) {
                serviceUuids += (serviceUuids.length() > 0 ? ", " : "") + uuid;
            }
            ILogger.d(TAG, "onServicesDiscovered: " + serviceUuids);
        }

        @Override
        public void onCharacteristicDiscovered(BluetoothDevice bluetoothDevice, String uuid) {
            ILogger.d(TAG, "onCharacteristicDiscovered: " + uuid);

            if (mCallback != null) {
                mCallback.DidDiscoverCharacteristicCallback(uuid);
            }
        }

        @Override
        public void onCharacteristicValue(BluetoothDevice bluetoothDevice, String uuid, byte[] data) {
            if (data == null) return;
            ILogger.d(TAG, "onCharacteristicValue: " + uuid + " - " + ParserUtils.parse(data));

            if (mCallback != null) {
                mCallback.DidReadValueFromCharacteristicCallback(uuid, new ReadData(data));
            }
        }

        @Override
        public void onRssiValue(BluetoothDevice bluetoothDevice, int rssiValue) {
            ILogger.d(TAG, "onRssiValue: " + rssiValue);

            if (mCallback != null) {
                mCallback.DidReceiveRssiCallback(rssiValue);
            }
        }
    };

    /**
     * Ota callback
     */
    private OtaManagerCallback mOtaManagerCallback = new OtaManagerCallback() {
        @Override
        public void onOtaProgress(BluetoothDevice device, float progress) {
            ILogger.d(TAG, "onOtaProgress: " + progress);

            if (mCallback != null) {
                mCallback.OTAUpdateProgressCallback(progress);
            }
        }

        @Override
        public void onOtaCompleted(BluetoothDevice device) {
            ILogger.d(TAG, "ota did finish :)");

            if (mCallback != null) {
                mCallback.OTAUpdateDidSucceedCallback();
            }

            // The host hears of success first; 300 ms later scanning is reset. The no-argument
            // Handler binds to the looper of the thread that runs this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.INSTANCE.getScanner().resetScanning();
                }
            }, 300);
        }
    };

    /**
     * Error callback
     */
    private McppErrorCallback mMcppErrorCallback = new McppErrorCallback() {
        @Override
        public void onReceivedError(BluetoothDevice device, McppError err) {
            ILogger.d(TAG, "onReceivedError: " + err.name());

            if (mCallback != null) {
                // Errors reach the host as McppError ordinals, the same numbering that both
                // peripherals use when they post errors.
                mCallback.DidReceiveErrorCallback(err.ordinal());
            }
        }
    };
}
