/*
 * Runnable that calls AssetDetailActivity.access$2300 on the activity captured by lambdaFactory$
 * each time it runs.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Lambda (types: [java.lang.Runnable])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$15 implements Runnable {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$15(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    /**
     * Each call returns a new instance, so two Runnables built for the same activity are different
     * objects.
     */
    public static Runnable lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$15(assetDetailActivity);
    }

    @Override
    public void run() {
        AssetDetailActivity.access$2300(this.arg$1);
    }
}
