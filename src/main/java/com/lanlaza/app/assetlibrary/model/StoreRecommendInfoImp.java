package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreRecommendInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

/**
 * StoreRecommendInfo backed by one asset of the recommend response.
 */
public class StoreRecommendInfoImp implements StoreRecommendInfo {
    private final AssetInfo wrapped;

    public StoreRecommendInfoImp(AssetInfo assetInfo) {
        this.wrapped = assetInfo;
    }
}
