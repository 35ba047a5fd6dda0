/*
 * Task failure listener with no state that forwards the task, event and error to the static
 * AssetDetailActivity.access$2700.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.Task$OnFailListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$19 implements Task.OnFailListener {
    /**
     * Single instance shared by every caller of lambdaFactory$; since it captures nothing, reusing
     * it does not change behaviour.
     */
    private static final /* synthetic */ AssetDetailActivity$$Lambda$19 instance = new AssetDetailActivity$$Lambda$19();

    private /* synthetic */ AssetDetailActivity$$Lambda$19() {
    }

    public static Task.OnFailListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        AssetDetailActivity.access$2700(task, event, taskError);
    }
}
