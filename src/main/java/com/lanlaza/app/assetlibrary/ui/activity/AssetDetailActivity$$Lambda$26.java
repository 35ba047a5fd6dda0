/*
 * Stateless task failure listener that calls AssetDetailActivity.onTaskFailure directly with the
 * failed task, its event and its error.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.Task$OnFailListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$26 implements Task.OnFailListener {
    /**
     * One shared instance, returned by every lambdaFactory$ call, because nothing is captured.
     */
    private static final /* synthetic */ AssetDetailActivity$$Lambda$26 instance = new AssetDetailActivity$$Lambda$26();

    private /* synthetic */ AssetDetailActivity$$Lambda$26() {
    }

    public static Task.OnFailListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        // onTaskFailure is static and reached without an access method, so it must be visible
        // within this package.
        AssetDetailActivity.onTaskFailure(task, event, taskError);
    }
}
