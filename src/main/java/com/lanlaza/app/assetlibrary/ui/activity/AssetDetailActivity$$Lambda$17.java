/*
 * Stateless failure listener that passes a failed task, its event and its Task.TaskError straight
 * to the static AssetDetailActivity.access$2500.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.Task$OnFailListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$17 implements Task.OnFailListener {
    /**
     * Created once when the class initialises and returned by every lambdaFactory$ call, since
     * nothing is captured.
     */
    private static final /* synthetic */ AssetDetailActivity$$Lambda$17 instance = new AssetDetailActivity$$Lambda$17();

    private /* synthetic */ AssetDetailActivity$$Lambda$17() {
    }

    public static Task.OnFailListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        AssetDetailActivity.access$2500(task, event, taskError);
    }
}
