/*
 * Adapts a store asset record to the category list item contract. The title and subtitle are
 * resolved for the language code passed in, and price, ownership and flag queries are forwarded to
 * the wrapped record. Equality and hashing defer to that record, so an item can be compared with
 * another item or with a bare record.
 */
package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

public class CategoryAssetItem implements CategoryItem {
    private final StoreAssetInfo assetInfo;
    private final String lang;
    private final Type type;
    /**
     * The display set passed to the constructor is stored but not read by any method here.
     */
    private final UISet uiset;

    public CategoryAssetItem(StoreAssetInfo assetInfo, String lang, Type type, UISet uiSet) {
        this.assetInfo = assetInfo;
        this.lang = lang;
        this.type = type;
        this.uiset = uiSet;
    }
    @Override
    public int getIndex() { return assetInfo.getAssetIndex(); }

    @Override
    public int getCategoryIndex() { return assetInfo.getCategoryIndex(); }

    @Override
    public String getCategoryName() {
        return assetInfo.getCategoryAliasName();
    }

    @Override
    public String getTitle() {
        String assetTitle = assetInfo.getAssetTitle();
        // Falls back to the plain asset title when there is no name map or no entry for lang. Only
        // null is checked, so an empty string in the map still replaces the title.
        if (assetInfo.getAssetNameMap() != null && assetInfo.getAssetNameMap().get(lang) != null) {
            assetTitle = assetInfo.getAssetNameMap().get(lang);
        }
        return assetTitle;
    }

    @Override
    public String getSubTitle() {
        String subCategoryAliasNam = assetInfo.getSubCategoryAliasName();
        // Same fallback rule as getTitle, applied to the sub-category alias name instead.
        if (assetInfo.getSubCategoryNameMap() != null && assetInfo.getSubCategoryNameMap().get(lang) != null) {
            subCategoryAliasNam = assetInfo.getSubCategoryNameMap().get(lang);
        }

        return subCategoryAliasNam;
    }

    @Override
    public String getImageUrl() {
        // Uses the small thumbnail variant, so records whose small URL is null give a null image
        // URL.
        return assetInfo.getAssetThumbnailURL_S();
    }

    @Override
    public String getTargetUrl() {
        return assetInfo.getAssetPackageDownloadURL();
    }

    public StoreAssetInfo getAssetInfo() {
        return assetInfo;
    }

    public Type getType() { return type; }

    public boolean hasAd() {
        return assetInfo.hasAd();
    }

    public boolean isPaid() { return assetInfo.isPaid(); }

    public boolean isOwn() { return assetInfo.isOwn(); }

    public String getPrice() { return assetInfo.getPrice(); }

    public boolean isHot() { return assetInfo.isHot(); }

    public boolean isNew() { return assetInfo.isNew(); }

    @Override
    public boolean equals(Object o) {
        // Another item matches when the wrapped records are equal. A bare StoreAssetInfo matches
        // when the wrapped record's equals accepts it. Any other object falls through to Object
        // identity.
        if (o != null) {
            if (o instanceof StoreAssetInfo) {
                return assetInfo.equals(o);
            } else if (o instanceof CategoryAssetItem) {
                return assetInfo.equals(((CategoryAssetItem) o).getAssetInfo());
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes exactly like the wrapped record, so items that are equal through their records
        // share a hash.
        return assetInfo.hashCode();
    }

    /**
     * Supplied by the caller at construction; it is not derived from the record's isHot or isNew
     * flags.
     */
    public enum Type {
        Normal, Hot, New, ImmediateUse
    }
}
