/*
 * A result listener that captures a ResultTask and forwards each CategoryAssetListResponse result,
 * together with that task, to the static AssetStoreSession._lambda$null$25.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$26 implements ResultTask.OnResultAvailableListener {
    /**
     * Passed to the handler ahead of the task that actually produced the result.
     */
    private final ResultTask parentTask;

    private AssetStoreSession$$Lambda$26(ResultTask resultTask) {
        this.parentTask = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$26(resultTask);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // The cast fails with ClassCastException for any other response type, while a null result
        // passes it.
        AssetStoreSession._lambda$null$25(this.parentTask, resultTask, event, (CategoryAssetListResponse) result);
    }
}
