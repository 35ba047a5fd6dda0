/*
 * A result listener that holds only a Task, with no session, and forwards each result to the
 * static AssetStoreSession._lambda$deleteAuth$35.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$19 implements ResultTask.OnResultAvailableListener {
    /**
     * Stored separately from the result task the callback receives, so the handler gets both
     * tasks.
     */
    private final Task parentTask;

    private AssetStoreSession$$Lambda$19(Task task) {
        this.parentTask = task;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(Task task) {
        return new AssetStoreSession$$Lambda$19(task);
    }

    @Override // com.lanlaza.app.general.task.ResultTask.OnResultAvailableListener
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object result) {
        // A result that is not a BaseResponse throws ClassCastException before forwarding, while
        // null passes the cast.
        AssetStoreSession._lambda$deleteAuth$35(this.parentTask, resultTask, event, (BaseResponse) result);
    }
}
