/*
 * Filters a stream of AssetViewModel.AssetInstallInfo items in an RxJava pipeline, deciding each
 * item by calling AssetDetailActivity.access$1800 with the StoreAssetInfo captured when the
 * predicate was made.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Predicate;

/**
 * Lambda (types: [io.reactivex.functions.Predicate])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$10 implements Predicate {
    /**
     * Store asset fixed at creation; each tested item is judged through access$1800 together with
     * this one value.
     */
    private final /* synthetic */ StoreAssetInfo arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$10(StoreAssetInfo storeAssetInfo) {
        this.arg$1 = storeAssetInfo;
    }

    public static Predicate lambdaFactory$(StoreAssetInfo storeAssetInfo) {
        return new AssetDetailActivity$$Lambda$10(storeAssetInfo);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        // The cast throws ClassCastException if the stream emits anything other than an
        // AssetInstallInfo.
        return AssetDetailActivity.access$1800(this.arg$1, (AssetViewModel.AssetInstallInfo) obj);
    }
}
