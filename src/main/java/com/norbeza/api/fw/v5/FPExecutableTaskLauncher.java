/*
 * Drives a chain of tasks: it starts one task, and its listener, attached to every task it runs,
 * starts the successor on AFTER_EXECUTION and restarts the same task on RETRY, always passing the
 * same context along.
 */
package com.norbeza.api.fw.v5;

import android.util.Log;

import java.util.HashMap;

public class FPExecutableTaskLauncher {

    private final FPExecutableTaskListener stepListener = new FPExecutableTaskLauncherListener();
    private FPExecutableTask currentExecutableTask;

    public void run(FPExecutableTask executableTask, HashMap<String, Object> initialParameters) {
        FPTaskExecutionContext taskExecutionContext = new FPTaskExecutionContext();
        // Each public run gets a fresh context seeded with the given entries, so separate runs do
        // not share state.
        taskExecutionContext.getTaskExecutionSharedMap().putAll(initialParameters);
        //send the same context as long as the step belongs to the same flow
        run(executableTask, taskExecutionContext);
    }

    protected void run(FPExecutableTask executableTask, FPTaskExecutionContext taskExecutionContext) {

        // A running singleton is ignored rather than started twice, and the current task stays as
        // it was.
        if (executableTask.isSingleton() && executableTask.isRunning()) {
            return;
        }

        currentExecutableTask = executableTask;
        executableTask.setLauncherExecutableTaskListener(stepListener);
        executableTask.execute(taskExecutionContext);
    }

    public void cancel() {
        if (currentExecutableTask != null) {
            currentExecutableTask.cancel();
        }
    }

    public FPExecutableTask getCurrentExecutableTask() {
        return currentExecutableTask;
    }

    private class FPExecutableTaskLauncherListener implements FPExecutableTaskListener {

        public void handleEvent(EventType event, FPExecutableTask task) {
            Log.i("FirmwareUpdate", event.toString() + " " + task.getClass().getName());
            switch (event) {
                case AFTER_EXECUTION:
                    // Other events, including FAILED and CANCELED, are ignored here and left to
                    // the tasks' own listeners.
                    if (task.getNext() != null) {
                        run(task.getNext(), task.getTaskExecutionContext());
                    }
                    break;
                case RETRY:
                    run(task, task.getTaskExecutionContext());
                    break;
            }
        }
    }
}
