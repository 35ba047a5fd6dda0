/*
 * Result listener for a ResultTask whose result is a StoreAssetInfo. It forwards the task, its
 * event and the cast result to AssetDetailActivity.access$2400, along with the captured activity.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.ResultTask$OnResultAvailableListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$16 implements ResultTask.OnResultAvailableListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$16(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$16(assetDetailActivity);
    }

    @Override
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object obj) {
        // The result arrives as Object and is cast here; a task yielding another type throws
        // ClassCastException at this point, while a null result passes through the cast as null.
        AssetDetailActivity.access$2400(this.arg$1, resultTask, event, (StoreAssetInfo) obj);
    }
}
