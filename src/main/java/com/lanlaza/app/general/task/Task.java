package com.lanlaza.app.general.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A job whose outcome is told to listeners. Each event is signalled once; a listener added after
 * its event still hears it. Listeners always run on the main thread, directly when the event or
 * the listener comes from the main thread, otherwise posted to it.
 */
public class Task {

    public enum Event {
        COMPLETE, RESULT_AVAILABLE, FAIL, CANCEL, PROGRESS
    }

    public interface OnTaskEventListener {
        void onTaskEvent(Task task, Event event);
    }

    public interface OnFailListener {
        void onFail(Task task, Event event, TaskError error);
    }

    public interface TaskError {
        Exception getException();

        String getMessage();

        String getLocalizedMessage(Context context);
    }

    /**
     * An error made of an exception and an optional message; without a message the exception's
     * own message is told.
     */
    public static class SimpleTaskError implements TaskError {
        private final Exception mException;
        private final String mMessage;

        public SimpleTaskError(Exception exception, String message) {
            mException = exception;
            mMessage = message;
        }

        @Override
        public Exception getException() {
            return mException;
        }

        @Override
        public String getMessage() {
            if (mMessage == null && mException != null) {
                return mException.getMessage();
            }
            return mMessage;
        }

        @Override
        public String getLocalizedMessage(Context context) {
            if (mMessage == null && mException != null) {
                return mException.getLocalizedMessage();
            }
            return mMessage;
        }
    }

    private static Handler sMainHandler;

    private final Set<Event> mSignalled = EnumSet.noneOf(Event.class);
    private final Map<Event, List<Runnable>> mListeners = new EnumMap<>(Event.class);
    private TaskError mError;
    private boolean mFailed;
    private int mProgress = -1;
    private int mMaxProgress;

    static void runOnMainThread(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
            return;
        }
        synchronized (Task.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(call);
    }

    /**
     * Runs call when event is signalled, or at once (on the main thread) if it already was.
     */
    void whenSignalled(Event event, Runnable call) {
        synchronized (this) {
            if (!mSignalled.contains(event)) {
                List<Runnable> calls = mListeners.get(event);
                if (calls == null) {
                    calls = new ArrayList<>();
                    mListeners.put(event, calls);
                }
                calls.add(call);
                return;
            }
        }
        runOnMainThread(call);
    }

    /**
     * Marks event as signalled and tells its listeners; a second signal of the same event is
     * ignored.
     */
    public void signalEvent(Event event) {
        final List<Runnable> calls;
        synchronized (this) {
            if (!mSignalled.add(event)) {
                return;
            }
            calls = mListeners.remove(event);
        }
        if (calls != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Runnable call : calls) {
                        call.run();
                    }
                }
            });
        }
    }

    public synchronized boolean didSignalEvent(Event event) {
        return mSignalled.contains(event);
    }

    public void sendFailure(TaskError error) {
        synchronized (this) {
            if (mFailed) {
                return;
            }
            mFailed = true;
            mError = error;
        }
        signalEvent(Event.FAIL);
    }

    public synchronized void setProgress(int progress, int maxProgress) {
        mProgress = progress;
        mMaxProgress = maxProgress;
    }

    public Task onComplete(final OnTaskEventListener listener) {
        whenSignalled(Event.COMPLETE, new Runnable() {
            @Override
            public void run() {
                listener.onTaskEvent(Task.this, Event.COMPLETE);
            }
        });
        return this;
    }

    public Task onFailure(final OnFailListener listener) {
        whenSignalled(Event.FAIL, new Runnable() {
            @Override
            public void run() {
                listener.onFail(Task.this, Event.FAIL, mError);
            }
        });
        return this;
    }
}
