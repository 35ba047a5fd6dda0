/*
 * Turns a Task.OnTaskEventListener callback into a call on AssetStoreSession, carrying a session,
 * a flag and a result task that are fixed when the listener is built.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$1 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final boolean flag;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$1(AssetStoreSession assetStoreSession, boolean flag, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.flag = flag;
        this.resultTask = resultTask;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener, and it
     * returns it as the interface type.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$1(assetStoreSession, flag, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The captured values go first and the live task and event last, matching the order of the
        // static handler's parameters.
        AssetStoreSession._lambda$getCategoryList$1(this.assetStoreSession, this.flag, this.resultTask, task, event);
    }
}
