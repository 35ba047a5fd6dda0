/*
 * A result listener that captures a ResultTask and forwards each CreateOrderIDResponse result,
 * together with that task, to the static AssetStoreSession._lambda$null$29.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.CreateOrderIDResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$24 implements ResultTask.OnResultAvailableListener {
    /**
     * Distinct from the resultTask argument of the callback, because both are passed to the
     * handler.
     */
    private final ResultTask parentTask;

    private AssetStoreSession$$Lambda$24(ResultTask resultTask) {
        this.parentTask = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$24(resultTask);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // A result of any other type throws ClassCastException at this cast, while null passes.
        AssetStoreSession._lambda$null$29(this.parentTask, resultTask, event, (CreateOrderIDResponse) result);
    }
}
