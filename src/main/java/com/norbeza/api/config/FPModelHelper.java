package com.norbeza.api.config;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.models.FPModel;

import org.json.JSONObject;

/**
 * Supplied by the app to map peripheral types to models, names and peripheral instances.
 * getBasePeripheralType lets several types share one base. getPeripheral also receives the scan
 * record and context, so an implementation can build a peripheral from what was advertised.
 */
public interface FPModelHelper {
        /**
         * Retrieves the peripheral type associated with the value
         * @param pValue value that represents the peripheral type
         * @return peripheral type
         */
        FPBLEConstants.PERIPHERAL_TYPE getPeripheralType(final int pValue);

        /**
         * Retrieves the base peripheral type for the current peripheral
         * @param p peripheral type.
         * @return base peripheral type.
         */
        FPBLEConstants.PERIPHERAL_TYPE getBasePeripheralType(final FPBLEConstants.PERIPHERAL_TYPE p);

        /**
         * Deserializes the model based off of the Json object.
         * @param json serialized model
         * @return deserialized model
         */
        FPModel deserializeModel(JSONObject json);

        /**
         * Retrieves model name for the peripheral type.
         * @param p peripheral type
         * @return model name
         */
        String getModelName(FPBLEConstants.PERIPHERAL_TYPE p);

        /**
         * retrieves message from resources if peripheral is not found.
         * @param p peripheral type
         * @return message to display to the user.
         */
        String getDeviceNotFoundMessage(FPBLEConstants.PERIPHERAL_TYPE p);

        /**
         * Retrieves instance of a model given parameters
         * @param uuid the peripheral's address, the model's UUID
         * @param userName user name
         * @param pairingStatus value of the pairing status
         * @param p peripheral type
         * @return model.
         */
        FPModel getNewModel(String uuid, String userName, int pairingStatus, FPBLEConstants.PERIPHERAL_TYPE p);

        /**
         * Retrieves peripheral instance based on the peripheral property
         * @param p peripheral type
         * @param d bluetooth device
         * @return peripheral
         */
        FPPeripheral getPeripheral(FPBLEConstants.PERIPHERAL_TYPE p, BluetoothDevice d, FPScanRecord fpScanRecord, Context context);

        /**
         * Retrieves a peripheral name
         * @param pModelReplacement message to UI
         * @param p peripheral type
         * @param pNickname nickname
         * @return peripheral name
         */
        String getPeripheralName(final FPUIConstants.ISMART_MESSAGE pModelReplacement, final FPBLEConstants.PERIPHERAL_TYPE p, final String pNickname);
    }
