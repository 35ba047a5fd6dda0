/*
 * Adapts a raw store AssetInfo response record to the StoreAssetInfo interface. Most getters pass
 * fields through, and several turn a null string into an empty one. Localized name and description
 * maps are built on first use by inherited helpers and cached in fields. Featured flags are
 * matched by numeric index to answer the hot, new, banner and recommend queries. Parcelling writes
 * only the wrapped record, so the caches start empty again after a round trip. Equality and
 * hashing use the asset index.
 */
package com.lanlaza.app.assetlibrary.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.Featured;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.ThumbInfo;
import com.lanlaza.app.assetlibrary.ui.Ratio;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreAssetInfoImp extends BaseAssetInfo implements StoreAssetInfo {
    /**
     * The only state written to a parcel; every other field is derived from it.
     */
    private final AssetInfo wrapped;
    /**
     * Lazy caches built from the wrapped record. They are not parcelled, and they are rebuilt on a
     * call whenever they are still null.
     */
    private Map<String, String> subcategoryName;
    private Map<String, String> assetName;
    private Map<String, String> assetDescription;
    /**
     * Built by getThumbnailPaths. Its visibility is package-private, so other classes in the
     * package can replace the list.
     */
    List<String> thumbnailPaths;

    public StoreAssetInfoImp(AssetInfo assetInfo) {
        this.wrapped = assetInfo;
    }

    @Override
    public int getAssetIndex() {
        return wrapped.idx;
    }

    @Override
    public String getAssetId() {
        // Turns a null id into an empty string so callers never see null; the title, description,
        // alias, resource key and price getters follow the same rule.
        return wrapped.asset_id != null ? wrapped.asset_id : "";
    }

    @Override
    public String getAssetTitle() {
        return wrapped.title != null ? wrapped.title : "";
    }

    @Override
    public String getAssetDescription() {
        return wrapped.description != null ? wrapped.description : "";
    }

    @Override
    public int getCategoryIndex() {
        return wrapped.category_idx;
    }

    @Override
    public String getCategoryAliasName() { return wrapped.category_aliasName != null ? wrapped.category_aliasName : ""; }

    @Override
    public String getCategoryResourceKey() {
        return wrapped.resource_key != null ? wrapped.resource_key : "";
    }

    @Override
    public String getCategoryIconURL() {
        // Unlike the name getters, this returns the raw path, which may be null.
        return wrapped.categoryimagePath;
    }

    @Override
    public int getSubCategoryIndex() {
        return wrapped.subcategory_idx;
    }

    @Override
    public Map<String, String> getSubCategoryNameMap() {
        // If the helper returns null, the cache stays null and the map is rebuilt on the next
        // call.
        if (subcategoryName == null) {
            subcategoryName = stringMapFromLangStringTitle(wrapped.subcategoryName);
        }

        return subcategoryName;
    }

    @Override
    public Map<String, String> getAssetNameMap() {
        if (assetName == null) {
            assetName = stringMapFromLangStringTitle(wrapped.assetName);
        }

        return assetName;
    }

    @Override
    public Map<String, String> getAssetDescriptionMap() {
        if (assetDescription == null) {
            // Uses the same assetName source as getAssetNameMap but the description variant of the
            // helper.
            assetDescription = stringMapFromLangStringDesc(wrapped.assetName);
        }
        return assetDescription;
    }

    @Override
    public String getDescription(Context context) {
        // Looks up the device language. A missing or empty entry falls back to the plain
        // description, which is "" when the record has none.
        String tmp = getAssetDescriptionMap().get(CommonUtils.getLanguage(context));
        return TextUtils.isEmpty(tmp) ? getAssetDescription() : tmp;
    }

    @Override
    public String getAssetName(Context context) {
        String tmp = getAssetNameMap().get(CommonUtils.getLanguage(context));
        return TextUtils.isEmpty(tmp) ? getAssetTitle() : tmp;
    }

    @Override
    public String getAssetPackageDownloadURL() {
        return wrapped.asset_filepath;
    }

    @Override
    public boolean isFree() {
        // Price types 0 and 1 count as free. Type 2, or any other value, does not.
        return wrapped.priceType == 1 || wrapped.priceType == 0;
    }

    @Override
    public boolean isPaid() {
        // A non-empty SKU marks the asset paid whatever its price type. So priceType 1 with a SKU
        // is both free and paid.
        return wrapped.priceType == 2 || !TextUtils.isEmpty(wrapped.sku_id);
    }

    @Override
    public boolean isOwn() {
        return wrapped.purchased == 1;
    }

    @Override
    public boolean hasAd() {
        return wrapped.ad_flag;
    }

    @Override
    public String getSkuId() {
        // Without a SKU, the asset id serves as the purchase identifier.
        return TextUtils.isEmpty(wrapped.sku_id) ? wrapped.asset_id : wrapped.sku_id;
    }

    @Override
    public String getPrice() {
        return wrapped.price != null ? wrapped.price : "";
    }

    @Override
    public String getAssetThumbnailURL() {
        return wrapped.thumbnail_path;
    }

    @Override
    public String getAssetThumbnailURL_L() {
        return wrapped.thumbnail_path_l;
    }

    @Override
    public String getAssetThumbnailURL_S() {
        return wrapped.thumbnail_path_s;
    }

    @Override
    public List<String> getThumbnailPaths() {
        // The large thumbnail always comes first, even when null, followed by the non-null paths
        // from the thumb list. For example, L plus thumbs [a, null, b] gives [L, a, b]. Because
        // the first entry is always added, the list is never empty afterwards and is built only
        // once.
        if(thumbnailPaths == null || thumbnailPaths.isEmpty()) {
            thumbnailPaths = new ArrayList<>();
            thumbnailPaths.add(getAssetThumbnailURL_L());
            if(wrapped.thumb != null) {
                for(ThumbInfo thumb : wrapped.thumb){
                    if(thumb.file_path != null)
                        thumbnailPaths.add(thumb.file_path);
                }
            }
        }

        return thumbnailPaths;
    }

    @Override
    public int getAssetVersion() {
        return wrapped.asset_version;
    }

    @Override
    public int getAssetScopeVersion() {
        return wrapped.asset_sversion;
    }

    @Override
    public int getSdkVersion() {
        return wrapped.sdk_level;
    }

    @Override
    public int getAssetFilesize() {
        return wrapped.asset_filesize;
    }

    @Override
    public String getAssetVideoURL() {
        return wrapped.videoclip_path;
    }

    @Override
    public String getAssetAudioURL() {
        return wrapped.audioclip_path;
    }

    @Override
    public int getUpdateTime() {
        return wrapped.update_time;
    }

    @Override
    public String getSubCategoryAliasName() {
        // Always null, so CategoryAssetItem.getSubTitle depends on the sub-category name map for
        // its text.
        return null;
    }

    @Override
    public String getCreator() {
        return wrapped.creator;
    }

    @Override
    public String getDuration() {
        return wrapped.duration;
    }

    @Override
    public boolean isNew() {
        // A featured entry with index 2 marks the asset new. The next methods check index 1 for
        // hot, 4 for recommend and 3 for banner.
        if (wrapped.featured_flag != null){
            for (Featured item : wrapped.featured_flag){
                if (item.index == 2){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isHot() {
        if (wrapped.featured_flag != null) {
            for (Featured featured : wrapped.featured_flag) {
                if (featured.index == 1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRecommend() {
        if (wrapped.featured_flag != null) {
            for (Featured featured : wrapped.featured_flag) {
                if (featured.index == 4) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean isBanner() {
        if (wrapped.featured_flag != null) {
            for (Featured featured : wrapped.featured_flag) {
                if (featured.index == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAudio() {
        // Treated as audio exactly when an audio clip path is present and non-empty.
        return !TextUtils.isEmpty(wrapped.audioclip_path);
    }

    @Override
    public int getAssetHeight() {
        return wrapped.asset_height;
    }

    @Override
    public int getAssetWidth() {
        return wrapped.asset_width;
    }

    @Override
    public Ratio getAssetRatio() {
        String asset_ratio = wrapped.asset_ratio;
        // The ratio string is converted by Ratio.getRatio, with no handling of its own here.
        Ratio ratio = Ratio.getRatio(asset_ratio);
        return ratio;
    }

    @Override
    public StoreCategoryInfo getCategoryInfo() {
        // Returns a new view on every call, so that view's cached name map lasts only as long as
        // the caller keeps it.
        return new CategoryInfo();
    }

    @Override
    public boolean equals(Object o) {
        // Any StoreAssetInfo with the same asset index is equal, including types whose own equals
        // is stricter.
        if (o != null && o instanceof StoreAssetInfo) {
            return getAssetIndex() == ((StoreAssetInfo) o).getAssetIndex();
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The index is the hash, which keeps hashing consistent with equals.
        return getAssetIndex();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped record is written; the lazy maps and the thumbnail list are rebuilt on
        // demand after unparcelling.
        dest.writeParcelable(this.wrapped, flags);
    }

    protected StoreAssetInfoImp(Parcel in) {
        // Reads the record with AssetInfo's class loader so its own CREATOR can be found.
        this.wrapped = in.readParcelable(AssetInfo.class.getClassLoader());
    }

    // 2: paid, 3: free with ad, 1: free
    public int getAssetType() {
        // A non-free asset is type 2 whether or not it has ads. A free asset is 3 with ads and 1
        // without, so priceType 0 with the ad flag gives 3.
        if (!isFree()) {
            return 2;
        } else {
            if (hasAd()) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    public static final Parcelable.Creator<StoreAssetInfoImp> CREATOR = new Parcelable.Creator<StoreAssetInfoImp>() {
        @Override
        public StoreAssetInfoImp createFromParcel(Parcel source) {
            return new StoreAssetInfoImp(source);
        }

        @Override
        public StoreAssetInfoImp[] newArray(int size) {
            return new StoreAssetInfoImp[size];
        }
    };

    /**
     * A live view over the outer wrapped record's category fields; it holds no copy of its own.
     */
    @SuppressLint("ParcelCreator") // Can't use this stubbed parcelable item as a parcelable alone anyways...
    private final class CategoryInfo implements StoreCategoryInfo {
        private Map<String, String> nameMap;

        @Override
        public String getIconURL() {
            return wrapped.categoryimagePath;
        }

        @Override
        public String getSelectedIconURL() {
            return wrapped.categoryimagePath_on;
        }

        @Override
        public int getCategoryIdx() {
            return wrapped.category_idx;
        }

        @Override
        public Map<String, String> getCategoryName() {
            if (nameMap == null) {
                nameMap = stringMapFromLangStringTitle(wrapped.categoryName);
            }
            return nameMap;
        }

        @Override
        public String getCategoryAliasName() {
            // Unlike the outer getCategoryAliasName, this returns the raw value, which may be
            // null.
            return wrapped.category_aliasName;
        }

        @Override
        public String getResourceKey() {
            return wrapped.resource_key;
        }

        /**
         * No sub-category data is available from the wrapped record, so this is always null.
         */
        @Override
        public List<StoreSubcategoryInfo> getSubCategories() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }
}
