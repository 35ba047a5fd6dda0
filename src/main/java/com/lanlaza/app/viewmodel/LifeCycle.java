/*
 * Declares the lifecycle callbacks a view model receives from its host, plus an observable of
 * Status values telling which callbacks have run.
 */
package com.lanlaza.app.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.Observable;

public interface LifeCycle {
    /**
     * Declaration order is not the order the callbacks run in, so compare statuses by identity
     * rather than by ordinal.
     */
    enum Status {
        CREATE,
        RESUME,
        START,
        STOP,
        PAUSE,
        DESTROY
    }

    void onCreate(Context context, Bundle bundle);
    void onResume(Context context);
    void onStart(Context context);
    void onStop(Context context);
    void onPause(Context context);
    void onDestroy(Context context);
    void onSaveInstance(Context context, Bundle bundle);
    void onRestoreInstance(Context context, Bundle bundle);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    Observable<Status> getLifeCycleObservable();
}
