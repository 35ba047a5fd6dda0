/*
 * Wraps one featured-flag index and carries it across a Parcel as a single int.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One featured flag of an asset: index 1 hot, 2 new, 3 banner, 4 recommend.
 */
public class Featured implements Parcelable {
    /**
     * No range check is made here, so any int round-trips unchanged.
     */
    public int index;

    /**
     * Needed because the Parcel constructor would otherwise remove the implicit default one.
     */
    public Featured() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
    }

    protected Featured(Parcel in) {
        this.index = in.readInt();
    }

    /**
     * Builds Featured objects when a typed list or array of them is read from a Parcel.
     */
    public static final Creator<Featured> CREATOR = new Creator<Featured>() {
        @Override
        public Featured createFromParcel(Parcel source) {
            return new Featured(source);
        }

        @Override
        public Featured[] newArray(int size) {
            return new Featured[size];
        }
    };
}
