package com.lanlaza.app.assetlibrary.network.assetstore;

import java.util.List;

/**
 * A featured asset list of one asset type, as the featured request returns it.
 */
public interface StoreFeaturedAssetInfo {
    List<StoreAssetInfo> getFeaturedAssetList();
}
