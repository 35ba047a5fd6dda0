package com.lanlaza.app.assetlibrary.model;

/**
 * One row of an asset list screen.
 */
public interface CategoryItem {
    int getIndex();
    int getCategoryIndex();
    String getCategoryName();
    String getTitle();
    String getSubTitle();
    String getImageUrl();
    String getTargetUrl();
}
