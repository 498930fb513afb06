/*
 * Builds a flow by moving a cursor over tasks: next links the cursor to a default successor, from
 * moves it to any task to add branches, and on adds a conditional edge and moves to its target.
 * Example: start(a).next(b).from(a).on("k", 1, c) sends a to c when the context maps k to 1,
 * otherwise to b.
 */
package com.norbeza.api.fw.v5;

import java.util.ArrayList;
import java.util.List;

public class FPFirmwareUpdateFlowBuilder {

    private final List<FPExecutableTask> executableTasks = new ArrayList<>();
    private FPExecutableTask currentExecutableTask;

    public FPFirmwareUpdateFlowBuilder start(FPExecutableTask task) {
        if (executableTasks.isEmpty()) {
            executableTasks.add(task);
        } else {
            // Calling start again replaces the first task instead of adding another.
            executableTasks.set(0, task);
        }
        currentExecutableTask = task;
        return this;
    }

    public FPFirmwareUpdateFlowBuilder next(FPExecutableTask task) {
        executableTasks.add(task);
        currentExecutableTask.setNext(task);
        currentExecutableTask = task;
        return this;
    }

    public FPFirmwareUpdateFlowBuilder from(FPExecutableTask task) {
        if (!executableTasks.contains(task)) {
            executableTasks.add(task);
        }
        currentExecutableTask = task;
        return this;
    }

    public FPFirmwareUpdateFlowBuilder on(String key, Object value, FPExecutableTask task) {
        currentExecutableTask.setOnNext(key, value, task);
        currentExecutableTask = task;
        return this;
    }

    public FPFirmwareUpdateFlow build(String name, FPExecutableTask retryTask) {
        FPExecutableTask firstStep = executableTasks.isEmpty() ? null : executableTasks.get(0);
        FPFirmwareUpdateFlow firmwareUpdateFlow = new FPFirmwareUpdateFlow(firstStep, name);
        // Singleton, so the launcher ignores a second start while the flow is running.
        firmwareUpdateFlow.setSingleton(true);
        if (retryTask != null) {
            firmwareUpdateFlow.setRetry(retryTask);
        }
        return firmwareUpdateFlow;
    }

    public FPFirmwareUpdateFlow build(String name) {
        return build(name, null);
    }
}
