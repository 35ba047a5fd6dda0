/*
 * A fixed, local category that needs no server data: its name is the app's own recommend string,
 * it has no icons and no subcategories, and it parcels like the server's categories.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.os.Parcel;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The "recommend" entry MainActivity puts first in the category spinner. Its index is 0, so
 * selecting it adds no category page.
 */
public class RecommendCategory implements StoreCategoryInfo {
    private static final String ALIAS = "recommend";
    private final Map<String, String> name;

    public RecommendCategory(Context context) {
        // The single name is keyed by the current language code, so a lookup by
        // CommonUtils.getLanguage finds it; singletonMap makes the map unmodifiable.
        this.name = Collections.singletonMap(CommonUtils.getLanguage(context), context.getString(R.string.recommend));
    }

    @Override
    public String getIconURL() {
        return null;
    }

    @Override
    public String getSelectedIconURL() {
        return null;
    }

    @Override
    public int getCategoryIdx() {
        return 0;
    }

    @Override
    public Map<String, String> getCategoryName() {
        return name;
    }

    @Override
    public String getCategoryAliasName() {
        return ALIAS;
    }

    @Override
    public String getResourceKey() {
        return ALIAS;
    }

    @Override
    public List<StoreSubcategoryInfo> getSubCategories() {
        return Collections.emptyList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name travels; every other value is fixed in the class and needs no parcelling.
        dest.writeMap(this.name);
    }

    protected RecommendCategory(Parcel in) {
        // Reads back the map writeMap wrote; the copy is a HashMap rather than the singleton map.
        this.name = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<RecommendCategory> CREATOR = new Creator<RecommendCategory>() {
        @Override
        public RecommendCategory createFromParcel(Parcel source) {
            return new RecommendCategory(source);
        }

        @Override
        public RecommendCategory[] newArray(int size) {
            return new RecommendCategory[size];
        }
    };
}
