/*
 * Extends the firmware presenter contract with one action-button click handler.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

interface IOnBoardingFirmwareUpdateFragmentPresenter : IBaseFirmwareFragmentPresenter {

    fun onActionButtonClicked()
}
