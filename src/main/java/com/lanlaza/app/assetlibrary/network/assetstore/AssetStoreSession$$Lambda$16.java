/*
 * Forwards task events to AssetStoreSession._lambda$ensureAuthorized$31 and captures only the
 * session, so the handler gets no values beyond the session, task and event.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$16 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$16(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$16(assetStoreSession);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The task and event are passed through unchanged, after the session.
        AssetStoreSession._lambda$ensureAuthorized$31(this.assetStoreSession, task, event);
    }
}
