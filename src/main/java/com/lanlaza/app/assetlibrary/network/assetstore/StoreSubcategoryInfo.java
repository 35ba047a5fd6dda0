package com.lanlaza.app.assetlibrary.network.assetstore;

import android.os.Parcelable;

import java.util.Map;

/**
 * A subcategory of a store category (one tab of the category pager).
 */
public interface StoreSubcategoryInfo extends Parcelable {
    int getSubcategoryIdx();
    String getSubcategoryAliasName();
    Map<String, String> getSubcategoryName();
}
