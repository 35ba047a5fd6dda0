/*
 * Holds one asset record (localized names, thumbnails, file path, version, size, pricing, media
 * paths and dimensions) and carries it between Android components through a Parcel. writeToParcel
 * writes every field declared here in one fixed sequence, and the Parcel constructor reads them
 * back in that same sequence. The two lists must stay aligned: adding, removing or reordering a
 * field in only one of them shifts every later read. CREATOR is the hook the platform uses to
 * rebuild single instances and arrays. Only the fields declared in this class go into the parcel,
 * not anything inherited from BaseResponse.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

import java.util.List;

public class AssetInfo extends BaseResponse implements Parcelable {

    public int language_idx;
    public String thumbnail_path;
    public String thumbnail_path_s;
    public String thumbnail_path_l;
    public int asset_sversion;
    public String category_aliasName;
    public List<LangString> categoryName;
    public int category_idx;

    public List<ThumbInfo> thumb;
    public String title;
    public List<LangString> subcategoryName;
    public String description;
    public String asset_filepath;
    public int asset_version;
    public int sdk_level;
    public int subcategory_idx;
    public int asset_filesize;
    public String categoryimagePath;
    public int idx;
    public String categoryimagePath_on;
    public String asset_id;
    public int default_flag;
    public List<LangString> assetName;
    public List<Featured> featured_flag;
    public String videoclip_path;
    public String audioclip_path;

    public String resource_key;
    public boolean ad_flag;
    public String sku_id;
    public int priceType;
    public int update_time;
    public long expire_time;
    public String creator;
    public String duration;

    public String price;
    public int purchased;
    public int asset_width;
    public int asset_height;
    public String asset_ratio;



    /**
     * Leaves every field at its Java default (0, false or null), so callers fill an instance by
     * assigning the public fields directly.
     */
    public AssetInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that needs special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, and the constructor below must read the fields in
        // exactly this order and with the same widths.
        dest.writeInt(this.language_idx);
        dest.writeString(this.thumbnail_path);
        dest.writeString(this.thumbnail_path_s);
        dest.writeString(this.thumbnail_path_l);
        dest.writeInt(this.asset_sversion);
        dest.writeString(this.category_aliasName);
        // writeTypedList writes the list size and then each element through its own writeToParcel,
        // and a null list is written as -1.
        dest.writeTypedList(this.categoryName);
        dest.writeInt(this.category_idx);
        dest.writeTypedList(this.thumb);
        dest.writeString(this.title);
        dest.writeTypedList(this.subcategoryName);
        dest.writeString(this.description);
        dest.writeString(this.asset_filepath);
        dest.writeInt(this.asset_version);
        dest.writeInt(this.sdk_level);
        dest.writeInt(this.subcategory_idx);
        dest.writeInt(this.asset_filesize);
        dest.writeString(this.categoryimagePath);
        dest.writeInt(this.idx);
        dest.writeString(this.categoryimagePath_on);
        dest.writeString(this.asset_id);
        dest.writeInt(this.default_flag);
        dest.writeTypedList(this.assetName);
        dest.writeTypedList(this.featured_flag);
        dest.writeString(this.videoclip_path);
        dest.writeString(this.audioclip_path);
        dest.writeString(this.resource_key);
        // ad_flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(ad_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.sku_id);
        dest.writeInt(this.priceType);
        dest.writeInt(this.update_time);
        // expire_time is the only long field, so writeLong here must pair with readLong in the
        // constructor, or every later field is misread.
        dest.writeLong(this.expire_time);
        dest.writeString(this.creator);
        dest.writeString(this.duration);
        dest.writeString(this.price);
        dest.writeInt(this.purchased);
        dest.writeInt(this.asset_width);
        dest.writeInt(this.asset_height);
        dest.writeString(this.asset_ratio);
    }

    /**
     * Rebuilds an instance by reading the fields in the same order writeToParcel wrote them, and
     * it is reached only through CREATOR.
     */
    protected AssetInfo(Parcel in) {
        this.language_idx = in.readInt();
        this.thumbnail_path = in.readString();
        this.thumbnail_path_s = in.readString();
        this.thumbnail_path_l = in.readString();
        this.asset_sversion = in.readInt();
        this.category_aliasName = in.readString();
        // createTypedArrayList rebuilds each element through LangString.CREATOR and returns null
        // when the writer recorded a null list.
        this.categoryName = in.createTypedArrayList(LangString.CREATOR);
        this.category_idx = in.readInt();
        this.thumb = in.createTypedArrayList(ThumbInfo.CREATOR);
        this.title = in.readString();
        this.subcategoryName = in.createTypedArrayList(LangString.CREATOR);
        this.description = in.readString();
        this.asset_filepath = in.readString();
        this.asset_version = in.readInt();
        this.sdk_level = in.readInt();
        this.subcategory_idx = in.readInt();
        this.asset_filesize = in.readInt();
        this.categoryimagePath = in.readString();
        this.idx = in.readInt();
        this.categoryimagePath_on = in.readString();
        this.asset_id = in.readString();
        this.default_flag = in.readInt();
        this.assetName = in.createTypedArrayList(LangString.CREATOR);
        this.featured_flag = in.createTypedArrayList(Featured.CREATOR);
        this.videoclip_path = in.readString();
        this.audioclip_path = in.readString();
        this.resource_key = in.readString();
        // Any nonzero byte reads back as true.
        this.ad_flag = in.readByte() != 0;
        this.sku_id = in.readString();
        this.priceType = in.readInt();
        this.update_time = in.readInt();
        this.expire_time = in.readLong();
        this.creator = in.readString();
        this.duration = in.readString();
        this.price = in.readString();
        this.purchased = in.readInt();
        this.asset_width = in.readInt();
        this.asset_height = in.readInt();
        this.asset_ratio = in.readString();
    }

    /**
     * The platform looks up this static field by name when it unparcels an AssetInfo.
     */
    public static final Creator<AssetInfo> CREATOR = new Creator<AssetInfo>() {
        @Override
        public AssetInfo createFromParcel(Parcel source) {
            return new AssetInfo(source);
        }

        @Override
        public AssetInfo[] newArray(int size) {
            // Only allocates the array, and its slots stay null until they are filled.
            return new AssetInfo[size];
        }
    };
}
