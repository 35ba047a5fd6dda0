package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.List;

/**
 * One page of the assets of a category (or subcategory).
 */
public class CategoryAssetListResponse extends BaseResponse {
    public int pageid;
    public boolean newpage;
    public int objCount;
    public int pageCount;
    public List<AssetInfo> objList;
}
