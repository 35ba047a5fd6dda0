/*
 * Wraps a recommendation response and exposes its count plus a list built by wrapping each raw
 * entry in StoreRecommendInfoImp. The list is converted on the first call and the same instance is
 * returned afterwards.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import com.lanlaza.app.assetlibrary.model.StoreRecommendInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RecommendInfoResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class StoreRecommendListEntry {
    private final RecommendInfoResponse response;
    private List<StoreRecommendInfo> cachedList;

    public StoreRecommendListEntry(RecommendInfoResponse response) {
        this.response = response;
    }

    public int getCount() {
        return response.recommendCount;
    }

    public List<StoreRecommendInfo> getStoreRecommendList() {

        // A null source returns an empty list without caching anything, so the source is checked
        // again on every call.
        if (response.recommendList == null) {
            return Collections.emptyList();
        }

        if (cachedList == null) {
            // Runs synchronously on the caller's thread through blockingGet. An empty source
            // yields an empty list, which is then cached.
            cachedList = Observable.fromIterable(response.recommendList)
                    .<StoreRecommendInfo>map(StoreRecommendInfoImp::new)
                    .toList().blockingGet();
        }

        return cachedList;
    }
}
