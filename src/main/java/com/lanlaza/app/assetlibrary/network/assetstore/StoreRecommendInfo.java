package com.lanlaza.app.assetlibrary.network.assetstore;

/**
 * One entry of the store's recommend list. Nothing reads its content yet.
 */
public interface StoreRecommendInfo {
}
