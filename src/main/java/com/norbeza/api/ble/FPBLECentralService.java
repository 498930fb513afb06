/*
 * Android service that owns the BLE central. On creation it obtains a connectivity manager and
 * initialises it with this service as delegate and with the flags from FPManager's app config. It
 * then sets the UUID and manufacturer scan filters and goes foreground. Scanning is started and
 * stopped through startScanning and stopScanning, which do nothing when the config says scanning
 * is controlled manually. Three timers on a main-looper handler support it: a watchdog that
 * reports lost peripherals, a kickstart that retries a stopped or failed scan, and a background
 * limit that stops scanning. Foreground and background transitions and service shutdown are passed
 * to each peripheral's connection manager as connection events.
 */
package com.norbeza.api.ble;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norbeza.api.ble.connectivity.FPConnectivityCentralManager;
import com.norbeza.api.ble.connectivity.FPConnectivityCentralManagerDelegate;
import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral;
import com.norbeza.api.ble.connectivity.connection.FPConnectionEvent;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.config.FPApplicationConfig;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;
import com.norbeza.api.utilities.FPUtilities;

import java.util.HashMap;

public class FPBLECentralService extends Service implements FPConnectivityCentralManagerDelegate {
    private static final String TAG = "FPBLECentralService";

    /**
     * Set in onCreate and cleared as the last step of onDestroy; startService uses it to decide
     * whether a new service must be launched.
     */
    private static FPBLECentralService sBleCentralService;

    public static boolean isRunningUnitTest = false;
    protected FPConnectivityCentralManager obConnectivityCentralManager;
    /**
     * Maps a peripheral type key to whether that type should be put into pairing mode when found
     * during a scan.
     */
    private HashMap<String, Boolean> pairingList;
    private static boolean globalAutoPairingEnabled;
    private static final int FP_INITIAL_SCANNING_TIMEOUT = 5000;

    /**
     * Long.MIN_VALUE marks that no scan has started yet, so only the first successful scan records
     * its start time.
     */
    private long obInitialScanningStartTimeStamp = Long.MIN_VALUE;
    private long obBleBackgroundScanDuration = FPBLEConstants.BACKGROUND_BLE_SCAN_DURATION_DEFAULT;
    private Handler obHandler;
    private FPBleWatchdogTimer obBleWatchdogTimer;
    private FPobBleBackgroundScanTimer obBleBackgroundScanTimer;
    private FPStartScanningKickstartTimer obKickStartTimer;
    private FPApplicationConfig obApplicationConfig;
    private boolean shuttingDownService = false;

    @Override
    public final void onCreate() {
        super.onCreate();
        FPLogger.d(TAG, "onCreate() called");

        sBleCentralService = this;
        pairingList = new HashMap<>();
        obConnectivityCentralManager = getConnectivityCentralManager();
        obApplicationConfig = FPManager.instance()
                                                .getAppConfig();
        // The manager must exist and FPManager's app config must be loaded before
        // initWithDelegate, which takes the config's flags and supported peripherals;
        // FPManager.instance().getAppConfig() therefore has to return a config by the time the
        // service is created.
        obConnectivityCentralManager.initWithDelegate(this, getApplicationContext(),
                obApplicationConfig.allowConnectionsInBackground(), obApplicationConfig.doesSupportMultipleConnections(), obApplicationConfig.manuallyControlBleScanning(),
                obApplicationConfig.isUpdateDelayEnabled(), obApplicationConfig.getSupportedPeripherals());
        obConnectivityCentralManager.scanByUUID(obApplicationConfig.getSupportedPeripheralUuids());
        obConnectivityCentralManager.scanByManufacturerId(obApplicationConfig.getSupportedManufacturerId());
        obHandler = new Handler(getMainLooper());

        IntentFilter theIntentFilter = new IntentFilter();
        theIntentFilter.addAction("SCANNING");
        theIntentFilter.addAction("UPDATE_CONNECTED");

        obBleBackgroundScanTimer = new FPobBleBackgroundScanTimer(obHandler);
        obBleWatchdogTimer = new FPBleWatchdogTimer(obHandler);
        obKickStartTimer = new FPStartScanningKickstartTimer(obHandler);

        // Called last in onCreate; on Android O and later, a service launched with
        // startForegroundService is required to call startForeground soon after it starts.
        startForeground();
    }

    protected void startForeground() {
        // Unit tests skip the foreground notification, so no notification channel or drawable is
        // needed there.
        if (isRunningUnitTest) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification uses FPManager's channel id with an empty title and text; below
            // Android O the service is not put in the foreground here.
            startForeground(1,
                    new NotificationCompat.Builder(this, FPManager.getChannelId())
                            .setSmallIcon(com.norbeza.api.R.drawable.alerticon)
                            .setContentTitle("")
                            .setContentText("").build());
        }
    }

    public FPConnectivityCentralManager getConnectivityCentralManager() {
        if (obConnectivityCentralManager == null) {
            // A factory set through the static connectiviytManagerFactory field takes precedence,
            // otherwise FPDeviceManager is used; the result is cached, so the factory is consulted
            // only once per service instance.
            obConnectivityCentralManager = connectiviytManagerFactory != null ? connectiviytManagerFactory.getConnectivityManager() : new FPDeviceManager();
        }
        return obConnectivityCentralManager;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FPLogger.d(TAG, "onDestroy() called");
        // The shutdown flag is set first, so a startService call made while this teardown runs
        // launches a fresh service instead of treating this one as live.
        setShuttingDownService();
        stopScanning();
        // Each peripheral receives a SERVICE_CLEANUP event before the handler and timers are torn
        // down.
        disconnectFromAllPeripherals();
        // Pending timer callbacks are dropped before the handler is nulled, so none of them runs
        // against a destroyed service.
        obHandler.removeCallbacksAndMessages(null);
        obHandler = null;
        obBleBackgroundScanTimer.stop();
        obBleWatchdogTimer.stop();
        obKickStartTimer.stop();
        obConnectivityCentralManager.cleanup();
        FPManager.instance().cleanup();
        sendBroadcast(new Intent("SERVICE_STOPPED"));
        // Cleared last, so getInstance still returns this service while the cleanup above runs.
        sBleCentralService = null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        FPLogger.d(TAG, " onStartCommand() called");
        // If FPManager holds a different service or none, it is pointed at this one and its models
        // are reloaded before scanning starts.
        if (FPManager.instance().getCentralService() != this) {
            FPLogger.e(TAG, "Set central service on FPManager " + FPManager.instance().getCentralService());
            FPManager.instance().setService(this);
            FPManager.instance().reloadModelsArray();
        }

        startScanning();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return Service.START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        FPLogger.d(TAG, " onBind() called");
        // Returns a plain Binder, so bound clients get no interface to call.
        return new Binder();
    }

    /**
     * Returns null for an unknown address.
     */
    FPPeripheral getPeripheral(String macAddress) {
        // The lookup uses the MAC address as the key into the manager's peripheral map.
        return obConnectivityCentralManager.getPeripherals()
                                                                 .get(macAddress);
    }

    public void clearAllPeripherals() {
        obConnectivityCentralManager.cleanup();
    }

    public static FPBLECentralService getInstance() {
        return sBleCentralService;
    }

    void enteredBackground() {
        FPLogger.i(TAG, "enteredBackground() called");
        stopScanning();
        // Peripherals stay connected in the background only when the config allows it; otherwise
        // each one gets a SERVICE_CLEANUP event.
        if (!obApplicationConfig.allowConnectionsInBackground()) {
            disconnectFromAllPeripherals();
        }
        notifyBackgroundEvent(FPConnectionEvent.EventType.ENTERED_BACKGROUND);
    }

    void enteredForeground() {
        obBleBackgroundScanTimer.stop();
        if (FPUtilities.hasBLEPermissions()) {
            stopScanning();
            // Scanning is restarted only when BLE permissions are granted; stopping first resets
            // any scan still running.
            startScanning();
        }
        notifyBackgroundEvent(FPConnectionEvent.EventType.ENTERED_FOREGROUND);
    }

    public boolean isScanning() {
        return obConnectivityCentralManager.isScanning();
    }

    public void startScan() {
        FPLogger.v(TAG, "BLE Scanning Start Scan");
        // When the manager declines to scan, the scan is stopped and the kickstart timer schedules
        // a retry.
        if (obConnectivityCentralManager.shouldStartScanning()) {
            startScanning();
        } else {
            FPLogger.v(TAG, "BLE Scanning Will start scan");

            stopScan();
        }
    }

    public void stopScan() {
        FPLogger.v(TAG, "BLE Scanning Stop Scan");
        stopScanning();
        //if the scan is stopped, then post a call to retry the scan in 40 seconds
        obKickStartTimer.start();
    }

    void startScanning() {
        // Scanning is only started here when it isn't controlled manually
        if ((obApplicationConfig != null) && (!obApplicationConfig.manuallyControlBleScanning())) {
            startScanningAsync();
        } else {
            FPLogger.v(TAG, "Not STARTING scan because scanning is controlled manually");
        }
    }

    private void startScanningAsync() {
        FPLogger.v(TAG, "startScanningAsync() called " + this);
        // Timers change only when the manager reports that the scan started: the watchdog begins
        // polling and any pending kickstart retry is cancelled. A failed start leaves a running
        // kickstart in place.
        if (obConnectivityCentralManager.startScan()) {
            if (obInitialScanningStartTimeStamp == Long.MIN_VALUE) {
                obInitialScanningStartTimeStamp = System.currentTimeMillis();
            }
            obBleWatchdogTimer.start();
            obKickStartTimer.stop();
        }
    }

    private void stopScanningAsync() {
        FPLogger.v(TAG, "stopScanningAsync() called");
        obConnectivityCentralManager.stopScan();
        // Stopping the scan also stops the watchdog, so lost-peripheral checks run only while
        // scanning.
        obBleWatchdogTimer.stop();
    }

    void stopScanning() {
        // Scanning is only stopped here when it isn't controlled manually
        if (obApplicationConfig != null && !obApplicationConfig.manuallyControlBleScanning()) {
            stopScanningAsync();
        } else {
            FPLogger.v(TAG, "BLE Scanning Not STOPPING scan because scanning is controlled manually");
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Like the two overrides below, this keeps broadcasts and receivers local to the app
        // through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Always returns null, so callers never receive a sticky intent from this registration.
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    void setShouldReEnableBT(boolean shouldEnable) {
        FPLogger.i(TAG, "Setting re-enable BT to " + shouldEnable);
        obConnectivityCentralManager.setShouldReEnableBT(shouldEnable);
    }

    private void disconnectFromAllPeripherals() {
        FPLogger.v(TAG, "disconnectFromAllPeripherals() called");
        // A new SERVICE_CLEANUP event is built for each peripheral and handed to its connection
        // manager.
        for (FPPeripheral anFPPeripheral : obConnectivityCentralManager.retrieveAllPeripherals()) {
            FPConnectionEvent event = new FPConnectionEvent(FPConnectionEvent.EventType.SERVICE_CLEANUP);
            anFPPeripheral.getConnectionManager().handleEvent(event);
        }
    }

    boolean anyConnected() {
        boolean anyConnectedFlag = false;

        // Stops at the first peripheral in STATE_CONNECTED; with no peripherals the result is
        // false.
        for (FPConnectivityPeripheral anObWACPeripheral : obConnectivityCentralManager.retrieveAllPeripherals()) {
            if (anObWACPeripheral.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                anyConnectedFlag = true;
                break;
            }
        }
        return anyConnectedFlag;
    }

    @Override
    public void didFailToConnectPeripheral(FPConnectivityPeripheral aiFPConnectivityPeripheral) {
        FPLogger.v(TAG, "didFailToConnectPeripheral : " + aiFPConnectivityPeripheral.getAddress());
    }

    @Override
    public void didDisconnectPeripheral(FPConnectivityPeripheral aiFPConnectivityPeripheral) {
        FPLogger.v(TAG, "didDisconnectPeripheral : " + aiFPConnectivityPeripheral.getAddress());
        if (isShuttingDownService()) {

        }
    }

    @Override
    public void didScanFailed(int aiErrorCode) {
        FPLogger.e(TAG, "scanFailed with error " + aiErrorCode);
        // A failed scan starts the kickstart timer, which later stops and restarts scanning.
        obKickStartTimer.start();
    }

    private boolean isShuttingDownService() {
        return shuttingDownService;
    }

    private void setShuttingDownService() {
        this.shuttingDownService = true;
    }

    public static void startService(Context context) {
        FPLogger.e(TAG, "FPBLECentralService start Service");
        // A new service is launched only when none exists or the existing one is already shutting
        // down, so repeated calls while it runs do nothing.
        if (FPBLECentralService.getInstance() == null || FPBLECentralService.getInstance().isShuttingDownService()) {
            Intent intent = new Intent(context, FPBLECentralService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later require startForegroundService for this start, matched by
                // the startForeground call in onCreate.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, FPBLECentralService.class);
        context.stopService(intent);
    }


    /**
     * Once started, stops scanning after obBleBackgroundScanDuration; enteredForeground stops this
     * timer so a foreground scan is not cut off.
     */
    private class FPobBleBackgroundScanTimer extends FPTimer {

        FPobBleBackgroundScanTimer(Handler handler) {
            super(handler, obBleBackgroundScanDuration);
        }

        @Override
        protected void timerExpired() {
            FPLogger.v(TAG, "BLE Scanning background scan duration limit hit, will stop scanning now");
            stopScanning();
        }
    }

    private class FPBleWatchdogTimer extends FPTimer {

        FPBleWatchdogTimer(Handler handler) {
            super(handler, FP_INITIAL_SCANNING_TIMEOUT);
        }

        @Override
        protected void timerExpired() {
            // Restarting first makes the watchdog fire repeatedly until stopScanningAsync or
            // onDestroy stops it.
            start();
            //Iterate all peripherals and report any disconnected one that hasn't been seen within its watchdog timeout
            for (FPPeripheral aiFPPeripheral : obConnectivityCentralManager.getPeripherals()
                                                                                         .values()) {
                if (aiFPPeripheral.getConnectionManager() != null) {
                    long fpTimeDiff = aiFPPeripheral.getConnectionManager()
                                                    .getTimeSinceLastActivity();

                    if (aiFPPeripheral.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                        // Example: with a watchdog timeout of 10000 and 12000 since last activity,
                        // a disconnected peripheral gets sendNotFoundEvent. It gets the event
                        // again on each later tick while both conditions still hold.
                        if (fpTimeDiff > aiFPPeripheral.getWatchdogTimeout()) {
                            aiFPPeripheral.sendNotFoundEvent();
                        }
                    }
                }
            }
        }
    }

    private class FPStartScanningKickstartTimer extends FPTimer {

        FPStartScanningKickstartTimer(Handler handler) {
            super(handler, 40000);
        }

        @Override
        protected void timerExpired() {
            // Stopping before starting resets any scan left running; both calls do nothing when
            // scanning is controlled manually.
            stopScanning();
            startScanning();
        }
    }

    private void notifyBackgroundEvent(FPConnectionEvent.EventType eventType) {
        for (FPPeripheral peripheral : obConnectivityCentralManager.getPeripherals()
                                                                         .values()) {
            // A fresh event is created for each peripheral and passed to its connection manager.
            FPConnectionEvent event = new FPConnectionEvent(eventType);
            peripheral.getConnectionManager().handleEvent(event);
        }
    }

    /**
     * Adds or updates the peripheral specified in the pairing list stored by the central
     * device.
     *
     * @param aiPeripheralType - Peripheral type to add/update
     * @param aiAutoPairingFlag - Boolean flag indicating if we should try to put this peripheral into pairing mode
     * if it's found during a scan
     */
    public void addPeripheralToPairingList(FPBLEConstants.PERIPHERAL_TYPE aiPeripheralType, boolean aiAutoPairingFlag) {
        // The map is recreated if missing, so adding works even before onCreate; a later call for
        // the same type overwrites the earlier flag.
        if (null == pairingList) {
            pairingList = new HashMap<>();
        }
        String theKeyString = aiPeripheralType.getKey();
        pairingList.put(theKeyString, aiAutoPairingFlag);
    }

    /**
     * Checks the boolean value of the peripheral type specified
     * @param aiPeripheralType - Peripheral type we're checking
     * @return - The boolean value stored in the pairing list for the
     * peripheral type in question. If it has not been added, then return false.
     */
    public boolean isPeripheralAllowedInPairingMap(FPBLEConstants.PERIPHERAL_TYPE aiPeripheralType) {
        String theKeyString = aiPeripheralType.getKey();
        boolean theAllowsPairingFlag = false;
        // A type that was never added yields false, as does one added with false.
        if (pairingList.containsKey(theKeyString)) {
            theAllowsPairingFlag = pairingList.get(theKeyString);
        }
        return theAllowsPairingFlag;
    }

    /**
     * Static flag to get the state of our auto pairing across all peripherals
     * @return - True, we're auto pairing, false - not auto pairing
     */
    public static boolean isGlobalAutoPairingEnabled() {
        return globalAutoPairingEnabled;
    }

    /**
     * Static flag to trigger an app-wide auto pairing flag
     * @param aiEnabledFlag - Set to true to run autopairing, otherwise, will not auto pair
     */
    public static void setGlobalAutoPairingEnabled(boolean aiEnabledFlag) {
        // The field is static, so the flag is shared by every service instance and survives
        // service restarts within the process.
        FPBLECentralService.globalAutoPairingEnabled = aiEnabledFlag;
    }

    /**
     * Must be set before the service is created to take effect, since
     * getConnectivityCentralManager reads it only once per instance.
     */
    public static ConnectivityManagerFactory connectiviytManagerFactory;
}
