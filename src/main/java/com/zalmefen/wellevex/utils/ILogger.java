package com.zalmefen.wellevex.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that can be switched off globally.
 */
public class ILogger {
    /**
     * Volatile so a change made on one thread is seen by logging calls on others. When false,
     * every method returns before reaching android.util.Log.
     */
    public static volatile boolean enabled = true;

    /**
     * Send a VERBOSE log message.
     */
    public static void v(String tag, String msg) {
        if (!enabled){
            return;
        }
        Log.v(tag, msg);
    }

    /**
     * Send a WARN log message.
     */
    public static void w(String tag, String msg) {
        if (!enabled){
            return;
        }
        Log.w(tag, msg);
    }

    /**
     * Send a WARN log message and log the exception.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (!enabled){
            return;
        }
        Log.w(tag, msg, tr);
    }

    /**
     * Send an INFO log message.
     */
    public static void i(String tag, String msg) {
        if (!enabled){
            return;
        }
        Log.i(tag, msg);
    }

    /**
     * Send a DEBUG log message.
     */
    public static void d(String tag, String msg) {
        if (!enabled){
            return;
        }
        Log.d(tag, msg);
    }

    /**
     * Send a ERROR log message.
     */
    public static void e(String tag, String msg) {
        if (!enabled){
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * Send a ERROR log message and log the exception.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (!enabled){
            return;
        }
        Log.e(tag, msg, tr);
    }
}
