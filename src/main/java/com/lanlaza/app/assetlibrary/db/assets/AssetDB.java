/*
 * Lazily creates one shared AssetDB and exposes its PublishSubject of asset lists to subscribers
 * as an Observable, which is read-only from outside.
 */
package com.lanlaza.app.assetlibrary.db.assets;

import android.util.Log;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class AssetDB {
    private static final String TAG = "AssetDB";
    /**
     * A PublishSubject replays nothing, so a subscriber sees only lists emitted after it
     * subscribes.
     */
    private PublishSubject<List<Asset>> mAssetsPublishSubject = PublishSubject.create();

    private static AssetDB sInstance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AssetDB getInstance() {

        if (sInstance == null) {
            sInstance = new AssetDB();
        }

        return sInstance;
    }

    private AssetDB() {

    }

    public Observable<List<Asset>> getObservable() {
        return mAssetsPublishSubject;
    }

    public void setUnlock(StoreAssetInfo storeAssetInfo, long expireDate) {
        Log.i(TAG, "try to unlock");
    }
}
