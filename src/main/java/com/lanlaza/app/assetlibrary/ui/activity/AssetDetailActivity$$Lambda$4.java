/*
 * Click listener that passes the captured AssetDetailActivity and the clicked view to
 * AssetDetailActivity.access$1200.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Lambda (types: [android.view.View$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$4 implements View.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$4(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static View.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$4(assetDetailActivity);
    }

    @Override
    public void onClick(View view) {
        // Same shape as the access$1100 listener; only the target method differs.
        AssetDetailActivity.access$1200(this.arg$1, view);
    }
}
