package com.norbeza.api.utilities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.encryption.FPEncryptionUtilities;
import com.norbeza.api.ble.encryption.FPKeyStoreException;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.models.FPSharedPreferencesPresetStorage;

import java.util.Calendar;

import no.nordicsemi.android.ble.common.util.CRC16;

/**
 * Static helpers of the SDK: the application context, plain and secure storage in the FP_PREF
 * preferences, byte conversions and checks of the phone.
 */
public class FPUtilities {

    private static final String TAG = "FPUtilities";

    public static Context getApplicationContext() {
        return FPApiApplication.instance().getApplicationContext();
    }

    private static SharedPreferences getPreferences() {
        return getApplicationContext().getSharedPreferences(
                FPSharedPreferencesPresetStorage.preferencesName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void saveInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Stores the value encoded by {@link FPEncryptionUtilities}; a null value removes the key.
     */
    public static void saveSecureString(String key, byte[] value) throws FPKeyStoreException {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
            return;
        }
        getPreferences().edit().putString(key, FPEncryptionUtilities.getEncoded(value)).apply();
    }

    /**
     * @return the decoded bytes stored under the key, or null when nothing is stored
     */
    public static byte[] getSecureBytes(String key) throws FPKeyStoreException {
        String encoded = getPreferences().getString(key, null);
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        return FPEncryptionUtilities.getDecoded(encoded);
    }

    /**
     * @return the decoded string stored under the key, or "" when nothing is stored
     */
    public static String getSecureString(String key) throws FPKeyStoreException {
        byte[] bytes = getSecureBytes(key);
        return bytes == null ? "" : new String(bytes);
    }

    /**
     * @return the id of the string resource of that name, or 0 when there is none
     */
    public static int getStringId(String name) {
        Context context = getApplicationContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String byteArrayToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X ", b));
        }
        return builder.toString().trim();
    }

    /**
     * A command request: the command code followed by its value.
     */
    public static byte[] prepareData(int command, int value) {
        return new byte[]{(byte) command, (byte) value};
    }

    public static byte[] prepareData(int command, byte value) {
        return prepareData(command, (int) value);
    }

    /**
     * Battery percentage from the ADC reading by the line slope * adc - offset, kept within 0 to 100.
     */
    public static int calculateBatteryPercentageFromAdcValue(int adcValue, float slope, float offset) {
        int percentage = Math.round(slope * adcValue - offset);
        return Math.max(0, Math.min(100, percentage));
    }

    /**
     * CRC16 (CCITT-FALSE) of the data as four big-endian bytes; the CRC is in bytes 2 and 3.
     */
    public static byte[] calculateCrc16(byte[] data) {
        int crc = CRC16.CCITT_FALSE(data, 0, data.length);
        return new byte[]{0, 0, (byte) (crc >> 8), (byte) crc};
    }

    public static String getCc2541ErrorFromCode(int errorCode) {
        return String.format("CC2541 error 0x%02X", errorCode);
    }

    public static boolean hasBLEPermissions() {
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAmazonDevice() {
        return FPBLEConstants.AMAZON_DEVICE.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNewGenerationFireTV() {
        return Build.MODEL != null && Build.MODEL.startsWith(FPBLEConstants.AMAZON_FIRE_TV_MODEL);
    }

    public static boolean isGreaterThanAndroid11() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
    }

    /**
     * Tells the app's receivers that the BLE scanner could not be registered.
     */
    public static void notifyBLEScannerError() {
        FPLogger.e(TAG, "BLE scanner registration failed");
        getApplicationContext().sendBroadcast(new Intent(FPBLEConstants.BLE_REGISTRATION_FAILED));
    }

    @SuppressWarnings("MissingPermission")
    public static void setBluetoothState(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /**
     * @return the day of the week, 1 (Sunday) to 7 (Saturday)
     */
    public static int getWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getSecondsSinceMidnight() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }
}
