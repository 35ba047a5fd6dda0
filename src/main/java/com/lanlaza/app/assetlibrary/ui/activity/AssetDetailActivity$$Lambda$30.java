/*
 * Runnable that, when run, calls tryDownload on the captured AssetDetailActivity with the
 * StoreAssetInfo captured alongside it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Lambda (types: [java.lang.Runnable])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$30 implements Runnable {
    private final /* synthetic */ AssetDetailActivity arg$1;
    /**
     * Asset bound at creation; a deferred run downloads this object, not whatever the activity
     * shows at run time.
     */
    private final /* synthetic */ StoreAssetInfo arg$2;

    private /* synthetic */ AssetDetailActivity$$Lambda$30(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        this.arg$1 = assetDetailActivity;
        this.arg$2 = storeAssetInfo;
    }

    public static Runnable lambdaFactory$(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        return new AssetDetailActivity$$Lambda$30(assetDetailActivity, storeAssetInfo);
    }

    @Override
    public void run() {
        // tryDownload is invoked directly, so it must stay visible within this package.
        this.arg$1.tryDownload(this.arg$2);
    }
}
