/*
 * A task-event listener that hands the captured session, the task and the event to
 * AssetStoreSession._lambda$null$32.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$23 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$23(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    /**
     * The only captured value is the session, so any per-call data has to come from the task or
     * event.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$23(assetStoreSession);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The event is forwarded with no check on its kind.
        AssetStoreSession._lambda$null$32(this.assetStoreSession, task, event);
    }
}
