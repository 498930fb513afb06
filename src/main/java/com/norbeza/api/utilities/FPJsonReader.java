package com.norbeza.api.utilities;

import android.content.Context;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.models.FPAttribute;
import com.norbeza.api.models.FPGenericModel;
import com.norbeza.api.models.json.FPAttributeJsonDeserializer;
import com.norbeza.api.models.json.FPGenericModelJsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class FPJsonReader {

    //region Constants
    private static final String TAG = FPJsonReader.class.getSimpleName();
    //endregion

    //region Member Variables
    private static final FPGenericModelJsonDeserializer genericModelJsonDeserializer = new
            FPGenericModelJsonDeserializer();
    private static Gson gson;
    private static FPJsonReader jsonReader;
    //endregion

    //region Static Methods
    public static boolean isUpdateDelayEnabled() {
        // There is one static deserializer, so this setting applies to every later load.
        return genericModelJsonDeserializer.isSetUpdateDelayEnabled();
    }

    public static void setUpdateDelayEnabled(boolean updateDelayEnabled) {
        genericModelJsonDeserializer.setSetUpdateDelayEnabled(updateDelayEnabled);
    }

    /**
     * Setups up a FPModel given a FPPeripheral and an attributes.json file.
     *
     * @param context    context used for getting assets
     * @param filename   name of the attributes.json file
     * @param clazz      class type to map to the json file
     * @param peripheral the FPPeripheral for the model
     * @param <T>        generic type used needed for mapping json file to object
     * @return object mapped based on the json file
     */
    public static <T> T loadFPSelnoTraModelFromAsset(Context context,
                                                      String filename,
                                                      Type clazz,
                                                      FPPeripheral peripheral) {
        // This peripheral is stored on the shared deserializer and is used by this load and every
        // later load.
        genericModelJsonDeserializer.setBasePeripheral(peripheral);
        return loadJsonObjectFromAsset(context, filename, clazz);
    }

    /**
     * Loads a json file into a object
     *
     * @param context  context used for getting assets
     * @param filename name of the attributes.json file
     * @param clazz    class type to map to the json file
     * @param <T>      generic type used needed for mapping json file to object
     * @return object mapped based on the json file
     */
    public static <T> T loadJsonObjectFromAsset(Context context,
                                                String filename,
                                                Type clazz) {

        T obj = null;

        // A null filename or type returns null without reading anything.
        if (filename != null && clazz != null) {
            try (InputStream is = context.getAssets().open(filename);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                // Gson is built once and keeps the same static deserializer instance, so later
                // setter calls still take effect.
                if (gson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(FPGenericModel.class,
                            genericModelJsonDeserializer);
                    gsonBuilder.registerTypeAdapter(FPAttribute.class,
                            new FPAttributeJsonDeserializer());
                    gson = gsonBuilder.create();
                }

                // Taking a Type instead of a Class lets callers pass generic types.
                obj = gson.fromJson(reader, clazz);

                is.close();
                reader.close();

            } catch (Exception ex) {
                FPLogger.e(TAG, "Error loading JSON file %s", filename);
            }
        }

        return obj;
    }

    //endregion
}
