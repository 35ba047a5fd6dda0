/*
 * Turns a task event into a call to AssetStoreSession._lambda$signIn$22, passing the login info
 * and the result task that were bound when the listener was made.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final class AssetStoreSession$$Lambda$11 implements Task.OnTaskEventListener {
    private final AssetStoreSession assetStoreSession;
    private final NexLoginInfo nexLoginInfo;
    private final ResultTask resultTask;

    private AssetStoreSession$$Lambda$11(AssetStoreSession assetStoreSession, NexLoginInfo nexLoginInfo, ResultTask resultTask) {
        this.assetStoreSession = assetStoreSession;
        this.nexLoginInfo = nexLoginInfo;
        this.resultTask = resultTask;
    }

    /**
     * The constructor is private, so this static factory is the only way to create the listener.
     */
    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, NexLoginInfo nexLoginInfo, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$11(assetStoreSession, nexLoginInfo, resultTask);
    }

    @Override // com.lanlaza.app.general.task.Task.OnTaskEventListener
    public void onTaskEvent(Task task, Task.Event event) {
        // No value is checked here, so a null login info or result task reaches the handler
        // unchanged, followed by the task and event.
        AssetStoreSession._lambda$signIn$22(this.assetStoreSession, this.nexLoginInfo, this.resultTask, task, event);
    }
}
