package com.wellevex.selnotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellalin.standin.BackendStandIn;
import com.ellalin.standin.IdentityStandIn;
import com.ellalin.common.database.WellevexDatabase;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.database.repostory.ChildRepository;
import com.ellalin.common.database.repostory.DeviceRepository;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.util.SharedPrefManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The backend and identity stand-ins on 127.0.0.1 with the app's selected server setting pointed at
 * them, then the app started again so that it reads the setting, as its next start would.
 */
public final class StandIns {

    public final BackendStandIn backend;
    public final IdentityStandIn identity;
    public final App app;

    private StandIns(BackendStandIn backend, IdentityStandIn identity, App app) {
        this.backend = backend;
        this.identity = identity;
        this.app = app;
    }

    public static StandIns start() throws IOException {
        dropTheOpenDatabase();
        AccountData.INSTANCE.clearAccountData();
        BackendStandIn backend = BackendStandIn.start(0);
        IdentityStandIn identity = IdentityStandIn.start(0, backend.getUrl());
        App app = (App) RuntimeEnvironment.getApplication();
        ArrayList<ServerConfiguration> configurations = SharedPrefManager.getServerConfigurations(app);
        for (ServerConfiguration c : configurations) {
            if (c.getSelected()) {
                configurations.set(configurations.indexOf(c), new ServerConfiguration(c.getGlobalTdTableName(),
                        c.getChinaTdTableName(), c.getGlobalTdFirmwareTableName(), c.getChinaTdFirmwareTableName(),
                        identity.getSignInUrl(), identity.getSignInUrl(), identity.getUrl(), identity.getUrl(),
                        c.getClientID(), c.getKwsClientID(), identity.getUrl() + "success", identity.getUrl() + "success",
                        c.getGlobalOTAServerUrl(), c.getChinaOTAServerUrl(), backend.getUrl(), backend.getUrl(),
                        c.getGrpcPort(), c.getGrpcPortSecured(), c.getConfigType(), true, c.getBunnyOTAChannel(),
                        c.getLumaOTAChannel(), c.getWhisperOTAChannel()));
                break;
            }
        }
        SharedPrefManager.saveServerConfiguration(app, configurations);
        app.onCreate();
        return new StandIns(backend, identity, app);
    }

    /**
     * A new process opens its own database; tests share one JVM, so the database that an earlier
     * test left open (WellevexDatabase's static instance, on that test's files) is dropped, with
     * the repositories that hold its DAOs; so is the account data kept in memory, and the local
     * broadcasts' manager, which still holds the receivers of screens that an earlier test left open.
     */
    public static void dropTheOpenDatabase() {
        try {
            for (Class<?> c : new Class<?>[] {WellevexDatabase.class, ChildRepository.class, DeviceRepository.class}) {
                Field instance = c.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void stop() {
        identity.stop();
        backend.stop();
    }

    /** A request to the backend stand-in with the account's token; the answer's body. */
    public String backendRequest(String token, String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The SHA-256 of the data in lower-case hex, as the firmware server lists an image's sha_a and sha_b. */
    public static String sha256Hex(byte[] data) throws Exception {
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sha.append(String.format("%02x", b));
        return sha.toString();
    }

    /**
     * Clicks what a toolbar under the root shows for a menu item, as a user taps it: the item's
     * action button, or for android.R.id.home the toolbar's navigation button. It must be shown
     * and enabled.
     */
    public static void pressToolbarItem(View root, int itemId) {
        shadowOf(Looper.getMainLooper()).idle(); // the toolbar builds its menu on a posted pass
        View shown = toolbarItem(root, itemId);
        assertTrue("no toolbar item " + itemId + " shown", shown != null && shown.isShown() && shown.isEnabled());
        shown.performClick();
    }

    private static View toolbarItem(View view, int itemId) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (view instanceof Toolbar && itemId == android.R.id.home && child instanceof ImageButton) return child;
            View found = toolbarItem(child, itemId);
            if (found != null) return found;
        }
        return null;
    }
}
