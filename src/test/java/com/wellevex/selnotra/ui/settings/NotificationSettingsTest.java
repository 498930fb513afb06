/*
 * Checks that the music notification toggle on ProductSettingsView and the one on
 * NotificationSettingsView read and write one value in AccountManagement. Each screen is built
 * fresh after the other has changed the value, so every read comes from the stored value and not
 * from a live view. The product DS-0002 is added to the account before each test, so both screens
 * have a product to show.
 */
package com.wellevex.selnotra.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalin.common.utils.AccountManagement;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.SignedInAccount;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.activity.ProductSettingsView;
import com.wellevex.selnotra.ui.notifications.view.NotificationSettingsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's notification toggle is one setting, whichever screen sets it: product settings
 * writes it under the number it names, notification settings reads it under R.id's key.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    /**
     * Signed in with one LAMP_SOOTHER product, DS-0002, before each test and stopped after it.
     */
    private SignedInAccount account;

    @Before
    public void signIn() throws Exception {
        account = SignedInAccount.signIn();
        account.addProduct("DS-0002", "Soother", "LAMP_SOOTHER");
    }

    @After
    public void stop() {
        account.stop();
    }

    private Switch productSettingsMusicSwitch() {
        // Opens product settings the way its extras name the product: by serial and by peripheral
        // type.
        Intent intent = new Intent(account.standIns.app, ProductSettingsView.class)
                .putExtra("DEVICE_SERIAL_ID", "DS-0002").putExtra("DEVICE_TYPE", FPConnectPeripheralType.LAMP_SOOTHER);
        return Robolectric.buildActivity(ProductSettingsView.class, intent).setup().get().findViewById(R.id.music_sound_switch);
    }

    private Switch notificationSettingsMusicSwitch() throws InterruptedException {
        NotificationSettingsView screen = Robolectric.buildActivity(NotificationSettingsView.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.smart_messages_rv);
        // The list fills asynchronously; its first row is taken to be DS-0002, the only product on
        // the account.
        StandIns.waitFor(() -> list.getChildCount() > 0);
        Switch toggle = list.getChildAt(0).findViewById(R.id.music_sound_switch);
        assertNotNull(toggle);
        return toggle;
    }

    @Test
    public void aToggleSetOnOneScreenIsReadBackOnTheOther() throws Exception {
        // String concatenation appends the resource id's integer value, so the key is "DS-0002"
        // followed by the digits of that id.
        String key = "DS-0002" + R.id.music_sounds_notification_key;
        // The starting value is read rather than assumed, so each assertion checks a flip away
        // from it.
        boolean before = AccountManagement.getInstance().getTimerNotification(key);

        productSettingsMusicSwitch().performClick();
        assertEquals(!before, AccountManagement.getInstance().getTimerNotification(key));
        Switch onNotifications = notificationSettingsMusicSwitch();
        assertEquals(!before, onNotifications.isChecked());

        // Flipping the toggle back on the notifications screen must restore the original value
        // when product settings is opened again.
        onNotifications.performClick();
        assertEquals(before, productSettingsMusicSwitch().isChecked());
    }
}
