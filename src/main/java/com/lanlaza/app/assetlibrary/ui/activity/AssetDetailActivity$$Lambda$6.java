/*
 * Failure listener that hands the failed task, its event and its Task.TaskError to
 * AssetDetailActivity.access$1400, along with the activity captured at creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.Task$OnFailListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$6 implements Task.OnFailListener {
    /**
     * Captured activity; because of it, each lambdaFactory$ call builds a new listener instead of
     * sharing one.
     */
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$6(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Task.OnFailListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$6(assetDetailActivity);
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        AssetDetailActivity.access$1400(this.arg$1, task, event, taskError);
    }
}
