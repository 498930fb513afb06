/*
 * Commands a presenter can give the notification settings screen: fill the device list, show or
 * hide it, set the global switch, show dialogs and open system settings.
 */
package com.wellevex.selnotra.ui.notifications.interfaces

import com.ellalin.common.pojos.DeviceParent

interface INotificationSettingsFragment {

    fun setAdapterValues(deviceParents: ArrayList<DeviceParent>)

    fun enableNotificationLayout(shouldShow: Boolean)

    fun showEnableNotificationDialog()

    fun showNotificationConnectProductDialog()

    fun openNotificationSettings()

    fun setGlobalSwitchState(isChecked: Boolean)

}
