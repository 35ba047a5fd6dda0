/*
 * A result listener that captures a ResultTask and forwards each SignInResponse result, together
 * with that task, to the static AssetStoreSession._lambda$null$21.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.SignInResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$28 implements ResultTask.OnResultAvailableListener {
    /**
     * Passed to the handler ahead of the task that produced the result.
     */
    private final ResultTask parentTask;

    private AssetStoreSession$$Lambda$28(ResultTask resultTask) {
        this.parentTask = resultTask;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$28(resultTask);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // A result of any other type throws ClassCastException at this cast, while null passes.
        AssetStoreSession._lambda$null$21(this.parentTask, resultTask, event, (SignInResponse) result);
    }
}
