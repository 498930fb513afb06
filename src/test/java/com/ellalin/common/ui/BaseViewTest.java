/*
 * Starts a minimal BaseView subclass through Robolectric and checks four things: it is registered
 * on the default EventBus while started, a ServiceNetworkEvent with false shows no dialog, one
 * with true shows an OfflineDialog, and it is unregistered once paused, stopped and destroyed.
 */
package com.ellalin.common.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ellalin.common.TestApp;
import com.ellalin.common.ui.dialogfragment.OfflineDialog;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.events.ServiceNetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseViewTest {

    /** A screen with nothing of its own. */
    public static class PlainScreen extends BaseView {
        @Override
        public IBasePresenter getBasePresenterImpl() {
            // Returns the base presenter bound to this screen; the screen adds nothing else.
            return new BasePresenterImpl(this);
        }
    }

    @Test
    public void aStartedScreenShowsTheOfflineDialogWhenTheNetworkIsLost() {
        ActivityController<PlainScreen> controller = Robolectric.buildActivity(PlainScreen.class);
        // The theme is set on the activity before setup runs onCreate, so it is in place when the
        // views are built.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        PlainScreen screen = controller.setup().get();
        assertTrue(EventBus.getDefault().isRegistered(screen));

        EventBus.getDefault().post(new ServiceNetworkEvent(false));
        assertTrue(ShadowDialog.getLatestDialog() == null);

        EventBus.getDefault().post(new ServiceNetworkEvent(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OfflineDialog);
        assertTrue(dialog.isShowing());

        // The full teardown is needed to reach the point where the screen leaves the bus, which
        // the whole process shares through getDefault.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
