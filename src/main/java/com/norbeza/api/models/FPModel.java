package com.norbeza.api.models;

import android.content.Intent;
import android.util.Base64;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.exceptions.FPUnsupportedAttributeException;
import com.norbeza.api.fw.v5.FPHttpServerFirmwareManager;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener;
import com.norbeza.api.models.interfaces.FPModelInterface;
import com.norbeza.api.models.interfaces.FPModelListener;
import com.norbeza.api.utilities.FPLogger;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for notifying any listeners on Characteristic updates
 */
public abstract class FPModel implements FPModelInterface {

    /**
     * Notification strings
     */
    // Notification sent whenever the model's attributes are updated
    public static final String FP_MODEL_UPDATED_NOTIF = "FP_MODEL_UPDATED_NOTIF";
    // Notification sent whenever the connection changes
    public static final String FP_CONNECTION_CHANGED_NOTIF_NOTIF =
            "FP_CONNECTION_CHANGED_NOTIF_NOTIF";
    public static final String FP_SMART_MESSAGE_TYPE_KEY = "FP_SMART_MESSAGE_TYPE_KEY";
    private static final String TAG = FPModel.class.getSimpleName();
    public static final String FP_EXPIRING_NOTIF = "FP_EXPIRING_NOTIF";
    public static final String FP_EXPIRED_NOTIF = "FP_EXPIRED_NOTIF";
    public static final String FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF =
            "FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF";
    // notification sent when the generic model has been set
    public static final String FP_GENERIC_MODEL_SET_UP = "FP_GENERIC_MODEL_SET_UP";
    /**
     * Keys for JSON object
     */
    public static final String UUID_KEY = "UUID"; // String
    public static final String NAME_KEY = "NAME"; // String
    public static final String PAIRING_KEY = "PAIRING"; // int - FPBLEPeripheralConstants
    // .PAIRING_STATUS enum
    public static final String PERIPHERAL_TYPE_KEY = "PERIPHERAL_TYPE";
    public static final String UNIQUE_IDENTIFIER_KEY = "UNIQUE_IDENTIFIER"; // Base 64 String
    public static final String BLE_ERROR_CODE = "BLE_ERROR_CODE";
    // Attributes
    protected final String obUUID;
    protected final FPBLEConstants.PERIPHERAL_TYPE obPeripheralType;
    protected FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS obPeripheralConnStatus =
            FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND;
    protected Set<FPModelListener> obModelListeners;
    protected byte[] obUniqueIdentifier;
    public FPSelnoTraModel genericModel;
    private FPBLEPeripheralConstants.PAIRING_STATUS obPairingStatus;
    private boolean pairingAllowed = false;
    private String obUserName;
    private FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL obAdvertisementInterval;

    /**
     * Constructor to create generic model
     *
     * @param uuid                FP Peripheral UUID of this model
     * @param userFriendlyName    user friendly name of the peripheral
     * @param fpPairingState      ordinal of the pairing status
     * @param obPeripheralTypeEnum type of the generic model
     */
    public FPModel(String uuid, String userFriendlyName, int fpPairingState,
                   FPBLEConstants.PERIPHERAL_TYPE obPeripheralTypeEnum) {
        obUUID = uuid;
        obUserName = userFriendlyName;
        // The int is used as an ordinal index into PAIRING_STATUS, so any value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException.
        obPairingStatus =
                FPBLEPeripheralConstants.PAIRING_STATUS.values()[fpPairingState];
        obPeripheralType = obPeripheralTypeEnum;

        // The set keeps registration order for notifications and ignores a listener that is
        // registered twice.
        obModelListeners = new LinkedHashSet<>();
        // setDefaults can be overridden and runs from this constructor, so an override runs before
        // the subclass's own field initializers have run.
        setDefaults();
    }

    /**
     * Creation from a JSON object
     *
     * @param json JSON object that stores all the information about the generic model
     * @throws JSONException a complication in parsing JSON
     */
    public FPModel(final JSONObject json) throws JSONException {
        // Each getString or getInt throws JSONException when its key is missing.
        // UNIQUE_IDENTIFIER_KEY is not read here, even though toJSON may write it.
        this(json.getString(UUID_KEY),
                json.getString(NAME_KEY),
                json.getInt(PAIRING_KEY),
                FPManager.instance().getModelHelper()
                        .getPeripheralType(json.getInt(PERIPHERAL_TYPE_KEY)));
    }

    /**
     * Returns a JSON object with the information about the model
     *
     * @return JSON Object that has the information of a model
     * @throws JSONException a complication in parsing JSON
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(NAME_KEY, obUserName);
        json.put(UUID_KEY, obUUID);
        json.put(PAIRING_KEY, obPairingStatus.getValue());
        json.put(PERIPHERAL_TYPE_KEY, obPeripheralType.getValue());
        // getUniqueIdentifier can ask the generic model and save models as a side effect. Any
        // exception only leaves the identifier out of the JSON.
        try {
            byte[] uniqueIdentifier = this.getUniqueIdentifier();
            // A null or empty identifier leaves the key out, so it is never written as an empty
            // string.
            if (uniqueIdentifier != null && uniqueIdentifier.length > 0) {
                json.put(UNIQUE_IDENTIFIER_KEY,
                        Base64.encodeToString(uniqueIdentifier, Base64.DEFAULT));
            }
        } catch (Exception e) {
            FPLogger.i(TAG, "unique identifier not supported");
        }
        return json;
    }

    /**
     * Resets the connection status and advertisement interval to their defaults
     */
    @Override
    public void setDefaults() {
        // The connection status field is only used by toString and canSendRequest.
        // getPeripheralConnStatus asks the generic model instead.
        obPeripheralConnStatus =
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND;
        obAdvertisementInterval =
                FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL.FOUR_SECONDS;
    }

    public FPSelnoTraModel getGenericModel() {
        return genericModel;
    }

    public FPHttpServerFirmwareManager getFirmwareManager() {
        // Requires the generic model to be set first, otherwise this throws NullPointerException.
        return genericModel.getFirmwareManager();
    }

    public void setGenericModel(FPSelnoTraModel genericModel) {
        // The field must be assigned before the listener setup below, because that setup attaches
        // to this generic model.
        this.genericModel = genericModel;
        setUniqueIdentifierListener();
        setListeners();
        // The broadcast goes out last, so receivers see a model whose listeners are already wired.
        sendBroadcast(FP_GENERIC_MODEL_SET_UP);
    }

    private void setUniqueIdentifierListener() {
        // Models are saved again whenever a unique identifier payload arrives, so the saved copy
        // picks up the new identifier.
        genericModel.addAttributeChangeListener(payloadType -> {
            if (payloadType == FPGenericModelChangeListener.PAYLOAD_TYPE.UNIQUEIDENTIFIER) {
                FPManager.instance().saveModels();
            }
        });
    }

    /**
     * Hook for subclasses to attach their own generic model listeners. It does nothing by default
     * and runs after the unique identifier listener is added.
     */
    protected void setListeners() {
    }

    /**
     * Returns the peripheral's user name
     *
     * @return null if not set yet or no user name set
     */
    public String getUserName() {
        return obUserName;
    }

    /**
     * Sets the peripheral's user name
     *
     * @param newName user name
     */
    public void setUserName(final String newName) {
        obUserName = newName;
    }

    /**
     * Returns the peripheral's UUID
     *
     * @return peripheral UUID
     */
    public String getUUID() {
        return obUUID;
    }

    /**
     * Returns the peripheral's hardware type
     *
     * @return peripheral hardware type
     */
    public FPBLEConstants.PERIPHERAL_TYPE getPeripheralType() {
        return obPeripheralType;
    }

    /**
     * Returns the peripheral's base hardware type
     *
     * @return peripheral hardware type
     */
    public FPBLEConstants.PERIPHERAL_TYPE getBasePeripheralType() {
        return obPeripheralType.getBasePeripheralType();
    }

    /**
     * Return the peripheral's connection status
     *
     * @return peripheral connection status
     */
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getPeripheralConnStatus() {
        // Before a generic model is set, this always reports the peripheral as not found.
        if (genericModel != null) {
            return genericModel.getConnectionStatus();
        }
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
                .NOT_CONNECTED_PERIPHERAL_NOT_FOUND;
    }

    /**
     * Return the peripheral's pairing status
     *
     * @return pairing status
     */
    public FPBLEPeripheralConstants.PAIRING_STATUS getPairingStatus() {
        return obPairingStatus;
    }

    /**
     * Set the peripheral's paired status
     *
     * @param newPairingStatus new pairing status
     */
    public void setPairing(final FPBLEPeripheralConstants.PAIRING_STATUS newPairingStatus) {
        // Setting the same status again is a no-op and saves nothing.
        if (obPairingStatus == newPairingStatus) {
            return;
        }
        final boolean wasPaired =
                this.obPairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED;

        this.obPairingStatus = newPairingStatus;
        // Models are saved only when entering or leaving PAIRING_SUCCEEDED. Changes between other
        // statuses are not saved.
        if (newPairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED
                || wasPaired) {
            FPManager.instance().saveModels();
        }
    }

    /**
     * Get the peripheral's RSSI/signal strength
     *
     * @return RSSI
     */
    public int getRSSI() {
        if (genericModel != null) {
            if (genericModel.getBasePeripheral() != null) {
                return genericModel.getBasePeripheral().getRssi();
            }
        }
        // 0 means there is no generic model or base peripheral, not a measured signal.
        return 0;
    }

    /**
     * Convert the peripheral's RSSI value to a signal strength associated with nearby discovery
     * states
     *
     * @return Signal strength enum
     */
    public FPPeripheral.SignalStrength getSignalStrength() {
        // Only these two statuses skip the peripheral's reading. Any other status uses it, even a
        // stale one.
        switch (getPeripheralConnStatus()) {
            case NOT_CONNECTED_BT_TURNED_OFF:
            case NOT_CONNECTED_PERIPHERAL_NOT_FOUND:
                return FPPeripheral.SignalStrength.UNKNOWN;
        }
        return getSignalStrengthFromPeripheral();
    }

    private FPPeripheral.SignalStrength getSignalStrengthFromPeripheral() {
        if (genericModel != null && genericModel.getBasePeripheral() != null) {
            return genericModel.getBasePeripheral().getSignalStrength();
        }
        return FPPeripheral.SignalStrength.UNKNOWN;
    }

    public void registerSignalStrengthListener(FPPeripheral.SignalStrengthListener listener) {
        if (genericModel != null && genericModel.getBasePeripheral() != null) {
            genericModel.getBasePeripheral().registerSignalStrengthListener(listener);
        }
    }

    public void unregisterSignalStrengthListener(FPPeripheral.SignalStrengthListener listener) {
        if (genericModel != null && genericModel.getBasePeripheral() != null) {
            genericModel.getBasePeripheral().unregisterSignalStrengthListener(listener);
        }
    }

    /**
     * Returns the peripheral's Unique identifier
     *
     * @return peripheral Unique identifier
     */
    public byte[] getUniqueIdentifier() {
        // With no generic model, this returns the cached identifier, which may be null.
        if (genericModel != null) {
            try {
                byte[] uniqueIdentifier = getGenericModel().getUniqueIdentifier();
                // If the UniqueIdentifier has changed
                if (!Arrays.equals(uniqueIdentifier, obUniqueIdentifier) && uniqueIdentifier !=
                        null) {
                    // A null or empty identifier from the generic model never replaces the cached
                    // one. Only a changed, non-empty one is cached and saved.
                    if (uniqueIdentifier.length > 0) {
                        obUniqueIdentifier = uniqueIdentifier;
                        FPManager.instance().saveModels();
                    }
                }
            } catch (FPUnsupportedAttributeException e) {
                // Unique identifier not supported
                if (genericModel.isConnected()) {
                    return null;
                }
            }
        }
        return obUniqueIdentifier;
    }

    /**
     * Returns if the unique identifier is supported
     *
     * @return true if it is supported
     */
    public boolean isUniqueIdentifierSupported() {
        byte[] uniqueIdentifier = getUniqueIdentifier();
        // Supported means a non-null, non-empty identifier, read through getUniqueIdentifier with
        // all its caching and saving.
        return uniqueIdentifier != null && uniqueIdentifier.length > 0;
    }

    /**
     * Return the Bluetooth advertisement interval on the peripheral
     *
     * @return advertisement interval
     */
    public FPBLEPeripheralConstants.ADVERTISEMENT_INTERVAL getAdvertisementInterval() {
        return obAdvertisementInterval;
    }

    /**
     * Sets whether pairing is allowed for the peripheral.
     *
     * @param allowed whether or not allow pairing
     */
    public void setPairingAllowed(final boolean allowed) {
        this.pairingAllowed = allowed;
    }

    /**
     * If the peripheral was enabled to be paired
     */
    public boolean isPairingAllowed() {
        return pairingAllowed;
    }

    /**
     * Returns the peripheral class in string format
     *
     * @return String presentation of this generic peripheral class
     */
    @Override
    public String toString() {
        // This reads the field, not getPeripheralConnStatus, so it can differ from the generic
        // model's status.
        return String.format("Conn Status: %s\n ",
                (obPeripheralConnStatus == null ? FPBLEPeripheralConstants
                        .PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND :
                        obPeripheralConnStatus)
                        .toString());
    }

    @Override
    public void onConnect() {
        FPLogger.v(TAG, "onConnect() called for %s", obUUID);
    }

    /**
     * Notifies listeners that the model has been updated
     */
    @Override
    public void modelUpdated() {
        notifyListenersOfCharacteristicChange();
    }

    /**
     * Registers a listener to real-time attribute updates for this model
     *
     * @param listener listener object
     */
    public void registerAsListener(FPModelListener listener) {
        // obModelListeners is protected, so a subclass can leave it null. The set is rebuilt
        // lazily here.
        if (obModelListeners == null) {
            // we have never been assigned one so make sure we have a set even if empty
            obModelListeners = new LinkedHashSet<>();
        }

        // Add to our set of listeners
        obModelListeners.add(listener);
    }

    /**
     * Un-registers a listener to real-time attribute updates for this model
     *
     * @param listener listener object
     */
    public void unregisterAsListener(FPModelListener listener) {
        if (obModelListeners != null) {
            obModelListeners.remove(listener);
        }
    }

    protected void notifyListenersFirmwareUpdateInfoChanged() {
        sendBroadcast(FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF);
        // The broadcast is sent even when there are no listeners. Listeners must not register or
        // unregister from inside these callbacks, since that changes the set during iteration.
        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener listener : obModelListeners) {
            listener.notifyFirmwareUpdateAvailable();
        }
    }

    protected void notifyListenersOfConnectionChange() {
        sendBroadcast(FP_CONNECTION_CHANGED_NOTIF_NOTIF);

        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener listener : obModelListeners) {
            listener.notifyConnectionChanged(obUUID);
        }
    }

    /**
     * Sends notification to all listeners registered to this peripheral that a characteristic has
     * been updated
     */
    protected void notifyListenersOfCharacteristicChange() {
        sendBroadcast(FP_MODEL_UPDATED_NOTIF);

        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener listener : obModelListeners) {
            listener.notifyCharacteristicsChanged();
        }
    }

    protected void notifyListenersOfExpiringNotification(FPUIConstants.ISMART_MESSAGE status) {
        // status must be non-null, because toString() is called on it before any listener is
        // reached.
        sendBroadcast(FP_EXPIRING_NOTIF, FP_SMART_MESSAGE_TYPE_KEY, status.toString());

        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener listener : obModelListeners) {
            listener.notifyExpiring(status);
        }
    }

    protected void notifyListenersOfExpiredNotification(FPUIConstants.ISMART_MESSAGE status) {
        sendBroadcast(FP_EXPIRED_NOTIF, FP_SMART_MESSAGE_TYPE_KEY, status.toString());

        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener listener : obModelListeners) {
            listener.notifyExpired(status);
        }
    }

    /**
     * Asks the generic model to disconnect from the peripheral
     */
    public void disconnect() {
        if (genericModel != null) {
            FPLogger.i(TAG, "disconnect() called for %s", obUUID);
            genericModel.invokeDisconnect();
        } else {
            FPLogger.e(TAG, "disconnect() called for %s when model is still not ready", obUUID);
        }
    }

    /**
     * Asks the generic model to connect to the peripheral
     */
    public void connect() {
        if (genericModel != null) {
            FPLogger.i(TAG, "connect() called for %s", obUUID);
            genericModel.invokeConnect();
        } else {
            FPLogger.e(TAG, "connect() called for %s when model is still not ready", obUUID);
        }
    }

    public void allowToReconnect() {
        if (genericModel != null) {
            FPLogger.i(TAG, "connect() called for %s", obUUID);
            genericModel.allowToReconnect();
        } else {
            FPLogger.e(TAG, "connect() called for %s when model is still not ready", obUUID);
        }
    }

    public boolean isConnected() {
        return genericModel != null && genericModel.isConnected();
    }

    /**
     * Returns whether the generic model supports power saving
     *
     * @return true if power saving is supported
     */
    @Override
    public boolean supportsPowerSaving() {
        return (genericModel != null && genericModel.isPowerOnSavingsSupported());
    }

    /**
     * Determines whether a request can be sent to the peripheral
     *
     * @return true if someone could connect to get a reply
     */
    protected boolean canSendRequest() {
        // && binds tighter than ||. The result is true when power saving is supported and the
        // peripheral is not in the not-paired, not-in-pairing-mode state, or when the status field
        // is CONNECTED.
        return supportsPowerSaving() && getPeripheralConnStatus() !=
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
                        .NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE
                || obPeripheralConnStatus ==
                FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED;
    }

    /**
     * Sends a simple broadcast for this model
     *
     * @param action The action to be performed as a broadcast
     */
    protected void sendBroadcast(final String action) {
        Intent intent = new Intent(action);
        // Every broadcast carries the UUID so receivers can filter by peripheral.
        intent.putExtra(UUID_KEY, obUUID);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    /**
     * Sends a simple broadcast with custom key/value pairs for this model
     *
     * @param action The action to be performed as a broadcast
     */
    protected void sendBroadcast(final String action, final String extraKey,
                                 final String extraValue) {
        Intent intent = new Intent(action);
        intent.putExtra(UUID_KEY, obUUID);
        intent.putExtra(extraKey, extraValue);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    /**
     * Deletes the presets and resets the settings of this device to their defaults.
     */
    public void sendResetAllSettingsRequest() {
        // Requires a generic model. If deletePresets fails, the exception reaches the caller. If
        // setDefaults fails, the error is only logged.
        genericModel.deletePresets();
        try {
            genericModel.setDefaults();
        } catch (Exception e) {
            FPLogger.w(TAG, "Error resetting settings. %s", e.getMessage());
        }
    }

    public int getWatchdogTimeout() {
        // Fixed default. Subclasses can override it, since the method is neither final nor
        // private.
        return FPBLEConstants.BLE_WATCHDOG_TIMEOUT;
    }

    public abstract boolean sendUniqueIdentifier(final byte[] newUniqueIdentifier,
                                                 final FPSmartModel.UniqueIdentifierCallback
                                                         identifierCallback);

}
