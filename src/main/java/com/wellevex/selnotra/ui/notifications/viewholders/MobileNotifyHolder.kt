/*
 * Binds a row with music-sound and mobile toggles for one device and restores their states from
 * AccountManagement. The parent's bind sets the title first. Then both keys are derived from the
 * serial, and the listeners are nulled before the restore and attached again afterward. This order
 * keeps only user changes from being persisted and reported to the adapter's listener.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import android.widget.Switch
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.AccountManagement

open class MobileNotifyHolder(itemView: View) : ParentNotifyHolder(itemView) {
    private val musicSoundSwitch: Switch = itemView.findViewById(R.id.music_sound_switch)
    private val mobileSwitch: Switch = itemView.findViewById(R.id.mobile_switch)

    override fun bind(homeDevice: DeviceParent?, mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener) {
        super.bind(homeDevice, mNotificationClickListener)
        val uniqueDeviceName = homeDevice?.device?.serial
        // Serial plus resource-id digits; the music-sound key matches the one other holders build
        // for the same serial, so they share one stored value.
        val musicSoundTimerKey = uniqueDeviceName + R.id.music_sounds_notification_key
        val mobileTimerKey = uniqueDeviceName + R.id.mobile_notification_key

        // Without this, assigning isChecked below would fire listeners from an earlier bind and
        // write under that device's keys.
        musicSoundSwitch.setOnCheckedChangeListener(null)
        mobileSwitch.setOnCheckedChangeListener(null)
        musicSoundSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(musicSoundTimerKey)
        mobileSwitch.isChecked = AccountManagement.getInstance().getTimerNotification(mobileTimerKey)

        handleToggleClickListeners(mNotificationClickListener, musicSoundTimerKey, mobileTimerKey)
    }

    private fun handleToggleClickListeners(mNotificationClickListener: NotificationsAdapter.NotificationToggleClickListener, musicSoundTimerKey: String, mobileTimerKey: String) {
        // The listener saves the value before it calls onNotificationSelect, so the stored state
        // is already updated when the callback runs.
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
