/*
 * Wraps a chain of steps as a single task that can be launched, cancelled and observed as one.
 * Running it starts the first step on an inner launcher with the flow's own context. An inner
 * listener follows the chain, and when a step has no successor it fires the flow's
 * AFTER_EXECUTION; a FAILED from any step becomes the flow's FAILED.
 */
package com.norbeza.api.fw.v5;

import android.util.Log;

public class FPFirmwareUpdateFlow extends FPExecutableTask {

    private final FPExecutableTask firstStep;
    private final FPExecutableTaskLauncher executableTaskLauncher = new FPExecutableTaskLauncher();
    private final FPFlowExecutableTaskListener flowExecutableTaskListener = new FPFlowExecutableTaskListener();

    public FPFirmwareUpdateFlow(FPExecutableTask firstSteps, String name) {
        super(name);
        firstStep = firstSteps;
    }

    @Override
    protected void onExecute() {
        // The flow completes only when its last step does, so finishing onExecute must not fire
        // AFTER_EXECUTION.
        setTransitionTriggeredByEvent(true);
        if (firstStep != null) {
            firstStep.addExecutableTaskListener(flowExecutableTaskListener);
            executableTaskLauncher.run(firstStep, taskExecutionContext);
        }
    }

    @Override
    public void onResume(String key, Object value) {
        // Forwarded to whichever step is current, such as a pause step waiting for input.
        executableTaskLauncher.getCurrentExecutableTask().onResume(key, value);
    }

    @Override
    public boolean isSuccessful() {
        return  executableTaskLauncher.getCurrentExecutableTask().isSuccessful();
    }

    @Override
    public void cancel() {
        // the first step may not have been launched yet
        if (executableTaskLauncher.getCurrentExecutableTask() != null) {
            executableTaskLauncher.getCurrentExecutableTask().cancel();
        }
        super.cancel();
    }

    private class FPFlowExecutableTaskListener implements FPExecutableTaskListener {

        @Override
        public void handleEvent(EventType event, FPExecutableTask task) {
            Log.i("FirmwareUpdateFlow", event.toString() + " " + task.getClass().getName());
            switch (event) {
                case AFTER_EXECUTION:
                    if (task.getNext() != null) {
                        // This listener runs before the inner launcher's, so it is attached to the
                        // next step before that step is started.
                        task.getNext().addExecutableTaskListener(this);
                    } else {
                        notifyAfterExecutionEvent();
                    }
                    break;
                case FAILED:
                    notifyFailureEvent();
                    break;
            }
        }
    }
}
