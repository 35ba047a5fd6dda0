/*
 * Forwards a CategoryAssetListResponse result to AssetStoreSession._lambda$null$5. It passes the
 * ResultTask captured when the listener was made, followed by the callback's own arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$36 implements ResultTask.OnResultAvailableListener {
    private final ResultTask arg$1;

    private AssetStoreSession$$Lambda$36(ResultTask resultTask) {
        this.arg$1 = resultTask;
    }

    /**
     * Each call builds a new listener bound to the given ResultTask; no instance is shared between
     * calls.
     */
    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$36(resultTask);
    }

    @Override
    public void onResultAvailable(ResultTask t, Task.Event e, Object result) {
        // Same result type as AssetStoreSession$$Lambda$35, but routed to _lambda$null$5; a
        // non-matching result fails the cast before the handler runs.
        AssetStoreSession._lambda$null$5(this.arg$1, t, e, (CategoryAssetListResponse) result);
    }
}
