/*
 * Declares the onboarding firmware update view, which adds a device image and moves to the
 * connection success or pairing screen on top of its inherited firmware dialogs.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

interface IOnBoardingFirmwareUpdateFragmentView : IBaseFirmwareFragmentView {

    fun goToConnectionSuccessScreen(deviceType: FPConnectPeripheralType, serialId: String)

    fun goToPairingScreen()

    fun setImageByDeviceType(imageRes: Int)
}
