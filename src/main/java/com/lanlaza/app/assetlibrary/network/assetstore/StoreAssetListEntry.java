/*
 * Wraps one CategoryAssetListResponse page as an AssetListEntry, reading paging and count fields
 * straight from it. When the response is null it returns 0, false or an empty list. The asset list
 * is converted to StoreAssetInfo objects on first request, and that same list is returned
 * afterward.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class StoreAssetListEntry implements AssetListEntry {
    /**
     * Filled on the first getAssetList call that finds a non-null objList; it stays null until
     * then.
     */
    private List<StoreAssetInfo> cachedList;
    private final CategoryAssetListResponse response;

    public StoreAssetListEntry(CategoryAssetListResponse response) {
        this.response = response;
    }

    public int getPageId() {
        return this.response != null ? this.response.pageid : 0;
    }

    public boolean isNewPage() {
        return this.response != null ? this.response.newpage : false;
    }

    public int getTotalCount() {
        return this.response != null ? this.response.objCount : 0;
    }

    public int getAssetCount() {
        // Returns objCount, the same value getTotalCount returns.
        return this.response != null ? this.response.objCount : 0;
    }

    public int getPageCount() {
        return this.response != null ? this.response.pageCount : 0;
    }

    public List<StoreAssetInfo> getAssetList() {
        if (this.response == null || this.response.objList == null) {
            // This path leaves cachedList unset, so each call here returns the shared empty list
            // again.
            return Collections.emptyList();
        }
        if (this.cachedList == null) {
            // Built once: with no scheduler, blockingGet runs the map on the calling thread. Later
            // calls reuse cachedList even if response.objList changes afterward.
            this.cachedList = (List) Observable.fromIterable(this.response.objList).map(StoreAssetListEntry$$Lambda$1.lambdaFactory$()).toList().blockingGet();
        }
        return this.cachedList;
    }

    static StoreAssetInfo _lambda$getAssetList$0(AssetInfo assetInfo) throws Exception {
        return new StoreAssetInfoImp(assetInfo);
    }
}
