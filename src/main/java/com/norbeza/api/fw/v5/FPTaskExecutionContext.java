/*
 * Holds the state shared by every task of one launch: a string-keyed map that tasks read and
 * write, and the task that most recently began running with it.
 */
package com.norbeza.api.fw.v5;

import java.util.HashMap;
import java.util.Map;

public class FPTaskExecutionContext {

    private final HashMap<String, Object> taskExecutionSharedMap = new HashMap<>();
    private FPExecutableTask executableTask;

    public FPExecutableTask getExecutableTask() {
        return executableTask;
    }

    public void setExecutableTask(FPExecutableTask executableTask) {
        this.executableTask = executableTask;
    }

    public void put(String key, Object value) {
        taskExecutionSharedMap.put(key, value);
    }

    public <T> T get(String key) {
        // Unchecked cast to the caller's expected type; a missing key returns null.
        return (T) taskExecutionSharedMap.get(key);
    }

    /**
     * Package-private, so the launcher can seed the map and tasks can test keys for conditional
     * transitions.
     */
    Map<String, Object> getTaskExecutionSharedMap() {
        return taskExecutionSharedMap;
    }

    public void clear() {
        taskExecutionSharedMap.clear();
    }
}
