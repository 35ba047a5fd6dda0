/*
 * RxJava predicate over AssetViewModel.AssetDownloadInfo items that decides each one by calling
 * AssetDetailActivity.access$1600 with the StoreAssetInfo captured at creation.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.functions.Predicate;

/**
 * Lambda (types: [io.reactivex.functions.Predicate])
 */
final /* synthetic */ class AssetDetailActivity$$Lambda$8 implements Predicate {
    /**
     * Only captured value; no activity is held, so this predicate keeps the asset, not the
     * activity, reachable.
     */
    private final /* synthetic */ StoreAssetInfo arg$1;

    private /* synthetic */ AssetDetailActivity$$Lambda$8(StoreAssetInfo storeAssetInfo) {
        this.arg$1 = storeAssetInfo;
    }

    public static Predicate lambdaFactory$(StoreAssetInfo storeAssetInfo) {
        return new AssetDetailActivity$$Lambda$8(storeAssetInfo);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        // A non-download-info element makes the cast throw ClassCastException.
        return AssetDetailActivity.access$1600(this.arg$1, (AssetViewModel.AssetDownloadInfo) obj);
    }
}
