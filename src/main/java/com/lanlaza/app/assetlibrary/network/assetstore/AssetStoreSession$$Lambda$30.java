/*
 * A result listener that captures a ResultTask and forwards each AssetActionResponse result to the
 * static AssetStoreSession._lambda$null$17, a different handler from the one used by the other
 * AssetActionResponse listener.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.AssetActionResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$30 implements ResultTask.OnResultAvailableListener {
    /**
     * Passed to the handler ahead of the task that produced the result.
     */
    private final ResultTask parentTask;

    private AssetStoreSession$$Lambda$30(ResultTask resultTask) {
        this.parentTask = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$30(resultTask);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // A result of any other type throws ClassCastException at this cast, while null passes.
        AssetStoreSession._lambda$null$17(this.parentTask, resultTask, event, (AssetActionResponse) result);
    }
}
