/*
 * Implements a one-shot or repeating timer that posts itself as a Runnable on a Handler, which by
 * default runs on the main thread. start cancels any pending post and schedules a new one after
 * the set duration. On expiry run clears the running flag, calls the overridable timerExpired
 * hook, and starts again when repeat is set.
 */
package com.norbeza.api.utilities;

import android.os.Handler;
import android.os.Looper;

public class FPTimer implements Runnable {

    private static final String TAG = "FPTimer";
    private final Handler obHandler;
    /**
     * Delay in milliseconds as given to postDelayed; a change affects only the next start.
     */
    private long obTimerDuration;
    /**
     * True from start until expiry or stop; stop uses it to decide whether to remove the pending
     * post.
     */
    private boolean obIsRunning = false;
    private boolean obRepeat = false;


    /**
     * Creates a timer instance
     */
    public FPTimer(long obTimerDuration) {
        obHandler = new Handler(Looper.getMainLooper());
        this.obTimerDuration = obTimerDuration;
    }

    public FPTimer(Handler obHandler, long obTimerDuration) {
        this.obHandler = obHandler;
        this.obTimerDuration = obTimerDuration;
    }

    public void setTimerDuration(long obTimerDuration) {
        this.obTimerDuration = obTimerDuration;
    }


    public void setRepeat(boolean obRepeat) {
        this.obRepeat = obRepeat;
    }


    @Override
    public void run() {
        // Cleared before the hook so isRunning reads false inside it and a start call made from
        // timerExpired schedules normally.
        obIsRunning = false;
        timerExpired();
        // If timerExpired already restarted the timer, this start cancels that post and re-posts,
        // so only one stays pending.
        if (obRepeat)
        {
            start();
        }
    }

    protected void timerExpired() {

    }

    /**
     * Starts the timer, any previous timer instance will be stopped
     */
    public final void start() {
        // Cancelling first keeps at most one pending post of this Runnable.
        stop();
        obIsRunning = true;
        obHandler.postDelayed(this, obTimerDuration);

    }

    /**
     * Stops a timer pending time out
     */
    public final void stop() {
        if (obIsRunning) {
            obIsRunning = false;
            obHandler.removeCallbacks(this);
        }
    }

    public final boolean isRunning() {
        return obIsRunning;
    }
}
