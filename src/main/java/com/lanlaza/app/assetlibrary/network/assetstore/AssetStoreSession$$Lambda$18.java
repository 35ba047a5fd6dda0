/*
 * Turns a task failure callback into a call to AssetStoreSession._lambda$ensureAuthorized$34,
 * passing the session along with the failed task, the event and the TaskError.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$18 implements Task.OnFailListener {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$18(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    public static Task.OnFailListener lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$18(assetStoreSession);
    }

    @Override // com.lanlaza.app.general.task.Task.OnFailListener
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        // The error is forwarded exactly as received and is not handled in this class.
        AssetStoreSession._lambda$ensureAuthorized$34(this.assetStoreSession, task, event, taskError);
    }
}
