/*
 * Records each lifecycle callback as a Status value on a replaying subject, so an observer that
 * subscribes late still gets every status emitted so far, in order. Subclasses override the
 * callbacks, call super to keep the record, and add their own work. The save, restore and
 * activity-result hooks are empty here.
 */
package com.lanlaza.app.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public abstract class BaseViewModel implements LifeCycle {

    private static final String TAG = "BaseViewModel";

    /**
     * Unbounded ReplaySubject: it keeps every status ever emitted and is never completed, so
     * DESTROY is the last value but does not end the stream.
     */
    private ReplaySubject<Status> statusPublishSubject = ReplaySubject.create();

    @Override
    public void onCreate(Context context, Bundle bundle) {
        statusPublishSubject.onNext(Status.CREATE);
    }

    @Override
    public void onResume(Context context) {
        statusPublishSubject.onNext(Status.RESUME);
    }

    @Override
    public void onStart(Context context) {
        statusPublishSubject.onNext(Status.START);
    }

    @Override
    public void onStop(Context context) {
        statusPublishSubject.onNext(Status.STOP);
    }

    @Override
    public void onPause(Context context) {
        statusPublishSubject.onNext(Status.PAUSE);
    }

    @Override
    public void onDestroy(Context context) {
        statusPublishSubject.onNext(Status.DESTROY);
    }

    @Override
    public void onSaveInstance(Context context, Bundle bundle) {

    }

    @Override
    public void onRestoreInstance(Context context, Bundle bundle) {

    }

    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public Observable<Status> getLifeCycleObservable() {
        return statusPublishSubject;
    }

    public Status getLifeCycleStatus() {
        // Latest emitted status, or null if no callback has run yet.
        Status status = statusPublishSubject.getValue();
        Log.i(TAG, "getLifeCycleStatus() returned: " + status);
        return status;
    }
}
