package com.norbeza.api.ble.peripheral

/**
 * This class uses thresholds to try and smooth out the signal strength. Once a strength is known, RSSI_THRESHOLD
 * widens the gaps between the bands; an RSSI inside a gap keeps the given signal strength.
 */
class ThresholdNoiseCancelling : NoiseCancellingStrategy {

    override fun getBluetoothStrength(
        rssi: Int,
        signalStrength: FPPeripheral.SignalStrength
    ): FPPeripheral.SignalStrength {

        // With UNKNOWN the bands touch, so every RSSI gets a band and UNKNOWN is never returned.
        // For example, -96 gives OKAY.
        val threshold =
            if (signalStrength == FPPeripheral.SignalStrength.UNKNOWN) 0 else RSSI_THRESHOLD

        // With a known strength, STRONG needs at least -41, OKAY needs -89 to -56, and WEAK needs
        // at most -103. Values in -55..-42 or -102..-90 keep the current strength.
        return when {
            rssi >= SIGNAL_STRENGTH_GOOD + threshold -> FPPeripheral.SignalStrength.STRONG
            rssi >= SIGNAL_STRENGTH_AVERAGE + threshold
                    && rssi < SIGNAL_STRENGTH_GOOD - threshold -> FPPeripheral.SignalStrength.OKAY
            rssi <= SIGNAL_STRENGTH_AVERAGE - threshold -> FPPeripheral.SignalStrength.WEAK
            else -> signalStrength
        }
    }

    companion object {
        const val SIGNAL_STRENGTH_GOOD = -48
        const val SIGNAL_STRENGTH_AVERAGE = -96
        const val RSSI_THRESHOLD = 7
    }
}
