/*
 * Collects the app's recent logcat output into a zip in the external cache dir and offers it
 * through an email chooser. sendLogs is the entry point: it makes the single instance and calls
 * retrieveLogs. That method writes a header with device and Android version, appends filtered
 * logcat lines, zips the text file and deletes it. sendLogs then builds an ACTION_SEND intent
 * carrying the zip and can clear logcat afterwards; a Toast reports failure when no zip comes
 * back.
 */
package com.norbeza.api.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A simple class to retrieve the current process logcat log
 */
public class FPLogRetriever {

    private static final String TAG = FPLogRetriever.class.getSimpleName();

    /**
     * Passed to logcat as -t, so only the most recent 37500 lines of the buffer are read.
     */
    private static final int LOG_LINES = 37500;

    private static final String[] RECIPIENTS = {"logs@example.com"};

    private static FPLogRetriever sInstance;

    /**
     * A logcat line is left out of the file when it contains any of these substrings anywhere;
     * matching is a plain case-sensitive contains check.
     */
    private static final String[] SPAM_LINES = {
            "parseFromBytes",
            "first manudata for manu ID",
            "Starting a blocking GC Instrumentation",
            "android.widget.HwCustTextViewImpl",
            "ViewRootImpl@",
            "MotionRecognitionManager:",
            "SemDesktopModeManager:",
            "AbsListView:",
            "InputTransport:",
            "InputMethodManager:",
            "ScrollView:",
            "NetlinkEvent::FindParam()",
    };


    /**
     * Each constant's char goes after the colon in the logcat filter spec, so ERROR gives
     * "<process>:E".
     */
    public enum LogLevel {
        VERBOSE('V'),
        DEBUG('D'),
        INFO('I'),
        WARNING('W'),
        ERROR('E');

        private final char obValue;

        LogLevel(char value) {
            obValue = value;
        }
    }


    /**
     * Private; sendLogs creates the only instance lazily, and the constructor also records itself
     * in sInstance.
     */
    private FPLogRetriever() {
        FPLogRetriever.sInstance = this;
    }


    /**
     * Returns the zip file, or null when the external cache dir is unavailable, the log file is
     * missing or empty, or an exception occurs before the zip file is named. An exception raised
     * while zipping still returns the zip File object.
     */
    private File retrieveLogs(Context context, LogLevel level) {
        // The process name serves both as the file-name prefix and as the tag in the logcat
        // filter.
        String processId = context.getApplicationInfo().processName;

        File zipfile = null;
        try {
            // getExternalCacheDir can return null, which ends the method with null; a failed mkdir
            // only logs a warning, and any later write failure lands in the catch.
            File outputDir = context.getExternalCacheDir();
            if (outputDir == null) {
                FPLogger.e(TAG, "Logs dir couldn't be created.");
                return null;
            } else if (!outputDir.exists()) {
                if (!outputDir.mkdir()) {
                    FPLogger.w(TAG, "Logs dir couldn't be created.");
                }
            }

            // The timestamp keeps each run's file names distinct; with process name "com.app" the
            // files become com.app_<suffix>.log and later com.app_<suffix>.zip.
            String suffix = DateFormat
                    .format("MM-dd-yy_hh-mm-ss", new Date()).toString();
            String logFileName = String.format(Locale.ENGLISH, "%s_%s", processId, suffix);
            File file = new File(outputDir.getAbsolutePath(), String.format(Locale.ENGLISH, "%s.%s", logFileName, "log"));
            FileOutputStream fos = new FileOutputStream(file);

            // Add header for info about the device running the log & API version
            // Gather a few logging constants
            String logDeviceManufacturerModel = String.format(Locale.ENGLISH, "%s %s", Build.MANUFACTURER, Build.MODEL);
            // Looks for the VERSION_CODES constant whose value equals SDK_INT. The loop stops at
            // the first match and keeps its name; each non-matching field resets the name, so it
            // ends as UNKNOWN when nothing matches.
            String logAndroidVersion = "UNKNOWN";
            for (Field field : Build.VERSION_CODES.class.getFields()) {
                logAndroidVersion = field.getName();
                int fieldValue = -1;
                try {
                    // The fields are static, so reflection ignores the Object argument; a field
                    // that can't be read as int throws and leaves fieldValue at -1, which never
                    // equals SDK_INT.
                    fieldValue = field.getInt(new Object());
                } catch (Exception e) {
                    FPLogger.w(TAG, "Error getting Android version name. %s", e.getMessage());
                }
                if (fieldValue == Build.VERSION.SDK_INT) {
                    break;
                } else {
                    logAndroidVersion = "UNKNOWN";
                }
            }
            // With release string R and constant name N at SDK 26 this gives " R (N : 26)",
            // leading space included.
            logAndroidVersion = String.format(Locale.ENGLISH, " %s (%s : %d)", Build.VERSION.RELEASE, logAndroidVersion, Build.VERSION.SDK_INT);

            //Header Start
            fos.write("****************************************************************************************\n".getBytes());

            String idInfo = String.format(Locale.ENGLISH, "Logs from ProcessId : %s\n", processId);
            fos.write(idInfo.getBytes());

            String deviceInfo = String.format(Locale.ENGLISH, "Running on device : %s\n", logDeviceManufacturerModel);
            fos.write(deviceInfo.getBytes());

            String androidInfo = String.format(Locale.ENGLISH, "Android version : %s\n", logAndroidVersion);
            fos.write(androidInfo.getBytes());

            //Header End
            fos.write("****************************************************************************************\n".getBytes());

            // get log commands to execute
            String log = String.format(Locale.ENGLISH, "logcat -t %d -v threadtime \"%s:%c\"", LOG_LINES, processId, level.obValue);

            // Runs logcat with -t LOG_LINES, threadtime format and a processName:level filter; its
            // output is read line by line until the process closes stdout.
            Process process = Runtime.getRuntime().exec(log);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            // Each kept line is written back with "\n" because readLine strips line terminators.
            while ((line = bufferedReader.readLine()) != null) {

                boolean spam = false;
                for (String l : SPAM_LINES) {
                    if (line.contains(l)) {
                        spam = true;
                        break;
                    }
                }

                if (!spam) {
                    fos.write(String.format(Locale.ENGLISH, "%s\n", line).getBytes());
                }
            }

            // Closed before the size check below, which zips only a non-empty file; an empty or
            // missing file makes the method return null and leaves the .log file in place.
            fos.close();

            // Zip the file
            if (file.exists() && file.length() > 0) {
                FileInputStream in = new FileInputStream(file);

                zipfile = new File(outputDir.getAbsolutePath(), String.format(Locale.ENGLISH, "%s.%s", logFileName, "zip"));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));
                // The zip holds a single entry named like the log file, so <name>.zip contains
                // <name>.log.
                out.putNextEntry(new ZipEntry(file.getName()));

                // Copies in 256 KiB chunks; read returns -1 at end of file, which ends the loop.
                byte[] b = new byte[1024 * 256];
                int count;

                while ((count = in.read(b)) > 0) {
                    out.write(b, 0, count);
                }

                out.closeEntry();
                out.close();
                in.close();

                // We've zipped the file, delete the original
                if (!file.delete()) {
                    // A failed delete leaves the .log beside the zip and only logs a warning.
                    FPLogger.w(TAG, "FPLogRetriever file %s couldn't be removed.", file.getName());
                }
            } else {
                return null;
            }


        } catch (Exception ex) {
            FPLogger.w(TAG, "Error getting the logs, %s.", ex.getMessage());
            ex.printStackTrace();
        }

        return zipfile;
    }

    /**
     * <p>The method will use the calling application logcat to create a zip file
     * and send it as an attached file.</p>
     *
     * @param context the calling activity
     * @param level   FPLogRetriever.LogLevel minimum logging level to collect, or null for all.
     * @param clear   if true, it will clear the log
     */
    public static void sendLogs(Context context, LogLevel level, boolean clear) {

        // Creates the single instance on first use; since the constructor also sets sInstance,
        // both assignments hold the same object.
        if (sInstance == null) {
            sInstance = new FPLogRetriever();
        }

        // A null level means collect everything, so it becomes VERBOSE ('V').
        if (level == null) {
            level = LogLevel.VERBOSE;
        }

        File zipfile = sInstance.retrieveLogs(context, level);

        if (zipfile != null && zipfile.exists()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("application/zip");

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // labelRes 0 means the label is a literal string in nonLocalizedLabel rather than a
            // string resource.
            String applicationName = (applicationInfo.labelRes == 0) ?
                    applicationInfo.nonLocalizedLabel.toString() : context.getString(applicationInfo.labelRes);
            String subject = String.format(Locale.ENGLISH, "%s V4 Build logs", applicationName );

            // EXTRA_EMAIL expects a String array, which is why RECIPIENTS is passed as one.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, RECIPIENTS);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipfile));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // startActivity returns at once, so the code below runs before the user picks a mail
            // app or sends anything.
            context.startActivity(Intent.createChooser(emailIntent, "Email Logs"));

            // Clear the log if we were told to do so
            if (clear) {
                // Clearing happens after the zip is written, so the attached file still holds the
                // lines; only logcat's buffer is emptied, and a failing exec only logs a warning.
                try {
                    Runtime.getRuntime().exec("logcat -c");
                    FPLogger.i(TAG, "Log was cleared ...");
                } catch (IOException ex) {
                    FPLogger.w(TAG, "Error clearing the logs. %s", ex.getMessage());
                }
            }

        } else {
            // Shown when retrieveLogs returned null or the zip no longer exists; no intent is sent
            // and logcat is not cleared.
            Toast.makeText(context, "The logs couldn't be retrieved.", Toast.LENGTH_SHORT).show();
        }
    }
}
