/*
 * Forwards a task failure and its TaskError to AssetStoreSession._lambda$null$3, together with the
 * captured SingleEmitter. Unlike the result listeners, it captures no session or task.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

import io.reactivex.SingleEmitter;

final /* synthetic */ class AssetStoreSession$$Lambda$38 implements Task.OnFailListener {
    private final SingleEmitter arg$1;

    private AssetStoreSession$$Lambda$38(SingleEmitter singleEmitter) {
        this.arg$1 = singleEmitter;
    }

    /**
     * Each call builds a new listener bound to the given emitter.
     */
    public static Task.OnFailListener lambdaFactory$(SingleEmitter singleEmitter) {
        return new AssetStoreSession$$Lambda$38(singleEmitter);
    }

    @Override
    public void onFail(Task t, Task.Event e, Task.TaskError tError) {
        AssetStoreSession._lambda$null$3(this.arg$1, t, e, tError);
    }
}
