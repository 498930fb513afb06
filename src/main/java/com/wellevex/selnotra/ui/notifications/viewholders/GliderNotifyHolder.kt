/*
 * Binds a row with swing and music-sound toggles for one device, each backed by a stored boolean
 * in AccountManagement. bind calls the parent to set the title, derives both keys from the serial,
 * clears the listeners, restores the stored states and finally attaches listeners that persist and
 * report each change.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class GliderNotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    private val swingSwitch: Switch = itemView.findViewById(R.id.swing_switch)
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)

    override fun bind(homeDevice: DeviceParent?, mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener) {
        super.bind(homeDevice, mNotificationClickListener)
        val uniqueDeviceName = homeDevice?.device?.serial
        // The music-sound key uses the same resource id as the other holders, so for one serial
        // every holder reads and writes a single shared value.
        val swingTimerKey = uniqueDeviceName + R.id.swing_notification_key
        val musicSoundTimerKey = uniqueDeviceName + R.id.music_sounds_notification_key

        // Clearing the listeners before restoring the states keeps setChecked from saving under
        // the keys from this holder's previous bind.
        swingSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.setOnCheckedChangeListener(null)
        swingSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(swingTimerKey)
        musicSoundSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)

        handleToggleClickListeners(mNotificationClickListener, swingTimerKey, musicSoundTimerKey)
    }

    private fun handleToggleClickListeners(mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener, swingTimerKey: String, musicSoundTimerKey: String) {
        // Each listener writes the new state under the key captured at bind time before it
        // notifies the adapter's listener.
        swingSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(swingTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
        musicSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
    }
}
