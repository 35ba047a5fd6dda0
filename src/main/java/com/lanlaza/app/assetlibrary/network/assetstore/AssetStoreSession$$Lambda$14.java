/*
 * Routes task events to AssetStoreSession._lambda$purchase$28, so the handler receives the
 * PurchasedProduct and the result task captured at creation together with each event.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.PurchasedProduct;

final class AssetStoreSession$$Lambda$14 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    /**
     * Held by reference; the listener itself never reads or changes it.
     */
    private final PurchasedProduct purchasedProduct;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$14(AssetStoreSession assetStoreSession, PurchasedProduct purchasedProduct, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.purchasedProduct = purchasedProduct;
        this.resultTask = resultTask;
    }

    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, PurchasedProduct purchasedProduct, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$14(assetStoreSession, purchasedProduct, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // The captured product and result task are passed first, then the task and event that
        // fired.
        AssetStoreSession._lambda$purchase$28(this.assetStoreSession, this.purchasedProduct, this.resultTask, task, event);
    }
}
