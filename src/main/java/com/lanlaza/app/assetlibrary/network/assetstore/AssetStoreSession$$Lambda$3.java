/*
 * Routes task events to AssetStoreSession._lambda$getAssetsInCategory$6, replaying seven values
 * captured at creation: the session, a flag, a long, two ints, an Integer array and a result task.
 * The fields are final, so every event is forwarded with the same arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$3 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final boolean flag;
    private final long longValue;
    private final int firstValue;
    private final int secondValue;
    /**
     * Only the array reference is kept, so the handler sees any element changes made after
     * creation, and a null array is stored as is.
     */
    private final Integer[] values;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$3(AssetStoreSession assetStoreSession, boolean flag, long longValue, int firstValue, int secondValue, Integer[] values, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.flag = flag;
        this.longValue = longValue;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.values = values;
        this.resultTask = resultTask;
    }

    /**
     * The two int parameters sit next to each other and have the same type, so swapping them would
     * still compile; keep the order firstValue then secondValue.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, boolean flag, long longValue, int firstValue, int secondValue, Integer[] values, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$3(assetStoreSession, flag, longValue, firstValue, secondValue, values, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The seven captured values come first, in constructor order, and the live task and event
        // come last.
        AssetStoreSession._lambda$getAssetsInCategory$6(this.assetStoreSession, this.flag, this.longValue, this.firstValue, this.secondValue, this.values, this.resultTask, task, event);
    }
}
