/*
 * Contract for acting on a store asset: showing details, starting or cancelling a download, and
 * deleting, each tagged with an ITrackingEvent.From source, plus queries on download progress,
 * install state and updates.
 */
package com.lanlaza.app.assetlibrary.asset;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.Single;

public interface AssetManageDelegate {

    void assetDetail(StoreAssetInfo assetInfo, ITrackingEvent.From from);
    void download(StoreAssetInfo assetInfo, ITrackingEvent.From from);
    void cancelDownload(StoreAssetInfo assetInfo, ITrackingEvent.From from);
    /**
     * Deletion is asynchronous and yields the asset info through a Single.
     */
    Single<StoreAssetInfo> delete(StoreAssetInfo assetInfo, ITrackingEvent.From from);
    boolean isDownloading(StoreAssetInfo assetInfo);
    int getDownloadPercent(StoreAssetInfo assetInfo);
    AssetViewModel getAssetViewModel();
    boolean isInstalling(StoreAssetInfo assetInfo);
    boolean isInstalled(StoreAssetInfo assetInfo);
    boolean hasUpdate(StoreAssetInfo assetInfo);

}
