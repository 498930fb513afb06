/*
 * Robolectric tests that start PermissionsView under set permission, Bluetooth and location
 * states. They check which step it shows, which permissions it requests, and which activity or
 * settings screen it starts next. Each test builds its own activity on a fresh app, with Bluetooth
 * first turned on by the setup method.
 */
package com.wellevex.selnotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.wellevex.selnotra.ui.activity.HomeView;
import com.wellevex.selnotra.ui.activity.PermissionsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The permissions onboarding (Android 12 and later: the Bluetooth scan and connect permissions,
 * then Bluetooth on): with all granted it goes on to home; else it stays on the Bluetooth
 * permission step, whose button asks for the permissions and whose "not now" goes on to home; with
 * Bluetooth off it shows the Bluetooth step, whose toolbar's Next goes on to home.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * Connect comes before scan, and the request check below compares arrays in order, so the
     * screen must ask for them in this same order.
     */
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    private App app;

    @Before
    public void bluetoothOn() {
        app = (App) RuntimeEnvironment.getApplication();
        // Bluetooth is on for every test; the Bluetooth-off test turns it off again after this
        // runs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void withTheBluetoothPermissionsGrantedItGoesOnToHome() {
        shadowOf(app).grantPermissions(BLUETOOTH);

        Robolectric.buildActivity(PermissionsView.class).setup();

        // Setup alone leads to home with no click, because both permissions are already granted.
        assertEquals(HomeView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThemDeniedItAsksForThemAndNotNowGoesOnToHome() {
        shadowOf(app).denyPermissions(BLUETOOTH);

        PermissionsView view = Robolectric.buildActivity(PermissionsView.class).setup().get();
        // peek shows that nothing was started, so the screen stayed on the permission step.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(app.getString(R.string.bluetooth_permission_title),
                ((TextView) view.findViewById(R.id.permissionTitleTxt)).getText().toString());

        view.findViewById(R.id.turnOnBtn).performClick();
        // The button's request holds both permissions, in the order of BLUETOOTH.
        assertArrayEquals(BLUETOOTH, shadowOf(view).getLastRequestedPermission().requestedPermissions);

        view.findViewById(R.id.notNowTxt).performClick();
        assertEquals(HomeView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThemGrantedAndBluetoothOffItShowsTheBluetoothStepWhoseNextGoesOnToHome() {
        shadowOf(app).grantPermissions(BLUETOOTH);
        // Turned off after the setup method turned it on, so the permission step is passed and the
        // Bluetooth step shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        PermissionsView view = Robolectric.buildActivity(PermissionsView.class).setup().get();
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The Bluetooth step is recognised by the toolbar title, not by the permission title.
        assertEquals(app.getString(R.string.bluetooth_screen_title),
                ((TextView) view.findViewById(R.id.toolbar_title)).getText().toString());

        StandIns.pressToolbarItem(view.getWindow().getDecorView(), R.id.menuItemBtn); // Next
        assertEquals(HomeView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A phone that scans with location (Android 11, no Play services, location off): the location
     * step asks for the permission and shows the answer; the next step opens the location settings.
     */
    @Test
    public void onAPhoneThatScansWithLocationTheAnswerShowsAndTheNextStepOpensTheLocationSettings() {
        // SDK_INT is set to R through reflection, so the screen takes its Android 11 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        // GPS is turned off, so location counts as off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        PermissionsView view = Robolectric.buildActivity(PermissionsView.class).setup().get();
        assertEquals(app.getString(R.string.location_permission_title),
                ((TextView) view.findViewById(R.id.permissionTitleTxt)).getText().toString());
        view.findViewById(R.id.turnOnBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(view).getLastRequestedPermission();
        // The permissions are granted in the shadow first, so that checks made while the result is
        // handled already see them granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result is passed straight to the activity with two granted values, as the system
        // would deliver it after the dialog.
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.location_permission_granted), ShadowToast.getTextOfLatestToast());

        // Not now leaves the location permission step, and the button of the step that follows
        // opens the location source settings.
        view.findViewById(R.id.notNowTxt).performClick();
        view.findViewById(R.id.turnOnBtn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
