package com.wellevex.selnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ellalin.apiservices.ApiBuilder;
import com.google.gson.JsonParser;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.ui.activity.MainView;
import com.wellevex.selnotra.ui.activity.ServerSetupView;
import com.wellevex.selnotra.ui.activity.SignUpAndSignInView;
import com.wellevex.selnotra.util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The program's start from its manifest: App, then the launcher; and the server setup screen, opened from the launcher's logo. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void aFreshInstallStartsOnTheLauncherWhoseSignInButtonOpensSignIn() {
        App app = (App) RuntimeEnvironment.getApplication();
        // On a fresh install the API builder's base address is the production global URL with a
        // trailing slash added.
        assertEquals(ServerConfiguration.PROD_GLOBAL_SERVER_URL + "/", ApiBuilder.SERVER_URL);

        MainView main = Robolectric.buildActivity(MainView.class).setup().get();
        // Three seconds of the main looper's clock let any work the launcher posts with a delay of
        // up to three seconds run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(com.ellalin.common.R.id.btn_sign_in).performClick();

        // Robolectric records the started activity instead of launching it; getNextStartedActivity
        // takes it off the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignUpAndSignInView.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedServerSettingIsUsedByTheNextStart() {
        App app = (App) RuntimeEnvironment.getApplication();
        ServerSetupView setup = openServerSetup(app);
        ((EditText) setup.findViewById(R.id.etServerURL)).setText("http://127.0.0.1:18080/");
        ((EditText) setup.findViewById(R.id.etWellevexLoginTokenServerURL)).setText("http://127.0.0.1:18081/");
        View save = setup.findViewById(R.id.btnSave);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false while no part of the button is on the screen, so the
        // test shows that Save has to be scrolled to before a user could press it.
        assertFalse("Save starts below the screen's end", save.getGlobalVisibleRect(shown));
        // In this layout the ScrollView is the Save button's grandparent.
        ScrollView form = (ScrollView) save.getParent().getParent();
        // Scrolling by the height of the scroll view's only child reaches the end, and ScrollView
        // clamps any overshoot to its last position.
        form.scrollTo(0, form.getChildAt(0).getHeight()); // the form scrolled to its end
        assertTrue("Save is on the screen", save.getGlobalVisibleRect(shown));
        save.performClick();

        ServerConfiguration selected = null;
        // Looks through the saved configurations for the one marked selected; if several are
        // marked, the last one wins, and if none is marked the null fails the next assertion.
        for (ServerConfiguration configuration : SharedPrefManager.getServerConfigurations(app)) {
            if (configuration.getSelected()) selected = configuration;
        }
        assertEquals("http://127.0.0.1:18080/", selected.getGlobalServerUrl());

        // Calling onCreate again stands for the next start: the selected configuration saved above
        // must come back selected, with both API addresses taken from it.
        app.onCreate();
        assertTrue(app.getMServerConfiguration().getSelected());
        assertEquals("http://127.0.0.1:18080/", ApiBuilder.SERVER_URL);
        assertEquals("http://127.0.0.1:18081/", ApiBuilder.WELLEVEX_LOGIN_SERVER_URL);
    }

    /** The user empties the gRPC port and saves: the screen says so and saves nothing. */
    @Test
    public void aServerSettingWithoutAPortIsRefusedAndNotSaved() {
        App app = (App) RuntimeEnvironment.getApplication();
        ServerSetupView setup = openServerSetup(app);
        ((EditText) setup.findViewById(R.id.etServerURL)).setText("http://127.0.0.1:18080/");
        ((EditText) setup.findViewById(R.id.grpcPort)).setText("");
        setup.findViewById(R.id.btnSave).performClick();

        assertEquals("Please enter a valid port number.", ShadowToast.getTextOfLatestToast());
        // Configurations can be null when nothing was ever saved, and that passes as nothing
        // saved.
        if (SharedPrefManager.getServerConfigurations(app) != null) {
            for (ServerConfiguration configuration : SharedPrefManager.getServerConfigurations(app)) {
                assertNotEquals("http://127.0.0.1:18080/", configuration.getGlobalServerUrl());
            }
        }
    }

    /** The next start of a signed-in account whose child has no photo (as one made elsewhere has) goes on to home. */
    @Test
    public void aSignedInStartWhoseChildHasNoPhotoGoesHome() throws Exception {
        SignedInAccount account = SignedInAccount.signIn();
        try {
            // The backend returns the account's children as a JSON array, and the id of the first
            // child is used.
            String child = JsonParser.parseString(account.standIns.backendRequest(account.token(), "GET", "identity/v1/children", null))
                    .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
            // Setting the photo URL to null gives the child no photo, the case this test covers.
            account.standIns.backendRequest(account.token(), "PUT", "identity/v1/children/" + child, "{\"photo_url\":null}");

            Robolectric.buildActivity(MainView.class).setup();
            StandIns.waitFor(() -> shadowOf(account.standIns.app).peekNextStartedActivity() != null);
            assertEquals(HomeView.class.getName(),
                    shadowOf(account.standIns.app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            account.stop();
        }
    }

    /** The launcher's logo long-pressed opens the server setup screen. */
    private static ServerSetupView openServerSetup(App app) {
        // Each call builds a new launcher through its whole setup before the logo is pressed.
        MainView main = Robolectric.buildActivity(MainView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.findViewById(com.ellalin.common.R.id.app_logo).performLongClick();
        // The long press only records the intent; the setup screen is built from that intent so
        // that it gets the same extras.
        return Robolectric.buildActivity(ServerSetupView.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
