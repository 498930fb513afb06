/*
 * Binds a notification row's swing and music-sound switches to per-device settings kept by
 * AccountManagement, on top of the shared row binding from ParentNotifyHolder. Each bind builds
 * one key per switch from the device serial, loads the saved state into the switch, and only then
 * attaches listeners that save changes and tell the adapter's listener.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class SwingNotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    private val swingSwitch: Switch = itemView.findViewById(R.id.swing_switch)
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)


    override fun bind(homeDevice: DeviceParent?,
                      mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener) {
        super.bind(homeDevice, mNotificationClickListener)
        val serial = homeDevice?.device?.serial
        // The key is the serial text followed by the decimal value of the resource id. If the
        // device or serial is null, the key starts with "null".
        val swingTimerKey = serial + R.id.swing_notification_key
        val musicSoundTimerKey = serial + R.id.music_sounds_notification_key
        // Listeners are cleared first because a recycled holder still has the last row's
        // listeners. Setting isChecked would otherwise save this row's state under the previous
        // device's key.
        swingSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.setOnCheckedChangeListener(null)
        swingSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(swingTimerKey)
        musicSoundSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)

        handleToggleClickListeners(mNotificationClickListener, swingTimerKey, musicSoundTimerKey)
    }

    private fun handleToggleClickListeners(notificationClickListener: NotificationsAdapter.NotificationToggleClickListener, swingTimerKey: String, musicSoundTimerKey: String) {
        // Each switch saves only its own key, but both report to the same onNotificationSelect
        // with just the new state. The callback cannot tell which switch changed.
        swingSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isChecked)
            notificationClickListener.onNotificationSelect(isChecked)
        }

        musicSoundSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isChecked)
            notificationClickListener.onNotificationSelect(isChecked)
        }
    }


}
