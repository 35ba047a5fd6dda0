/*
 * Holds the recommend count and the recommended asset list; both stay zero or null until set.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.List;

/**
 * The store's recommended assets.
 */
public class RecommendInfoResponse extends BaseResponse {
    public int recommendCount;
    public List<AssetInfo> recommendList;
}
