package com.wellevex.selnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ellalin.common.ui.dialogfragment.OfflineDialog;
import com.ellalin.common.ui.dialogfragment.WelcomeBackDialog;
import com.ellalin.common.utils.EOLUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.HostClock;
import com.wellevex.selnotra.ui.activity.AccountSettingsView;
import com.wellevex.selnotra.ui.activity.AddDeviceView;
import com.wellevex.selnotra.ui.activity.ControlPanelView;
import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.ui.activity.PairedProductPanel;
import com.wellevex.selnotra.ui.activity.ProductSettingsView;
import com.wellevex.selnotra.ui.activity.SignUpAndSignInView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home against the backend stand-in: an account that already has a child and products (put on
 * the stand-in through its REST endpoints, as another phone of the account would) signs in through
 * the web login and lands on home, which lists the products; refresh and remove go to the server;
 * its toolbar's add button opens the product list (offline, the offline dialog) and its Settings
 * item the account settings; a product's card opens the control panel, whose pages are swiped.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StandIns standIns;
    /**
     * The bearer token from the test's own backend sign-in, sent with every REST call the test
     * makes through call(), apart from the app's own session.
     */
    private String token;

    @Before
    public void pointTheAppAtTheStandIns() throws Exception {
        standIns = StandIns.start();
        // The backend's sign-in answer is JSON, and its access_token field is the token kept for
        // call().
        token = JsonParser.parseString(standIns.backend.signIn()).getAsJsonObject().get("access_token").getAsString();
        // The child is created before any product or sign-in, so the app signs in to an account
        // that already has a child and goes on to home, as signInToHome asserts.
        call("POST", "identity/v1/children", "{\"first_name\":\"Mia\",\"photo_url\":\"/avatar_icon_yellow\"}");
    }

    @After
    public void stopTheStandIns() {
        standIns.stop();
    }

    @Test
    public void signingInToAnAccountWithAChildEndsOnHomeListingItsProductsWhoseToolbarAddsProductsAndOpensSettings() throws Exception {
        // The type name is matched by addProduct against the backend's list of device types.
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");

        HomeView home = signInToHome().get();
        RecyclerView list = home.findViewById(R.id.home_devices_list);
        // The list fills from network calls after home is built, so the test waits instead of
        // reading it at once.
        StandIns.waitFor(() -> productNames(list).contains("Nursery soother"));

        assertEquals("Mia", ((TextView) home.findViewById(R.id.childName)).getText().toString());
        // The add-product placeholder stays hidden while home lists a product; the removal test
        // checks that it shows once the last product is gone.
        assertEquals(View.GONE, home.findViewById(R.id.addProduct).getVisibility());

        // What the onboarding asks for on this SDK (35): the nearby-devices permissions, not location.
        shadowOf(standIns.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        StandIns.pressToolbarItem(home.getWindow().getDecorView(), android.R.id.home); // the add-products button
        // Each press is checked before the next, so every getNextStartedActivity takes the
        // activity started by its own press off home's queue.
        assertEquals(AddDeviceView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StandIns.pressToolbarItem(home.getWindow().getDecorView(), R.id.menuItemSettings);
        assertEquals(AccountSettingsView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshingListsAProductAddedOnTheServer() throws Exception {
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");
        HomeView home = signInToHome().get();
        RecyclerView list = home.findViewById(R.id.home_devices_list);
        StandIns.waitFor(() -> productNames(list).contains("Nursery soother"));
        // This product is added on the server after home has listed its products, so only a new
        // request from home can bring it into the list.
        addProduct("DS-0002", "Travel soother", "LAMP_SOOTHER");

        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager()
                .findFragmentByTag("HomeFragmentView")).onRefresh();

        // The refresh is started by calling onRefresh on the fragment tagged HomeFragmentView, not
        // by a pull gesture; the wait passes only once the new request's answer is shown.
        StandIns.waitFor(() -> productNames(list).contains("Travel soother"));
    }

    @Test
    public void removingTheLastProductDeletesItOnTheServerAndLeavesTheEmptyList() throws Exception {
        addProduct("SW-0001", "Nursery swing", "SWING");
        HomeView home = signInToHome().get();
        RecyclerView list = home.findViewById(R.id.home_devices_list);
        StandIns.waitFor(() -> productNames(list).contains("Nursery swing"));

        // Removing a product first asks in a dialog from the widget library, and its OK button
        // sends the delete.
        card(list, "Nursery swing").findViewById(R.id.removeProduct).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selnotra.widgetlib.R.id.ok).performClick();

        // The empty layout shows once the delete has finished and home has updated; the backend's
        // own device list is then checked to be empty too.
        StandIns.waitFor(() -> home.findViewById(R.id.device_empty_item_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, JsonParser.parseString(call("GET", "smartconnect/v1/devices", null)).getAsJsonArray().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.addProduct).getVisibility());
    }

    @Test
    public void offlineTheToolbarsAddButtonShowsTheOfflineDialogWithAPlainOk() throws Exception {
        HomeView home = signInToHome().get();
        shadowOf(standIns.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // With no active network info, the connectivity manager reports no network to the app.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        StandIns.pressToolbarItem(home.getWindow().getDecorView(), android.R.id.home); // the add-products button
        Dialog offline = ShadowDialog.getLatestDialog();
        // One assertion checks both that the latest dialog is the offline dialog and that it is
        // showing.
        assertTrue(offline instanceof OfflineDialog && offline.isShowing());
        assertEquals("OK", ((TextView) offline.findViewById(com.selnotra.widgetlib.R.id.ok)).getText().toString());
    }

    /**
     * With a recalled glider listed first, the panel has no glider page; the banner follows the pages shown.
     * Home, whose own code drives no banner, shows none after the panel was last on the ended swing.
     */
    @Test
    public void swipingThePanelFromTheEndedSwingToTheSootherHidesTheEndOfLifeBannerAndHomeShowsNone() throws Exception {
        addProduct("GL-0001", "Glider", "GDD39");
        addProduct("SW-0001", "Nursery swing", "SWING");
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");
        ActivityController<HomeView> home = signInToHome();
        // The panel opens on the ended swing, and the expected banner text is the end-of-life
        // message for the swing type.
        ActivityController<ControlPanelView> panel = openPanel(home, "Nursery swing");
        String ended = EOLUtils.Companion.getEndOfLifeBannerMessage(FPConnectPeripheralType.SWING);
        // The banner is the view of the fragment tagged EndOfLifeBannerFragmentView; it is held
        // once so its visibility can be read after every swipe.
        View banner = panel.get().getSupportFragmentManager().findFragmentByTag("EndOfLifeBannerFragmentView").requireView();
        StandIns.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(ended, ((TextView) banner.findViewById(R.id.bannerText)).getText().toString());

        ViewPager pager = PairedProductPanel.find(panel.get().getWindow().getDecorView(), ViewPager.class);
        // From the swing, the next page is the soother, so the banner hides; swiping back to the
        // swing shows it again.
        swipe(pager, true);
        assertEquals(View.GONE, banner.getVisibility());
        swipe(pager, false);
        assertEquals(View.VISIBLE, banner.getVisibility());

        goBack(panel, home);
        // shows searches the whole window of home for a shown text view carrying the message.
        assertFalse(shows(home.get().getWindow().getDecorView(), ended));
    }

    /** A finger drawn across the pager, from its right edge to its left for the next page, else the other way. */
    private static void swipe(ViewPager pager, boolean toTheNext) {
        // Six events 20 ms apart: a down, four moves and an up. For the next page x runs from 0.9
        // of the width down to 0.15 at i = 5; the other way it runs from 0.1 up to 0.85. That is a
        // 75 % drag in 100 ms, halfway down the pager.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, action,
                    pager.getWidth() * (toTheNext ? 0.9f - 0.15f * i : 0.1f + 0.15f * i), pager.getHeight() / 2f, 0));
        }
        // Runs the work the pager posted to the main looper after the release, so the page has
        // changed before the banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The offline dialog belongs to the screen in front: home, covered by the panel, opens none. */
    @Test
    public void aNetworkLostForAMomentOnAPanelShowsItsOfflineDialogAndHomeShowsNoneAfterwards() throws Exception {
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");
        ActivityController<HomeView> home = signInToHome();
        // A welcome-back dialog shows after this sign-in; its button closes it so that it is not
        // counted on the screens later.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WelcomeBackDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.gotIt).performClick();
        ActivityController<ControlPanelView> panel = openPanel(home, "Nursery soother");
        ConnectivityManager connectivity = (ConnectivityManager) standIns.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Keeps the current network info so it can be restored after the outage.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        network.setActiveNetworkInfo(null);
        // Setting the network info only changes what the manager reports; connectivityChanged then
        // delivers the broadcast the app listens for.
        connectivityChanged();
        List<Dialog> shown = showingOn(panel.get());
        // Exactly one dialog shows on the panel, and it is the offline dialog.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof OfflineDialog);

        network.setActiveNetworkInfo(online);
        connectivityChanged();
        // The network is restored before OK is pressed, then the panel is closed to bring home
        // back.
        shown.get(0).findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
        goBack(panel, home);
        // Comparing with an empty list puts any dialog home shows into the failure message.
        assertEquals(new ArrayList<Dialog>(), showingOn(home.get()));
    }

    /** The system's connectivity broadcast, to the receivers that the app registered for it. */
    private void connectivityChanged() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each receiver whose filter has the connectivity action gets onReceive here, on this
        // thread, with the context it was registered with; idling then runs whatever they posted.
        for (ShadowApplication.Wrapper receiver : shadowOf(standIns.app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(change.getAction())) receiver.broadcastReceiver.onReceive(receiver.context, change);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialogs showing on the screen (earlier tests' screens may still show theirs). */
    private static List<Dialog> showingOn(Activity screen) {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity, so its base context is compared with the
            // screen by identity; dialogs already dismissed are left out.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) showing.add(dialog);
        }
        return showing;
    }

    /** Home's list shows the product; its card opens the panel, which covers home. */
    private static ActivityController<ControlPanelView> openPanel(ActivityController<HomeView> home, String name) throws Exception {
        RecyclerView list = home.get().findViewById(R.id.home_devices_list);
        StandIns.waitFor(() -> productNames(list).contains(name));
        // Clicking the card only records the intent, and the panel is then built from it and set
        // up in full.
        card(list, name).performClick();
        ActivityController<ControlPanelView> panel = Robolectric.buildActivity(ControlPanelView.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        home.pause().stop(); // covered by the panel
        return panel;
    }

    /** The back button closes the panel and home comes to the front again. */
    private static void goBack(ActivityController<ControlPanelView> panel, ActivityController<HomeView> home) {
        // The back button has to finish the panel. The lifecycle then follows the system's order
        // for returning: the panel pauses, home restarts and resumes, and only then is the panel
        // stopped and destroyed.
        panel.get().onBackPressed();
        assertTrue(panel.get().isFinishing());
        panel.pause();
        home.restart().resume();
        panel.stop().destroy();
        // Idling runs what home posted on resuming before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view of the tree shows the text. */
    private static boolean shows(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible, so text inside a
        // hidden banner does not count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        // The loop runs only for view groups and searches their children depth first, stopping at
        // the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void afterTheNewSessionsCountdownHomeStaysOnItsListWithoutRediscovering() throws Exception {
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");
        HomeView home = signInToHome().get();
        RecyclerView list = home.findViewById(R.id.home_devices_list);
        StandIns.waitFor(() -> productNames(list).contains("Nursery soother"));
        HostClock.run(11_000); // the new session's 10 s countdown ends and home discovers again

        // A one-element array lets the anonymous observer change the count.
        int[] passes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged counts full data-set changes only; item-range notifications go to
                // other callbacks that this observer leaves empty.
                passes[0]++;
            }
        });
        // 25 seconds of the phone's clock pass in 100 ms steps, and no full change of the list may
        // happen in that time.
        HostClock.run(25_000);
        assertEquals(0, passes[0]);
    }

    /** Removed from its settings, opened from its control panel's gear: the panel closes and home lists it no more. */
    @Test
    public void aProductRemovedFromItsSettingsLeavesHomesListAndClosesItsControlPanel() throws Exception {
        addProduct("DS-0001", "Nursery soother", "LAMP_SOOTHER");
        ActivityController<HomeView> home = signInToHome();
        ActivityController<ControlPanelView> panel = openPanel(home, "Nursery soother");
        RecyclerView list = home.get().findViewById(R.id.home_devices_list);
        panel.get().findViewById(R.id.img_settings).performClick();
        // The gear's intent is used to build the settings screen, and the panel is then paused and
        // stopped as covered.
        ProductSettingsView settings = Robolectric.buildActivity(ProductSettingsView.class,
                shadowOf(panel.get()).getNextStartedActivity()).setup().get();
        panel.pause().stop();

        settings.findViewById(R.id.removeDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selnotra.widgetlib.R.id.ok).performClick();
        StandIns.waitFor(settings::isFinishing);

        // The panel, never resumed after settings opened, has to be finishing by itself.
        assertTrue("the panel closes", panel.get().isFinishing());
        assertFalse("home lists it no more", productNames(list).contains("Nursery soother"));
    }

    /** Signs in through the web login as SignInTest does and opens the screen the app goes on to. */
    private ActivityController<HomeView> signInToHome() throws Exception {
        SignUpAndSignInView signIn = SignInTest.openSignIn(standIns.app);
        SignInTest.redirectTo(signIn, SignInTest.signInLink(signIn, standIns.identity));
        // The app decides its next screen after network calls, so the test waits until some
        // activity is started and then asserts that it is home.
        StandIns.waitFor(() -> shadowOf(standIns.app).peekNextStartedActivity() != null);
        Intent next = shadowOf(standIns.app).getNextStartedActivity();
        assertEquals(HomeView.class.getName(), next.getComponent().getClassName());
        // Home is built from the app's own intent and set up, which runs create, start and resume.
        return Robolectric.buildActivity(HomeView.class, next).setup();
    }

    /** Registers a product on the account with its settings, as pairing does. */
    private void addProduct(String serial, String name, String type) throws IOException {
        String productId = null;
        // The device type's id is looked up by its name; if several types share the name, the last
        // one found is used.
        for (JsonElement t : JsonParser.parseString(call("GET", "smartconnect/v1/device_types", null)).getAsJsonArray()) {
            if (t.getAsJsonObject().get("name").getAsString().equals(type)) productId = t.getAsJsonObject().get("id").getAsString();
        }
        // The JSON is built by joining strings, so serials and names must not contain quotes or
        // backslashes.
        JsonObject device = JsonParser.parseString(call("POST", "smartconnect/v1/devices",
                "{\"serial\":\"" + serial + "\",\"name\":\"" + name + "\"}")).getAsJsonObject();
        // The product settings link the new device's id to the type's id under the same name.
        call("POST", "smartconnect/v1/product_settings", "{\"device_id\":\"" + device.get("id").getAsString()
                + "\",\"product_id\":\"" + productId + "\",\"name\":\"" + name + "\"}");
    }

    private String call(String method, String path, String json) throws IOException {
        // Every request the test makes carries the token from its own backend sign-in.
        return standIns.backendRequest(token, method, path, json);
    }

    /** The names on the list's product cards, after a layout pass as the screen would make. */
    static List<String> productNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A list that is not visible gives no names, which the waits treat as not listed yet.
        if (list.getVisibility() != View.VISIBLE) return names;
        // Robolectric lays nothing out by itself; measuring at 1080 by 1920 binds only the rows
        // that fit, so only products in that first screen's worth are seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.productName);
            // Rows without a productName view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Looks only at the child views that the last productNames call laid out.
     */
    private static View card(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.productName);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // A missing card fails the test with the product's name as the message.
        throw new AssertionError(name);
    }
}
