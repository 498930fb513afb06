/*
 * Drives the child profile screens under Robolectric for a signed-in account, then reads the
 * results back from the server through EllalinApi and, in one test, from the app's repository.
 * Each test builds its screen and uses StandIns.waitFor until the child's name has loaded. It then
 * edits the name, presses the toolbar item menuItemBtn and waits for the screen to finish before
 * it queries anything. Robolectric records the activities that a click starts but does not launch
 * them, so each test takes the next started intent from a shadow and builds that activity itself.
 * signIn runs before every test and stop runs after it, so each test starts from the account that
 * SignedInAccount.signIn sets up.
 */
package com.wellevex.selnotra.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.R;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.database.repostory.ChildRepository;
import com.ellalin.common.ui.avatar.AvatarView;
import com.ellalin.common.ui.child.ChildView;
import com.ellalin.pojos.Child;
import com.wellevex.selnotra.SignedInAccount;
import com.wellevex.selnotra.StandIns;
import com.wellevex.selnotra.ui.activity.AccountSettingsView;
import com.wellevex.selnotra.ui.activity.ChildProfileView;
import com.wellevex.selnotra.ui.activity.HomeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The child's profile screens: a new name and an avatar chosen on the avatar screen, saved; the
 * profile that account settings opens, whose toolbar's Save stores a new name; the avatar kept
 * through renames made from home's child photo; and a child with no photo, whose profile opens on
 * its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildProfileTest {

    /**
     * Set by signIn before each test and stopped after it; its token() authorizes the direct
     * server calls that the assertions make.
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
    public void theChildProfileOpenedFromAccountSettingsSavesANewNameOnTheServer() throws Exception {
        AccountSettingsView settings = Robolectric.buildActivity(AccountSettingsView.class).setup().get();
        // The click only records the intent on the application's shadow, and
        // getNextStartedActivity takes it from there; checking its class first makes a wrong
        // target fail at this point rather than later as an unexpected screen.
        settings.findViewById(com.wellevex.selnotra.R.id.accountChildProfile).performClick();
        Intent open = shadowOf(account.standIns.app).getNextStartedActivity();
        assertEquals(ChildProfileView.class.getName(), open.getComponent().getClassName());
        ChildProfileView screen = Robolectric.buildActivity(ChildProfileView.class, open).setup().get();
        EditText name = screen.findViewById(R.id.name);
        // The name field fills asynchronously once the child loads; text set before that could be
        // overwritten by the load, so the test waits until there is any text.
        StandIns.waitFor(() -> name.getText().length() > 0);
        name.setText("Noah");

        StandIns.pressToolbarItem(screen.getWindow().getDecorView(), R.id.menuItemBtn);
        // Save works asynchronously, and the screen finishing is the signal that it has completed
        // before the server is queried.
        StandIns.waitFor(screen::isFinishing);
        // Reads the children straight from the server, not from the screen, so the assertion
        // checks what was stored; get(0) is the account's child.
        ArrayList<Child> onServer = SignedInAccount.call(cb -> EllalinApi.getInstance().getChildrenList(cb, account.token()));
        assertEquals("Noah", onServer.get(0).getFirstName());
    }

    @Test
    public void aChildWithAnAvatarRenamedTwiceFromHomeKeepsTheAvatarOnTheServerAndOnHome() throws Exception {
        HomeView home = Robolectric.buildActivity(HomeView.class).setup().get();
        // Two rounds, each through a fresh ChildView, so the second rename starts from what the
        // first one saved; an avatar dropped by either save shows up in the photo URL checked
        // afterwards.
        for (String newName : new String[] {"Noah", "Liam"}) {
            home.findViewById(com.wellevex.selnotra.R.id.childPhoto).performClick();
            // The intent comes from home's own shadow, because the photo click started ChildView
            // from the home activity.
            ChildView screen = Robolectric.buildActivity(ChildView.class, shadowOf(home).getNextStartedActivity()).setup().get();
            EditText name = screen.findViewById(R.id.name);
            StandIns.waitFor(() -> name.getText().length() > 0);
            name.setText(newName);
            StandIns.pressToolbarItem(screen.getWindow().getDecorView(), R.id.menuItemBtn);
            StandIns.waitFor(screen::isFinishing);
        }

        ArrayList<Child> onServer = SignedInAccount.call(cb -> EllalinApi.getInstance().getChildrenList(cb, account.token()));
        assertEquals("Liam", onServer.get(0).getFirstName());
        assertEquals("/avatar_icon_yellow", onServer.get(0).getPhotoUrl());
        HomeView homeAgain = Robolectric.buildActivity(HomeView.class).setup().get(); // as the app's next start shows it
        TextView childName = homeAgain.findViewById(com.wellevex.selnotra.R.id.childName);
        // Home fills the name asynchronously, so the test waits for Liam before it checks the
        // photo.
        StandIns.waitFor(() -> "Liam".contentEquals(childName.getText()));
        ImageView photo = homeAgain.findViewById(com.wellevex.selnotra.R.id.childPhoto);
        // getCreatedFromResId reports which drawable resource the photo was made from, so the
        // server path /avatar_icon_yellow has to end up as the yellow avatar icon on home.
        assertEquals(R.drawable.ic_avatar_icon_yellow, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aChildWithNoPhotoOpensOnItsName() throws Exception {
        // The explicit type argument is needed because Java does not infer call's result type
        // through the chained get(0).
        Child child = SignedInAccount.<ArrayList<Child>>call(cb -> EllalinApi.getInstance().getChildrenList(cb, account.token())).get(0);
        // as another phone of the account leaves it: no photo or avatar chosen
        account.standIns.backendRequest(account.token(), "PUT", "identity/v1/children/" + child.getId(), "{\"photo_url\":null}");

        // Built without an intent, the screen loads the account's child on its own; the only check
        // is the name, so a null photo_url must not keep the name from loading.
        ChildView screen = Robolectric.buildActivity(ChildView.class).setup().get();
        EditText name = screen.findViewById(R.id.name);
        StandIns.waitFor(() -> name.getText().length() > 0);
        assertEquals(child.getFirstName(), name.getText().toString());
    }

    @Test
    public void aNewNameAndAvatarAreSavedOnTheServerAndInTheDatabase() throws Exception {
        ChildView screen = Robolectric.buildActivity(ChildView.class).setup().get();
        EditText name = screen.findViewById(R.id.name);
        StandIns.waitFor(() -> name.getText().length() > 0);
        name.setText("Mia");

        // The change-photo click shows a dialog, and ShadowDialog.getLatestDialog returns it so
        // that its choose_avatar option can be clicked.
        screen.findViewById(R.id.change_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_avatar).performClick();
        // The avatar screen is started for a result; the recorded intent is kept both to build
        // AvatarView and to send its result back under the same request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AvatarView avatars = Robolectric.buildActivity(AvatarView.class, pick).setup().get();
        RecyclerView grid = avatars.findViewById(R.id.avatar_fragment); // the fragment's list takes its tag's id
        // Waits until five avatar cells are laid out, so that getChildAt(3) returns a cell.
        StandIns.waitFor(() -> grid.getChildCount() == 5);
        grid.getChildAt(3).performClick(); // green
        StandIns.pressToolbarItem(avatars.getWindow().getDecorView(), R.id.menuItemBtn);
        // Robolectric does not pass results between activities on its own; receiveResult hands
        // ChildView the intent that AvatarView set on its toolbar Save, as onActivityResult would
        // receive it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());

        StandIns.pressToolbarItem(screen.getWindow().getDecorView(), R.id.menuItemBtn);
        StandIns.waitFor(screen::isFinishing);

        ArrayList<Child> onServer = SignedInAccount.call(cb -> EllalinApi.getInstance().getChildrenList(cb, account.token()));
        assertEquals("Mia", onServer.get(0).getFirstName());
        assertEquals("/avatar_icon_green", onServer.get(0).getPhotoUrl());
        AtomicReference<Child> stored = new AtomicReference<>();
        // getChild answers through a callback, so the AtomicReference carries the child out of it
        // for the test thread to wait on.
        WellevexRepositoryImpl.getInstance(screen).getChild(true, new ChildRepository.IChildCallback<Child>() {
            @Override
            public void onSuccessResponse(Child child) {
                stored.set(child);
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // Waits until the callback has run; the database copy must hold the same name and avatar
        // path as the server.
        StandIns.waitFor(() -> stored.get() != null);
        assertEquals("Mia", stored.get().getFirstName());
        assertEquals("/avatar_icon_green", stored.get().getPhotoUrl());
    }
}
