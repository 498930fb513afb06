package com.ellalin.common.ui.presenter

import android.os.Bundle

import com.norbeza.api.ble.FPManager
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView
import com.ellalin.common.utils.AccountData

import org.json.JSONObject

/**
 * Base Fragment Presenter implementation for all Fragments that require to display BLE scan results.
 */

abstract class BaseBLEFragmentPresenterImpl(baseBLEFragmentView: IBaseBLEFragmentView) : BaseFrgPresenterImpl(baseBLEFragmentView), IBaseBLEFragmentPresenter {

    /**
     * Reference to the base BLE Fragment View
     */
    private var mBaseBLEFragmentView: IBaseBLEFragmentView

    /**
     * Constructor of the base Presenter
     *
     * @param baseBLEFragmentView               - Reference to the base BLE Fragment View
     */
    init {
        this.mBaseBLEFragmentView = baseBLEFragmentView
    }

    override fun logBLEErrorNotifications(action: String, data: Bundle) {
        // Actions other than these two are ignored and log nothing.
        when (action) {
            "BLE_ERROR" -> {
                // log that an error occurred related to BLE
                val analyticsHash = JSONObject()
                analyticsHash.put("BLE_ERROR_TYPE", "BLE_ERROR")
                analyticsHash.put("BLE_ERROR_CODE", data.getString("BLE_ERROR_CODE"))
                logSelectionEvent("bleerror")
            }
            "BLE_REGISTRATION_FAILED" -> {
                // log that the registration process failed
                val analyticsHash = JSONObject()
                analyticsHash.put("BLE_ERROR_TYPE", "BLE_REGISTRATION_FAILED")
                logSelectionEvent("bleerror")
            }
        }
    }

    /**
     * Method to retrieve the Name of a device using a Serial ID.
     *
     * @param serialID                  - Serial number of the device that is paired with Account.
     *
     * @return String
     */
    protected fun getDeviceNameFromAccount(serialID: String) : String {
        val devices = AccountData.getServerDevices()
        if (devices != null) {
            for (device in devices) {
                // A null device entry yields null here, which never equals the non-null serialID,
                // so a match means device.device was non-null when checked.
                if (device.device?.serial == serialID) {
                    return device.device!!.name
                }
            }
        }

        // An empty name is returned both when the account has no device list and when no device
        // has this serial.
        return ""
    }

    /** Check if peripheral type is available in unpaired and connectable at the moment
     *
     * @param peripheralType    - The type of peripheral e.g just_listen, just_comfort
     * @return                  - True if peripheral is available to pair
     * */
    protected fun isSamePeripheralAvailableToPair(peripheralType: FPConnectPeripheralType) : Boolean  {
        val availableModels = FPManager.instance().modelsArray
        for(model in  availableModels) {
            // Only these three not-connected statuses count as available; any other status for the
            // same type is skipped.
            if(model.peripheralType == peripheralType &&
                    (model.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE
                            || model.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER
                            || model.peripheralConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED)) {
                // The first matching model is enough; the rest of the list is not examined.
                return true
            }
        }

        return false
    }

    /**
     * Method to retrieve if the device is the first time added to account.
     *
     * @param serialID                  - Serial number of the device that is paired with Account.
     *
     * @return Boolean
     */
    protected fun getDeviceIsFirstTimeAdded(serialID: String) : Boolean {
        val devices = AccountData.getServerDevices()
        if (devices != null) {
            for (device in devices) {
                if (device.device?.serial == serialID) {
                    return device.isFirstTimeDeviceAdded
                }
            }
        }

        // No device list or an unknown serial is reported as not first-time added.
        return false
    }
}
