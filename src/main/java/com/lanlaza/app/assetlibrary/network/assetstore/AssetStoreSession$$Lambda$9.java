/*
 * Task event listener that passes each event to AssetStoreSession._lambda$sendDownloadAsset$18.
 * Along with the task and event, it supplies a captured AssetStoreSession, an int, a String array,
 * a second int and a ResultTask.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

final /* synthetic */ class AssetStoreSession$$Lambda$9 implements Task.OnTaskEventListener {
    private final AssetStoreSession arg$1;
    private final int arg$2;
    /**
     * Stores the array reference as passed, so later changes a caller makes to that array are
     * visible to the handler.
     */
    private final String[] arg$3;
    private final int arg$4;
    private final ResultTask arg$5;

    private AssetStoreSession$$Lambda$9(AssetStoreSession assetStoreSession, int i, String[] strArr, int i2, ResultTask resultTask) {
        this.arg$1 = assetStoreSession;
        this.arg$2 = i;
        this.arg$3 = strArr;
        this.arg$4 = i2;
        this.arg$5 = resultTask;
    }

    public static Task.OnTaskEventListener lambdaFactory$(AssetStoreSession assetStoreSession, int i, String[] strArr, int i2, ResultTask resultTask) {
        return new AssetStoreSession$$Lambda$9(assetStoreSession, i, strArr, i2, resultTask);
    }

    @Override
    public void onTaskEvent(Task t, Task.Event e) {
        // The two ints sit on either side of the array, in capture order, then the task and event
        // follow.
        AssetStoreSession._lambda$sendDownloadAsset$18(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, t, e);
    }
}
