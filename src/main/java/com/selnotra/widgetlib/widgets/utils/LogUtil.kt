/*
 * Groups static info, error and debug calls, each taking a tag and a message, under one companion
 * object.
 */
package com.selnotra.widgetlib.widgets.utils

class LogUtil {
    companion object {
        @JvmStatic
        fun info(tag: String, message: String) {}

        @JvmStatic
        fun error(tag: String, message: String?) {}

        @JvmStatic
        fun debug(tag: String, message: String) {}
    }
}
