/*
 * Extends IAccountSetupView with one callback to open the location-permission onboarding screen.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IAccountSetupView

interface ICWAccountSetupView : IAccountSetupView {
    fun showLocationPermissionOnBoardingScreen()
}
