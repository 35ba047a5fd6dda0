/*
 * A failure listener that holds a Task, with no session, and forwards each failure to the static
 * AssetStoreSession._lambda$deleteAuth$36.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$20 implements Task.OnFailListener {
    private final Task parentTask;

    private AssetStoreSession$$Lambda$20(Task task) {
        this.parentTask = task;
    }

    public static Task.OnFailListener lambdaFactory$(Task task) {
        return new AssetStoreSession$$Lambda$20(task);
    }

    @Override // com.lanlaza.app.general.task.Task.OnFailListener
    public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
        // The captured task comes first, then the failing task, the event and the error.
        AssetStoreSession._lambda$deleteAuth$36(this.parentTask, task, event, taskError);
    }
}
