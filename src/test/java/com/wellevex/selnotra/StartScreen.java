/*
 * Runs the application's start against local backend and identity servers and records what screen
 * it reaches. The selected server configuration is rebuilt so that its sign-in, redirect and API
 * URLs point at those servers, saved, and App.onCreate is run again so the app reads it. MainView
 * is then launched and the main looper idled for three seconds; the visible texts of its window,
 * and of a dialog if one is showing, are collected and both windows are drawn into one bitmap
 * saved as target/start-screen.png. Both servers are stopped in the finally block whatever
 * happens.
 */
package com.wellevex.selnotra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellalin.standin.BackendStandIn;
import com.ellalin.standin.IdentityStandIn;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.ui.activity.MainView;
import com.wellevex.selnotra.util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: the backend and sign-in stand-ins on 127.0.0.1, the app's server setting
 * pointed at them, then the app from its manifest (App, then the launcher). Prints the screen it
 * reaches (activity, texts) and writes its picture to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws IOException {
        // The identity server is given the backend's URL, so the backend must be started first.
        BackendStandIn backend = BackendStandIn.start(0);
        IdentityStandIn identity = IdentityStandIn.start(0, backend.getUrl());
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            ArrayList<ServerConfiguration> configurations = SharedPrefManager.getServerConfigurations(app);
            // Only the first selected configuration is replaced; the break leaves any later ones
            // untouched.
            for (ServerConfiguration configuration : configurations) {
                if (configuration.getSelected()) {
                    // Copies the selected configuration, replacing only the two sign-in URLs, the
                    // two identity URLs, the two redirect URLs (identity URL plus "success") and
                    // the two backend URLs, and keeps the configuration selected.
                    ServerConfiguration local = new ServerConfiguration(configuration.getGlobalTdTableName(),
                            configuration.getChinaTdTableName(), configuration.getGlobalTdFirmwareTableName(),
                            configuration.getChinaTdFirmwareTableName(), identity.getSignInUrl(), identity.getSignInUrl(),
                            identity.getUrl(), identity.getUrl(), configuration.getClientID(), configuration.getKwsClientID(),
                            identity.getUrl() + "success", identity.getUrl() + "success",
                            configuration.getGlobalOTAServerUrl(), configuration.getChinaOTAServerUrl(),
                            backend.getUrl(), backend.getUrl(), configuration.getGrpcPort(), configuration.getGrpcPortSecured(),
                            configuration.getConfigType(), true, configuration.getBunnyOTAChannel(),
                            configuration.getLumaOTAChannel(), configuration.getWhisperOTAChannel());
                    // Replaces the entry in place so the saved list keeps its order.
                    configurations.set(configurations.indexOf(configuration), local);
                    break;
                }
            }
            SharedPrefManager.saveServerConfiguration(app, configurations);
            // The setting takes effect on the next start of the application.
            app.onCreate();

            // Launches the launcher activity after the restart so it sees the rewritten server
            // setting.
            Activity screen = Robolectric.buildActivity(MainView.class).setup().get();
            // Three seconds of main-looper time lets posted work and any dialog appear before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            // The activity's screen, and the dialog it shows (if any) in its window on top.
            View root = screen.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ShadowDialog returns the last dialog created even if it has been dismissed, so only
            // a showing one counts.
            boolean withDialog = dialog != null && dialog.isShowing();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // The dialog's texts come after the activity's, in the order the picture layers them.
            if (withDialog) collectTexts(dialog.getWindow().getDecorView(), texts);

            File png = new File("target/start-screen.png");
            // Bitmap.createBitmap rejects zero width or height, so a root that was never laid out
            // still yields a 1x1 picture.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (withDialog) {
                View window = dialog.getWindow().getDecorView();
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Dims the screen only if the dialog's window asks for it; for example a dimAmount
                // of 0.5 gives a black overlay of alpha round(127.5) = 128.
                if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(attributes.dimAmount * 255), 0, 0, 0));
                }
                // A dialog's window stands in the middle of the screen.
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                // Drawn after the translate above, so the dialog is centred: a 1080-wide bitmap
                // and an 800-wide dialog give an x offset of 140.
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getName()
                    + (withDialog ? " (with " + dialog.getClass().getName() + ")" : ""));
            System.out.println("Texts: " + texts);
            System.out.println("Picture: " + png.getAbsolutePath());
            // A non-empty file shows the picture was written; the screen's content is only
            // printed, not asserted.
            assertTrue(png.length() > 0);
        } finally {
            // Stopped in reverse order of starting, the identity server first since it was given
            // the backend's URL.
            identity.stop();
            backend.stop();
        }
    }

    /**
     * Collects texts depth first, in the order the views are children of their parents.
     */
    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, including children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so labels waiting for data do not add blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
