/*
 * Carries the launch settings of the asset store screen and moves them between components as a
 * Parcelable. fromIntent prefers a whole protocol object stored under KEY_PROTOCOL; otherwise it
 * builds one from separate AssetStore extras and falls back to the field defaults. getUiSets turns
 * the uiSet bitmask into a comma list of resource keys through UISet. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.lanlaza.app.assetlibrary.config;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.network.config.AssetApiConfig;

import java.util.List;

public class SDKIntentProtocol implements Parcelable {

    private static final String TAG = "SDKIntentProtocol";

    public static final int DEFAULT_SDK_LEVEL = 2;
    public int sdkLevel = DEFAULT_SDK_LEVEL;

    public int mimeType = 0;
    public int assetEnv = AssetApiConfig.ASSET_ENV_PRODUCTION;

    /**
     * Bitmask of UISet values; the default 1 | 8 | 512 equals 521, that is Template, Audio and
     * TextEffect.
     */
    public int uiSet = UISet.Template.getValue() | UISet.Audio.getValue() | UISet.TextEffect.getValue();

    public String marketId;
    /**
     * Intent flags; the default starts a new task and clears any existing one.
     */
    public int launchMode = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    public int protocolVersion;
    public String vendorId;
    public ExtraData extraData;

    public boolean denyFeatured = false;

    public static final String KEY_PROTOCOL = "protocol";

    public static SDKIntentProtocol fromIntent(Context context, Intent intent) {
        return fromIntent(context, intent, (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @SuppressWarnings("WeakerAccess")
    public static SDKIntentProtocol fromIntent(Context context, Intent intent, int defaultLaunchMode) {
        // When a parcelled protocol is present it is returned as is, and all the separate extras
        // below are ignored.
        SDKIntentProtocol protocol = intent.getParcelableExtra(KEY_PROTOCOL);
        if (protocol == null) {
            protocol = new SDKIntentProtocol();
            protocol.sdkLevel = intent.getIntExtra("AssetStore.intent.extra.SDKLevel", DEFAULT_SDK_LEVEL);
            protocol.mimeType = intent.getIntExtra("AssetStore.intent.extra.MimeType", 0);
            // Gson returns null for a null JSON string, so extraData stays null when this extra is
            // absent, and getUserSourceCount then gives 0.
            protocol.extraData = new Gson().fromJson(intent.getStringExtra("AssetStore.intent.extra.MimeTypeExtra"), ExtraData.class);
            protocol.assetEnv = intent.getIntExtra("AssetStore.intent.extra.ConnectServer", AssetApiConfig.ASSET_ENV_PRODUCTION);
            protocol.protocolVersion = intent.getIntExtra("AssetStore.intent.extra.ProtocolVersion", 0);
            protocol.uiSet = intent.getIntExtra("AssetStore.intent.extra.UiSet.Categorys",
                    UISet.Template.getValue() | UISet.Audio.getValue() | UISet.TextEffect.getValue());
            protocol.marketId = intent.getStringExtra("AssetStore.intent.extra.MarketId");
            // Taken from the explicit package set on the intent, so it is null when none was set.
            protocol.vendorId = intent.getPackage();
            protocol.launchMode = intent.getIntExtra("AssetStore.intent.extra.Launch.Mode", defaultLaunchMode);
            protocol.denyFeatured = intent.getBooleanExtra("AssetStore.intent.extra.DenyFeaturedList", false);
        }
        return protocol;
    }

    /**
     * Joins the resource keys of the set bits in the order UISet.getUiSets checks them. For uiSet
     * 521 the loop builds "template,bgm,text_style," and the trailing comma is then cut. With no
     * matching bits the result is an empty string.
     */
    public String getUiSets() {
        String uiSets = "";
        List<UISet> uiSetList = UISet.getUiSets(this.uiSet);
        for (UISet uiSet : uiSetList) {
            uiSets += uiSet.getResourceKey() + ",";
        }
        return TextUtils.isEmpty(uiSets) ? "" : uiSets.substring(0, uiSets.length() - 1);
    }

    public int getUserSourceCount() {
        return (extraData != null) ? extraData.UserSources : 0;
    }

    @Override
    public String toString() {
        return "SDKIntentProtocol{" +
                "sdkLevel=" + sdkLevel +
                ", mimeType=" + mimeType +
                ", assetEnv=" + assetEnv +
                ", protocolVersion=" + protocolVersion +
                ", uiSet=" + uiSet +
                ", marketId='" + marketId + '\'' +
                ", launchMode=" + launchMode +
                ", vendorId='" + vendorId + '\'' +
                ", extraData=" + extraData +
                ", denyFeatured=" + denyFeatured +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, and the Parcel constructor reads it back in the
     * same order, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sdkLevel);
        dest.writeInt(this.mimeType);
        dest.writeInt(this.assetEnv);
        dest.writeInt(this.protocolVersion);
        dest.writeInt(this.uiSet);
        dest.writeString(this.marketId);
        dest.writeInt(this.launchMode);
        dest.writeString(this.vendorId);
        dest.writeParcelable(this.extraData, flags);
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.denyFeatured ? (byte) 1 : (byte) 0);
    }

    public SDKIntentProtocol() {
    }

    protected SDKIntentProtocol(Parcel in) {
        this.sdkLevel = in.readInt();
        this.mimeType = in.readInt();
        this.assetEnv = in.readInt();
        this.protocolVersion = in.readInt();
        this.uiSet = in.readInt();
        this.marketId = in.readString();
        this.launchMode = in.readInt();
        this.vendorId = in.readString();
        // ExtraData's class loader is needed to rebuild the nested Parcelable; a null extraData is
        // written and read back as null.
        this.extraData = in.readParcelable(ExtraData.class.getClassLoader());
        this.denyFeatured = in.readByte() != 0;
    }

    public static final Creator<SDKIntentProtocol> CREATOR = new Creator<SDKIntentProtocol>() {
        @Override
        public SDKIntentProtocol createFromParcel(Parcel source) {
            return new SDKIntentProtocol(source);
        }

        @Override
        public SDKIntentProtocol[] newArray(int size) {
            return new SDKIntentProtocol[size];
        }
    };

    /**
     * Holds the JSON object from the MimeTypeExtra extra; Gson fills UserSources by matching the
     * field name to the JSON key.
     */
    private final static class ExtraData implements Parcelable {
        public int UserSources;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.UserSources);
        }

        protected ExtraData(Parcel in) {
            this.UserSources = in.readInt();
        }

        @Override
        public String toString() {
            return "ExtraData{" +
                    "UserSources=" + UserSources +
                    '}';
        }

        public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {
            @Override
            public ExtraData createFromParcel(Parcel source) {
                return new ExtraData(source);
            }

            @Override
            public ExtraData[] newArray(int size) {
                return new ExtraData[size];
            }
        };
    }
}
