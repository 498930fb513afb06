/*
 * Callback contract for the lifecycle events a task fires, passed with the task that fired them.
 */
package com.norbeza.api.fw.v5;

public interface FPExecutableTaskListener {

    enum EventType {
        BEFORE_EXECUTION, AFTER_EXECUTION, RETRY, FAILED, CANCELED
    }

    void handleEvent(EventType event, FPExecutableTask source);
}
