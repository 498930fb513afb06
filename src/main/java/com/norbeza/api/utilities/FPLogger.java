/*
 * Gates each android.util.Log call behind a per-level flag derived once from the constant
 * sLogLevel. Each level has a plain-message method and a format method. The format variant builds
 * its text with String.format in Locale.ENGLISH, and does so only when that level is enabled.
 */
package com.norbeza.api.utilities;

import android.util.Log;

import java.util.Locale;

/**
 * For ease of disabling all logs in the API
 */

public final class FPLogger {
    /**
     * Ordered so that a higher number means more detail; NONE disables everything.
     */
    public static final int NONE = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;

    //region Member Variables
    private static final int sLogLevel = WARNING;
    /**
     * A level is on when its number is below sLogLevel: with WARNING (2), E (0<2) and W (1<2) are
     * on, while I (2<2), D and V are off.
     */
    private static final boolean CAN_LOG_E = NONE < sLogLevel;
    private static final boolean CAN_LOG_W = ERROR < sLogLevel;
    private static final boolean CAN_LOG_I = WARNING < sLogLevel;
    private static final boolean CAN_LOG_D = INFO < sLogLevel;
    private static final boolean CAN_LOG_V = DEBUG < sLogLevel;
    //endregion

    public static void w(String tag, String msg) {
        if (CAN_LOG_W) {
            Log.w(tag, msg);
        }
    }

    /**
     * Formatting happens inside the check, so disabled levels skip String.format, and a bad format
     * string throws only when the level is on.
     */
    public static void w(String tag, String format, Object... parms) {
        if (CAN_LOG_W) {
            Log.w(tag, String.format(Locale.ENGLISH, format, parms));
        }
    }

    public static void e(String tag, String msg) {
        if (CAN_LOG_E) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String format, Object... parms) {
        if (CAN_LOG_E) {
            Log.e(tag, String.format(Locale.ENGLISH, format, parms));
        }
    }

    public static void d(String tag, String msg) {
        if (CAN_LOG_D) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String format, Object... parms) {
        if (CAN_LOG_D) {
            Log.d(tag, String.format(Locale.ENGLISH, format, parms));
        }
    }

    public static void i(String tag, String msg) {
        if (CAN_LOG_I) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String format, Object... parms) {
        if (CAN_LOG_I) {
            Log.i(tag, String.format(Locale.ENGLISH, format, parms));
        }
    }

    public static void v(String tag, String msg) {
        if (CAN_LOG_V) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String format, Object... parms) {
        if (CAN_LOG_V) {
            Log.v(tag, String.format(Locale.ENGLISH, format, parms));
        }
    }
}
