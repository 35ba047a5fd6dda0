/*
 * Keeps one scroll position per screen orientation so a list can restore the position that matches
 * its current layout. It is Parcelable so it can be kept in saved instance state. Orientation is
 * read from the Context on every call, so a position stored in landscape comes back only when the
 * Context reports landscape again.
 */
package com.lanlaza.app.assetlibrary.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

public class ScrollPositionState implements Parcelable {

    private int landScroll;
    private int portScroll;

    /**
     * A null Context discards the position, and any orientation other than landscape counts as
     * portrait.
     */
    public void putScrollPosition(Context context, int position) {
        if (context != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.landScroll = position;
            } else {
                this.portScroll = position;
            }
        }
    }

    /**
     * A null Context yields 0.
     */
    public int getScrollPosition(Context context) {
        return context != null
                ? context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? landScroll
                    : portScroll
                : 0;
    }

    public ScrollPositionState() {

    }

    public static final Creator<ScrollPositionState> CREATOR = new Creator<ScrollPositionState>() {
        @Override
        public ScrollPositionState createFromParcel(Parcel in) {
            return new ScrollPositionState(in);
        }

        @Override
        public ScrollPositionState[] newArray(int size) {
            return new ScrollPositionState[size];
        }
    };


    /**
     * Reads in the same order writeToParcel writes, landscape then portrait; changing one without
     * the other swaps the two values.
     */
    public ScrollPositionState(Parcel in) {
        this.landScroll = in.readInt();
        this.portScroll = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(landScroll);
        dest.writeInt(portScroll);
    }

}
