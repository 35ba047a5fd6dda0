/*
 * Holds an installed asset as a StoreAssetInfo built from a handful of local fields: index, id,
 * title, category alias, thumbnail URL, SDK level and version, plus install and expiry times. Only
 * getAssetIndex, getAssetId, getAssetTitle, getCategoryAliasName and getAssetThumbnailURL read
 * those fields. The remaining interface queries answer fixed values, null, 0, false or a 16:9
 * ratio. Parcelling writes all nine fields in one fixed order, and the protected constructor reads
 * them back in the same order. Identity is the index alone.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.ui.Ratio;

import java.util.List;
import java.util.Map;

public class NexInstalledAssetItem implements StoreAssetInfo {
    /**
     * Fields are public and mutable, so callers may change them after construction; equality and
     * hashing follow any change to index.
     */
    public int index;
    public String id;
    public String assetName;
    public String categoryName;
    public String thumbUrl;
    public long installedTime;
    /**
     * The constructor never sets this, so it stays 0 unless assigned directly or restored from a
     * parcel.
     */
    public long expireTime;
    public long sdkLevel;
    public long assetVersion;

    public NexInstalledAssetItem(int index, String assetId,
            String assetTitle, String categoryAliasName, String assetThumbnailURL,
            long sdkLevel, long assetVersion) {
        this.index = index;
        this.id = assetId;
        this.assetName = assetTitle;
        this.categoryName = categoryAliasName;
        this.thumbUrl = assetThumbnailURL;
        // The install time is stamped at construction rather than passed in. Restoring from a
        // parcel keeps the original stamp instead of taking a new one.
        this.installedTime = System.currentTimeMillis();
        this.sdkLevel = sdkLevel;
        this.assetVersion = assetVersion;
    }

    @Override
    public String toString() {
        return "NexInstalledAssetItem{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", assetName='" + assetName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", installedTime=" + installedTime +
                ", expireTime=" + expireTime +
                ", sdkLevel=" + sdkLevel +
                ", assetVersion=" + assetVersion +
                '}';
    }

    @Override
    public int getAssetIndex() {
        return index;
    }

    @Override
    public String getAssetId() {
        return id;
    }

    @Override
    public String getAssetTitle() {
        return assetName;
    }

    /**
     * From here on, most queries have no backing field and return null, 0 or false, whatever the
     * stored fields hold.
     */
    @Override
    public String getAssetDescription() {
        return null;
    }

    @Override
    public int getCategoryIndex() {
        // Always 0 here, even though the category alias name is kept.
        return 0;
    }

    @Override
    public String getCategoryAliasName() {
        return categoryName;
    }

    @Override
    public String getCategoryResourceKey() {
        return null;
    }

    @Override
    public String getCategoryIconURL() {
        return null;
    }

    @Override
    public int getSubCategoryIndex() {
        return 0;
    }

    @Override
    public Map<String, String> getSubCategoryNameMap() {
        return null;
    }

    @Override
    public Map<String, String> getAssetNameMap() {
        return null;
    }

    @Override
    public Map<String, String> getAssetDescriptionMap() {
        return null;
    }

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public String getAssetName(Context context) {
        return null;
    }

    @Override
    public String getAssetPackageDownloadURL() {
        return null;
    }

    /**
     * With both isFree and isPaid false, the item reads as neither free nor paid.
     */
    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public boolean isOwn() {
        return false;
    }

    @Override
    public boolean hasAd() {
        return false;
    }

    @Override
    public String getSkuId() {
        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getAssetThumbnailURL() {
        // This is the only thumbnail getter backed by a field. The large and small variants return
        // null, so CategoryAssetItem.getImageUrl yields null for these items.
        return thumbUrl;
    }

    @Override
    public String getAssetThumbnailURL_L() {
        return null;
    }

    @Override
    public String getAssetThumbnailURL_S() {
        return null;
    }

    @Override
    public List<String> getThumbnailPaths() {
        return null;
    }

    /**
     * Returns 0 regardless of the stored assetVersion field; getSdkVersion below likewise ignores
     * sdkLevel.
     */
    @Override
    public int getAssetVersion() {
        return 0;
    }

    @Override
    public int getAssetScopeVersion() {
        return 0;
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public int getAssetFilesize() {
        return 0;
    }

    @Override
    public String getAssetVideoURL() {
        return null;
    }

    @Override
    public String getAssetAudioURL() {
        return null;
    }

    @Override
    public int getUpdateTime() {
        return 0;
    }

    @Override
    public String getSubCategoryAliasName() {
        return null;
    }

    @Override
    public String getCreator() {
        return null;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    public boolean isRecommend() {
        return false;
    }

    @Override
    public boolean isBanner() {
        return false;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    @Override
    public int getAssetHeight() {
        return 0;
    }

    @Override
    public int getAssetWidth() {
        return 0;
    }

    @Override
    public Ratio getAssetRatio() {
        // A fixed default ratio, since no dimensions are stored.
        return Ratio.RATIO_16_9;
    }

    @Override
    public StoreCategoryInfo getCategoryInfo() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Reordering
        // either side shifts every later field, for example reading id into assetName.
        dest.writeInt(this.index);
        dest.writeString(this.id);
        dest.writeString(this.assetName);
        dest.writeString(this.categoryName);
        dest.writeString(this.thumbUrl);
        dest.writeLong(this.installedTime);
        dest.writeLong(this.expireTime);
        dest.writeLong(this.sdkLevel);
        dest.writeLong(this.assetVersion);
    }

    protected NexInstalledAssetItem(Parcel in) {
        this.index = in.readInt();
        this.id = in.readString();
        this.assetName = in.readString();
        this.categoryName = in.readString();
        this.thumbUrl = in.readString();
        this.installedTime = in.readLong();
        this.expireTime = in.readLong();
        this.sdkLevel = in.readLong();
        this.assetVersion = in.readLong();
    }

    /**
     * Android rebuilds instances from a parcel through this static CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<NexInstalledAssetItem> CREATOR = new Parcelable.Creator<NexInstalledAssetItem>() {
        @Override
        public NexInstalledAssetItem createFromParcel(Parcel source) {
            return new NexInstalledAssetItem(source);
        }

        @Override
        public NexInstalledAssetItem[] newArray(int size) {
            return new NexInstalledAssetItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only another NexInstalledAssetItem with the same index counts as equal. Other
        // StoreAssetInfo types fall back to identity, even when they report the same asset index.
        if (o != null && o instanceof NexInstalledAssetItem) {
            return index == ((NexInstalledAssetItem) o).index;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals by using the index itself as the hash.
        return index;
    }
}
