/*
 * Routes task events to AssetStoreSession._lambda$createOrderID$30, together with a Product, a
 * String and a result task fixed at creation.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.Product;

final class AssetStoreSession$$Lambda$15 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final Product product;
    /**
     * Stored as given, null included, because the listener never inspects it.
     */
    private final String text;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$15(AssetStoreSession assetStoreSession, Product product, String text, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.product = product;
        this.text = text;
        this.resultTask = resultTask;
    }

    /**
     * The factory, the constructor and the forwarding call all take the same order: product, then
     * text, then result task.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, Product product, String text, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$15(assetStoreSession, product, text, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // Each event is forwarded once, with no check on the event's kind.
        AssetStoreSession._lambda$createOrderID$30(this.assetStoreSession, this.product, this.text, this.resultTask, task, event);
    }
}
