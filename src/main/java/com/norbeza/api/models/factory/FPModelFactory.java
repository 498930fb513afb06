/*
 * Builds one model per peripheral address and keeps it for reuse. The constructor reads product
 * descriptors from productSpecification.json into a static map keyed by each descriptor's key.
 * create looks up the peripheral type's key in that map, loads the model from the asset named
 * after the descriptor's product code, and caches it under the peripheral address. Later create
 * calls for the same address return the cached model. cleanup empties that cache but keeps the
 * descriptors.
 */
package com.norbeza.api.models.factory;

import android.content.Context;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.models.FPGenericModel;
import com.norbeza.api.models.FPGenericModelDescriptor;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPJsonReader;
import com.norbeza.api.utilities.FPLogger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A factory class for instantiating a new FPSelnoTraModel.
 * Cart wheel models are mapped to their associated peripheral addresses.
 */
public class FPModelFactory  implements FPAbstractModelFactory {

    private static final String TAG = FPModelFactory.class.getSimpleName();

    /**
     * Static, so it is shared by every factory instance; each construction re-reads the file and
     * adds entries again, and for a duplicate key the last descriptor read wins.
     */
    private static final HashMap<String, FPGenericModelDescriptor> supportedModelsMap = new HashMap<>();

    /**
     * Per-instance cache keyed by peripheral address.
     */
    private final HashMap<String, FPSelnoTraModel> modelsMap = new HashMap<>();

    private final Context context;

    /**
     * Constructs a FPModelFactory
     *
     * @param context - The context
     */
    public FPModelFactory(Context context) {
        this.context = context;
        // Load the supported model descriptions.
        loadSupportedModels();
    }

    @Override
    public FPSelnoTraModel getModel(String address) {
        // Null when no model was created for this address, or when the cache was cleared by
        // cleanup.
        return modelsMap.get(address);
    }

    @Override
    public FPSelnoTraModel create(FPPeripheral peripheral, boolean isManagedFetch) {
        String address = peripheral.getAddress();

        FPSelnoTraModel selnoTra = getModel(address);

        // Set before the cache check, so the flag is passed to the reader even when an existing
        // model is returned.
        FPJsonReader.setUpdateDelayEnabled(isManagedFetch);

        if (selnoTra == null) {
            String serviceUUID = peripheral.getPeripheralType().getKey();

            FPGenericModelDescriptor supportedModel = supportedModelsMap.get(serviceUUID);

            // An unknown type is not cached, so a later create call for the same peripheral
            // repeats the lookup.
            if (supportedModel == null) {
                FPLogger.e(TAG, "Cannot find model for serviceUuid/APN:%s", serviceUUID);
                return null;
            }

            String productCode = supportedModel.getProductCode();

            FPLogger.d(TAG, "serviceUuid/APN:%s, product code: %s", serviceUUID, productCode);

            // For a product code such as "X1" the asset read is "X1.json"; if the loader returns
            // null, that null is cached and the next create call loads the model again.
            selnoTra = (FPSelnoTraModel) FPJsonReader.loadFPSelnoTraModelFromAsset(context, productCode + ".json", FPGenericModel.class, peripheral);

            modelsMap.put(address, selnoTra);

        } else {
            FPLogger.e(TAG, ">>>already created model");
        }

        return selnoTra;
    }

    /**
     * Loads all the supported model descriptions from the productSpecification json file.
     */
    private void loadSupportedModels() {
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs to build
        // the descriptor objects.
        Type collectionType = new TypeToken<Collection<FPGenericModelDescriptor>>(){}.getType();
        List<FPGenericModelDescriptor> models = (List<FPGenericModelDescriptor>) FPJsonReader.loadJsonObjectFromAsset(context, "productSpecification.json", collectionType);

        // If the file cannot be read, the map keeps whatever it already held, and create returns
        // null for any type that is not already in it.
        if (models != null) {
            for (FPGenericModelDescriptor descriptor : models) {
                supportedModelsMap.put(descriptor.getKey(), descriptor);
            }
        }
    }

    /**
     * Utility method to clean up the factory's created models
     **/
    @Override
    public void cleanup() {
        // Descriptors stay loaded, so create can rebuild models after this call.
        modelsMap.clear();
    }
}
