/*
 * Carries a notification payload that can be parcelled between Android components. The kind of
 * message is read from the host part of the uri string: promotion, system or versionupdate. Query
 * parameters on that uri carry the version number and download URL for update messages. Every
 * accessor re-parses the stored string, so assigning uri directly changes all later answers.
 */
package com.lanlaza.app.assetlibrary.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class NotificationMessage implements Parcelable {
    private static final String TAG = "NotificationMessage";

    public static class Path {
        public static final String HOME = "home";
        public static final String ASSET = "asset";
        public static final String FEATURED = "featured";
        public static final String CATEGORY = "category";
        public static final String OPEN_APP = "openapp";
    }
    /**
     * Query keys read from the uri; VERSION and URL are used by getUpdateVersion and
     * getUpdateVersionUrl.
     */
    public static class Parameter {
        public static final String ID = "id";
        public static final String URL = "url";
        public static final String VERSION = "version";
    }

    public static final String SCHEME = "assetstore";

    public static final String MESSAGE_PROMOTION = "promotion";
    public static final String MESSAGE_SYSTEM = "system";
    public static final String MESSAGE_VERSION_UPDATE = "versionupdate";

    public int id;
    public String title;
    public String message;
    public String imageUrl;
    public String uri;
    public boolean largeImage;
    public boolean vibrate;
    public String sdkPackage;
    public String marketId;

    /**
     * Parses the string afresh on each call and returns null when no uri has been set.
     */
    public Uri getUri() {
        return uri != null ? Uri.parse(uri) : null;
    }

    public boolean isCustomMessage() {
        Uri uri = getUri();
        return uri != null && MESSAGE_PROMOTION.equalsIgnoreCase(uri.getHost());
    }

    public boolean isVersionUpdateMessage() {
        Uri uri = getUri();
        return uri != null && MESSAGE_VERSION_UPDATE.equalsIgnoreCase(uri.getHost());
    }

    public boolean isSystemMessage() {
        Uri uri = getUri();
        return uri != null && MESSAGE_SYSTEM.equalsIgnoreCase(uri.getHost());
    }

    public String getUpdateVersion() {
        // The empty default survives only when an exception is thrown. A missing uri or a missing
        // version key returns null from getQueryParameter, so null is what comes back.
        String version = "";
        try {
            version = getQueryParameter(Parameter.VERSION);
        } catch (Exception e) {
            Log.e(TAG, "getUpdateVersion: ", e);
        }
        return version;
    }

    public String getMarketId() {
        return marketId;
    }

    /**
     * Unlike getUpdateVersion, this lets any exception from parsing reach the caller.
     */
    public String getUpdateVersionUrl() throws Exception {
        return getQueryParameter(Parameter.URL);
    }

    public String getQueryParameter(String key) throws Exception {
        // A null key or an unset uri short-circuits to null without parsing.
        return key!=null && uri != null ? Uri.parse(uri).getQueryParameter(key) : null;
    }

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", uri='" + uri + '\'' +
                ", largeImage=" + largeImage +
                ", vibrate=" + vibrate +
                ", sdkPackage='" + sdkPackage + '\'' +
                ", marketId='" + marketId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.imageUrl);
        dest.writeString(this.uri);
        // Each boolean takes one byte, 1 for true; the reader treats any non-zero byte as true.
        dest.writeByte(this.largeImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vibrate ? (byte) 1 : (byte) 0);
        dest.writeString(this.sdkPackage);
        dest.writeString(this.marketId);
    }

    /**
     * Leaves every field at its default for callers that fill the public fields directly.
     */
    public NotificationMessage() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; both sides must change together.
     */
    protected NotificationMessage(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        this.imageUrl = in.readString();
        this.uri = in.readString();
        this.largeImage = in.readByte() != 0;
        this.vibrate = in.readByte() != 0;
        this.sdkPackage = in.readString();
        this.marketId = in.readString();
    }

    public static final Parcelable.Creator<NotificationMessage> CREATOR = new Parcelable.Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
