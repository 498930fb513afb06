/*
 * Binds one device's notification-settings row to two switches, projection lights and music/sound.
 * Each switch reflects a boolean stored through AccountManagement under a key made of the device
 * serial plus a resource id. bind follows the same sequence as the sibling holders: parent
 * binding, listener removal, state load, then listener attachment, so restoring states never
 * triggers a save. Each later toggle persists its state and then forwards it to the adapter's
 * listener.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class SootherNotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    private val projectionLightsSwitch: Switch = itemView.findViewById(R.id.projection_lights_switch)
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)

    override fun bind(
        homeDevice: DeviceParent?,
        mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener
    ) {
        super.bind(homeDevice, mNotificationClickListener)

        // A missing device or serial makes this null, and the concatenation below then produces
        // keys beginning with "null".
        val deviceSerial = homeDevice?.device?.serial
        val projectionLightTimerKey = deviceSerial + R.id.projection_light_notification_key
        // This is the same resource id the other holders use for music/sound, so for a given
        // serial this setting shares one stored value across holder types.
        val musicSoundTimerKey = deviceSerial + R.id.music_sounds_notification_key

        // Without this, setting isChecked below would run listeners left from an earlier bind and
        // save values under that device's keys.
        projectionLightsSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.setOnCheckedChangeListener(null)
        projectionLightsSwitch.isChecked =
            AccountManagement.getInstance().getTimerNotification(projectionLightTimerKey)
        musicSoundSwitch.isChecked =
            AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
        handleToggleClickListeners(
            mNotificationClickListener,
            projectionLightTimerKey,
            musicSoundTimerKey
        )
    }

    private fun handleToggleClickListeners(
        mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener,
        projectionLightTimerKey: String,
        musicSoundTimerKey: String
    ) {
        // The value is saved before notifying, so the adapter's listener sees the stored state
        // already updated.
        projectionLightsSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(projectionLightTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }

        musicSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            AccountManagement.getInstance().saveTimerNotification(musicSoundTimerKey, isChecked)
            mNotificationClickListener.onNotificationSelect(isChecked)
        }
    }
}
