/*
 * Adapts a ViewTreeObserver scroll notification, which carries no arguments, into a call to
 * AssetDetailActivity.access$1000 on the captured activity.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.ViewTreeObserver;

/**
 * Lambda (types: [android.view.ViewTreeObserver$OnScrollChangedListener])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$2 implements ViewTreeObserver.OnScrollChangedListener {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$2(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    /**
     * A new listener is built on each call, so removing it from a ViewTreeObserver needs the same
     * instance that was added.
     */
    public static ViewTreeObserver.OnScrollChangedListener lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$2(assetDetailActivity);
    }

    @Override
    public void onScrollChanged() {
        // Unlike the View-level scroll listener, no view or offsets are available here, so
        // access$1000 receives only the activity.
        AssetDetailActivity.access$1000(this.arg$1);
    }
}
