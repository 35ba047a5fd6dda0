/*
 * Supplies the app-specific parts that the shared asset manager base class calls: the install
 * progress notification builder, icons, a title resource and intents. Both intents target
 * AssetStoreService; only the start intent carries the asset as extras.
 */
package com.lanlaza.app.vasset.global.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.vasset.global.AssetStoreService;
import com.lanlaza.app.vasset.global.R;

import java.util.List;

public class AssetManager extends BaseAssetManager {
    private static final String TAG = "AssetManager";
    private Bitmap mLargeIcon;

    public AssetManager(Context context, SDKIntentProtocol intentProtocol) {
        super(context, intentProtocol);
    }

    @Override
    protected NotificationCompat.Builder createProgressNotificationBuilder(String channelId, StoreAssetInfo assetInfo, int progress) {

        NotificationCompat.Builder mBuilder;
        // Before Android O the builder is created without a channel. From O on, channelId must
        // name an existing channel, or the notification is not shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(getContext());
        } else {
            mBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }
        mBuilder.setContentTitle(getContext().getString(R.string.installing))
                .setColor(getContext().getResources().getColor(R.color.colorPrimary))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(assetInfo.getAssetTitle())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, true)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        return mBuilder;
    }

    @Override
    protected int getSmallIconResId() {
        return R.mipmap.ic_push;
    }

    @Override
    protected int getTitleResId() {
        return R.string.asset_install_completed;
    }

    @Override
    protected Bitmap getDefaultLargeIcon() {
        // The launcher bitmap is decoded once and cached, then decoded again only if it has been
        // recycled, so repeated notifications reuse one bitmap.
        if (mLargeIcon == null || mLargeIcon.isRecycled()) {
            mLargeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
        }
        return mLargeIcon;
    }

    @Override
    protected Intent createStartApplicationIntent(StoreAssetInfo assetInfo) {
        Intent intent = new Intent(getContext(), AssetStoreService.class);
        // The asset index is passed as a string, together with the full asset object and a flag
        // marking that the launch came from a notification.
        intent.putExtra("AssetStore.intent.extra.AssetID", String.valueOf(assetInfo.getAssetIndex()));
        intent.putExtra("AssetStore.intent.extra.AssetObject", assetInfo);
        intent.putExtra("AssetStore.intent.extra.from.notification", true);
        return intent;
    }

    @Override
    protected Intent createDeleteInstalledIntent(List<StoreAssetInfo> assetInfoList) {
        // Carries no extras, so the asset list passed in is not forwarded.
        return new Intent(getContext(), AssetStoreService.class);
    }

}
