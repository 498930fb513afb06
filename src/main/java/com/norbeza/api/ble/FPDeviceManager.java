/*
 * Tracks BLE peripherals found while scanning and keeps the scanner in step with Bluetooth and
 * location settings. initWithDelegate must run first: it fetches the system services, registers
 * two broadcast receivers, and creates the scanner, the peripheral map, the model factory and the
 * lookup tables of supported types. Scan results handed to processScan are matched to a supported
 * type on an address's first sighting; the manager builds a peripheral and model for it, stores it
 * by address and announces it locally, then feeds every advertisement to that peripheral. The
 * receivers stop or restart scanning as the adapter or location providers change, and cleanup
 * unregisters them.
 */
package com.norbeza.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.connectivity.FPConnectivityCentralManager;
import com.norbeza.api.ble.connectivity.FPConnectivityCentralManagerDelegate;
import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.ble.scanning.FPScanner;
import com.norbeza.api.ble.scanning.interfaces.FPBLEScanListener;
import com.norbeza.api.ble.scanning.interfaces.FPBleScanInterface;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.models.factory.FPAbstractModelFactory;
import com.norbeza.api.models.factory.FPFactoryProvider;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FPDeviceManager implements FPConnectivityCentralManager, FPBLEScanListener {

    private static final String TAG = "FPDeviceManager";

    /**
     * Set through setShouldReEnableBT; the next STATE_OFF turns Bluetooth back on once and clears
     * it, and STATE_ON also clears it.
     */
    private boolean shouldReEnableBT = false;
    /**
     * Long.MIN_VALUE means scanning has never started; only the first successful startScan records
     * the wall-clock time, and later starts leave it unchanged.
     */
    private long initialScanningStartTimeStamp = Long.MIN_VALUE;
    /**
     * Raised on every startScan call and lowered only once the scanner actually starts. A refused
     * start therefore stays pending, and the receivers retry it on STATE_ON or when location comes
     * back on, even with manual scanning.
     */
    private boolean startScanInQueue = false;
    private boolean isUpdateDelayEnabled = false;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Keyed by device address. getPeripherals and retrieveAllPeripherals return this live map and
     * its values view, not copies.
     */
    private ConcurrentHashMap<String, FPPeripheral> peripheralsMap;
    private boolean allowBackgroundConnections;
    private boolean allowMultipleConnections;
    private boolean manualScanning;

    private LocationManager locationManager;
    private Context context;
    private FPBleScanInterface bleScanner;

    private FPConnectivityCentralManagerDelegate connectivityCentralManagerDelegate;

    private FPAbstractModelFactory modelFactory;

    /**
     * Filled once by initSupportedDevices. A type with a non-empty APN goes only into apnToType;
     * otherwise it goes into uuidToType if it has a service UUID. Each type therefore sits in at
     * most one table.
     */
    private final Map<UUID, FPBLEConstants.PERIPHERAL_TYPE> uuidToType = new HashMap<>();
    private final Map<String, FPBLEConstants.PERIPHERAL_TYPE> apnToType = new HashMap<>();

    @Override
    public void initWithDelegate(
            FPConnectivityCentralManagerDelegate delegate,
            Context context,
            boolean bluetoothBackgroundSupported,
            boolean multiBluetoothConnectionSupported,
            boolean manualScanning,
            boolean isUpdateDelayEnabled,
            List<FPBLEConstants.PERIPHERAL_TYPE> SupportedDevicesList) {
        this.context = context;
        this.connectivityCentralManagerDelegate = delegate;
        this.allowBackgroundConnections = bluetoothBackgroundSupported;
        this.allowMultipleConnections = multiBluetoothConnectionSupported;
        this.manualScanning = manualScanning;
        this.isUpdateDelayEnabled = isUpdateDelayEnabled;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a manager the method ends here: no receivers are registered, and the scanner,
        // map and factory stay unset while the type tables stay empty.
        if (bluetoothManager == null) {
            FPLogger.e(TAG, "Bluetooth manager failed to initialize");
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter is only logged and setup continues; startScan reads the adapter from the
        // manager again and refuses to scan if it is still null.
        if (bluetoothAdapter == null) {
            FPLogger.e(TAG, "Bluetooth adapter failed to initialize");
        }

        IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receivers are registered before bleScanner is assigned, and both of them call
        // isScanning or startScan on it.
        this.context.registerReceiver(bleBroadcastReceiver, bluetoothStateFilter);
        IntentFilter locationProvidersFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        this.context.registerReceiver(locationBroadcastReceiver, locationProvidersFilter);

        bleScanner = new FPScanner(this);

        peripheralsMap = new ConcurrentHashMap<>();

        modelFactory = new FPFactoryProvider().getFactory(context);

        // Must run after construction so that scan results can be matched to types from the first
        // processScan onward.
        initSupportedDevices(SupportedDevicesList);

    }

    private void initSupportedDevices(List<FPBLEConstants.PERIPHERAL_TYPE> SupportedDevicesList) {
        for (FPBLEConstants.PERIPHERAL_TYPE pt : SupportedDevicesList
        ) {
            // The APN wins when present. A type with both an APN and a service UUID is found only
            // by advertised name, never by UUID.
            if (pt.getAPN() != null && !pt.getAPN().isEmpty()) {
                apnToType.put(pt.getAPN(), pt);
            } else {
                if (pt.getServiceUuid() != null) {
                    uuidToType.put(pt.getServiceUuid(), pt);
                }
            }
        }
    }

    @Override
    public void cleanup() {
        // The factory and map are cleared before the receivers go, so a broadcast still queued can
        // find no peripherals to update.
        modelFactory.cleanup();
        peripheralsMap.clear();

        // Nulling the receiver afterwards makes a second cleanup skip the unregister calls.
        if (bleBroadcastReceiver != null) {
            context.unregisterReceiver(bleBroadcastReceiver);
            context.unregisterReceiver(locationBroadcastReceiver);
        }
        bleBroadcastReceiver = null;

    }


    @Override
    public boolean startScan() {
        FPLogger.d(TAG, "startScan() called: " + this);
        // Marks the request as pending before any check, so every early return below leaves it
        // pending for the receivers.
        setStartScanInQueue(true);
        if (FPUtilities.hasBLEPermissions()) {
            // In the background, a configuration without background connections refuses to scan.
            if (!FPApiApplication.instance().foreground() && !allowBackgroundConnections) {

                FPLogger.d(TAG,
                        "Will not start scanning because we're in the background and this config does not support background connections");
                return false;
            }

            // check if BT is available and enabled
            BluetoothAdapter btAdapter = bluetoothManager.getAdapter();
            if (btAdapter == null) {
                FPLogger.e(TAG, "Cannot start discovery because BT adapter is null");
                return false;
            }
            if (!bluetoothManager.getAdapter().isEnabled()) {
                FPLogger.e(TAG, "Cannot start discovery because BT adapter is disabled");
                return false;
            }
            // Location providers are checked only when this utility returns false. Scanning then
            // needs either GPS or network location enabled.
            if (!FPUtilities.isGreaterThanAndroid11()) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gpsEnabled && !networkEnabled) {
                FPLogger.e(TAG, "Cannot start discovery because Location Service is disabled");
                return false;
            }
                }
            // A firmware update running on any known peripheral blocks scanning.
            if (!shouldStartScanning()) {
                FPLogger.w(TAG, "Not starting scan because shouldStartScanning() returned false");
                return false;
            }
            if (initialScanningStartTimeStamp == Long.MIN_VALUE) {
                initialScanningStartTimeStamp = System.currentTimeMillis();
            }
            bleScanner.startScanning();
            // Cleared only here, after the scanner has been told to start.
            setStartScanInQueue(false);
            return true;

        } else {
            String errorPrefix = "\n***** Scanning can't start *****\n";
            FPLogger.e(TAG, errorPrefix +
                    "Application has no BLE permission, you need to add ACCESS_COARSE_LOCATION to your manifest; " +
                    "The permission\nwill be requested automatically and " +
                    "you must be listening in the Activity's for the request code\n" +
                    "FPApiApplication.COARSE_LOCATION_PERMISSION_REQUEST " +
                    "in the activity onRequestPermissionsResult method.");
            return false;
        }
    }

    @Override
    public boolean stopScan() {
        FPLogger.d(TAG, "stopScanning() called");
        // bleScanner is null only before initWithDelegate has created it, or if that method
        // returned early.
        if (bleScanner == null) {
            FPLogger.d(TAG, "stopScanning() bleScanner null");
            return false;
        }
        bleScanner.stopScanning();
        return true;
    }

    @Override
    public boolean isScanning() {
        return bleScanner.isScanning();
    }

    @Override
    public void processScan(BluetoothDevice device, int rssi, boolean isConnectable, FPScanRecord scanRecord) {
        String address = device.getAddress();

        byte[] advertisement = scanRecord.getAdvertisementPayload();
        // The address is the map key, so a device is built once and only updated on later
        // advertisements.
        FPPeripheral peripheral = peripheralsMap.get(address);
        if (peripheral == null) {

            // found a new peripheral!
            FPLogger.d(TAG, "Found new device (" + device.getName() + ") with advertisement " +
                    FPUtilities.byteArrayToHex(advertisement) + " and address " + address);

            // The UUID table is checked first. A result whose service UUID is registered gets that
            // type even if its name also matches an APN entry.
            FPBLEConstants.PERIPHERAL_TYPE dt = getPeripheralType(scanRecord.getServiceUuid(), scanRecord.getDeviceName());
            // Unsupported devices are not stored, so every advertisement they send repeats this
            // lookup.
            if (dt == null) {
                return;
            }

            // The model for the address is obtained before the peripheral is built, so that the
            // generic model created below can be attached to it.
            FPModel model = FPManager.instance().getOrCreateModel(address, dt);

            peripheral = FPManager.instance().getModelHelper().getPeripheral(dt, device, scanRecord, context);
            // Each new peripheral copies the manager's connection settings, so changing them later
            // does not affect peripherals already found.
            peripheral.getConnectionManager().setMultipleConnectionsSupported(allowMultipleConnections);
            peripheral.getConnectionManager().setBackgroundConnectionSupported(allowBackgroundConnections);

            model.setGenericModel(modelFactory.create(peripheral, isUpdateDelayEnabled));

            // Stores the peripheral and hooks its connection listener before the NEW_PERIPHERAL
            // broadcast, so receivers of that broadcast can already find it in the map.
            foundNewPeripheral(peripheral);

            Intent intent = new Intent("NEW_PERIPHERAL");
            // Despite the extra's key, the value is the device address, the same string used as
            // the map key.
            intent.putExtra("UUID", address);
            sendBroadcast(intent);
        }
        // Runs on every sighting, including the first, with the model the factory holds for this
        // address.
        peripheral.updateValuesFromBroadcastPayload(advertisement, isConnectable, modelFactory.getModel(address), rssi);
    }

    private FPBLEConstants.PERIPHERAL_TYPE getPeripheralType(UUID uuid, String APN) {
        FPBLEConstants.PERIPHERAL_TYPE ret = null;
        // HashMap accepts a null key, so a scan record without a service UUID simply misses here
        // and falls back to the name lookup.
        if (uuidToType.containsKey(uuid)) {
             ret = uuidToType.get(uuid);

        }else {
            if (apnToType.containsKey(APN)) {
                ret = apnToType.get(APN);
            }
        }
        return ret;
    }

    @Override
    public void scanFailed(int errCode) {
        FPLogger.e(TAG, "scanFailed with error " + errCode);
        // The scanner is stopped before the delegate hears of the failure, so a restart attempted
        // from that callback begins from a stopped scanner.
        stopScan();
        didScanFailed(errCode);
    }

    @Override
    public boolean shouldStartScanning() {
        boolean aPeripheralIsRunningFirmwareUpdate = false;
        // Stops at the first peripheral with an update in progress. An empty map allows scanning.
        for (FPConnectivityPeripheral peripheral : peripheralsMap.values()) {
            if (peripheral.getConnectionManager().isFirmwareUpdateInProgress()) {
                aPeripheralIsRunningFirmwareUpdate = true;
                break;
            }
        }
        if (aPeripheralIsRunningFirmwareUpdate) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void scanByUUID(List<UUID> uuid) {
        bleScanner.addUuidFilter(uuid);
    }

    @Override
    public void scanByManufacturerId(int manufacturerId) {
        bleScanner.addManufacturerIdFilter(manufacturerId);
    }

    @Override
    public Map<String, FPPeripheral> getPeripherals() {
        return peripheralsMap;
    }

    /**
     * The address from the peripheral is used as the key, matching the lookup in processScan.
     */
    private void foundNewPeripheral(FPPeripheral newPeripheral) {

        // add it to our internal map
        String peripheralUUID = newPeripheral.getAddress();
        peripheralsMap.put(peripheralUUID, newPeripheral);

        // when a connection state changes need to delegate it
        newPeripheral.getConnectionManager().addConnectionChangeListener(
                (oldState, newState) -> {
                    // Leaving CONNECTED in any way reports a disconnect, and leaving CONNECTING
                    // for anything but CONNECTED reports a failed connection. All other
                    // transitions are ignored.
                    if (oldState == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                       connectivityCentralManagerDelegate.didDisconnectPeripheral(newPeripheral);
                    } else if (oldState == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING &&
                            newState != FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                        connectivityCentralManagerDelegate.didFailToConnectPeripheral(newPeripheral);
                    }
                });
    }

    private boolean isStartScanInQueue() {
        return startScanInQueue;
    }

    private void setStartScanInQueue(boolean startScanInQueue) {
        this.startScanInQueue = startScanInQueue;
    }

    /**
     * Pushes the adapter state to every known peripheral: false on STATE_TURNING_OFF and true on
     * STATE_ON.
     */
    private void toggleBluetooth(boolean isEnable) {
        for (FPPeripheral peripheral : peripheralsMap.values()) {
            // tell peripheral the current bluetooth state
            peripheral.setBluetoothState(isEnable);
        }
    }

    @Override
    public void setShouldReEnableBT(boolean shouldReEnableBT) {
        FPLogger.i(TAG, "Setting re-enable BT to " + shouldReEnableBT);
        this.shouldReEnableBT = shouldReEnableBT;
    }

    @Override
    public boolean isBluetoothAdapterEnabled() {
        // Uses the adapter cached in initWithDelegate rather than asking the manager again, as
        // startScan does.
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public Collection<FPPeripheral> retrieveAllPeripherals() {
        return peripheralsMap.values();
    }

    @Override
    public void didScanFailed(int errCode) {
        connectivityCentralManagerDelegate.didScanFailed(errCode);
    }

    private final BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            // matches treats the constant as a regular expression, and the receiver's filter
            // admits only this action.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Location counts as off only when both GPS and network providers are disabled,
                // the same test startScan applies.
                if (!gpsEnabled && !networkEnabled) {
                    FPLogger.d(TAG, "Received Location OFF");
                    if (isScanning()) {
                        stopScan();
                    }
                } else {
                    FPLogger.d(TAG, "Received Location ON");
                    // Restarts when scanning is automatic, or when a start requested in manual
                    // mode was refused and is still pending.
                    if (!manualScanning || isStartScanInQueue()) {
                        startScan();
                    }
                }
            }
        }
    };

    private BroadcastReceiver bleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the fallback when the extra is missing; it and STATE_TURNING_ON match no
            // case and do nothing.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    FPLogger.d(TAG, "Received BT STATE_OFF");

                    // In manual mode TURNING_OFF does not stop the scan, so this check is where
                    // manual scans end.
                    if (isScanning()) {
                        stopScan();
                    }

                    // user turned off Bluetooth, but we need to re enable it
                    if (shouldReEnableBT) {
                        FPUtilities.setBluetoothState(true);
                        shouldReEnableBT = false;
                    }

                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    FPLogger.d(TAG, "Received BT STATE_TURNING_OFF");

                    // Automatic scanning is stopped unconditionally here, before STATE_OFF
                    // arrives. Peripherals are told that Bluetooth is going off in either mode.
                    if (!manualScanning) {
                        stopScan();
                    }
                    toggleBluetooth(false);
                    break;
                case BluetoothAdapter.STATE_ON:
                    FPLogger.d(TAG, "Received BT STATE_ON");
                    // The adapter is on again, so a pending request to re-enable it is dropped.
                    shouldReEnableBT = false;
                    toggleBluetooth(true);
                    // startScan raises the pending flag again and clears it only if the scan
                    // really starts.
                    if (!manualScanning || isStartScanInQueue()) {
                        startScan();
                    }
                    break;
            }
        }
    };


    //region local broadcast

    private void sendBroadcast(Intent intent) {
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this app
        // get NEW_PERIPHERAL.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //endregion

}
