/*
 * Drives the client API and WellevexRepositoryImpl against a BackendStandIn started fresh for each
 * test. Both the API base URL and the login server URL point at it, and a signed-in account is
 * saved before any call. Answers come back through Retrofit callbacks or repository listeners on
 * the main looper, so the await helper idles that looper until a value lands in an
 * AtomicReference. The into, childInto and devicesInto adapters fill that reference and turn any
 * failure into an AssertionError. One test covers the token refresh on a rejected token; the other
 * covers the create, fetch, store, rename and delete path for a child and a device.
 */
package com.ellalin.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellalin.api.EllalinApi;
import com.ellalin.apiservices.ApiBuilder;
import com.ellalin.common.TestApp;
import com.ellalin.common.database.repostory.ChildRepository;
import com.ellalin.common.database.repostory.DeviceRepository;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.Child;
import com.ellalin.pojos.CreateChildRequestBody;
import com.ellalin.pojos.CreateChildResponse;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.DeviceType;
import com.ellalin.pojos.LoginResponse;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsRequestBody;
import com.ellalin.standin.BackendStandIn;
import com.google.gson.Gson;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The child and device repositories against the backend stand-in: what the server holds is
 * fetched, stored in Room and read back; a device is renamed and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RepositoriesTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private BackendStandIn mServer;
    /**
     * Access token from the sign-in, passed to the direct API calls that take a token argument.
     */
    private String mToken;

    @Before
    public void setUp() throws Exception {
        // The URL is read back from the started server rather than fixed, so the client points at
        // whichever address it got.
        mServer = BackendStandIn.start(0);
        EllalinApi.updateServerUrl(mServer.getUrl());
        // The static login server URL is pointed at the same server, so requests built from it
        // stay inside the test.
        ApiBuilder.WELLEVEX_LOGIN_SERVER_URL = mServer.getUrl();
        LoginResponse login = new Gson().fromJson(mServer.signIn(), LoginResponse.class);
        // Saving the account lets code that later calls AccountManagement.getInstance() without a
        // context find it, as the refresh test does.
        AccountManagement.getInstance(RuntimeEnvironment.getApplication()).saveUserAccount(login);
        EllalinApi.setAuthToken(login.getAccessToken());
        mToken = login.getAccessToken();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Runs the main looper until the callback has delivered a value. */
    private static <T> T await(Consumer<AtomicReference<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result);
        // Up to 1000 rounds of idling plus a 10 ms sleep, about 10 seconds, stopping as soon as a
        // value arrives. Retrofit on Android delivers callbacks on the main looper, which
        // Robolectric only runs when idled.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Any value, even an empty list, counts as an answer; only null means the wait ran out.
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static <T> Callback<T> into(AtomicReference<T> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Only the body is stored. An unsuccessful response has a null body, so it shows
                // up as "no answer" in await rather than as a value.
                result.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Turns a transport failure into an AssertionError instead of leaving the
                // reference null.
                throw new AssertionError(t);
            }
        };
    }

    private static ChildRepository.IChildCallback<Child> childInto(AtomicReference<Child> result) {
        return new ChildRepository.IChildCallback<Child>() {
            @Override
            public void onSuccessResponse(Child child) {
                result.set(child);
            }

            @Override
            public void onFailure(Throwable e) {
                throw new AssertionError(e);
            }
        };
    }

    private static DeviceRepository.DeviceParentListListener devicesInto(AtomicReference<ArrayList<DeviceParent>> result) {
        return new DeviceRepository.DeviceParentListListener() {
            @Override
            public void onDeviceParentSuccess(ArrayList<DeviceParent> devices) {
                // Copies the list, so later changes to the listener's list do not alter what the
                // test asserts.
                result.set(new ArrayList<>(devices));
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        };
    }

    @Test
    public void aRejectedTokenIsRefreshedOnceAndTheCallRepeated() throws Exception {
        // Reads the account saved in setUp through the context-free getInstance.
        LoginResponse login = AccountManagement.getInstance().getUserAccount();
        // The refresh token is handed to the API before the call, so it is there when the server
        // rejects the token.
        EllalinApi.setRefreshToken(login.getRefreshToken());
        AtomicReference<Response<ArrayList<DeviceType>>> answer = new AtomicReference<>();
        // Sends the literal token expired-token; a successful answer below can only come from a
        // refreshed token.
        EllalinApi.getDeviceTypes(new Callback<ArrayList<DeviceType>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceType>> call, Response<ArrayList<DeviceType>> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceType>> call, Throwable t) {
                throw new AssertionError(t);
            }
        }, "expired-token");
        // Same bounded idle loop as await, written inline because the whole Response is needed,
        // not just its body.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(answer.get().isSuccessful());
        assertTrue(!answer.get().body().isEmpty());
        // The auth token now differs from the one saved at sign-in, so the refresh replaced it.
        assertTrue(!EllalinApi.getAuthToken().equals(login.getAccessToken()));

        // The used refresh token is spent: a second rejection is not refreshed again.
        EllalinApi.setRefreshToken(login.getRefreshToken());
        // execute() runs synchronously on the test thread, so no looper idling is needed. Here the
        // header is written by hand with the Bearer prefix.
        assertEquals(401, EllalinApi.getInstance().createApi().getDeviceTypes("Bearer expired-token").execute().code());
    }

    @Test
    public void childAndDevicesAreFetchedStoredRenamedAndRemoved() throws Exception {
        WellevexRepositoryImpl repository = WellevexRepositoryImpl.getInstance(RuntimeEnvironment.getApplication());

        Child created = await(r -> repository.createServerChild(new CreateChildRequestBody("Ada", "/avatar_icon_green"),
                new ChildRepository.IChildCallback<CreateChildResponse>() {
                    @Override
                    public void onSuccessResponse(Child child) {
                        r.set(child);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        throw new AssertionError(e);
                    }
                }));
        // The two reads differ only in the boolean. Both must return the created id, and the one
        // with true must also carry the first name sent at creation.
        Child fromServer = await(r -> repository.getChild(false, childInto(r)));
        Child fromRoom = await(r -> repository.getChild(true, childInto(r)));
        assertEquals(created.getId(), fromServer.getId());
        assertEquals("Ada", fromRoom.getFirstName());
        assertEquals(created.getId(), fromRoom.getId());

        ArrayList<DeviceType> types = await(r -> EllalinApi.getDeviceTypes(into(r), mToken));
        // Finds the id of the type named SEAHORSE; get() throws if the server lists no such type,
        // which fails the test.
        String seahorseId = types.stream().filter(t -> t.getName().equals("SEAHORSE")).findFirst().get().getId();
        Device device = new Device();
        device.setSerial("SN-42");
        device.setName("Seahorse");
        // Registration assigns the id that the product settings below are linked to.
        Device registered = await(r -> EllalinApi.createDevice(device, into(r), mToken));
        // The parameter type is spelled out because the result is discarded, leaving nothing from
        // which Java could infer T. The settings tie the registered device id to the SEAHORSE type
        // id.
        await((AtomicReference<ProductSettings> r) -> EllalinApi.createProductSettings(new ProductSettingsRequestBody(
                "Seahorse", "user", registered.getId(), seahorseId, null, null, null), into(r), mToken));

        ArrayList<DeviceParent> fetched = await(r -> repository.getDeviceList(false, devicesInto(r)));
        assertEquals(1, fetched.size());
        // The device names no peripheral type itself; only the product id in its settings ties it
        // to SEAHORSE, so this checks that the mapping reaches the fetched parent.
        assertEquals(FPConnectPeripheralType.SEAHORSE, fetched.get(0).getPeripheralType());
        // Fetching from the server also makes the device findable by serial through AccountData.
        assertEquals("SN-42", AccountData.getDeviceBySerial("SN-42").getDevice().getSerial());

        // With true, the list is read back from what the fetch stored, keeping the server's device
        // id and the product id.
        ArrayList<DeviceParent> stored = await(r -> repository.getDeviceList(true, devicesInto(r)));
        assertEquals(1, stored.size());
        assertEquals(registered.getId(), stored.get(0).getId());
        assertEquals(seahorseId, stored.get(0).getDeviceSettings().getProductID());

        // The rename is not awaited; the loop below waits for it.
        repository.updateDeviceName("SN-42", "Nursery");
        ArrayList<DeviceParent> renamed = await(r -> {
            // Polls AccountData up to 100 times, about one second, until the new name shows. If it
            // never does, the loop just ends and the name assert below fails.
            for (int i = 0; i < 100 && !"Nursery".equals(AccountData.getDeviceBySerial("SN-42").getDevice().getName()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            // The stored list is read only after the rename is visible, so the name is checked
            // where it was stored.
            repository.getDeviceList(true, devicesInto(r));
        });
        assertEquals("Nursery", renamed.get(0).getDevice().getName());

        ResponseBody deleted = await(r -> EllalinApi.deleteDevicebySerial(mToken, "SN-42", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                assertTrue(response.isSuccessful());
                // A new empty body serves as the signal for await, which needs a non-null value
                // whatever the server's body holds.
                r.set(ResponseBody.create("", null));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                throw new AssertionError(t);
            }
        }));
        assertNotNull(deleted);
        // Local removal is separate from the server delete; both lists must be empty afterwards.
        repository.deleteDeviceParent(renamed.get(0));
        // The lambda parameter type is spelled out because the result feeds isEmpty directly,
        // which gives Java no target type to infer T from.
        assertTrue(await((AtomicReference<ArrayList<DeviceParent>> r) -> repository.getDeviceList(true, devicesInto(r))).isEmpty());
        assertTrue(await((AtomicReference<ArrayList<Device>> r) -> EllalinApi.getDeviceList(into(r), mToken)).isEmpty());
    }
}
