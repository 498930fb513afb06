/*
 * Shows three notification toggles for one device in a list row and keeps each toggle in step with
 * a boolean stored through AccountManagement. After the parent sets the title, bind builds one key
 * per toggle from the device serial, detaches the old listeners, restores the saved states and
 * then attaches new listeners. Each new listener saves the change and reports it to the adapter's
 * listener.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class BassinetNotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    /**
     * The switches are looked up once when the holder is created and reused each time RecyclerView
     * rebinds the holder to another device.
     */
    private val projectionSwitch: Switch = itemView.findViewById(R.id.projection_switch)
    private val vibrationSwitch: Switch = itemView.findViewById(R.id.vibration_switch)
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)

    override fun bind(homeDevice: DeviceParent?, mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener) {
        super.bind(homeDevice, mNotificationClickListener)
        val uniqueDeviceName = homeDevice?.device?.serial
        uniqueDeviceName + R.id.night_light_notification_key
        // Each key is the serial followed by the decimal digits of an Int resource id, so serial
        // ABC12 gives ABC12 plus those digits. If the device or its serial is null, Kotlin's
        // nullable-string concatenation writes the text null as the prefix.
        val projectionTimerKey = uniqueDeviceName + R.id.projection_notification_key
        val vibrationTimerKey = uniqueDeviceName + R.id.vibration_notification_key
        val musicSoundTimerKey = uniqueDeviceName + R.id.music_sounds_notification_key

        // Setting isChecked fires any attached listener, so a recycled holder's old listener would
        // save the restored value under the previous device's key.
        projectionSwitch.setOnCheckedChangeListener(null)
        vibrationSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.setOnCheckedChangeListener(null)
        projectionSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(projectionTimerKey)
        vibrationSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(vibrationTimerKey)
        musicSoundSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)


        handleToggleClickListeners(mNotificationClickListener, projectionTimerKey, vibrationTimerKey, musicSoundTimerKey)
    }

    private fun handleToggleClickListeners(mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener, projectionTimerKey: String,
                                           vibrationTimerKey: String, musicSoundTimerKey: String) {
        // Each lambda captures the keys from this bind, so a later bind replaces it rather than
        // adding to it.
        projectionSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(projectionTimerKey, isChecked)
            // Only the new state is reported, so the receiver cannot tell which toggle changed.
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
        vibrationSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(vibrationTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
        musicSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
    }
}
