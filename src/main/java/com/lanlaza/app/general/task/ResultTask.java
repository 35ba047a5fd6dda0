/*
 * Stores the result once under the task's lock, then signals RESULT_AVAILABLE before COMPLETE, so
 * listeners that were waiting for the result are queued ahead of completion listeners. Any later
 * sendResult call is dropped, and its result is never stored.
 */
package com.lanlaza.app.general.task;

/**
 * A Task that ends with a result of type T. Sending the result signals RESULT_AVAILABLE and then
 * COMPLETE.
 */
public class ResultTask<T> extends Task {

    public interface OnResultAvailableListener<T> {
        void onResultAvailable(ResultTask<T> task, Event event, T result);
    }

    private T mResult;
    private boolean mResultSent;

    public void sendResult(T result) {
        // The flag and the value change together under the lock, so only the first caller's result
        // is kept; the events are signalled after the lock is released.
        synchronized (this) {
            if (mResultSent) {
                return;
            }
            mResultSent = true;
            mResult = result;
        }
        signalEvent(Event.RESULT_AVAILABLE);
        signalEvent(Event.COMPLETE);
    }

    public synchronized T getResult() {
        return mResult;
    }

    public ResultTask<T> onResultAvailable(final OnResultAvailableListener<T> listener) {
        whenSignalled(Event.RESULT_AVAILABLE, new Runnable() {
            @Override
            public void run() {
                // Reads the result when the listener runs, not when it is registered.
                listener.onResultAvailable(ResultTask.this, Event.RESULT_AVAILABLE, getResult());
            }
        });
        return this;
    }
}
