/*
 * Extends ISwingControlFrgPresenter with a change handler and a reset handler for the mobile light
 * timer.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

interface IRevolveSwingControlFrgPresenter : ISwingControlFrgPresenter {

    fun handleMobileLightTimerChange(minutes: Int)
    fun handleMobileLightTimerReset()
}
