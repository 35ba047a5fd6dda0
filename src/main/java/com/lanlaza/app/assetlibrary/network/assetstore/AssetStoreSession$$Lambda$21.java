/*
 * Hands each finished result to AssetStoreSession._lambda$refresh$37, together with the session
 * captured at creation.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.AuthorizeOrRefreshResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$21 implements ResultTask.OnResultAvailableListener {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$21(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    /**
     * The constructor is private, so this factory is the only way to obtain the listener.
     */
    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$21(assetStoreSession);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // The result is cast to AuthorizeOrRefreshResponse, and a result of any other type throws
        // ClassCastException before the handler is reached.
        AssetStoreSession._lambda$refresh$37(this.assetStoreSession, resultTask, event, (AuthorizeOrRefreshResponse) result);
    }
}
