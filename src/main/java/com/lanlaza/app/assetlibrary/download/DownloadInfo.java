package com.lanlaza.app.assetlibrary.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

import java.io.File;

/**
 * One asset download: the link to fetch, the file it goes to (filesDir/asset/&lt;index&gt;.zip), the
 * asset it belongs to and where the user started it. The id is the asset index as a string, the
 * key the install task and the asset status streams use too.
 */
public class DownloadInfo implements Parcelable {
    /** A failed download is tried again until it has failed this many times. */
    private static final int MAX_FAIL_COUNT = 3;

    private final String id;
    private final String url;
    private final String destinationPath;
    private final String name;
    private final String imageUrl;
    private final StoreAssetInfoImp assetInfoImp;
    private final ITrackingEvent.From from;
    private int retryCount;

    public DownloadInfo(Context context, StoreAssetInfoImp assetInfo, String url, ITrackingEvent.From from) {
        this.id = String.valueOf(assetInfo.getAssetIndex());
        this.url = url;
        this.destinationPath = BaseAssetManager.getAssetDownloadPath(context, assetInfo.getAssetIndex());
        this.name = assetInfo.getAssetName(context);
        this.imageUrl = assetInfo.getAssetThumbnailURL_S();
        this.assetInfoImp = assetInfo;
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public File getDestinationFile() {
        return new File(destinationPath);
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public StoreAssetInfoImp getAssetInfoImp() {
        return assetInfoImp;
    }

    public ITrackingEvent.From getFrom() {
        return from;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Counts one more failure; true once the download has failed MAX_FAIL_COUNT times and is not
     * to be tried again.
     */
    public boolean checkFailToRetry() {
        return ++retryCount >= MAX_FAIL_COUNT;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id='" + id + "', name='" + name + "', url='" + url + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(destinationPath);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeParcelable(assetInfoImp, flags);
        dest.writeString(from != null ? from.name() : null);
        dest.writeInt(retryCount);
    }

    protected DownloadInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        destinationPath = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        assetInfoImp = in.readParcelable(StoreAssetInfoImp.class.getClassLoader());
        String fromName = in.readString();
        from = fromName != null ? ITrackingEvent.From.valueOf(fromName) : null;
        retryCount = in.readInt();
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
