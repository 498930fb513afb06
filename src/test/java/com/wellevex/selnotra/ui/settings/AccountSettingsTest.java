/*
 * Exercises the signed-in account settings screen: sign out, product rows for recalled,
 * end-of-life and supported products, the support home, and my-information with account deletion.
 * Each test signs in through SignedInAccount and stops it afterwards; products are added to that
 * account before the screen is built. Activities started by a tap are read from the application's
 * shadow and then built with the same intent, so each step follows the real navigation. Product
 * rows arrive asynchronously, so tests wait with StandIns.waitFor until the list has the expected
 * count before tapping.
 */
package com.wellevex.selnotra.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellalin.common.salesforce.utils.SalesForceSDKManager;
import com.ellalin.common.ui.view.AccountFragmentView;
import com.ellalin.common.ui.fragment.EOLDialogFragment;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.SignedInAccount;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.activity.AccountSettingsView;
import com.wellevex.selnotra.ui.activity.MainView;
import com.wellevex.selnotra.ui.activity.MyInformationView;
import com.wellevex.selnotra.ui.activity.ProductSettingsView;
import com.wellevex.selnotra.ui.activity.SignUpAndSignInView;
import com.wellevex.selnotra.ui.recall.RecallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Account settings of the signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Signed-in account with its application and helpers, shared by each test and its teardown.
     */
    private SignedInAccount account;

    @Before
    public void signIn() throws Exception {
        account = SignedInAccount.signIn();
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void signingOutForgetsTheAccountAndReturnsToSignIn() throws Exception {
        account.addProduct("DS-0003", "Soother", "LAMP_SOOTHER");
        // The Bluetooth service is running at sign-out, so sign-out happens with it active.
        account.startBleService();
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        settings.findViewById(R.id.accountLogout).performClick();
        // Sign-out only takes effect after the confirmation dialog's OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(com.selnotra.widgetlib.R.id.ok).performClick();

        Intent main = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(MainView.class.getName(), main.getComponent().getClassName());
        assertNull(AccountManagement.getInstance(account.standIns.app).getUserAccount());
        // Sign-out also clears the stored devices, not just the account.
        assertNull(AccountData.INSTANCE.getDeviceBySerial("DS-0003"));

        MainView start = Robolectric.buildActivity(MainView.class, main).setup().get();
        // Three seconds of looper time let work the start screen posts with a delay run before its
        // sign-in button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        start.findViewById(com.ellalin.common.R.id.btn_sign_in).performClick();
        assertEquals(SignUpAndSignInView.class.getName(),
                shadowOf(account.standIns.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecalledProductInTheListOpensItsRecallNotice() throws Exception {
        account.addProduct("GL-0001", "Glider", "GDD39");
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        ViewGroup products = settings.findViewById(R.id.accountProducts);
        // Rows are added after the server answers, so the test waits for the one row before
        // reading it.
        StandIns.waitFor(() -> products.getChildCount() == 1);
        assertEquals("Glider", ((TextView) products.getChildAt(0)).getText().toString());
        // A tap on a recalled product's row opens its recall notice instead of its settings.
        products.getChildAt(0).performClick();

        Intent recall = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(RecallView.class.getName(), recall.getComponent().getClassName());
        RecallView notice = Robolectric.buildActivity(RecallView.class, recall).setup().get();
        assertEquals(notice.getString(R.string.recall_glider_message),
                ((TextView) notice.findViewById(R.id.recallMessage)).getText().toString());
    }

    @Test
    public void supportOpensTheSupportHomeWithItsChatCardHiddenAboveAndroid11() {
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        settings.findViewById(R.id.accountSupport).performClick();

        Dialog home = ShadowDialog.getLatestDialog();
        assertTrue(home.isShowing());
        // The chat card is kept in the layout but made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById(com.ellalin.common.R.id.chatbot_layout).getVisibility());
        assertTrue(SalesForceSDKManager.INSTANCE.getMKnowledgeUIClient().isShowing());
    }

    @Test
    public void myInformationShowsTheAccountsEmailAndDeletingOpensTheDeletionForm() throws Exception {
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        settings.findViewById(R.id.accountMyInformation).performClick();
        Intent open = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(MyInformationView.class.getName(), open.getComponent().getClassName());

        MyInformationView information = Robolectric.buildActivity(MyInformationView.class, open).setup().get();
        EditText email = information.findViewById(com.ellalin.common.R.id.email);
        // The email is filled in asynchronously, so the test waits until the field is not empty.
        StandIns.waitFor(() -> email.getText().length() > 0);
        assertEquals("parent@example.com", email.getText().toString());
        information.findViewById(com.ellalin.common.R.id.tvDeleteMyAccount).performClick();
        // Deletion is confirmed in a dialog before the deletion form opens as a web link.
        ShadowDialog.getLatestDialog().findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
        Intent form = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        assertEquals(AccountFragmentView.DELETION_ACCOUNT_URL, form.getDataString());
    }

    @Test
    public void aProductWhoseSupportEndedShowsItsEndOfLifeInfoAndASupportedOneOpensItsSettings() throws Exception {
        account.addProduct("SW-0001", "Swing", "SWING");
        account.addProduct("DS-0004", "Soother", "LAMP_SOOTHER");
        // With location and Bluetooth scan and connect permissions granted before the screen is
        // built, a supported product opens its settings at once, as asserted below.
        shadowOf(account.standIns.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        ViewGroup products = settings.findViewById(R.id.accountProducts);
        StandIns.waitFor(() -> products.getChildCount() == 2);

        row(products, "Swing").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The end-of-life info is a dialog fragment shown under the tag TAG, and no activity is
        // started for it.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("TAG") instanceof EOLDialogFragment);
        assertNull(shadowOf(account.standIns.app).getNextStartedActivity());

        row(products, "Soother").performClick();
        Intent open = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(ProductSettingsView.class.getName(), open.getComponent().getClassName());
        // The settings screen is told which product to show by its serial in the DEVICE_SERIAL_ID
        // extra.
        assertEquals("DS-0004", open.getStringExtra("DEVICE_SERIAL_ID"));
    }

    /** The phone is turned while a product's end-of-life info is shown: the info is shown again, with its message. */
    @Test
    public void theEndOfLifeInfoStaysShownWhenThePhoneIsTurned() throws Exception {
        account.addProduct("SW-0001", "Swing", "SWING");
        shadowOf(account.standIns.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<AccountSettingsView> settings = Robolectric.buildActivity(AccountSettingsView.class).setup();
        ViewGroup products = settings.get().findViewById(R.id.accountProducts);
        StandIns.waitFor(() -> products.getChildCount() == 1);
        row(products, "Swing").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String message = endOfLifeMessage(settings.get());

        // recreate() destroys and rebuilds the activity as on a configuration change; the dialog
        // must be restored under the same tag with the same text.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(message, endOfLifeMessage(settings.get()));
    }

    /**
     * Throws a ClassCastException-free NullPointerException when no fragment has the tag, and
     * requireView throws when the dialog has no view yet.
     */
    private static String endOfLifeMessage(AccountSettingsView settings) {
        EOLDialogFragment dialog = (EOLDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG");
        return ((TextView) dialog.requireView().findViewById(com.ellalin.common.R.id.tv_eol_message1)).getText().toString();
    }

    /** The product's row: the list keeps the order in which the server's answers arrived. */
    private static View row(ViewGroup products, String name) {
        // Rows are TextViews matched by their whole text; the first match is returned.
        for (int i = 0; i < products.getChildCount(); i++) {
            if (((TextView) products.getChildAt(i)).getText().toString().equals(name)) return products.getChildAt(i);
        }
        // A missing row fails the test with the name that was looked for.
        throw new AssertionError(name);
    }
}
