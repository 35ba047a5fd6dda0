/*
 * Adapts a view scroll-change callback to AssetDetailActivity by forwarding the view and all four
 * scroll coordinates to the static method access$900, together with the activity captured at
 * creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

/**
 * Lambda (types: [android.view.View$OnScrollChangeListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$1 implements View.OnScrollChangeListener {
    /**
     * Activity captured by lambdaFactory$; it is passed as the first argument on every callback.
     */
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$1(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static View.OnScrollChangeListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$1(assetDetailActivity);
    }

    @Override
    public void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // Coordinates pass through unchanged, in the order the listener receives them: new x, new
        // y, old x, old y.
        AssetDetailActivity.access$900(this.arg$1, view, i, i2, i3, i4);
    }
}
