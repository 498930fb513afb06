/*
 * Defines a unit of work that runs its onExecute body on its own single-thread executor. It
 * reports BEFORE_EXECUTION, AFTER_EXECUTION, RETRY, FAILED and CANCELED events, first to its
 * registered listeners and then to one launcher listener. Each task also holds what runs after it:
 * a default next task and conditional transitions keyed on values in the shared execution context.
 * A launcher calls execute, and its listener asks getNext for a successor on AFTER_EXECUTION or
 * runs the same task again on RETRY, so a whole chain shares one context object.
 */
package com.norbeza.api.fw.v5;

import com.norbeza.api.fw.v5.FPExecutableTaskListener.EventType;
import com.norbeza.api.utilities.FPLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FPExecutableTask {

    /**
     * A set, so adding the same listener twice registers it once; HashSet iteration means these
     * listeners are called in no fixed order among themselves.
     */
    private final Set<FPExecutableTaskListener> executableTaskListeners = new HashSet<>();
    /**
     * Checked in insertion order by getNext; the first match wins over the default next.
     */
    private final List<FPConditionalTransition> conditionalTransitions = new ArrayList<>();
    private final String name;
    private FPExecutableTask next;
    private FPExecutableTask retry;
    /**
     * Cleared by the retry, failure and cancel notifications and set again when an attempt starts;
     * execute fires AFTER_EXECUTION only if it is still true after onExecute returns.
     */
    private boolean successful = true;
    // a negative limit means unlimited retries
    private int retryLimit = -1;
    /**
     * Counts started attempts since the last AFTER_EXECUTION, which resets it to 0; with
     * retryLimit 3, attempts 1 to 3 run and the fourth call to execute reports FAILED instead.
     */
    private int currentTry = 0;
    protected FPTaskExecutionContext taskExecutionContext;
    /**
     * When true, returning from onExecute does not complete the task; the subclass must fire
     * AFTER_EXECUTION itself, as the pause step and the flow do.
     */
    private boolean transitionTriggeredByEvent = false;
    private boolean resumed = false;
    private boolean running = false;
    /**
     * The launcher skips a singleton task that is still running.
     */
    private boolean singleton = false;
    /**
     * Replaced with a fresh executor in execute after cancel has shut this one down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private FPExecutableTaskListener launcherExecutableTaskListener;

    public FPExecutableTask(String name) {
        this.name = name;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public final void execute(FPTaskExecutionContext taskExecutionContext) {
        // The check comes before counting, so a negative limit never blocks and a limit of 0 fails
        // on the first call without running onExecute.
        if (getRetryLimit() >= 0 && currentTry >= getRetryLimit()) {
            notifyFailureEvent();
            return;
        }

        currentTry++;

        // cancel uses shutdownNow, and a shut-down executor rejects new work, so a cancelled task
        // needs a new executor before it can run again.
        if (executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        // Clears the resume flag from any earlier run, so a pause step waits for a fresh onResume.
        setResumed(false);
        // Fired on the caller's thread before the body is queued, so listeners see it before
        // onExecute starts.
        notifyBeforeExecutionEvent();

        if(!executorService.isShutdown()) {
            // For a non-singleton task, a RETRY fired inside onExecute makes the launcher call
            // execute again, queueing the next attempt behind this one on the same single thread.
            executorService.execute(() -> {
                FPLogger.d(getClass().getSimpleName(), ">>> Executing %s", name);
                setRunning(true);
                successful = true;
                // The context is stored only once the body starts, so getTaskExecutionContext and
                // getNext see it from then on.
                this.taskExecutionContext = taskExecutionContext;
                taskExecutionContext.setExecutableTask(this);
                onExecute();
                // A retry or failure notified inside onExecute clears successful and so suppresses
                // AFTER_EXECUTION; event-driven tasks also skip it here.
                if (isSuccessful() && !isTransitionTriggeredByEvent()) {
                    notifyAfterExecutionEvent();
                }
            });
        }
    }

    public void cancel() {
        // shutdownNow tries to interrupt a running onExecute and drops queued attempts; listeners
        // then get CANCELED.
        executorService.shutdownNow();
        setRunning(false);
        notifyCancelEvent();
    }

    protected abstract void onExecute();

    public FPTaskExecutionContext getTaskExecutionContext() {
        return taskExecutionContext;
    }

    public void setLauncherExecutableTaskListener(FPExecutableTaskListener stepListener) {
        launcherExecutableTaskListener = stepListener;
    }

    public void addExecutableTaskListener(FPExecutableTaskListener executableTaskListener) {
        executableTaskListeners.add(executableTaskListener);
    }

    public void removeExecutableTaskListener(FPExecutableTaskListener executableTaskListener) {
        executableTaskListeners.remove(executableTaskListener);
    }

    protected void notifyBeforeExecutionEvent() {

        for (FPExecutableTaskListener executableTaskListener : executableTaskListeners) {
            executableTaskListener.handleEvent(EventType.BEFORE_EXECUTION, this);
        }

        // The launcher listener is always called after the task's own listeners, so a flow
        // listener can attach itself to the next task before the launcher starts it. It must be
        // set before any event fires; the launcher's run sets it before calling execute.
        launcherExecutableTaskListener.handleEvent(EventType.BEFORE_EXECUTION, this);
    }

    protected void notifyAfterExecutionEvent() {

        setRunning(false);
        successful = true;
        // A completed run restarts the count, so the limit applies to consecutive attempts.
        currentTry = 0;

        for (FPExecutableTaskListener executableTaskListener : executableTaskListeners) {
            executableTaskListener.handleEvent(EventType.AFTER_EXECUTION, this);
        }

        launcherExecutableTaskListener.handleEvent(EventType.AFTER_EXECUTION, this);
    }

    protected void notifyRetryEvent() {
        successful = false;

        for (FPExecutableTaskListener executableTaskListener : executableTaskListeners) {
            executableTaskListener.handleEvent(EventType.RETRY, this);
        }

        launcherExecutableTaskListener.handleEvent(EventType.RETRY, this);
    }

    public void notifyFailureEvent() {
        successful = false;

        for (FPExecutableTaskListener executableTaskListener : executableTaskListeners) {
            executableTaskListener.handleEvent(EventType.FAILED, this);
        }

        launcherExecutableTaskListener.handleEvent(EventType.FAILED, this);
    }

    public void notifyCancelEvent() {
        successful = false;

        for (FPExecutableTaskListener executableTaskListener : executableTaskListeners) {
            executableTaskListener.handleEvent(EventType.CANCELED, this);
        }

        launcherExecutableTaskListener.handleEvent(EventType.CANCELED, this);
    }

    public void setNext(FPExecutableTask step) {
        this.next = step;
    }

    public FPExecutableTask getNext() {
        // Example: with a transition on key "k" to task b and a context entry k=1, b is returned
        // when the transition's value equals 1; a missing key or null value falls through to later
        // transitions and then to the default next, which may be null and end the chain.
        for (FPConditionalTransition transition : conditionalTransitions) {
            if (taskExecutionContext.getTaskExecutionSharedMap().containsKey(transition.key)) {
                Object sharedValue = taskExecutionContext.getTaskExecutionSharedMap().get(transition.key);
                if (sharedValue != null && sharedValue.equals(transition.value)) {
                    return transition.next;
                }
            }
        }
        return next;
    }


    public void setRetry(FPExecutableTask task) {
        retry = task;
    }

    public FPExecutableTask getRetry() {
        return retry;
    }

    /**
     * Stores the value in the shared context for later tasks to read; the base class only marks
     * the task resumed and does not complete it.
     */
    public void onResume(String key, Object value) {
        getTaskExecutionContext().put(key, value);
        setResumed(true);
    }

    /**
     * Adds a transition rather than replacing one; repeated calls give several candidates, checked
     * in order.
     */
    public void setOnNext(String key, Object value, FPExecutableTask step) {
        conditionalTransitions.add(new FPConditionalTransition(key, value, step));
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isTransitionTriggeredByEvent() {
        return transitionTriggeredByEvent;
    }

    public void setTransitionTriggeredByEvent(boolean transitionTriggeredByEvent) {
        this.transitionTriggeredByEvent = transitionTriggeredByEvent;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public String getName() {
        return name;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    /**
     * One conditional edge: the successor taken when the context maps key to a value equal to
     * value.
     */
    private static class FPConditionalTransition {
        final String key;
        final Object value;
        final FPExecutableTask next;

        public FPConditionalTransition(String key, Object value, FPExecutableTask next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }
}
