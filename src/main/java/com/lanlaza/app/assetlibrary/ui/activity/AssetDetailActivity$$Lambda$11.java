/*
 * Stateless RxJava predicate over AssetViewModel.AssetInstallInfo items that leaves the whole
 * decision to the static AssetDetailActivity.access$1900.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Predicate;

/**
 * Lambda (types: [io.reactivex.functions.Predicate])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$11 implements Predicate {
    /**
     * Nothing is captured, so one shared instance serves every caller, and lambdaFactory$ hands
     * out this same object each time.
     */
    private static final /* synthetic */ AssetDetailActivity$$Lambda$11 instance = new AssetDetailActivity$$Lambda$11();

    private /* synthetic */ AssetDetailActivity$$Lambda$11() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return AssetDetailActivity.access$1900((AssetViewModel.AssetInstallInfo) obj);
    }
}
