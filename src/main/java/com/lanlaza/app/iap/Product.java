/*
 * Flattens its three fields into a Parcel in a fixed order, first the int index, then the SKU,
 * then the name, and the Parcel constructor reads them back in that same order. CREATOR is the
 * static field Android looks up to rebuild instances, and newArray only sizes an empty array.
 */
package com.lanlaza.app.iap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paid asset as the in-app purchase flow sells it: the asset index, the store's SKU and the name
 * shown to the user. It goes to InAppActivity inside an Intent.
 */
public class Product implements Parcelable {
    private final int assetIndex;
    private final String skuId;
    private final String productName;

    public Product(int assetIndex, String skuId, String productName) {
        this.assetIndex = assetIndex;
        this.skuId = skuId;
        this.productName = productName;
    }

    public int getAssetIndex() {
        return assetIndex;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public String toString() {
        return "Product{assetIndex=" + assetIndex + ", skuId='" + skuId + "', productName='" + productName + "'}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in Product(Parcel); a new field needs a write and a
        // read at the same place in both.
        dest.writeInt(this.assetIndex);
        dest.writeString(this.skuId);
        dest.writeString(this.productName);
    }

    protected Product(Parcel in) {
        this.assetIndex = in.readInt();
        this.skuId = in.readString();
        this.productName = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
