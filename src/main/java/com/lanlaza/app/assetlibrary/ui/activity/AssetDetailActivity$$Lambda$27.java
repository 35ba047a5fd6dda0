/*
 * RxJava predicate that judges each emitted object by calling AssetDetailActivity.access$3500 with
 * the captured activity.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.functions.Predicate;

/**
 * Lambda (types: [io.reactivex.functions.Predicate])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$27 implements Predicate {
    private final /* synthetic */ AssetDetailActivity arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$27(AssetDetailActivity assetDetailActivity) {
        this.arg$1 = assetDetailActivity;
    }

    public static Predicate lambdaFactory$(AssetDetailActivity assetDetailActivity) {
        return new AssetDetailActivity$$Lambda$27(assetDetailActivity);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        // No cast is applied, so an element of any type reaches access$3500 as a plain Object.
        return AssetDetailActivity.access$3500(this.arg$1, obj);
    }
}
