/*
 * Acts as an uncaught exception handler that logs the throwable's messages, relaunches MainView
 * about a second later and kills the current process. uncaughtException logs the messages, starts
 * a PostCrashesAsync task holding the throwable, and then calls restartApp. restartApp schedules
 * the relaunch through AlarmManager before ending the process, and no other handler is called.
 */
package com.wellevex.selnotra.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import com.wellevex.selnotra.App;
import com.wellevex.selnotra.ui.activity.MainView;

public class WellevexExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = WellevexExceptionHandler.class.getSimpleName();
    /**
     * Used only to build the relaunch Intent; the PendingIntent and the AlarmManager come from
     * App.instance() instead.
     */
    private final Context context;

    public WellevexExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Either message may be null, and string concatenation then logs the word null.
        Log.e(TAG, "wellevex crash localized messages: " + e.getLocalizedMessage());
        Log.e(TAG, "matte crash message: " + e.getMessage());
        new PostCrashesAsync(e).execute();
        restartApp();
    }

    private void restartApp() {
        Intent intent = new Intent(context, MainView.class);
        intent.putExtra("crash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.instance(), 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) App.instance()
                .getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            // RTC follows wall-clock time and does not wake the device: with a current time T, the
            // alarm is due at T plus 1000 ms. It must be set before killProcess, since nothing
            // after that call runs.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        }
        // Ends the app's process through the Android runtime. If mgr was null, no relaunch is
        // scheduled and the app just ends.
        Process.killProcess(Process.myPid());
    }

    private static class PostCrashesAsync extends AsyncTask<String, Void, String> {
        private Throwable e;

        PostCrashesAsync(Throwable e) {
            this.e = e;
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }
}
