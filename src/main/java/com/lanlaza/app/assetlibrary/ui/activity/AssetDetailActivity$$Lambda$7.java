/*
 * RxJava consumer that casts each emitted item to AssetViewModel.AssetStatus and passes it, with
 * the captured activity, to AssetDetailActivity.access$1500.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Consumer;

/**
 * Lambda (types: [io.reactivex.functions.Consumer])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$7 implements Consumer {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$7(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Consumer lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$7(assetDetailActivity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The cast throws ClassCastException if the stream emits anything else, and the exception
        // leaves accept as the signature permits.
        AssetDetailActivity.access$1500(this.arg$1, (AssetViewModel.AssetStatus) obj);
    }
}
