package com.wellevex.selnotra.ui.activity;

import static com.norbeza.standin.HostClock.run;
import static com.norbeza.standin.HostClock.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.api.EllalinApi;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.LoginResponse;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsRequestBody;
import com.google.gson.Gson;
import com.ellalin.pojos.Device;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.standin.StandInSmartProduct;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * A phone with the app started against the server stand-ins and its Bluetooth on, a smart product
 * stand-in paired to it and listed among the account's products, and the control panel opened on
 * that product as the dashboard opens it.
 */
public final class PairedProductPanel {

    public final StandIns standIns;
    public final StandInSmartProduct product;
    public final FPModel model;
    private final ServiceController<FPBLECentralService> centralService;
    /**
     * Null until open builds the panel, which close checks before tearing the activity down.
     */
    private ActivityController<ControlPanelView> panel;

    private PairedProductPanel(StandIns standIns, StandInSmartProduct product, FPModel model,
                               ServiceController<FPBLECentralService> centralService) {
        this.standIns = standIns;
        this.product = product;
        this.model = model;
        this.centralService = centralService;
    }

    /** Pairs a stand-in of the product code as the given type and lists it in the account. */
    public static PairedProductPanel pair(String productCode, FPConnectPeripheralType type) throws Exception {
        StandIns standIns = StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        run(1500);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !FPBLECentralService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the central service is started", started);
        ServiceController<FPBLECentralService> service =
                Robolectric.buildService(FPBLECentralService.class, started).create().startCommand(0, 1);

        // The last address byte is the type's value as two upper-case hex digits. For example, a
        // value of 26 gives 00:11:22:33:55:1A, so each type gets its own address.
        StandInSmartProduct product = new StandInSmartProduct("00:11:22:33:55:" + String.format("%02X", type.getValue()), productCode);
        FPBLECentralService.getInstance().addPeripheralToPairingList(type, true);
        product.powerOn();
        waitFor(() -> {
            FPModel m = FPManager.instance().getModel(product.address());
            // Waits for both the SDK's model by address and the app's own lookup by serial, since
            // the screens find the product by serial.
            return m != null && m.isConnected() && com.wellevex.selnotra.Utils.INSTANCE.getFPModel(product.serial()) != null;
        });

        // The product is listed with its serial, the product code as its name, and the type both
        // as peripheral type and as view type.
        Device device = new Device();
        device.setSerial(product.serial());
        device.setName(productCode);
        DeviceParent parent = new DeviceParent();
        parent.setDevice(device);
        parent.setPeripheralType(type);
        parent.setViewType(type.getValue());
        List<DeviceParent> devices = new ArrayList<>();
        devices.add(parent);
        AccountData.saveServerDevices(devices, false);
        // The model is fetched again after the wait, once it is known to be connected.
        return new PairedProductPanel(standIns, product, FPManager.instance().getModel(product.address()), service);
    }

    /**
     * The account signed in at the backend stand-in, and the product created there with its
     * settings, as onboarding leaves them; returns the access token.
     */
    public String listOnServer() {
        // Signing in happens here and not in pair, so only tests that need the server listing pay
        // for it.
        LoginResponse login = new Gson().fromJson(standIns.backend.signIn(), LoginResponse.class);
        AccountManagement.getInstance(standIns.app).saveUserAccount(login);
        String token = login.getAccessToken();
        DeviceParent parent = AccountData.getDeviceBySerial(product.serial());
        Device created = call(callback -> EllalinApi.createDevice(parent.getDevice(), callback, token));
        // The server-assigned id is copied onto the locally listed device so later requests refer
        // to the server's record.
        parent.getDevice().setId(created.getId());
        // Settings are created from the created device's name and id, with the other fields left
        // null, and stored on the listed device.
        parent.setDeviceSettings(call(callback -> EllalinApi.createProductSettings(new ProductSettingsRequestBody(
                created.getName(), null, created.getId(), null, null, null, null), callback, token)));
        return token;
    }

    /** Runs an API call of the app and waits for its answer. */
    public static <T> T call(Consumer<Callback<T>> request) {
        // Shared between the callback and the waiting thread.
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A response with a null body, which Retrofit gives for an unsuccessful status,
                // leaves answer unset, so the wait continues.
                answer.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure becomes an AssertionError thrown from the callback.
                throw new AssertionError(t);
            }
        });
        try {
            // The method declares no checked exceptions, so an interrupt is rethrown as an
            // AssertionError.
            StandIns.waitFor(() -> answer.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return answer.get();
    }

    /** Opens the control panel on the product, as a tap on its dashboard card does. */
    public BaseControlFragmentView open(FPConnectPeripheralType type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPanelView.class);
        intent.putExtra("DEVICE_SERIAL_ID", product.serial());
        intent.putExtra(ControlPanelView.DEVICE_TYPE, type);
        panel = Robolectric.buildActivity(ControlPanelView.class, intent).setup();
        if (type == FPConnectPeripheralType.GDD39) {
            // The presenter leaves recalled gliders out (ControlPanelPresenterImpl.removeRecalledDevices);
            // the glider's page is given to the panel as the presenter gives the other pages.
            panel.get().setControlPanelFragments(new ArrayList<>(AccountData.getServerDevices()));
        }
        // Half a second of host time lets the panel's fragments attach and resume.
        run(500);
        // The panel can hold fragments for several pages, and only the resumed control fragment is
        // the one on screen.
        for (Fragment fragment : panel.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseControlFragmentView && fragment.isResumed()) return (BaseControlFragmentView) fragment;
        }
        throw new AssertionError("no control screen is shown");
    }

    public ControlPanelView activity() {
        return panel.get();
    }

    public void close() {
        if (panel != null) panel.pause().stop().destroy();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        centralService.destroy();
        standIns.stop();
    }

    /** A user's drag of the slider inside a control to a value. */
    public static void drag(View control, int value) {
        SeekBar bar = find(control, SeekBar.class);
        assertNotNull("the control holds a slider", bar);
        // Setting the progress in code reports no touch, so the end of a touch is delivered by
        // hand to the listener found for the bar.
        bar.setProgress(value);
        listenerOf(bar).onStopTrackingTouch(bar);
    }

    private static SeekBar.OnSeekBarChangeListener listenerOf(View bar) {
        // Walks from the bar up through its parents and returns the first view that itself
        // implements the listener. The walk stops when a parent is not a View.
        for (View v = bar; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof SeekBar.OnSeekBarChangeListener) return (SeekBar.OnSeekBarChangeListener) v;
        }
        throw new AssertionError("no slider listener");
    }

    /**
     * Depth-first search that checks the root before its children and returns the first match in
     * child order, or null when none matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
