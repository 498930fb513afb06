/*
 * Checks that an expiring-timer alert for a paired swing becomes a local notification only while
 * the swing's timer setting is on. Each test pairs a swing through PairedProductPanel and closes
 * it afterwards. The test moves the process lifecycle to the background, turns the global
 * smart-message switch on, then sends the same alert through FPNotificationManager twice. The
 * first alert goes with the per-swing timer setting off, the second with it on, and the platform
 * notification manager is read after each.
 */
package com.wellevex.selnotra.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ellalin.common.utils.AccountManagement;
import com.norbeza.api.notifications.FPNotification;
import com.norbeza.api.notifications.FPNotificationManager;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.constants.FPUIConstants;
import com.norbeza.standin.HostClock;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.activity.PairedProductPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A paired swing's expiring timer, handed to the notification manager as its model hands it on,
 * becomes a local notification while the app is in the background and the swing's notification
 * setting is on, and none while it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMessagesTest {

    /**
     * Paired swing shared by the test and its teardown.
     */
    private PairedProductPanel phone;

    @Before
    public void pair() throws Exception {
        phone = PairedProductPanel.pair("SWING", FPConnectPeripheralType.SWING);
    }

    @After
    public void close() {
        // Undoes the pairing so the next test starts unpaired.
        phone.close();
    }

    @Test
    public void anExpiringSwingTimerIsNotifiedOnlyWhileItsSettingIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // HostClock is run for 1500 once, after the move to the background and before either alert
        // is sent.
        HostClock.run(1500);
        // The setting key is the swing's serial followed by the resource id's number, as a string.
        String key = phone.product.serial() + R.id.swing_notification_key;
        // The global switch is on for both alerts, so only the per-swing setting differs between
        // them.
        AccountManagement.getInstance().saveShouldShowSmartMessages(true);

        AccountManagement.getInstance().saveTimerNotification(key, false);
        FPNotificationManager.instance().addAlert(new FPNotification(phone.model.getUUID(), FPUIConstants.SMART_CONNECT_MESSAGE.SWING_EXPIRING));
        // With the timer setting off, the alert posts nothing.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        AccountManagement.getInstance().saveTimerNotification(key, true);
        FPNotificationManager.instance().addAlert(new FPNotification(phone.model.getUUID(), FPUIConstants.SMART_CONNECT_MESSAGE.SWING_EXPIRING));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        // The posted notification's id equals the channel id of the SWING_EXPIRING type.
        assertEquals(SmartMessageManager.Type.SWING_EXPIRING.getChannelId(), shadowOf(notifications).getActiveNotifications()[0].getId());
    }
}
