package com.ellalin.common.utils

import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPModel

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
                // A null model reports 9, the same value as a peripheral that is not in pairing
                // mode.
                myConnectionState = 9
            } else {
                val connectionStatus = fpModel.peripheralConnStatus
                if (connectionStatus != null) {
                    when (connectionStatus) {
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED -> {
                            myConnectionState = 2
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED -> {
                            // We want to differentiate between canceled & disconnected, as canceled can be switched on
                            if (!fpModel.genericModel.connectionManager.isConnectionAllowed) {
                                // 5 lets callers show a canceled connection apart from a plain
                                // disconnect, 0.
                                myConnectionState = 5
                            } else {
                                myConnectionState = 0
                            }
                        }
                        // Out of range collapses to 6 whether or not the peripheral is paired.
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PAIRED_NOT_IN_RANGE, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_NOT_IN_RANGE -> {
                            myConnectionState = 6
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED_DISCONNECTING, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING -> {
                            myConnectionState = 8
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND -> {
                            myConnectionState = 3
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING -> {
                            myConnectionState = 4
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER -> {
                            myConnectionState = 1
                        }
                        FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE -> {
                            myConnectionState = 9
                        }
                        else -> {
                            // Any status not listed above reads as a plain disconnect.
                            myConnectionState = 0
                        }
                    }
                } else {
                    // A null status is treated as not connected rather than unknown.
                    myConnectionState = 0
                }
            }
            return myConnectionState
        }
    }
}
