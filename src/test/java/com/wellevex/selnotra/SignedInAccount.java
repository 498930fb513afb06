/*
 * Signs an account in through the app's own web sign-in, then lets tests put a product on it,
 * start the BLE service and call the REST client. signIn opens SignUpAndSignInView, fetches the
 * page its WebView loaded, pulls the sign-in link out of the HTML and hands it to the view's
 * WebViewClient, then waits until the app starts its next activity. token() reads the access token
 * that AccountManagement holds after that, and addProduct uses it through the static call helper,
 * which waits on the main looper for each Retrofit answer. signIn must come first and stop last:
 * stop ends the process lifecycle, destroys the service if one was started and stops the StandIns.
 */
package com.wellevex.selnotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;


import com.ellalin.api.EllalinApi;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.database.repostory.DeviceRepository;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.DeviceType;
import com.ellalin.pojos.OtherSettings;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsRequestBody;
import com.wellevex.selnotra.ui.activity.SignUpAndSignInView;

import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.standin.HostClock;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An account signed in through the app's web sign-in against the stand-ins (the app then holds the
 * user and a default child), optionally with a product on it as pairing leaves it: the device and
 * its product settings on the server, and the account's product list loaded as home loads it.
 */
public final class SignedInAccount {

    /**
     * The servers and the App instance this account was signed in against; tests reach the backend
     * and the application through it.
     */
    public final StandIns standIns;
    /**
     * Null until startBleService runs; stop checks this before destroying.
     */
    private ServiceController<FPBLECentralService> bleService;

    private SignedInAccount(StandIns standIns) {
        this.standIns = standIns;
    }

    /**
     * Starts its own StandIns, so a test calls this instead of StandIns.start, not as well as it.
     */
    public static SignedInAccount signIn() throws Exception {
        StandIns standIns = StandIns.start();
        App app = standIns.app;
        SignUpAndSignInView view = Robolectric.buildActivity(SignUpAndSignInView.class,
                new Intent(app, SignUpAndSignInView.class).putExtra("VIEW_TYPE", "SIGN_IN")).setup().get();
        WebView webView = view.findViewById(R.id.webView);
        // The URL the sign-in view loaded into its WebView, which is the sign-in page on the
        // identity server.
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        String link;
        try (InputStream in = c.getInputStream()) {
            // The first anchor with id "signin" on the page; its href is the redirect carrying the
            // code, so a page without it fails the assertion below.
            Matcher m = Pattern.compile("id=\"signin\" href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            link = m.group(1);
        } finally {
            c.disconnect();
        }
        // The WebView would call this on the redirect; here the link reaches the app's client
        // directly.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        StandIns.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Clears the activity that sign-in started, so a test using the account starts with no
        // started activities queued.
        shadowOf(app).clearNextStartedActivities();
        return new SignedInAccount(standIns);
    }

    /**
     * Valid only after signIn has finished, since AccountManagement gets the account during
     * sign-in.
     */
    public String token() {
        return AccountManagement.getInstance(standIns.app).getUserAccount().getAccessToken();
    }

    /** Puts a product of the named server type on the account and loads the account's products. */
    public DeviceParent addProduct(String serial, String name, String typeName) throws Exception {
        String typeId = null;
        // Every server type is checked and the last one named typeName wins; if none matches,
        // typeId stays null and the product settings are created with a null product id.
        for (DeviceType t : SignedInAccount.<ArrayList<DeviceType>>call(cb -> EllalinApi.getDeviceTypes(cb, token()))) {
            if (t.getName().equals(typeName)) typeId = t.getId();
        }
        // An effectively final copy, because typeId is reassigned in the loop and a lambda cannot
        // capture it.
        String productId = typeId;
        Device device = new Device();
        device.setSerial(serial);
        device.setName(name);
        // The device must exist on the server first: its id is the one the product settings below
        // refer to.
        Device created = call(cb -> EllalinApi.createDevice(device, cb, token()));
        String userId = AccountManagement.getInstance(standIns.app).getUserAccount().getResourceOwnerId();
        // Links the new device to the signed-in user and the chosen type, under the same name as
        // the device.
        ProductSettings settings = call(cb -> EllalinApi.createProductSettings(new ProductSettingsRequestBody(name, userId,
                created.getId(), productId, null, new OtherSettings(null, null), null), cb, token()));
        assertTrue(settings.getID() != null);
        AtomicReference<List<DeviceParent>> loaded = new AtomicReference<>();
        // Loads the account's products the way the home screen does; the listener only records
        // that the load has finished.
        WellevexRepositoryImpl.getInstance(standIns.app).getDeviceList(false, new DeviceRepository.DeviceParentListListener() {
            @Override
            public void onDeviceParentSuccess(ArrayList<DeviceParent> deviceParents) {
                loaded.set(deviceParents);
            }

            @Override
            public void onError(Throwable t) {
                // An empty list on error still ends the wait below, so a failed load does not hang
                // the test for the full timeout.
                loaded.set(new ArrayList<>());
            }
        });
        StandIns.waitFor(() -> loaded.get() != null);
        // Reads the product back from AccountData by serial rather than from the loaded list.
        return AccountData.INSTANCE.getDeviceBySerial(serial);
    }

    /** Starts the BLE service as the app does once it is in the foreground with Bluetooth on. */
    public void startBleService() throws InterruptedException {
        App app = standIns.app;
        // Grants the Bluetooth permissions and turns the adapter on, as the app expects both
        // before it starts the service.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Going down to stopped first makes the following ON_START a real state change, so the
        // process observers run their start handling even if the process was already started.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Builds the service from what HostClock.waitForStartedService returns for this service
        // class, then runs one start command with flags 0 and start id 1.
        bleService = Robolectric.buildService(FPBLECentralService.class,
                HostClock.waitForStartedService(FPBLECentralService.class, 3000)).create().startCommand(0, 1);
    }

    public void stop() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Destroys the service only if startBleService ran.
        if (bleService != null) bleService.destroy();
        standIns.stop();
    }

    public interface Request<T> {
        void send(Callback<T> callback);
    }

    /** Sends a request through the app's REST client and waits for its answer's body. */
    public static <T> T call(Request<T> request) throws InterruptedException {
        AtomicReference<Response<T>> answer = new AtomicReference<>();
        request.send(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure is thrown as an AssertionError from the callback instead of
                // leaving the wait to run out.
                throw new AssertionError(t);
            }
        });
        StandIns.waitFor(() -> answer.get() != null);
        // A non-2xx answer fails here, with the response's description as the message.
        assertTrue(answer.get().toString(), answer.get().isSuccessful());
        return answer.get().body();
    }
}
