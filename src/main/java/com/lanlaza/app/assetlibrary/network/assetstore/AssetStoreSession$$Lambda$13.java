/*
 * Binds an int and a result task to a listener that routes each task event to
 * AssetStoreSession._lambda$getDownloadHistory$26.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$13 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    /**
     * The value is final and set once, so a caller that needs a different value has to build a new
     * listener.
     */
    private final int value;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$13(AssetStoreSession assetStoreSession, int value, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.value = value;
        this.resultTask = resultTask;
    }

    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, int value, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$13(assetStoreSession, value, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The event is forwarded without any filtering, so checking which kind of event arrived is
        // left to the handler.
        AssetStoreSession._lambda$getDownloadHistory$26(this.assetStoreSession, this.value, this.resultTask, task, event);
    }
}
