package com.norbeza.api.models.factory;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;

/**
 * Models are keyed by the peripheral address; getModel finds only models that create stored under
 * that same address.
 */
public interface FPAbstractModelFactory {

    /**
     * A method for instantiating a new FP Model
     *
     * @param peripheral - A FP Peripheral
     * @param isManagedFetch - A flag that enables the JSON reader's update delay
     * @return FPSelnoTraModel - Returns the new FP Model if successful
     */
    FPSelnoTraModel create(FPPeripheral peripheral, boolean isManagedFetch);

    /**
     * Get a model based on the peripheral address
     *
     * @param address - The peripheral address
     * @return - returns the FP Model that is associated with the given Peripheral
     */
    FPSelnoTraModel getModel(String address);

    /**
     * A method for cleaning up the factory
     */
    void cleanup();
}
