/*
 * Tests the in-app review flow for an app installed from the store and running in the foreground.
 * Setup marks the app as store-installed, starts the process lifecycle, sets up FeedbackView and
 * idles the main looper. It then starts AppRatingsManager on a repository built with the same
 * prefs object the test reads. Each rating posts an AppRatingsEvent on the default EventBus,
 * idles, and returns the stored InAppReviewInformation.
 */
package com.wellevex.selnotra.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.pojos.events.AppRatingsEvent;
import com.ellalin.common.ui.feedback.FeedbackView;
import com.ellalin.common.pojos.InAppReviewInformation;
import com.wellevex.selnotra.util.SelnotraSharedPrefManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * In-app review of an app installed from the store, with the app in the foreground: a rated
 * action asks the store for a review, and another within thirty days is only recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingsTest {

    /**
     * The same preferences object handed to the repository, read back after each rating.
     */
    private SelnotraSharedPrefManager prefs;

    @Before
    public void startAsTheHomeScreenDoes() {
        Application app = RuntimeEnvironment.getApplication();
        // "com.android.vending" is the Play Store's package name, so the app counts as installed
        // from the store.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        Robolectric.buildActivity(FeedbackView.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        prefs = new SelnotraSharedPrefManager(app);
        AppRatingsManager.start(WellevexRepositoryImpl.getInstance(app, prefs));
    }

    @After
    public void stop() {
        // The manager is cleaned up before the process is stopped, reversing the order of setup.
        AppRatingsManager.cleanUp();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    private InAppReviewInformation rate(AppRatingsEvent.RatingEvent event) {
        EventBus.getDefault().post(new AppRatingsEvent(event));
        // Idles four seconds of main-looper time so the posted event's work completes before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return prefs.getInAppReviewInformation();
    }

    @Test
    public void aRatedActionAsksForAReviewOnceInThirtyDays() {
        InAppReviewInformation first = rate(AppRatingsEvent.RatingEvent.GlobalOn);
        assertEquals(1, first.getRequestCount());
        assertTrue(first.getEventHistory().contains(AppRatingsEvent.RatingEvent.GlobalOn));

        // A second rated action on the same simulated day leaves the request count at 1 and the
        // last request date unchanged. It only adds SaveSchedules to the events since the last
        // request.
        InAppReviewInformation second = rate(AppRatingsEvent.RatingEvent.SaveSchedules);
        assertEquals(1, second.getRequestCount());
        assertEquals(first.getLastRequestDate(), second.getLastRequestDate());
        assertTrue(second.getEventSinceLastRequest().contains(AppRatingsEvent.RatingEvent.SaveSchedules));
    }
}
