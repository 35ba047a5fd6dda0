/*
 * Runnable that calls playOrPausePreview directly on the captured AssetDetailActivity each time it
 * runs.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

/**
 * Lambda (types: [java.lang.Runnable])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$21 implements Runnable {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$21(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Runnable lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$21(assetDetailActivity);
    }

    @Override
    public void run() {
        // The instance method is called directly rather than through a static access method, so
        // playOrPausePreview must stay visible within this package.
        this.arg$1.playOrPausePreview();
    }
}
