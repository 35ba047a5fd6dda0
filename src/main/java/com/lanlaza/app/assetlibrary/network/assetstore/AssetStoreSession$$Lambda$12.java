/*
 * Binds an int and a result task to a task-event listener that forwards each event to
 * AssetStoreSession._lambda$getDownloadLink$24.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$12 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final int value;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$12(AssetStoreSession assetStoreSession, int value, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.value = value;
        this.resultTask = resultTask;
    }

    /**
     * The int is copied by value when the listener is built, so later changes to the caller's
     * variable have no effect on it.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, int value, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$12(assetStoreSession, value, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // Each event causes exactly one call, with the stored values placed ahead of the task and
        // event.
        AssetStoreSession._lambda$getDownloadLink$24(this.assetStoreSession, this.value, this.resultTask, task, event);
    }
}
