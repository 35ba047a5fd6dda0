/*
 * Holds one thumbnail file path and carries it across a Parcel as one string.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra thumbnail image of an asset.
 */
public class ThumbInfo implements Parcelable {
    public String file_path;

    /**
     * Declared explicitly because the Parcel constructor removes the implicit default one.
     */
    public ThumbInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field, so the parcel form is one string; a null path round-trips as null.
        dest.writeString(this.file_path);
    }

    protected ThumbInfo(Parcel in) {
        this.file_path = in.readString();
    }

    /**
     * Builds ThumbInfo objects when a typed list or array of them is read from a Parcel.
     */
    public static final Creator<ThumbInfo> CREATOR = new Creator<ThumbInfo>() {
        @Override
        public ThumbInfo createFromParcel(Parcel source) {
            return new ThumbInfo(source);
        }

        @Override
        public ThumbInfo[] newArray(int size) {
            return new ThumbInfo[size];
        }
    };
}
