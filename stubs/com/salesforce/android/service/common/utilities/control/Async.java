/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.service.common.utilities.control;

/**
 * The outcome of an operation: handlers added after it is known run at once.
 */
public class Async<T> {

    public interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    public interface ErrorHandler {
        void handleError(Async<?> operation, Throwable throwable);
    }

    public interface CompletionHandler {
        void handleComplete(Async<?> operation);
    }

    private final T mResult;
    private final Throwable mError;

    private Async(T result, Throwable error) {
        mResult = result;
        mError = error;
    }

    public static <T> Async<T> result(T result) {
        return new Async<>(result, null);
    }

    public static <T> Async<T> error(Throwable error) {
        return new Async<>(null, error);
    }

    public Async<T> onResult(ResultHandler<? super T> handler) {
        if (mError == null) handler.handleResult(this, mResult);
        return this;
    }

    public Async<T> onError(ErrorHandler handler) {
        if (mError != null) handler.handleError(this, mError);
        return this;
    }

    public Async<T> onComplete(CompletionHandler handler) {
        handler.handleComplete(this);
        return this;
    }
}
