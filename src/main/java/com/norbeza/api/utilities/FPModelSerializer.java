/*
 * Keeps paired device models in secure storage as a JSON array under one fixed key, but only when
 * the app config's shouldSavePairedPeripherals flag is on. loadModels reads the stored text,
 * parses it and rebuilds each entry through the manager's model helper into a map keyed by UUID.
 * saveModels writes back only models whose pairing status is PAIRING_SUCCEEDED. deleteSavedModels
 * overwrites the entry with an empty byte array. Errors are logged and never thrown to the caller.
 */
package com.norbeza.api.utilities;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.ble.encryption.FPKeyStoreException;
import com.norbeza.api.config.FPModelHelper;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.models.FPModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FPModelSerializer {

    /**
     * Secure storage key shared by load, save and delete, so all three act on the same entry.
     */
    private static final String FILE_NAME = "SAVED_SWINGS_FILE";
    private static final String TAG = "FPModelSerializer";

    public FPModelSerializer() {
        // Default constructor
    }

    /**
     * Insertion order follows the stored array; if two entries share a UUID the later one replaces
     * the earlier but keeps its position, and an exception part way through returns the models
     * read so far.
     */
    public LinkedHashMap<String, FPModel> loadModels() {
        LinkedHashMap<String, FPModel> models = new LinkedHashMap<>();
        if (!FPManager.instance().getAppConfig().shouldSavePairedPeripherals()) {
            return models;
        }

        BufferedReader bufferedReader = null;

        StringBuilder stringBuilder = new StringBuilder();
        try {
            {

                // The stored string is turned into bytes with the platform default charset,
                // matching the default-charset getBytes used in saveModels.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(FPUtilities.getSecureString(FILE_NAME).getBytes());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            }
            {
                {

                    String line;
                    // Line breaks are dropped while joining; the single-line JSON written by
                    // org.json keeps newlines escaped inside strings, so nothing is lost.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                }
                // Empty stored text, such as after deleteSavedModels writes no bytes, means
                // nothing saved, so parsing is skipped.
                if (stringBuilder.toString().equals("")) return models;
                // If the stored value is not a JSON array, the cast throws and the catch below
                // returns the empty map.
                JSONArray jsonSwings = (JSONArray) new JSONTokener(stringBuilder.toString()).nextValue();

                FPModelHelper helper = FPManager.instance().getModelHelper();
                for (int i= 0; i < jsonSwings.length(); i++) {
                    JSONObject jsonDevice = jsonSwings.getJSONObject(i);
                    FPModel model = helper.deserializeModel(jsonDevice);

                    models.put(model.getUUID(), model);
                }
            }

        } catch (Exception e) {
            // The decrypted stored content is not written to the log
            FPLogger.e(TAG, "JSON ERROR: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                   FPLogger.e(TAG, e.getMessage());
                }
            }
        }

        return models;
    }

    /**
     * Returns early when saving is disabled or the map is empty, so an empty map leaves any
     * earlier saved list in place; deleteSavedModels is what clears it.
     */
    public void saveModels(LinkedHashMap<String, FPModel> models) {
        if (!FPManager.instance().getAppConfig().shouldSavePairedPeripherals()) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        if (models.isEmpty()) return;

        try {
            for (FPModel model : models.values()) {
                // A map with no successfully paired models is written as an empty array "[]".
                if( model.getPairingStatus() !=  FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED)
                    continue;

                FPLogger.d(TAG, "Saving model with name " + model.getUserName()
                        + " and UUID %s", model.getUUID());
                JSONObject jModel = model.toJSON();

                jsonArray.put(jModel);
            }

            // These bytes are zeroed after the write attempt, whether or not the key store call
            // succeeded.
            byte[] bytes = jsonArray.toString().getBytes();
            try {
                FPUtilities.saveSecureString(FILE_NAME, bytes);
            } catch (FPKeyStoreException e) {
                // A key store failure is only logged, so execution still reaches the zeroing step.
                FPLogger.e(TAG, "Error saving paired devices");
            }
            // Clear previous bytes
            Arrays.fill(bytes, (byte) 0);

        } catch (JSONException e) {
            FPLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Unlike load and save, this ignores the shouldSavePairedPeripherals flag.
     */
    public void deleteSavedModels() {
        FPLogger.i(TAG, "deleteSavedModels() called");

        try {
            FPUtilities.saveSecureString(FILE_NAME, new byte[]{});
        } catch (FPKeyStoreException e) {
            FPLogger.e(TAG, "Error deleting paired devices");
        }
    }
}
