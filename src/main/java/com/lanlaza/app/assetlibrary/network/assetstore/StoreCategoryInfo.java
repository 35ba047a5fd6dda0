package com.lanlaza.app.assetlibrary.network.assetstore;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * A store category (a spinner entry and a tab page). getCategoryName maps a language code, as
 * CommonUtils.getLanguage gives it, to the localized name.
 */
public interface StoreCategoryInfo extends Parcelable {
    String getIconURL();
    String getSelectedIconURL();
    int getCategoryIdx();
    Map<String, String> getCategoryName();
    String getCategoryAliasName();
    String getResourceKey();
    List<StoreSubcategoryInfo> getSubCategories();
}
