/*
 * Holds one language's title and description and carries them across a Parcel as three strings.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One language's title and description of a name list (asset, category or subcategory name).
 */
public class LangString implements Parcelable {
    /**
     * Tags the entry with its language; CategoryInfoResponse keeps lists of these as its names.
     */
    public String language_code;
    public String string_title;
    public String string_desc;

    public LangString() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match LangString(Parcel); a null string round-trips as null.
        dest.writeString(this.language_code);
        dest.writeString(this.string_title);
        dest.writeString(this.string_desc);
    }

    protected LangString(Parcel in) {
        this.language_code = in.readString();
        this.string_title = in.readString();
        this.string_desc = in.readString();
    }

    /**
     * Called through createTypedArrayList when a category or subcategory reads back its name list.
     */
    public static final Creator<LangString> CREATOR = new Creator<LangString>() {
        @Override
        public LangString createFromParcel(Parcel source) {
            return new LangString(source);
        }

        @Override
        public LangString[] newArray(int size) {
            return new LangString[size];
        }
    };
}
