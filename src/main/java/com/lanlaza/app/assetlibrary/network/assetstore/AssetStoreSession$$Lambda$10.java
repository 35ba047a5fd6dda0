/*
 * Passes task events on to AssetStoreSession._lambda$sendRemovedAsset$20, adding two ints, a
 * String array and a result task captured at creation. The listener has no state beyond these
 * final fields, so every event it receives reaches the handler with the same arguments.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$10 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final int firstValue;
    /**
     * Only the array reference is stored, so any change to its elements after creation is seen by
     * the handler.
     */
    private final String[] values;
    private final int secondValue;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$10(AssetStoreSession assetStoreSession, int firstValue, String[] values, int secondValue, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.firstValue = firstValue;
        this.values = values;
        this.secondValue = secondValue;
        this.resultTask = resultTask;
    }

    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, int firstValue, String[] values, int secondValue, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$10(assetStoreSession, firstValue, values, secondValue, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // firstValue comes before the array and secondValue after it, and swapping the two ints
        // would still compile, so keep this order in step with the handler's signature.
        AssetStoreSession._lambda$sendRemovedAsset$20(this.assetStoreSession, this.firstValue, this.values, this.secondValue, this.resultTask, task, event);
    }
}
