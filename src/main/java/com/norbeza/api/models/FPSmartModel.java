/*
 * Base model for a Bluetooth peripheral that holds battery, firmware, notification and
 * file-transfer state and passes attribute and preset work to an optional generic model. Accessors
 * for attributes check that generic model first and fall back to logging and a neutral result when
 * it is absent. Requests such as a settings reset are gated by canSendRequest, and changes are
 * reported by broadcasting intents tagged with the peripheral UUID and by calling registered model
 * listeners. Subclasses supply the BLE UUID postfix and the battery slope and offset used to turn
 * a raw reading into a percentage.
 */
package com.norbeza.api.models;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.SparseArray;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPBLECompletionBlock;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPBLEFileTransferConstants;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.fw.v5.FirmwareCallback;
import com.norbeza.api.fw.v5.FirmwareDownloadStrategy;
import com.norbeza.api.models.interfaces.FPModelListener;
import com.norbeza.api.notifications.FPNotification;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FPSmartModel extends FPModel {
	public static String FP_SMART_MESSAGE_TYPE_KEY = "FP_SMART_MESSAGE_TYPE_KEY";
    public static final String FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF = "FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF";

    /**
     * Maps timer durations to the codes the peripheral uses; the codes run 0x00 to 0x0f in order,
     * with 0x0f meaning continuous, and the two longest durations use 0x10 and 0x20.
     */
    public enum TIMER_SETTING {
        TIMER_VALUE_5_MIN(0x00),
        TIMER_VALUE_10_MIN(0x01),
        TIMER_VALUE_15_MIN(0x02),
        TIMER_VALUE_20_MIN(0x03),
        TIMER_VALUE_25_MIN(0x04),
        TIMER_VALUE_30_MIN(0x05),
        TIMER_VALUE_35_MIN(0x06),
        TIMER_VALUE_40_MIN(0x07),
        TIMER_VALUE_45_MIN(0x08),
        TIMER_VALUE_50_MIN(0x09),
        TIMER_VALUE_60_MIN(0x0a),
        TIMER_VALUE_90_MIN(0x0b),
        TIMER_VALUE_120_MIN(0x0c),
        TIMER_VALUE_150_MIN(0x0d),
        TIMER_VALUE_180_MIN(0x0e),
        TIMER_VALUE_CONTINUOUS(0x0f),
        TIMER_VALUE_240_MIN(0x10),
        TIMER_VALUE_360_MIN(0x20),
        ;
        private int obTimerSetting;

        /**
         * Filled by the static block below, which runs after all constants exist, so get can
         * resolve any code declared here.
         */
        private static final SparseArray<TIMER_SETTING> obLookup = new SparseArray<>(TIMER_SETTING.values().length);


        TIMER_SETTING(int value) {
            this.obTimerSetting = value;
        }

        /**
         * Unknown codes fall back to the 10-minute setting; for example get(0x11) finds no entry
         * and returns TIMER_VALUE_10_MIN, while get(0x20) returns TIMER_VALUE_360_MIN.
         */
        public static TIMER_SETTING get(int value) {
            TIMER_SETTING result = obLookup.get(value);
            return result == null ? TIMER_VALUE_10_MIN : result;
        }

        public int getValue() {
            return this.obTimerSetting;
        }

        static {
            for (TIMER_SETTING w : TIMER_SETTING.values()) {
                obLookup.append(w.getValue(), w);
            }
        }
    }

    public static final String UUID_KEY = "UUID";
    public static final String NAME_KEY = "NAME";
    public static final String PAIRING_KEY = "PAIRING";
    public static final String PERIPHERAL_TYPE_KEY = "PERIPHERAL_TYPE";

    private static final String TAG = FPSmartModel.class.getSimpleName();
    private static final String ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion";
    private static final String ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank";


    public int obBatteryVoltage;

    protected int obCurrentFirmwareBank;
    protected int obCurrentFirmwareVersion;
    protected short obCurrentFirmwareApiLevel;

    protected final HashMap<FPUIConstants.ISMART_MESSAGE, FPNotification> obNotificationsMap = new HashMap<>();
    private boolean obIsBatteryLow;
    private boolean obLowBatteryLockout;
    private FPBLEFileTransferConstants.PERIPHERAL_FILE_TRANSFER_CONN_STATE obFileTransferConnState;

    private boolean obIsBatteryLowInternal;

    /**
     * Instantiates a new FP smart model.
     *
     * @param uuid  the uuid
     * @param name  the name
     * @param pairingStatus the pairing value
     * @param type  the type (model number)
     */
    public FPSmartModel(String uuid, String name, int pairingStatus, FPBLEConstants.PERIPHERAL_TYPE type) {
        super(uuid, name, pairingStatus, type);
        // setDefaults is overridable, so a subclass override runs here before that subclass's own
        // field initializers.
        setDefaults();
    }

    /**
     * The UUID, NAME, PAIRING and PERIPHERAL_TYPE keys are required and a missing one throws
     * JSONException; the stored type number is turned into a PERIPHERAL_TYPE by the model helper.
     */
    public FPSmartModel(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString(FPSmartModel.UUID_KEY),
                jsonObject.getString(FPSmartModel.NAME_KEY),
                jsonObject.getInt(FPSmartModel.PAIRING_KEY),
                FPManager.instance().getModelHelper().getPeripheralType(jsonObject.getInt(FPSmartModel.PERIPHERAL_TYPE_KEY))
        );
        // The unique identifier is optional: when present it is decoded from Base64 without line
        // wraps, otherwise the field is left as it was and only an info line is logged.
        try {
            String uniqueIdentifier = jsonObject.getString("UNIQUE_IDENTIFIER");
            this.obUniqueIdentifier = Base64.decode(uniqueIdentifier, Base64.NO_WRAP);
        } catch(JSONException e) {
            FPLogger.i(TAG, "unique identifier not stored");
        }
    }

    @Override
    public void setDefaults() {
        // -1 marks a voltage not yet read; toString masks it to its low byte, so it prints as
        // 0xFF.
        this.obBatteryVoltage = -1;
        this.obPeripheralConnStatus = FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND;

        this.obCurrentFirmwareBank = FPBLEFileTransferConstants.FIRMWARE_BANK_UNKNOWN;
        this.obCurrentFirmwareVersion = FPBLEFileTransferConstants.FIRMWARE_VERSION_UNKNOWN;
        this.obCurrentFirmwareApiLevel = FPBLEFileTransferConstants.FIRMWARE_API_LEVEL_UNKNOWN;

        this.obFileTransferConnState = FPBLEFileTransferConstants.PERIPHERAL_FILE_TRANSFER_CONN_STATE.NO_PENDING_FT;
    }

    public ArrayList<FPNotification> getNotifications() {
        // Returns a new list, so callers can change it without touching the map; its order follows
        // HashMap iteration and is not fixed.
        return new ArrayList<>(obNotificationsMap.values());
    }

    public int getBatteryVoltage() {
        return obBatteryVoltage;
    }

    public boolean getLowBatteryLockout() {
        return obLowBatteryLockout;
    }

    public boolean isLowBatteryLow() {
        return obIsBatteryLow;
    }

    /**
     * Gets actual voltage a peripheral's internal battery and returns the percentage charge left
     * as 0-100
     *
     * @return integer representing the percentage of battery charge
     */
    public int getBatteryLevel() {
        // Converts the raw reading into a 0-100 percentage using the slope and offset each
        // subclass provides.
        return FPUtilities.calculateBatteryPercentageFromAdcValue(this.obBatteryVoltage, getBatterySlope(), getBatteryOffset());
    }

    public int getCurrentFirmwareBank() {
        // Reads the bank from the generic model's attribute rather than the obCurrentFirmwareBank
        // field, and yields 0 with an error log when there is no generic model.
        return getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK);
    }

    public int getCurrentFirmwareVersion() {
        // Returns 0 without logging when there is no generic model, unlike getAttributeValue.
        if (genericModel == null) {
            return 0;
        } else {
            return getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION);
        }
    }

    public short getCurrentFirmwareApiLevel() {
        return this.obCurrentFirmwareApiLevel;
    }

    public FPBLEFileTransferConstants.PERIPHERAL_FILE_TRANSFER_CONN_STATE getFileTransferConnState() {
        return obFileTransferConnState;
    }

    protected abstract int getBleUuidPostfix();

    protected abstract float getBatterySlope();

    protected abstract float getBatteryOffset();


    @Override
    public String toString() {
        return String.format(
                "Conn Status: %s\n" +
                        "Battery Voltage: 0x%X\n\n ",
                ((obPeripheralConnStatus != null) ? obPeripheralConnStatus : FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND).toString(),
                (this.obBatteryVoltage & 0xff)
        );
    }

    @Override
    protected void notifyListenersFirmwareUpdateInfoChanged() {
        sendBroadcast(FP_FIRMWARE_UPDATE_AVAILABLE_NOTIF);

        if (obModelListeners == null) {
            return;
        }

        for (FPModelListener modelListener : obModelListeners) {
            modelListener.notifyFirmwareUpdateAvailable();
        }
    }

    public boolean valuesUnknown() {
        // Only the not-found and Bluetooth-off states count as unknown; every other status,
        // including connecting or not paired, returns false.
        switch (obPeripheralConnStatus) {
            case NOT_CONNECTED_PERIPHERAL_NOT_FOUND:
            case NOT_CONNECTED_BT_TURNED_OFF:
                return true;
            default:
                return false;

        }
    }

    public void setAttributeValue(String code, int attributeValue) {
        // Without a generic model the value is dropped and only an error is logged.
        if (this.genericModel == null) {
            FPLogger.e(TAG, "setAttributeValue genericModel is null");
            return;
        }

        this.genericModel.setAttributeValue(code, attributeValue);
    }

    public void setIncrementalAttributeValue(String code, int attributeValue) {
        if (this.genericModel == null) {
            FPLogger.e(TAG, "setIncrementalAttributeValue genericModel is null");
            return;
        }

        this.genericModel.setIncrementalAttributeValue(code, attributeValue);
    }

    public int getAttributeValue(String code) {
        // Returns 0 when there is no generic model, so callers cannot tell a missing model from a
        // real zero value.
        if (this.genericModel == null) {
            FPLogger.e(TAG, "setIncrementalAttributeValue genericModel is null");
            return 0;
        }

        return this.genericModel.getAttributeValue(code);
    }

    public void sendPresetsForModel(String commandName, Map<String, Integer> presetAttrs, FPBLECompletionBlock stackHandler) {
        if (this.genericModel == null) {
            FPLogger.e(TAG, "sendPresetsForModel genericModel is null");
            return;
        }

        this.genericModel.sendPresetsForModel(commandName, presetAttrs, stackHandler);
    }


    @Override
    public void sendResetAllSettingsRequest() {
        // The reset is only forwarded to the base class when canSendRequest allows it; otherwise
        // the call does nothing.
        if (canSendRequest()) {
            super.sendResetAllSettingsRequest();
        }
    }

    @Override
    protected boolean canSendRequest() {

        // True when the peripheral supports power saving and is in any status except not paired
        // and not in pairing mode, or when it is connected; for example a power-saving peripheral
        // that is disconnected but paired still passes.
        return (supportsPowerSaving() && (getPeripheralConnStatus() != FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE)) ||
                (obPeripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED);
    }

    @Override
    protected void sendBroadcast(String notification_name) {
        Intent intent = new Intent(notification_name);
        // Every broadcast carries the peripheral UUID so receivers can tell which peripheral it
        // concerns.
        intent.putExtra(UUID_KEY, obUUID);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    @Override
    protected void sendBroadcast(String notification_name, String notification_key, String notification_value) {
        Intent intent = new Intent(notification_name);
        intent.putExtra(UUID_KEY, obUUID);
        intent.putExtra(notification_key, notification_value);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    public interface UniqueIdentifierCallback {
        void onSent();
        void onError();
    }

    @Override
    public boolean sendUniqueIdentifier(byte[] uniqueIdentifier, UniqueIdentifierCallback callback) {
        // Returns false only when there is no generic model; true means the identifier was handed
        // on, and the real outcome arrives later through the callback.
        if (genericModel == null) {
            FPLogger.e(TAG, "sendUniqueIdentifier genericModel is null");
            return false;
        }

        genericModel.setUniqueIdentifier(uniqueIdentifier, (success)->{
            if(callback != null) {
                // The result is posted to the main looper so onSent and onError run on the main
                // thread, whatever thread reports completion.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (success) {
                        callback.onSent();
                    } else {
                        callback.onError();
                    }
                });
            }
        });

        return true;
    }

    public void startUpdate(FirmwareCallback firmwareCallback, FirmwareDownloadStrategy firmwareDownloadStrategy, boolean forceUpToDate) {
        getFirmwareManager().startUpdate(firmwareCallback, firmwareDownloadStrategy, forceUpToDate);
    }
}
