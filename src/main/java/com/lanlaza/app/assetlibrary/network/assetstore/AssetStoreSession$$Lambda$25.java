/*
 * Forwards each RegisterIAPResponse result to AssetStoreSession._lambda$null$27, along with the
 * session and a ResultTask captured at creation.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.RegisterIAPResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$25 implements ResultTask.OnResultAvailableListener {
    private final AssetStoreSession assetStoreSession;
    /**
     * The captured task, kept apart from the resultTask that fires the callback, because the
     * handler receives both.
     */
    private final ResultTask parentTask;

    private AssetStoreSession$$Lambda$25(AssetStoreSession assetStoreSession, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.parentTask = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetStoreSession assetStoreSession, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$25(assetStoreSession, resultTask);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // The order is session, captured task, firing task, event and then the cast result; a
        // result that is not a RegisterIAPResponse throws ClassCastException here.
        AssetStoreSession._lambda$null$27(this.assetStoreSession, this.parentTask, resultTask, event, (RegisterIAPResponse) result);
    }
}
