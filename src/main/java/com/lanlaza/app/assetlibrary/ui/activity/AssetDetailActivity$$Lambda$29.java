/*
 * Failure listener that forwards a failed task, its event and its Task.TaskError to
 * AssetDetailActivity.access$3700, together with the activity captured at creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.Task$OnFailListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$29 implements Task.OnFailListener {
    /**
     * Capturing the activity means lambdaFactory$ creates a new instance per call, unlike the
     * stateless failure listeners that share one.
     */
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$29(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Task.OnFailListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$29(assetDetailActivity);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        AssetDetailActivity.access$3700(this.arg$1, task, event, taskError);
    }
}
