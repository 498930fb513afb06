package com.wellevex.selnotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Process;

import com.wellevex.selnotra.App;
import com.wellevex.selnotra.ui.activity.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * The crash handlers that App installs (crash reports, then WellevexExceptionHandler): an uncaught
 * exception schedules the launcher again and ends the app's process through the runtime, which
 * leaves the process hosting this run alive.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionSchedulesTheLauncherAndEndsTheAppsProcess() {
        App app = (App) RuntimeEnvironment.getApplication();
        // As the runtime does with an exception that nothing caught
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainView.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("crash", false));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
