/*
 * Holds the category tree the store sends back and lets each category and subcategory cross a
 * Parcel. Category and Subcategory keep the raw fields and expose them through the store
 * interfaces. Each turns its per-language name list into a lookup map only when a screen first
 * asks for a name. Parceling writes and reads the fields in one fixed order, and Category nests
 * its Subcategory list inside its own record.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.model.BaseAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.LangString;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The store's categories, each with its subcategories. The entries are the StoreCategoryInfo
 * objects the screens use; their name maps are built on first use and not parceled.
 */
public class CategoryInfoResponse extends BaseResponse {
    /**
     * Has no initializer, so it stays null unless the response sets it.
     */
    public List<Category> categoryList;

    public static class Category implements StoreCategoryInfo {
        public int category_idx;
        public String category_aliasName;
        /**
         * One LangString per language; getCategoryName builds its map from this list, and it is
         * the only name data that is parceled.
         */
        public List<LangString> categoryName;
        /**
         * The plain and the selected icon path, returned unchanged by getIconURL and
         * getSelectedIconURL.
         */
        public String categoryimagePath;
        public String categoryimagePath_on;
        public String resource_key;
        /**
         * Parceled last, with each entry written by Subcategory.writeToParcel inside this
         * category's record.
         */
        public List<Subcategory> subcategoryList;
        /**
         * Cache for getCategoryName that is not written to the parcel, so a category read back
         * from a Parcel rebuilds it from categoryName on the first call.
         */
        private transient Map<String, String> nameMap;

        @Override
        public String getIconURL() {
            return categoryimagePath;
        }

        @Override
        public String getSelectedIconURL() {
            return categoryimagePath_on;
        }

        @Override
        public int getCategoryIdx() {
            return category_idx;
        }

        @Override
        public Map<String, String> getCategoryName() {
            // Built on the first call and reused afterwards, so every caller gets the same map
            // object.
            if (nameMap == null) {
                nameMap = BaseAssetInfo.stringMapFromLangStringTitle(categoryName);
            }
            return nameMap;
        }

        @Override
        public String getCategoryAliasName() {
            return category_aliasName;
        }

        @Override
        public String getResourceKey() {
            return resource_key;
        }

        /**
         * Returns a read-only view rather than a copy, so later changes to subcategoryList show
         * through it.
         */
        @Override
        public List<StoreSubcategoryInfo> getSubCategories() {
            // The pager reads the size without a null check, so a missing list is an empty one.
            return subcategoryList == null ? Collections.<StoreSubcategoryInfo>emptyList()
                    : Collections.<StoreSubcategoryInfo>unmodifiableList(subcategoryList);
        }

        /**
         * Declared explicitly because the Parcel constructor below would otherwise leave no
         * no-argument constructor.
         */
        public Category() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order must match Category(Parcel) exactly. A null list is written as a length of
         * -1, which createTypedArrayList reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.category_idx);
            dest.writeString(this.category_aliasName);
            dest.writeTypedList(this.categoryName);
            dest.writeString(this.categoryimagePath);
            dest.writeString(this.categoryimagePath_on);
            dest.writeString(this.resource_key);
            dest.writeTypedList(this.subcategoryList);
        }

        protected Category(Parcel in) {
            this.category_idx = in.readInt();
            this.category_aliasName = in.readString();
            // Reads follow the write order in writeToParcel; swapping any two reads shifts every
            // field after them.
            this.categoryName = in.createTypedArrayList(LangString.CREATOR);
            this.categoryimagePath = in.readString();
            this.categoryimagePath_on = in.readString();
            this.resource_key = in.readString();
            this.subcategoryList = in.createTypedArrayList(Subcategory.CREATOR);
        }

        /**
         * Lets Parcel readers such as createTypedArrayList build Category objects; newArray serves
         * reads of typed arrays.
         */
        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel source) {
                return new Category(source);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    /**
     * Follows the same pattern as Category: raw fields, a name map built on first use, and a
     * parcel form of three fields.
     */
    public static class Subcategory implements StoreSubcategoryInfo {
        public int subcategory_idx;
        public String subcategory_aliasName;
        public List<LangString> subcategoryName;
        /**
         * Not parceled, so after unparceling it is rebuilt from subcategoryName on the first
         * getSubcategoryName call.
         */
        private transient Map<String, String> nameMap;

        @Override
        public int getSubcategoryIdx() {
            return subcategory_idx;
        }

        @Override
        public String getSubcategoryAliasName() {
            return subcategory_aliasName;
        }

        @Override
        public Map<String, String> getSubcategoryName() {
            if (nameMap == null) {
                nameMap = BaseAssetInfo.stringMapFromLangStringTitle(subcategoryName);
            }
            return nameMap;
        }

        public Subcategory() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with Subcategory(Parcel), because Category.writeToParcel embeds this
         * record inside the category's own.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.subcategory_idx);
            dest.writeString(this.subcategory_aliasName);
            dest.writeTypedList(this.subcategoryName);
        }

        protected Subcategory(Parcel in) {
            this.subcategory_idx = in.readInt();
            this.subcategory_aliasName = in.readString();
            this.subcategoryName = in.createTypedArrayList(LangString.CREATOR);
        }

        /**
         * Used by Category(Parcel) to read back the nested subcategory list.
         */
        public static final Parcelable.Creator<Subcategory> CREATOR = new Parcelable.Creator<Subcategory>() {
            @Override
            public Subcategory createFromParcel(Parcel source) {
                return new Subcategory(source);
            }

            @Override
            public Subcategory[] newArray(int size) {
                return new Subcategory[size];
            }
        };
    }
}
