/*
 * Runnable bound to an AssetDetailActivity; when run, it calls the static
 * AssetDetailActivity.access$2800 with that activity.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Lambda (types: [java.lang.Runnable])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$20 implements Runnable {
    /**
     * Only state; the field is final, so the runnable always targets the activity given to
     * lambdaFactory$.
     */
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$20(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Runnable lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$20(assetDetailActivity);
    }

    @Override
    public void run() {
        AssetDetailActivity.access$2800(this.arg$1);
    }
}
