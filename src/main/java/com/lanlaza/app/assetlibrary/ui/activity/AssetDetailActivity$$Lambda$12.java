/*
 * RxJava consumer that hands each emitted AssetViewModel.AssetInstallInfo to onInstallInfo on the
 * AssetDetailActivity captured at creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Consumer;

/**
 * Lambda (types: [io.reactivex.functions.Consumer])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$12 implements Consumer {
    /**
     * Strong reference to the activity, which stays reachable for as long as this consumer itself
     * is reachable.
     */
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$12(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Consumer lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$12(assetDetailActivity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Any exception thrown by onInstallInfo propagates out of accept, as the Consumer
        // signature permits.
        this.arg$1.onInstallInfo((AssetViewModel.AssetInstallInfo) obj);
    }
}
