/*
 * Click listener that binds one specific StoreAssetInfo to the activity at creation time. A later
 * click forwards both captured values, plus the clicked view, to AssetDetailActivity.access$2100.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Lambda (types: [android.view.View$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$13 implements View.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;
    /**
     * Asset captured when the listener was built; the field is final, so every click refers to
     * this same object.
     */
    private final /* synthetic */ StoreAssetInfo arg$2;

    private /* synthetic */ AssetDetailActivity$$Lambda$13(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        this.arg$1 = assetDetailActivity;
        this.arg$2 = storeAssetInfo;
    }

    public static View.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity, StoreAssetInfo storeAssetInfo) {
        return new AssetDetailActivity$$Lambda$13(assetDetailActivity, storeAssetInfo);
    }

    @Override
    public void onClick(View view) {
        // Argument order is activity, asset, view.
        AssetDetailActivity.access$2100(this.arg$1, this.arg$2, view);
    }
}
