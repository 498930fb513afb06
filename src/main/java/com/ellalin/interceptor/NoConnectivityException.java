package com.ellalin.interceptor;

import java.io.IOException;

/**
 * Thrown for a request made while the phone has no network; the REST callbacks tell it apart
 * from other failures by its message.
 */
public class NoConnectivityException extends IOException {

    public static final String MESSAGE = "No connectivity exception";

    @Override
    public String getMessage() {
        return MESSAGE;
    }

    public static boolean isConnectivityException(String message) {
        return MESSAGE.equals(message);
    }
}
