/*
 * Supplies the shared download helper's progress notification: a builder titled with the
 * downloading string and showing the download's name, created with a channel only on Android O and
 * later. Ongoing and alert-once let the same notification be updated many times without alerting
 * again.
 */
package com.lanlaza.app.vasset.global.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanlaza.app.assetlibrary.download.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.vasset.global.R;

public class DownloadHelper extends BaseDownloadHelper {
    private static final String TAG = "DownloadHelper";

    public DownloadHelper(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder createNotificationBuilder(String channelId, DownloadInfo downloadInfo, int progress) {
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(getContext());
        } else {
            mBuilder = new NotificationCompat.Builder(getContext(), channelId);
        }
        mBuilder.setContentTitle(getContext().getString(R.string.downloading))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(downloadInfo.getName())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, true)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        return mBuilder;
    }
}
