/*
 * Serves as a ResultTask.OnResultAvailableListener that hands each finished result to
 * AssetStoreSession._lambda$ensureAuthorized$33, along with the session and the AuthorizeRequest
 * captured at creation.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.request.auth.AuthorizeRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.response.AuthorizeOrRefreshResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$17 implements ResultTask.OnResultAvailableListener {
    private final AssetStoreSession assetStoreSession;
    private final AuthorizeRequest authorizeRequest;

    private AssetStoreSession$$Lambda$17(AssetStoreSession assetStoreSession, AuthorizeRequest authorizeRequest) {
        this.assetStoreSession = assetStoreSession;
        this.authorizeRequest = authorizeRequest;
    }

    /**
     * Returns the interface type, so callers register the listener without depending on this
     * class.
     */
    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetStoreSession assetStoreSession, AuthorizeRequest authorizeRequest) {
        return new AssetStoreSession$$Lambda$17(assetStoreSession, authorizeRequest);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // The untyped result is cast to AuthorizeOrRefreshResponse before forwarding. A result of
        // any other type throws ClassCastException here, before the handler runs, while a null
        // result passes the cast.
        AssetStoreSession._lambda$ensureAuthorized$33(this.assetStoreSession, this.authorizeRequest, resultTask, event, (AuthorizeOrRefreshResponse) result);
    }
}
