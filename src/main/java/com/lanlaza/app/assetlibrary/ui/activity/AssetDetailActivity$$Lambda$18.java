/*
 * Listens for a StoreAssetInfo result from a ResultTask and relays the task, event and result to
 * AssetDetailActivity.access$2600, with the activity captured at creation as the first argument.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.ResultTask$OnResultAvailableListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$18 implements ResultTask.OnResultAvailableListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$18(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$18(assetDetailActivity);
    }

    @Override
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object obj) {
        // A result of any type other than StoreAssetInfo makes this cast throw ClassCastException;
        // null is passed on as null.
        AssetDetailActivity.access$2600(this.arg$1, resultTask, event, (StoreAssetInfo) obj);
    }
}
