/*
 * Stateless mapper that turns each AssetInfo into a StoreAssetInfo through
 * StoreAssetListEntry._lambda$getAssetList$0. Because it captures nothing, a single instance is
 * built at class load and every lambdaFactory$ call returns it.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import io.reactivex.functions.Function;

final /* synthetic */ class StoreAssetListEntry$$Lambda$1 implements Function {
    private static final StoreAssetListEntry$$Lambda$1 instance = new StoreAssetListEntry$$Lambda$1();

    private StoreAssetListEntry$$Lambda$1() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object x) throws Exception {
        return StoreAssetListEntry._lambda$getAssetList$0((AssetInfo) x);
    }
}
