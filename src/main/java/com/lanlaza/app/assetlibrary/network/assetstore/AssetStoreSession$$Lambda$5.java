/*
 * Task event listener that passes each event to AssetStoreSession._lambda$getAssetInfo$10. Along
 * with the task and event, it supplies a captured AssetStoreSession, a boolean, an int and a
 * ResultTask.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$5 implements Task.OnTaskEventListener {
    private final AssetStoreSession arg$1;
    private final boolean arg$2;
    private final int arg$3;
    private final ResultTask arg$4;

    private AssetStoreSession$$Lambda$5(AssetStoreSession assetStoreSession, boolean flag, int i, ResultTask resultTask) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = flag;
        this.arg$3 = i;
        this.arg$4 = resultTask;
    }

    /**
     * Each call builds a new listener; the captured values are fixed once made.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, int i, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$5(assetStoreSession, flag, i, resultTask);
    }

    @Override
    public void onTaskEvent(Task t, Task.Event e) {
        // Captured values go first in their capture order, followed by the task and event from the
        // callback.
        AssetStoreSession._lambda$getAssetInfo$10(this.arg$1, this.arg$2, this.arg$3, this.arg$4, t, e);
    }
}
