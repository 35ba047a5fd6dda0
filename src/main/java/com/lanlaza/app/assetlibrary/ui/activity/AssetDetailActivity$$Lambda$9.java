/*
 * RxJava consumer that hands each emitted AssetViewModel.AssetDownloadInfo to onDownloadInfo on
 * the AssetDetailActivity captured at creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Consumer;

/**
 * Lambda (types: [io.reactivex.functions.Consumer])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$9 implements Consumer {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$9(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Consumer lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$9(assetDetailActivity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // onDownloadInfo is called directly, so it must stay visible within this package; its
        // exceptions propagate out of accept.
        this.arg$1.onDownloadInfo((AssetViewModel.AssetDownloadInfo) obj);
    }
}
