/*
 * Events the settings screen passes to its presenter: load, per-item change, global switch and
 * enable-all.
 */
package com.wellevex.selnotra.ui.notifications.interfaces

interface INotificationSettingsFragmentPresenter {

    fun handleOnNotificationChange()
    fun handleOnload()
    fun handleGlobalSwitchChange(isChecked: Boolean)
    fun handleEnableAllNoti(isEnabled: Boolean)
}
