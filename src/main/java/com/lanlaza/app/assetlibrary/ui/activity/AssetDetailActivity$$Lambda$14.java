/*
 * Binds an AssetDetailActivity and one StoreAssetInfo into a click listener. On each click it
 * calls AssetDetailActivity.access$2200 with both captured values and the clicked view.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Lambda (types: [android.view.View$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$14 implements View.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;
    /**
     * Final, so each click of this listener uses the asset object it was created with.
     */
    private final /* synthetic */ StoreAssetInfo arg$2;

    private /* synthetic */ AssetDetailActivity$$Lambda$14(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        this.arg$1 = assetDetailActivity;
        this.arg$2 = storeAssetInfo;
    }

    public static View.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        return new AssetDetailActivity$$Lambda$14(assetDetailActivity, storeAssetInfo);
    }

    @Override
    public void onClick(View view) {
        // Differs from the Lambda$13 listener only in the target method: access$2200 instead of
        // access$2100.
        AssetDetailActivity.access$2200(this.arg$1, this.arg$2, view);
    }
}
