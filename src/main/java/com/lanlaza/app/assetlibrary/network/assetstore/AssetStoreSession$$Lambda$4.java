/*
 * Task event listener that passes each event to
 * AssetStoreSession._lambda$getAssetsInSubcategory$8. Along with the task and event, it supplies a
 * captured AssetStoreSession, a boolean, two ints and a ResultTask.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$4 implements Task.OnTaskEventListener {
    private final AssetStoreSession arg$1;
    private final boolean arg$2;
    private final int arg$3;
    private final int arg$4;
    private final ResultTask arg$5;

    private AssetStoreSession$$Lambda$4(AssetStoreSession assetStoreSession, boolean flag, int i, int i2, ResultTask resultTask) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = flag;
        this.arg$3 = i;
        this.arg$4 = i2;
        this.arg$5 = resultTask;
    }

    /**
     * Parameter order must match the handler's: session, flag, int, int, then ResultTask.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, int i, int i2, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$4(assetStoreSession, flag, i, i2, resultTask);
    }

    @Override
    public void onTaskEvent(Task t, Task.Event e) {
        // arg$3 and arg$4 are both int, so swapping them at the factory call would still compile
        // but would hand the handler the values in the wrong places.
        AssetStoreSession._lambda$getAssetsInSubcategory$8(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, t, e);
    }
}
