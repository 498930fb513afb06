package com.ellalin.common.utils

import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel
import com.selnotra.widgetlib.widgets.common.CommonConstant

/**
 * Maps the platform connection status to this app's integer connection states, which include a few
 * custom ones the platform lacks.
 */
class DeviceUtils {
    companion object {

        /**
         * Gets our defined connection status given the connection status of the model.
         * This is because we have a few custom statuses
         *
         * @param fpModel The model to check connection status for
         */
        fun getConnectionStateForModel(fpModel: FPModel?): Int {
            // Every branch assigns this exactly once, so the compiler checks that no path returns
            // it unset.
            val myConnectionState: Int
            if (fpModel == null) {
                // A null model reports NOT_PAIRED, the same value as a peripheral that is not in
                // pairing mode.
                myConnectionState = CommonConstant.NOT_PAIRED
            } else {
                val connectionStatus = fpModel.peripheralConnStatus
                if (connectionStatus != null) {
                    when (connectionStatus) {
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED -> {
                            myConnectionState = CommonConstant.CONNECTED
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED -> {
                            // We want to differentiate between canceled & disconnected, as canceled can be switched on
                            if (!fpModel.genericModel.connectionManager.isConnectionAllowed) {
                                // NOT_CONNECTED lets callers show a canceled connection apart
                                // from a plain disconnect, DISCONNECTED.
                                myConnectionState = CommonConstant.NOT_CONNECTED
                            } else {
                                myConnectionState = CommonConstant.DISCONNECTED
                            }
                        }
                        // Out of range collapses to NOT_IN_RANGE whether or not the peripheral is
                        // paired.
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PAIRED_NOT_IN_RANGE, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_NOT_IN_RANGE -> {
                            myConnectionState = CommonConstant.NOT_IN_RANGE
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED_DISCONNECTING, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING -> {
                            myConnectionState = CommonConstant.DISCONNECTING
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND -> {
                            myConnectionState = CommonConstant.DISCONNECTED_NOT_INRANGE
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING -> {
                            myConnectionState = CommonConstant.CONNECTING
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER -> {
                            myConnectionState = CommonConstant.IN_USE
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE -> {
                            myConnectionState = CommonConstant.NOT_PAIRED
                        }
                        else -> {
                            // Any status not listed above reads as a plain disconnect.
                            myConnectionState = CommonConstant.DISCONNECTED
                        }
                    }
                } else {
                    // A null status is treated as not connected rather than unknown.
                    myConnectionState = CommonConstant.DISCONNECTED
                }
            }
            return myConnectionState
        }
    }
}
