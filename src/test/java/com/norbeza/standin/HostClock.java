package com.norbeza.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Lets the phone and the stand-ins run together: the main looper and its clock in steps of 100 ms,
 * with a moment in each step for the SDK's and the servers' own threads.
 */
public final class HostClock {

    private HostClock() {
    }

    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) step();
    }

    /** Runs until the condition holds, for at most the given time of the phone's clock. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) step();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs until the condition holds, for at most twenty seconds of the phone's clock. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20_000);
    }

    /** Runs until the app starts a service of the given class, for at most the given time; the service's intent. */
    public static Intent waitForStartedService(Class<? extends Service> kind, long millis) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && kind.getName().equals(next.getComponent().getClassName())) started.set(next);
            return started.get() != null;
        }, millis);
        return started.get();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
