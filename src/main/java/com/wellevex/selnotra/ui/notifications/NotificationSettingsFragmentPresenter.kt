/*
 * Keeps the notification settings screen and the stored per-device timer notification flags in
 * step. Each flag is read or written through AccountManagement under a key built from a device's
 * serial and a resource id, and which keys apply depends on the device's peripheral type.
 * shouldDisplayNotification reads those keys and handleEnableAllNoti writes them, so both when
 * blocks must list the same keys for each type. The global switch handler checks the system
 * notification permission first, then saves the account-wide flag and passes it on to every device
 * key. On load and after a single toggle, the switch and layout are recomputed from the stored
 * keys.
 */
package com.wellevex.selnotra.ui.notifications

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.interfaces.INotificationSettingsFragment
import com.wellevex.selnotra.ui.notifications.interfaces.INotificationSettingsFragmentPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils

/**
 * Handles notifications page interaction logic
 */
class NotificationSettingsFragmentPresenter(private val mINotificationSettingsFragment: INotificationSettingsFragment, private val mAccountManagement: AccountManagement) : INotificationSettingsFragmentPresenter {


    /**
     * Turning on while system notifications are off only shows the enable dialog and saves
     * nothing, so the change is not stored until permission is granted. Turning off never needs
     * permission and always takes the else branch.
     */
    override fun handleGlobalSwitchChange(isChecked: Boolean) {
        // This may be null when the application instance is unset; it is passed to the permission
        // check as is.
        val context = BaseApplication.sAppInstance?.applicationContext
        //check notification permission, if not given, ask user to enable in notification
        if (isChecked && !Utils.areNotificationsEnabled(context)) {
            mINotificationSettingsFragment.showEnableNotificationDialog()
        } else {
            // The connect-product dialog appears only the first time this branch runs: the
            // preference is set to true right after, so later changes skip it.
            if (!SharedPrefManager.getShowNotificationsEnableDialog()) {
                mINotificationSettingsFragment.showNotificationConnectProductDialog()
                SharedPrefManager.saveShowNotificationsEnableDialog(true)
            }
            // Saving the account flag, updating the layout and then writing every device key keeps
            // the global switch and per-device flags in agreement; handleEnableAllNoti also
            // refreshes the adapter.
            mAccountManagement.saveShouldShowSmartMessages(isChecked)
            mINotificationSettingsFragment.enableNotificationLayout(isChecked)
            handleEnableAllNoti(isChecked)
        }

    }

    override fun handleOnload() {
        // A null device list shows as an empty adapter.
        mINotificationSettingsFragment.setAdapterValues(AccountData.getServerDevices() ?: ArrayList())
        // First applies the saved account flag; the branch below always overrides the layout right
        // after.
        mINotificationSettingsFragment.enableNotificationLayout(mAccountManagement.shouldShowSmartMessages)

        val context = BaseApplication.sAppInstance?.applicationContext
        // Without system permission the switch and layout are forced off, but the saved account
        // flag is left unchanged.
        if (!Utils.areNotificationsEnabled(context)) {
            mINotificationSettingsFragment.setGlobalSwitchState(false)
            mINotificationSettingsFragment.enableNotificationLayout(false)
        } else {
            // With permission the stored per-device keys win: if any key is on, the layout is
            // enabled and the account flag is saved as true, otherwise both are false. The switch
            // state itself is not set in this branch.
            mINotificationSettingsFragment.enableNotificationLayout(shouldDisplayNotification())
            mAccountManagement.saveShouldShowSmartMessages(shouldDisplayNotification())
        }
    }

    override fun handleOnNotificationChange() {
        // Called after one device flag changes: the switch mirrors whether any key is still on, so
        // turning off the last enabled key turns the switch and layout off. The account flag is
        // not saved here.
        val shouldDisplayNotification = shouldDisplayNotification()
        mINotificationSettingsFragment.setGlobalSwitchState(shouldDisplayNotification)
        mINotificationSettingsFragment.enableNotificationLayout(shouldDisplayNotification)
    }

    /**
     * Returns true at the first device with any enabled timer key. Returns false for a null or
     * empty list or for types not listed.
     */
    fun shouldDisplayNotification(): Boolean {
        // A server device list that is not loaded yet counts as no enabled notification.
        val serverDevices = AccountData.getServerDevices() ?: return false
        // A null entry gives a null type, which falls to the else branch and is skipped.
        for (i in 0 until serverDevices.size) {
            val type = serverDevices.get(i)?.peripheralType
            // A null serial still builds a key, because Kotlin's String? plus writes the text null
            // followed by the id.
            val mac = serverDevices.get(i)?.device?.serial

            when (type) {
                FPConnectPeripheralType.SWING -> {

                    // The key is the serial text followed by the decimal digits of the resource
                    // id. handleEnableAllNoti builds keys the same way, so changing the format in
                    // only one place would read keys that are never written.
                    val swingKey: String = (mac + R.id.swing_notification_key)
                    val musicSoundsKey: String = mac + R.id.music_sounds_notification_key
                    // The || short-circuits, so later keys are not read once an earlier one is
                    // true.
                    if (AccountManagement.getInstance().getTimerNotification(swingKey) || AccountManagement.getInstance().getTimerNotification(musicSoundsKey)) {
                        return true
                    }
                }

                FPConnectPeripheralType.SEAHORSE -> {

                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(musicNotiKey)) {
                        return true
                    }

                }

                FPConnectPeripheralType.BASSINET -> {

                    val bassinetKey: String = mac + R.id.night_light_notification_key
                    val vibrationKey: String = mac + R.id.vibration_notification_key
                    val musicKey: String = mac + R.id.music_sounds_notification_key
                    val projectionKey:String = mac + R.id.projection_notification_key
                    // BASSINET is the only type with four keys, adding night light and vibration.
                    if (AccountManagement.getInstance().getTimerNotification(bassinetKey) || AccountManagement.getInstance().getTimerNotification(projectionKey)|| AccountManagement.getInstance().getTimerNotification(vibrationKey) || AccountManagement.getInstance().getTimerNotification(musicKey)) {
                        return true
                    }


                }
                FPConnectPeripheralType.LAMP_SOOTHER -> {

                    // LAMP_SOOTHER uses the projection light key, not the projection key BASSINET
                    // uses.
                    val projectionNotiKey: String = (mac + R.id.projection_light_notification_key)
                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(projectionNotiKey) || AccountManagement.getInstance().getTimerNotification(musicNotiKey)) {
                        return true
                    }

                }
                // The three mobile types share one key set: mobile and music.
                FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE -> {

                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    val mobileNotiKey: String = (mac + R.id.mobile_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(mobileNotiKey) || AccountManagement.getInstance().getTimerNotification(musicNotiKey)) {
                        return true
                    }

                }
                FPConnectPeripheralType.REVOLVE_SWING -> {

                    val swingNotiKey: String = (mac + R.id.swing_notification_key)
                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    // REVOLVE_SWING uses the mobile lights key, while FLG83 below uses the mobile
                    // key.
                    val mobileLightNotiKey: String = (mac + R.id.mobile_lights_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(swingNotiKey) || AccountManagement.getInstance().getTimerNotification(musicNotiKey) || AccountManagement.getInstance().getTimerNotification(mobileLightNotiKey)) {
                        return true
                    }

                }
                FPConnectPeripheralType.FLG83 -> {

                    val swingNotiKey: String = (mac + R.id.swing_notification_key)
                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    val mobileNotiKey: String = (mac + R.id.mobile_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(swingNotiKey) || AccountManagement.getInstance().getTimerNotification(musicNotiKey) || AccountManagement.getInstance().getTimerNotification(mobileNotiKey)) {
                        return true
                    }

                }
                FPConnectPeripheralType.GDD39 -> {

                    val swingNotiKey: String = (mac + R.id.swing_notification_key)
                    val musicNotiKey: String = (mac + R.id.music_sounds_notification_key)
                    if (AccountManagement.getInstance().getTimerNotification(swingNotiKey) || AccountManagement.getInstance().getTimerNotification(musicNotiKey)) {
                        return true
                    }

                }
                else -> {

                }
            }

        }
        // Reached when no listed device has an enabled key, including when every device is of an
        // unlisted type.
        return false
    }

    /**
     * Writes isEnabled to every key that shouldDisplayNotification checks. So after a call with
     * true it returns true whenever at least one listed device exists, and after a call with false
     * it returns false.
     */
    override fun handleEnableAllNoti(isEnabled: Boolean) {
        // A server device list that is not loaded yet leaves nothing to write.
        val serverDevices = AccountData.getServerDevices() ?: return
        // Unlisted or null entries get no keys written but still trigger the view refresh at the
        // end of the loop body.
        for (i in 0 until serverDevices.size) {
            val type = serverDevices.get(i)?.peripheralType
            val mac = serverDevices.get(i)?.device?.serial

            when (type) {
                FPConnectPeripheralType.SWING -> {

                    val swingNotiKey = mac + R.id.swing_notification_key
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    AccountManagement.getInstance().saveTimerNotification(swingNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                }

                // SEAHORSE has only a music key.
                FPConnectPeripheralType.SEAHORSE -> {
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)

                }

                FPConnectPeripheralType.BASSINET -> {
                    val bassinetKey = mac + R.id.night_light_notification_key
                    val vibrationKey = mac + R.id.vibration_notification_key
                    val musicKey = mac + R.id.music_sounds_notification_key
                    val projectionKey = mac + R.id.projection_notification_key
                    AccountManagement.getInstance().saveTimerNotification(bassinetKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(projectionKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(vibrationKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicKey, isEnabled)
                }
                FPConnectPeripheralType.LAMP_SOOTHER -> {
                    val projectionNotiKey = mac + R.id.projection_light_notification_key
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    AccountManagement.getInstance().saveTimerNotification(projectionNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                }
                FPConnectPeripheralType.MOBILE_BABY, FPConnectPeripheralType.MOBILE_BABY_2, FPConnectPeripheralType.MOBILE -> {
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    val mobileNotiKey = mac + R.id.mobile_notification_key
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(mobileNotiKey, isEnabled)
                }
                FPConnectPeripheralType.REVOLVE_SWING -> {
                    val swingNotiKey = mac + R.id.swing_notification_key
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    val mobileNotiKey = mac + R.id.mobile_lights_notification_key
                    AccountManagement.getInstance().saveTimerNotification(swingNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(mobileNotiKey, isEnabled)
                }
                FPConnectPeripheralType.FLG83 -> {
                    val swingNotiKey = mac + R.id.swing_notification_key
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    val mobileNotiKey = mac + R.id.mobile_notification_key
                    AccountManagement.getInstance().saveTimerNotification(swingNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(mobileNotiKey, isEnabled)
                }
                FPConnectPeripheralType.GDD39 -> {
                    val swingNotiKey = mac + R.id.swing_notification_key
                    val musicNotiKey = mac + R.id.music_sounds_notification_key
                    AccountManagement.getInstance().saveTimerNotification(swingNotiKey, isEnabled)
                    AccountManagement.getInstance().saveTimerNotification(musicNotiKey, isEnabled)
                }
                else -> {

                }
            }
            // This refresh sits inside the loop, so it runs once per device; for example, three
            // devices reset the adapter three times. An empty list writes nothing and leaves the
            // adapter as it was.
            mINotificationSettingsFragment.setAdapterValues(AccountData.getServerDevices() ?: ArrayList())
            // The layout follows the requested state, not one recomputed from the stored keys.
            mINotificationSettingsFragment.enableNotificationLayout(isEnabled)
        }

    }
}
