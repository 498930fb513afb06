/*
 * Waits for outside input: onExecute returns without completing, getNext reports no successor
 * until resumed, and onResume stores the value in the shared context and then fires
 * AFTER_EXECUTION so the chain moves on.
 */
package com.norbeza.api.fw.v5;

public class FPFirmwarePauseStep extends FPExecutableTask {

    private boolean resumed = false;

    public FPFirmwarePauseStep() {
        super(FPFirmwarePauseStep.class.getSimpleName());
    }

    public FPFirmwarePauseStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {
        setTransitionTriggeredByEvent(true);
    }

    @Override
    public FPExecutableTask getNext() {
        return isResumed() ? super.getNext() : null;
    }

    @Override
    public void onResume(String key, Object value) {
        super.onResume(key, value);
        notifyAfterExecutionEvent();
    }
}
