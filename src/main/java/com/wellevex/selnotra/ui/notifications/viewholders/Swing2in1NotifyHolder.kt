/*
 * Binds one device's notification-settings row to three switches: swing, music/sound and mobile.
 * Each switch shows a stored boolean fetched from AccountManagement with a key formed by appending
 * a resource id's digits to the device serial. bind calls the parent binding, drops the old switch
 * listeners, restores each switch from storage, and then installs fresh listeners. This ordering
 * stops the restore step from writing back or notifying. After that, a toggle saves its new state
 * under the switch's key and passes the state to the adapter's listener.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class Swing2in1NotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    private val swingSwitch: Switch = itemView.findViewById(R.id.swing_switch)
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)
    private val mobileSwitch: Switch = itemView.findViewById(R.id.mobile_switch)

    override fun bind(
        homeDevice: DeviceParent?,
        mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener
    ) {
        super.bind(homeDevice, mNotificationClickListener)

        // Null when the device or its serial is absent, giving keys that start with "null" and are
        // shared by every such device.
        val deviceSerial = homeDevice?.device?.serial
        // Serial "B7" and an id of 42 yield "B742". The swing and music/sound ids match those in
        // the other holders, so these settings share stored values per serial.
        val swingTimerKey = deviceSerial + R.id.swing_notification_key
        val musicSoundTimerKey = deviceSerial + R.id.music_sounds_notification_key
        // The mobile key uses its own resource id, distinct from the mobile-lights id in the other
        // three-switch holder, so the two settings are stored separately.
        val mobileTimerKey = deviceSerial + R.id.mobile_notification_key

        // Removed first so that assigning isChecked on a recycled holder does not fire listeners
        // bound to another device's keys.
        swingSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.setOnCheckedChangeListener(null)
        mobileSwitch.setOnCheckedChangeListener(null)
        swingSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(swingTimerKey)
        musicSoundSwitch.isChecked =
            AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
        mobileSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(mobileTimerKey)
        handleToggleClickListeners(
            mNotificationClickListener,
            swingTimerKey,
            musicSoundTimerKey,
            mobileTimerKey
        )
    }

    private fun handleToggleClickListeners(
        mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener,
        swingTimerKey: String,
        musicSoundTimerKey: String,
        mobileTimerKey: String
    ) {
        // Each listener captures the keys from the current bind, so a rebind must replace it, as
        // bind does, or toggles would write under stale keys.
        swingSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }

        musicSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }

        mobileSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(mobileTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
    }
}
