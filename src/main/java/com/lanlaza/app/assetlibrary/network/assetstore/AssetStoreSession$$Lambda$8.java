/*
 * Task event listener that passes each event to
 * AssetStoreSession._lambda$getStoreRecommendList$16. Along with the task and event, it supplies a
 * captured AssetStoreSession, a boolean and a ResultTask.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$8 implements Task.OnTaskEventListener {
    private final AssetStoreSession arg$1;
    private final boolean arg$2;
    private final ResultTask arg$3;

    private AssetStoreSession$$Lambda$8(AssetStoreSession assetStoreSession, boolean flag, ResultTask resultTask) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = flag;
        this.arg$3 = resultTask;
    }

    /**
     * Each call builds a new listener; the flag and task are fixed once made.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$8(assetStoreSession, flag, resultTask);
    }

    @Override
    public void onTaskEvent(Task t, Task.Event e) {
        // Captured values go first in capture order, then the task and event from the callback.
        AssetStoreSession._lambda$getStoreRecommendList$16(this.arg$1, this.arg$2, this.arg$3, t, e);
    }
}
