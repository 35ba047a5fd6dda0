/*
 * Click listener that passes the captured AssetDetailActivity and the clicked view to
 * AssetDetailActivity.access$1100.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Lambda (types: [android.view.View$OnClickListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$3 implements View.OnClickListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$3(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static View.OnClickListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$3(assetDetailActivity);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is forwarded as given; the listener itself keeps no state besides the
        // activity.
        AssetDetailActivity.access$1100(this.arg$1, view);
    }
}
