/*
 * Handles each battery voltage change for a seahorse model by storing the reading and then showing
 * or hiding the lockout and low-level notifications. Lockout is switched on only when connected, a
 * lockout value is set (not -1) and the voltage is at or below it. Losing the connection switches
 * it off.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.models.interfaces.FPAttributeChangeListener

internal class BatteryVoltageListener(private val seahorse: FPSeahorseModel) : FPAttributeChangeListener {
    override fun onChanged(oldValue: Int, newValue: Int) {
        // Store the new battery voltage
        seahorse.obBatteryVoltage = newValue 

        when {
            // When connected with the voltage above the lockout value, no branch matches, so a
            // lockout already set stays until disconnect. With a value of 110, a reading of 110
            // locks and 111 changes nothing.
            seahorse.isConnected() && seahorse.genericModel.getLowBatteryLockoutValue() != -1 && seahorse.obBatteryVoltage <= seahorse.genericModel.getLowBatteryLockoutValue() -> {
                seahorse.showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                seahorse.genericModel.connectionManager.run {
                    setLowBatteryLockout(true)
                }
            }

            !seahorse.isConnected() -> {
                seahorse.hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                seahorse.genericModel.connectionManager.run {
                    setLowBatteryLockout(false)
                }
            }
        }

        // Low battery warning threshold
        if (seahorse.isConnected() && seahorse.getBatteryLevel() <= 10) {
            seahorse.showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
        } else {
            seahorse.hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
        }
    }
}
