/*
 * Forwards a CategoryInfoResponse result to AssetStoreSession._lambda$null$0. It passes the
 * ResultTask captured when the listener was made, followed by the callback's own arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryInfoResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$39 implements ResultTask.OnResultAvailableListener {
    private final ResultTask arg$1;

    private AssetStoreSession$$Lambda$39(ResultTask resultTask) {
        this.arg$1 = resultTask;
    }

    /**
     * Each call builds a new listener bound to the given ResultTask; no instance is shared between
     * calls.
     */
    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$39(resultTask);
    }

    @Override
    public void onResultAvailable(ResultTask t, Task.Event e, Object result) {
        // The cast runs before the handler is entered, so a result of any other type fails here
        // with a ClassCastException.
        AssetStoreSession._lambda$null$0(this.arg$1, t, e, (CategoryInfoResponse) result);
    }
}
