package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.List;

/**
 * The featured assets of one asset type.
 */
public class FeaturedAssetInfoResponse extends BaseResponse {
    public List<AssetInfo> objList;
}
