package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * StoreFeaturedAssetInfo backed by a featured response. The response is kept in the field
 * "wrapped": AssetManageService and AssetStoreRemoteStub serialize this object with Gson and hand
 * the editor that "wrapped" object, the featured list as the server sent it.
 */
public class StoreFeaturedAssetInfoImp implements StoreFeaturedAssetInfo {
    private final FeaturedAssetInfoResponse wrapped;
    private transient List<StoreAssetInfo> cachedList;

    public StoreFeaturedAssetInfoImp(FeaturedAssetInfoResponse response) {
        this.wrapped = response;
    }

    /**
     * Null when the response has no list; otherwise built on the first call and reused.
     */
    @Override
    public List<StoreAssetInfo> getFeaturedAssetList() {
        if (wrapped == null || wrapped.objList == null) {
            return null;
        }
        if (cachedList == null) {
            cachedList = new ArrayList<>();
            for (AssetInfo info : wrapped.objList) {
                cachedList.add(new StoreAssetInfoImp(info));
            }
        }
        return cachedList;
    }
}
