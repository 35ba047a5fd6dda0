/*
 * Result listener that carries two captured values, an AssetDetailActivity and a LoginResponse,
 * into a ResultTask callback. When a StoreAssetInfo result arrives, it calls
 * AssetDetailActivity.access$3300 with both captured values followed by the task, event and
 * result.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

/**
 * Lambda (types: [com.lanlaza.app.general.task.ResultTask$OnResultAvailableListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$25 implements ResultTask.OnResultAvailableListener {
    private final /* synthetic */ AssetDetailActivity arg$1;
    /**
     * LoginResponse fixed when the listener is built; the callback passes this same object no
     * matter when the task finishes.
     */
    private final /* synthetic */ LoginResponse arg$2;

    private /* synthetic */ AssetDetailActivity$$Lambda$25(AssetDetailActivity assetDetailActivity, LoginResponse loginResponse) {
        this.arg$1 = assetDetailActivity;
        this.arg$2 = loginResponse;
    }

    public static ResultTask.OnResultAvailableListener lambdaFactory$(AssetDetailActivity assetDetailActivity, LoginResponse loginResponse) {
        return new AssetDetailActivity$$Lambda$25(assetDetailActivity, loginResponse);
    }

    @Override
    public void onResultAvailable(ResultTask resultTask, Task.Event event, Object obj) {
        // Argument order is activity, login response, task, event, result; the cast throws
        // ClassCastException for any non-null value that is not a StoreAssetInfo.
        AssetDetailActivity.access$3300(this.arg$1, this.arg$2, resultTask, event, (StoreAssetInfo) obj);
    }
}
