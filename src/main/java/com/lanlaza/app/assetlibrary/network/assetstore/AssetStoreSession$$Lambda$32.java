/*
 * Forwards a FeaturedAssetInfoResponse result to AssetStoreSession._lambda$null$13. It passes the
 * ResultTask captured when the listener was made, followed by the callback's own arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$32 implements ResultTask.OnResultAvailableListener {
    private final ResultTask arg$1;

    private AssetStoreSession$$Lambda$32(ResultTask resultTask) {
        this.arg$1 = resultTask;
    }

    /**
     * Each call builds a new listener bound to the given ResultTask; no instance is shared between
     * calls.
     */
    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$32(resultTask);
    }

    @Override
    public void onResultAvailable(ResultTask t, Task.Event e, Object result) {
        // The cast runs before the handler is entered, so a result of any other type fails here
        // with a ClassCastException.
        AssetStoreSession._lambda$null$13(this.arg$1, t, e, (FeaturedAssetInfoResponse) result);
    }
}
