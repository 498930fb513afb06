/*
 * Runs a connection state machine for one peripheral. Events enter handleEvent, which first
 * updates flags such as disconnection, connection-required or pairing timeout, then hands the
 * event to the current state object; that state object moves the machine on through
 * setConnectionState. State objects are built by reflection on first use and reused after that.
 * Each transition notifies change listeners and updates a count of connected or connecting
 * peripherals. That count, like the firmware-update count, is static and so shared by every
 * manager in the process. isConnectionAllowed reads the count together with this manager's own
 * flags before a connection request is passed on.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.content.Context;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FPConnectionManager {
    private static final String TAG = "FPConnectionManager";
    private Context context;
    private final FPConnectivityPeripheral connectivityPeripheral;
    private FPConnectionState currentState;

    /**
     * When false, isConnectionAllowed refuses connections whenever FPManager reports the app is
     * not in the foreground.
     */
    private boolean backgroundConnectionSupported = false;
    /**
     * When false, isConnectionAllowed refuses connections while any manager has a peripheral
     * connected or connecting.
     */
    private boolean multipleConnectionsSupported = false;
    private FPBLEPeripheralConstants.PAIRING_STATUS pairingStatus = FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED;
    /**
     * Set by a user disconnection request. While it is set, every connection request is blocked. A
     * user connection request, a power-saving command or removePairedPeripheral clears it.
     */
    private boolean disconnectionInvoked= false;

    /**
     * Keyed by the state class's simple name, so each state class is instantiated at most once per
     * manager and reused on every return to it.
     */
    private final HashMap<String, FPConnectionState> availableStates = new HashMap<String, FPConnectionState>();
    private boolean powerOnSavingSupported = false;
    /**
     * Zero means registerActivity has never been called, and getTimeSinceLastActivity then reports
     * 0.
     */
    private long lastActivityTime = 0;

    /**
     * Defaults to four seconds, which getAdvertisementIntervalInMilliseconds turns into 4000.
     */
    private FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL advertisementInterval = FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL.FOUR_SECONDS;
    /**
     * The listener sets are hash sets, so registering the same listener twice still gives one
     * callback per notification.
     */
    private final Set<FPConnectionErrorListener> connectionErrorListeners = new HashSet<FPConnectionErrorListener>();
    private final Set<FPConnectionPairingListener> connectionPairingListeners = new HashSet<FPConnectionPairingListener>();

    private boolean connectionAttemptsExceeded = false;
    private boolean lowBatteryLockout = false;
    private boolean connectionRequired = false;
    private boolean inPairingTimeout = false;
    private boolean bluetoothResetRequested = false;

    private boolean firmwareUpdateInProgress = false;

    private boolean autoReconnectEnabled = true;
    private boolean appVersionOutOfDate = false;

    /**
     * Stored and handed out here but not compared against any reading in this class. Since RSSI
     * values are negative, a value nearer zero demands a stronger signal.
     */
    private int minimumRssiToPair = -70;

    private final Set<FPConnectionChangeListener> connectionListeners = new HashSet<FPConnectionChangeListener>();

    /**
     * Static, so all managers in the process share these two counters. The first is kept by
     * countConnectedOrConnectingPeripherals; the second by setFirmwareUpdateInProgress.
     */
    private static int numberOfConnectedOrConnectingPeripherals = 0;
    private static int countOfFirmwareUpdatesInProgress = 0;

    public FPConnectionManager(final FPConnectivityPeripheral connectivityPeripheral) {
        super();
        // Must be assigned before the first state change, because notifying listeners logs this
        // peripheral's type and address.
        this.connectivityPeripheral = connectivityPeripheral;

        // Every manager starts in the peripheral-not-found state, and listeners of that first
        // transition get null as the old status.
        setConnectionState(getState(FPStateNotConnectedPeripheralNotFound.class));
    }

    public boolean isBackgroundConnectionSupported() {
        return backgroundConnectionSupported;
    }

    public void setBackgroundConnectionSupported(boolean backgroundConnectionSupported) {
        this.backgroundConnectionSupported = backgroundConnectionSupported;
    }

    public boolean isMultipleConnectionsSupported() {
        return multipleConnectionsSupported;
    }

    public void setMultipleConnectionsSupported(boolean multipleConnectionsSupported) {
        this.multipleConnectionsSupported = multipleConnectionsSupported;
    }

    /**
     * The old state's afterState runs before the new state's beforeState. The new state is stored
     * before listeners run, so a listener reading getConnectionStatus already sees the new status.
     * onState runs last, so any transfer it makes starts a nested transition only after this one's
     * notifications and count update are done.
     */
    void setConnectionState(FPConnectionState newState){
        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS childNewState = newState.getConnectionStatus();
        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS fromState = null;

        if(this.currentState != null) {
            fromState = this.currentState.getConnectionStatus();
            this.currentState.afterState();
        }
        FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] from " + fromState + " to " + childNewState);
        newState.beforeState();
        this.currentState = newState;
        notifyListenersConnectionChanged(fromState, childNewState);
        newState.onState();
    }

    void setConnectionState(Class<? extends FPConnectionState> stateClass){
        setConnectionState(getState(stateClass));
    }

    // States are created once per manager and cached by class name
    private FPConnectionState getState(Class<? extends  FPConnectionState> stateClass) {
        FPConnectionState state;
        state = availableStates.get(stateClass.getSimpleName());
        if(state==null) {
            try {
                // getConstructor(getClass()) needs each state class to have a public constructor
                // whose single parameter type is exactly this manager's runtime class. If lookup
                // or construction throws, the error is logged and state stays null.
                state = stateClass.getConstructor(getClass()).newInstance(this);
            } catch (Exception e) {
                FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Error instantiating state %s", stateClass.getSimpleName());
            }
            availableStates.put(stateClass.getSimpleName(), state);
        }

        return state;
    }

    /**
     * Most events go straight to the current state's handleEvent. A few set manager flags first, a
     * few are forwarded only when isConnectionAllowed passes, and three go to dedicated handlers
     * on the state.
     */
    public void handleEvent(FPConnectionEvent event) {
        switch (event.getEventType()) {
            case FIRMWARE_UPDATE_STARTED:
                currentState.handleFirmwareStartedEvent(event);
                break;
            case APP_VERSION_OUT_OF_DATE:
                setAppVersionOutOfDate(true);
                currentState.handleEvent(event);
                break;
            case NEW_COMMAND_FOR_POWER_SAVING_PERIPHERAL:
                // Reads the "CONTEXT" extra as an Android Context. connectionRequired is set
                // before the allowed check, so it stays true even when the command is not
                // forwarded.
                setContext((Context) event.get("CONTEXT"));
                setDisconnectionInvoked(false);
                setConnectionRequired(true);
                if (isConnectionAllowed()) {
                    this.currentState.handleEvent(event);
                }
                break;
            case DISCONNECTION_REQUESTED_BY_USER:
                // The flag is set before forwarding so the current state, and any later
                // isConnectionAllowed check, already sees the disconnection.
                setDisconnectionInvoked(true);
                this.currentState.handleEvent(event);
                break;
            case CONNECTION_REQUESTED_BY_USER:
                // Clearing first lets a user request override an earlier user disconnection. The
                // other checks in isConnectionAllowed can still drop the event without any
                // callback.
                setDisconnectionInvoked(false);
                if (isConnectionAllowed()) {
                    this.currentState.handleEvent(event);
                }
                break;
            case PAIRING_REQUEST_PAYLOAD_RECEIVED:
                setInPairingTimeout(true);
                this.currentState.handleEvent(event);
                break;
            case FAILED_TO_ACQUIRE_PAIRING_KEY:
                // setPairingStatus itself dispatches PAIRING_STATUS_UPDATED to the current state,
                // so the state sees that event before this failure event.
                setPairingStatus(FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED);
                this.currentState.handleEvent(event);
                break;
            case PERIPHERAL_NOT_FOUND:
                // The base state class always moves to the peripheral-not-found state here; a
                // subclass may override that.
                currentState.handlePeripheralNotFoundEvent(event);
                break;
            case BLUETOOTH_DISABLED:
                // Only BLUETOOTH_DISABLED takes this path. BLUETOOTH_ENABLED falls through to the
                // default handleEvent.
                currentState.handleBluetoothEvent(event);
                break;
            default:
                this.currentState.handleEvent(event);
                break;
        }

    }

    public boolean isFirmwareUpdateInProgress() {
        return firmwareUpdateInProgress;
    }

    /**
     * The shared counter moves on every call, even when the flag already had that value. True and
     * false calls must therefore alternate for isAFirmwareUpdateInProgress to stay accurate.
     */
    public void setFirmwareUpdateInProgress(boolean firmwareUpdateInProgress) {
        this.firmwareUpdateInProgress = firmwareUpdateInProgress;
        if(firmwareUpdateInProgress){
            increaseCountOfFirmwareUpdatesInProgress();
        } else {
            decreaseCountOfFirmwareUpdatesInProgress();
        }
    }

    private void increaseCountOfFirmwareUpdatesInProgress() {
        countOfFirmwareUpdatesInProgress = countOfFirmwareUpdatesInProgress + 1;
    }

    private void decreaseCountOfFirmwareUpdatesInProgress() {
        countOfFirmwareUpdatesInProgress = countOfFirmwareUpdatesInProgress - 1;
    }

    /**
     * True while the net count of true minus false calls to setFirmwareUpdateInProgress, across
     * all managers, is above zero.
     */
    public static boolean isAFirmwareUpdateInProgress() {
        return countOfFirmwareUpdatesInProgress>0;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void registerActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    public void setAdvertisementInterval(int advertisementInterval) {
        this.advertisementInterval = FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL.get(advertisementInterval);
    }

    public void setPowerOnSavingSupported(boolean powerOnSavingSupported) {
        this.powerOnSavingSupported = powerOnSavingSupported;
    }

    public void setLowBatteryLockout(boolean lowBatteryLockout) {
        this.lowBatteryLockout = lowBatteryLockout;
    }

    public boolean isAutoReconnectEnabled() {
        return autoReconnectEnabled;
    }

    public void setAutoReconnectEnabled(boolean autoReconnectEnabled) {
        this.autoReconnectEnabled = autoReconnectEnabled;
    }

    public boolean isInPairingTimeout() {
        return inPairingTimeout;
    }

    public void setInPairingTimeout(boolean inPairingTimeout) {
        this.inPairingTimeout = inPairingTimeout;
    }

    public void setBluetoothResetRequested(boolean bluetoothResetRequested) {
        this.bluetoothResetRequested = bluetoothResetRequested;
    }

    public int getMinimumRssiToPair() {
        return minimumRssiToPair;
    }

    public void setMinimumRssiToPair(int minimumRssiToPair) {
        this.minimumRssiToPair = minimumRssiToPair;
    }

    private boolean isConnectionAttemptsExceeded() {
        return connectionAttemptsExceeded;
    }

    /**
     * Checks run in order and the first failing one decides. Example: with multiple connections
     * unsupported and another peripheral already CONNECTING, the shared count is 1, so this
     * returns false even when the app is in the foreground.
     */
    public boolean isConnectionAllowed(){
        if (isDisconnectionInvoked()){
            return false;
        }
        if (!isBackgroundConnectionSupported() && !FPManager.isInForeground()){
            return false;
        }
        // The shared count also includes this manager's own peripheral if it is already connected
        // or connecting, so a repeated request from that state is refused too.
        if (!isMultipleConnectionsSupported() && numberOfConnectedOrConnectingPeripherals>0){
            return false;
        }
        if (isConnectionAttemptsExceeded()){
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Connecting attempts exceded");
            return false;
        }
        return true;
    }

    public boolean isConnectionRequired() {
        return connectionRequired;
    }

    public void setConnectionRequired(boolean connectionRequired) {
        this.connectionRequired = connectionRequired;
    }

    /**
     * Example: registerActivity at 10000 ms and a call at 12500 ms returns 2500.
     */
    public long getTimeSinceLastActivity() {
        if (lastActivityTime==0){
            return 0;
        }
        return System.currentTimeMillis() - lastActivityTime;
    }

    public boolean isLowBatteryLockout() {
        return lowBatteryLockout;
    }

    public boolean isAppVersionOutOfDate() {
        return appVersionOutOfDate;
    }

    public void setAppVersionOutOfDate(boolean appVersionOutOfDate) {
        this.appVersionOutOfDate = appVersionOutOfDate;
    }

    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return currentState.getConnectionStatus();
    }

    public FPBLEPeripheralConstants.PAIRING_STATUS getPairingStatus() {
        return pairingStatus;
    }

    public void removePairedPeripheral() {
        setPairingStatus(FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED);
        setDisconnectionInvoked(false);
    }

    /**
     * Listeners are told only when the value actually changes, and before the field is updated, so
     * a listener calling getPairingStatus still reads the old value. PAIRING_STATUS_UPDATED is
     * dispatched on every call, even when the status is unchanged.
     */
    public  void setPairingStatus(FPBLEPeripheralConstants.PAIRING_STATUS pairingStatus) {
        FPBLEPeripheralConstants.PAIRING_STATUS oldPairingStatus = this.pairingStatus;
        if (oldPairingStatus!=pairingStatus) {
            notifyListenersConnectionPairingChange(oldPairingStatus, pairingStatus);
        }
        this.pairingStatus = pairingStatus;
        this.handleEvent(new FPConnectionEvent(FPConnectionEvent.EventType.PAIRING_STATUS_UPDATED));
    }

    public FPConnectivityPeripheral getConnectivityPeripheral() {
        return connectivityPeripheral;
    }

    boolean isPowerOnSavingSupported() {
        return powerOnSavingSupported;
    }

    Context getContext() {
        return context;
    }

    /**
     * FOUR_SECONDS and any other constant not listed here map to 4000 ms.
     */
    public long getAdvertisementIntervalInMilliseconds() {
        switch (advertisementInterval){
            case FIVE_SECONDS: return 5000;
            case SEVEN_SECONDS: return 7000;
            case EIGHT_SECONDS: return 8000;
            default: return 4000;
        }
    }

    public void addConnectionChangeListener(final FPConnectionChangeListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionChangeListener(FPConnectionChangeListener listener) {
        connectionListeners.remove(listener);
    }

    private void notifyListenersConnectionChanged(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newStatus) {
        FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] %s [%s] Old Status: %s, New Status: %s", connectivityPeripheral.getPeripheralType(), connectivityPeripheral.getAddress(), oldStatus, newStatus);
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without breaking the loop.
        for (final FPConnectionChangeListener listener : new HashSet<FPConnectionChangeListener>(connectionListeners)) {
            listener.onConnectionChanged(oldStatus, newStatus);
        }
        // The count is updated after the listeners run, so a listener calling isConnectionAllowed
        // still sees the count from before this transition.
        countConnectedOrConnectingPeripherals(oldStatus, newStatus);
    }

    /**
     * Leaving CONNECTED or CONNECTING subtracts one, and entering either adds one. So CONNECTING
     * to CONNECTED nets 0, NOT_CONNECTED to CONNECTING nets +1, and a null old status only ever
     * adds.
     */
    private void countConnectedOrConnectingPeripherals(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newStatus){
        if(oldStatus==FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED || oldStatus==FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING){
            numberOfConnectedOrConnectingPeripherals--;
        }
        if(newStatus==FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED|| newStatus==FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING){
            numberOfConnectedOrConnectingPeripherals++;
        }
    }

    public void addConnectionErrorListener(FPConnectionErrorListener listener) {
        connectionErrorListeners.add(listener);
    }

    public void removeConnectionErrorListener(FPConnectionErrorListener listener) {
        connectionErrorListeners.remove(listener);
    }

    /**
     * Package-private so state classes in this package can report timeouts to the registered error
     * listeners.
     */
    void notifyListenersOfConnectionTimeoutsExceeded() {
        for(FPConnectionErrorListener connectionErrorListener : connectionErrorListeners){
            connectionErrorListener.onConnectionTimeoutsExceeded();
        }
    }

    private void notifyListenersOfConnectionAttemptExceeded(){
        for (FPConnectionErrorListener connectionErrorListener : connectionErrorListeners){
            connectionErrorListener.onConnectionAttemptsExceeded();
        }
    }

    public void addConnectionPairingListener(FPConnectionPairingListener listener) {
        connectionPairingListeners.add(listener);
    }

    public void removeConnectionPairingListener(FPConnectionPairingListener listener) {
        connectionPairingListeners.remove(listener);
    }

    private void notifyListenersConnectionPairingChange(FPBLEPeripheralConstants.PAIRING_STATUS oldStatus, FPBLEPeripheralConstants.PAIRING_STATUS newStatus) {
        for (final FPConnectionPairingListener listener : connectionPairingListeners) {
            listener.onPairingChange(oldStatus, newStatus);
        }
    }

    public boolean isDisconnectionInvoked() {
        return disconnectionInvoked;
    }

    public void setDisconnectionInvoked(boolean disconnectionInvoked) {
        this.disconnectionInvoked = disconnectionInvoked;
    }
}
