/*
 * Forwards task failures to AssetStoreSession._lambda$refresh$38 and adds the session captured
 * when the listener was built.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$22 implements Task.OnFailListener {
    private final AssetStoreSession assetStoreSession;

    private AssetStoreSession$$Lambda$22(AssetStoreSession assetStoreSession) {
        this.assetStoreSession = assetStoreSession;
    }

    public static Task.OnFailListener lambdaFactory$(AssetStoreSession assetStoreSession) {
        return new AssetStoreSession$$Lambda$22(assetStoreSession);
    }

    @Override // com.lanlaza.app.general.task.Task.OnFailListener
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        // The task, event and TaskError are passed through as received, after the session.
        AssetStoreSession._lambda$refresh$38(this.assetStoreSession, task, event, taskError);
    }
}
