/*
 * Checks what AccountManagement and SharedPrefManager keep. The first test covers the saved login,
 * the first-install flag and per-serial timer switches. The second covers the paired serial and
 * UUID list, the previous version and two dialog flags. AccountManagement is created once with a
 * context and later obtained without one, and that second instance must see what the first saved.
 */
package com.ellalin.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellalin.common.TestApp;
import com.ellalin.common.pojos.DeviceSerialUUID;
import com.ellalin.pojos.LoginResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountManagementTest {

    @Test
    public void accountManagementKeepsTheAccountAndTheSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManagement account = AccountManagement.getInstance(context);
        // Nothing is saved yet: there is no account, and the first-install flag defaults to true.
        assertNull(account.getUserAccount());
        assertTrue(account.isFirstTimeInstallation());

        // The tokens come from the JSON keys access_token and refresh_token; the owner id is set
        // separately.
        LoginResponse login = new Gson().fromJson("{\"access_token\":\"a1\",\"refresh_token\":\"r1\"}", LoginResponse.class);
        login.setResourceOwnerId("user-7");
        account.saveUserAccount(login);
        account.saveIsFirstTimeInstallation(false);
        // "SN1" + 42 is the key SN142, which is read back below.
        account.saveTimerNotification("SN1" + 42, false);

        AccountManagement again = AccountManagement.getInstance();
        assertEquals("a1", again.getUserAccount().getAccessToken());
        assertEquals("r1", again.getUserAccount().getRefreshToken());
        assertEquals("user-7", again.getUserAccount().getResourceOwnerId());
        assertFalse(again.isFirstTimeInstallation());
        // The switch saved as false for SN142 reads false; SN242 was never saved and reads the
        // default true.
        assertFalse(again.getTimerNotification("SN142"));
        assertTrue(again.getTimerNotification("SN2" + 42));
        again.clearNotification("SN142");
        // Clearing removes the saved value, so SN142 falls back to true.
        assertTrue(again.getTimerNotification("SN142"));
    }

    @Test
    public void sharedPrefManagerKeepsPairedProductsAndFlags() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefManager.saveNewDeviceSerialUUID(context, new DeviceSerialUUID("SN1", "uuid-1"));
        SharedPrefManager.saveNewDeviceSerialUUID(context, new DeviceSerialUUID("SN2", "uuid-2"));
        // SN1b reuses uuid-1, so it replaces SN1: the list stays at two entries and uuid-1 maps to
        // SN1b.
        SharedPrefManager.saveNewDeviceSerialUUID(context, new DeviceSerialUUID("SN1b", "uuid-1"));

        assertEquals(2, SharedPrefManager.getDeviceSerialUUIDs(context).size());
        assertEquals("SN1b", SharedPrefManager.getDeviceSerial(context, "uuid-1"));
        assertTrue(SharedPrefManager.removeDeviceSerialUUIDFromList(context, "uuid-2"));
        // A uuid no longer in the list gives an empty string, not null.
        assertEquals("", SharedPrefManager.getDeviceSerial(context, "uuid-2"));

        // Before any save, the previous version is FIRST_INSTALL_VERSION; a stored value then
        // replaces it.
        assertEquals(Integer.valueOf(SharedPrefManager.FIRST_INSTALL_VERSION), SharedPrefManager.getPreviousVersion());
        SharedPrefManager.savePreviousVersion(2012235733);
        assertEquals(Integer.valueOf(2012235733), SharedPrefManager.getPreviousVersion());
        assertTrue(SharedPrefManager.getShouldShowMogDialog());
        // The flag starts out true, and updating turns it off.
        SharedPrefManager.updateShouldShowMogDialog();
        assertFalse(SharedPrefManager.getShouldShowMogDialog());
        AccountManagement.getInstance(context).saveShouldShowWelcomeDialog(true);
        // A flag saved through AccountManagement is read by a new CommonSharedPrefManager, so both
        // use the same storage.
        assertTrue(new CommonSharedPrefManager(context).getShouldShowWelcomeDialog());
    }
}
