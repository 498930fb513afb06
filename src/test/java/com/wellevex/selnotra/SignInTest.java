package com.wellevex.selnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellalin.standin.IdentityStandIn;
import com.wellevex.selnotra.ui.activity.PermissionsView;
import com.wellevex.selnotra.ui.activity.SignUpAndSignInView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in through the web login against the backend and identity stand-ins on 127.0.0.1: the app's
 * server setting points at them, the view loads the login page, and the page's redirect is handed
 * to the view's WebViewClient as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandIns standIns;
    private IdentityStandIn identity;
    private App app;

    @Before
    public void pointTheAppAtTheStandIns() throws IOException {
        standIns = StandIns.start();
        identity = standIns.identity;
        app = standIns.app;
    }

    @After
    public void stopTheStandIns() {
        standIns.stop();
    }

    @Test
    public void signingInWithTheLoginPagesCodeEndsOnPermissionsForANewAccount() throws Exception {
        SignUpAndSignInView view = openSignIn(app);
        String redirect = signInLink(view, identity);

        redirectTo(view, redirect);
        StandIns.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The stand-in's new account has no child yet: the app creates one and goes on to permissions.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsView.class.getName(), next.getComponent().getClassName());
        assertNotNull(com.ellalin.common.utils.AccountManagement.getInstance(app).getUserAccountInfo());
    }

    @Test
    public void aWrongOrEmptyCodeShowsTheErrorView() throws Exception {
        for (String code : new String[] {"not-a-code", ""}) {
            SignUpAndSignInView view = openSignIn(app);
            String redirect = signInLink(view, identity).replaceFirst("code=[^&]*", "code=" + code);
            View errorLayout = view.findViewById(R.id.errorLayout);

            redirectTo(view, redirect);
            StandIns.waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);

            assertEquals(app.getString(R.string.generic_error_title),
                    ((TextView) view.findViewById(R.id.tvErrorTitle)).getText().toString());
            assertEquals(null, shadowOf(app).peekNextStartedActivity());
        }
    }

    @Test
    public void openedWithNoViewTypeItFallsBackToSignIn() throws Exception {
        SignUpAndSignInView view = Robolectric.buildActivity(SignUpAndSignInView.class,
                new Intent(app, SignUpAndSignInView.class)).setup().get();

        assertEquals("SIGN_IN", view.getMViewType());
        signInLink(view, identity);
    }

    static SignUpAndSignInView openSignIn(App app) {
        Intent intent = new Intent(app, SignUpAndSignInView.class).putExtra("VIEW_TYPE", "SIGN_IN");
        return Robolectric.buildActivity(SignUpAndSignInView.class, intent).setup().get();
    }

    /** Fetches the page the view loaded and returns its sign-in link: the redirect with a code. */
    static String signInLink(SignUpAndSignInView view, IdentityStandIn identity) throws IOException {
        String page = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(identity.getUrl()));
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("id=\"signin\" href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        } finally {
            c.disconnect();
        }
    }

    /** Hands the URL to the view's WebViewClient, which must keep it in the app. */
    static void redirectTo(SignUpAndSignInView view, String url) {
        WebView webView = view.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }
}
