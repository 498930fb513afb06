/*
 * Declares what a control panel screen implements: closing itself or going home, building one
 * fragment per DeviceParent, and forwarding toolbar updates, clicks and the selected index to
 * those fragments.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.ui.view.interfaces.IBaseView

interface IControlPanelView : IBaseView {
    fun finishControlPanelView()
    fun navigateToHome()
    fun setControlPanelFragments(devices: ArrayList<DeviceParent>)
    fun requestFragmentToUpdateToolbar(position: Int)
    fun sendClickActionToFragment()
    fun setSelectedControlPanelIndex(selectedIndex: Int)
}
