/*
 * Describes one page of a paged asset listing: its position, its counts and the assets it carries.
 */
package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

import java.util.List;

public interface AssetListEntry {
    boolean isNewPage();
    int getTotalCount();
    int getAssetCount();
    int getPageId();
    int getPageCount();
    List<StoreAssetInfo> getAssetList();
}
