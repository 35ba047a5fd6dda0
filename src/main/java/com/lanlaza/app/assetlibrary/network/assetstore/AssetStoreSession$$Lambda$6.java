/*
 * Task event listener that passes each event to AssetStoreSession._lambda$getFeaturedAssets$12.
 * Along with the task and event, it supplies a captured AssetStoreSession, a boolean, an int, a
 * long, two more ints and a ResultTask.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$6 implements Task.OnTaskEventListener {
    private final AssetStoreSession arg$1;
    private final boolean arg$2;
    private final int arg$3;
    /**
     * The only long among the captures; it sits between the first int and the last two ints.
     */
    private final long arg$4;
    private final int arg$5;
    private final int arg$6;
    private final ResultTask arg$7;

    private AssetStoreSession$$Lambda$6(AssetStoreSession assetStoreSession, boolean flag, int i, long j, int i2, int i3, ResultTask resultTask) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = flag;
        this.arg$3 = i;
        this.arg$4 = j;
        this.arg$5 = i2;
        this.arg$6 = i3;
        this.arg$7 = resultTask;
    }

    /**
     * Argument order matters: arg$5 and arg$6 are both int, so swapping them at the call site
     * would compile and pass the values reversed.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, int i, long j, int i2, int i3, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$6(assetStoreSession, flag, i, j, i2, i3, resultTask);
    }

    @Override
    public void onTaskEvent(Task t, Task.Event e) {
        // All seven captures go first in declaration order, then the task and event.
        AssetStoreSession._lambda$getFeaturedAssets$12(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, t, e);
    }
}
