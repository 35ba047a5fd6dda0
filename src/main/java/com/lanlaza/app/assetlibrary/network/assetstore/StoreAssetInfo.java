/*
 * Declares the read-only view of one store asset: identity, titles, category and sub-category
 * data, pricing and ownership flags, media and thumbnail URLs, versions, size and dimensions.
 * Because it extends Parcelable, every implementation must also write itself to and rebuild from a
 * Parcel, which lets instances be passed between components.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.ui.Ratio;

import java.util.List;
import java.util.Map;

/**
 * One asset of the store as the screens, services and the editor bridge see it. It travels in
 * Intents and Binders, so it is Parcelable.
 */
public interface StoreAssetInfo extends Parcelable {
    int getAssetIndex();
    String getAssetId();
    String getAssetTitle();
    String getAssetDescription();
    int getCategoryIndex();
    String getCategoryAliasName();
    String getCategoryResourceKey();
    String getCategoryIconURL();
    int getSubCategoryIndex();
    Map<String, String> getSubCategoryNameMap();
    Map<String, String> getAssetNameMap();
    Map<String, String> getAssetDescriptionMap();
    /**
     * Unlike the other text getters, this one and getAssetName take a Context, so implementations
     * can use it to pick the string they return.
     */
    String getDescription(Context context);
    String getAssetName(Context context);
    String getAssetPackageDownloadURL();
    boolean isFree();
    boolean isPaid();
    boolean isOwn();
    boolean hasAd();
    String getSkuId();
    String getPrice();
    String getAssetThumbnailURL();
    String getAssetThumbnailURL_L();
    String getAssetThumbnailURL_S();
    List<String> getThumbnailPaths();
    int getAssetVersion();
    int getAssetScopeVersion();
    int getSdkVersion();
    int getAssetFilesize();
    String getAssetVideoURL();
    String getAssetAudioURL();
    int getUpdateTime();
    String getSubCategoryAliasName();
    String getCreator();
    String getDuration();
    boolean isNew();
    boolean isHot();
    boolean isRecommend();
    boolean isBanner();
    boolean isAudio();
    /**
     * The height and width come as separate ints beside getAssetRatio; the interface itself sets
     * no rule linking them.
     */
    int getAssetHeight();
    int getAssetWidth();
    Ratio getAssetRatio();
    StoreCategoryInfo getCategoryInfo();
}
