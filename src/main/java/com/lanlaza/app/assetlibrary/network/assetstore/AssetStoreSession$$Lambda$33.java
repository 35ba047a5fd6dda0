/*
 * Forwards a FeaturedAssetInfoResponse result to AssetStoreSession._lambda$null$11. It passes the
 * captured int and ResultTask, in that order, ahead of the callback's own arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$33 implements ResultTask.OnResultAvailableListener {
    /**
     * Holds the value passed as the constructor's assetType; it is fixed for the life of the
     * listener.
     */
    private final int arg$1;
    private final ResultTask arg$2;

    private AssetStoreSession$$Lambda$33(int assetType, ResultTask resultTask) {
        this.arg$1 = assetType;
        this.arg$2 = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(int i, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$33(i, resultTask);
    }

    @Override
    public void onResultAvailable(ResultTask t, Task.Event e, Object result) {
        // The cast runs before the handler is entered, so a result of any other type fails here
        // with a ClassCastException.
        AssetStoreSession._lambda$null$11(this.arg$1, this.arg$2, t, e, (FeaturedAssetInfoResponse) result);
    }
}
