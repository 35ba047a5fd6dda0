/*
 * Carries an AssetStoreSession and an RxJava SingleEmitter into a task result callback. It
 * forwards both, with the StoreInfoResponse result and the callback arguments, to
 * AssetStoreSession._lambda$null$2.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.StoreInfoResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import io.reactivex.SingleEmitter;

final /* synthetic */ class AssetStoreSession$$Lambda$37 implements ResultTask.OnResultAvailableListener {
    private final AssetStoreSession arg$1;
    /**
     * Kept as a plain reference, so the emitter stays reachable for as long as this listener is.
     */
    private final SingleEmitter arg$2;

    private AssetStoreSession$$Lambda$37(AssetStoreSession assetStoreSession, SingleEmitter singleEmitter) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = singleEmitter;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetStoreSession assetStoreSession, SingleEmitter singleEmitter) {
        return new AssetStoreSession$$Lambda$37(assetStoreSession, singleEmitter);
    }

    @Override
    public void onResultAvailable(ResultTask t, Task.Event e, Object result) {
        // Session and emitter go first, in capture order. The cast fails with a ClassCastException
        // before the handler runs if the result is not a StoreInfoResponse.
        AssetStoreSession._lambda$null$2(this.arg$1, this.arg$2, t, e, (StoreInfoResponse) result);
    }
}
