/*
 * Runs file downloads one at a time on a single-thread executor and tracks them in static maps
 * that every helper instance shares. download() hands the caller a ResultTask and starts a
 * FileDownloadTask with this helper as its listener. The task's callbacks (onStart, onProgress,
 * onFinish, onCancel, onError) then update that ResultTask, a progress notification and an
 * optional state listener. On error, the same DownloadInfo is queued again unless checkFailToRetry
 * reports that retries are used up. Subclasses supply the notification builder.
 */
package com.lanlaza.app.assetlibrary.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseDownloadHelper implements FileDownloadTask.OnFileDownloadListener {
    private static final String TAG = "BaseDownloadHelper";

    /**
     * The executor is static, so all instances share one queue, and a second download starts only
     * after the one before it ends.
     */
    private static final ExecutorService sDownloadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by destination path. Holds the task working on each file so that it can be cancelled
     * or asked for progress.
     */
    private static final Map<String, FileDownloadTask> sActiveFileDownloads = new HashMap<>();

    /**
     * Keyed by download id. An entry means a download for that id is pending, so download() reuses
     * its ResultTask instead of starting a second task.
     */
    private static final Map<String, ResultTask<DownloadInfo>> sDownloadingTaskMap = new HashMap<>();

    /**
     * Builders cached by download id let progress updates reuse one builder per notification.
     * init() clears this map.
     */
    private static final Map<String, NotificationCompat.Builder> sNotificationMap = new HashMap<>();

    private NotificationManager mNotificationManager;

    private Context mContext;

    private OnDownloadStateChangeListener mListener;

    /**
     * On Android O and later, a channel whose id is TAG is created, because notifications there
     * need a channel. showDownloadNotification passes TAG as that channel id. Vibration and lights
     * are turned off for the channel.
     */
    protected BaseDownloadHelper(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        } else {

            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel downChannel = new NotificationChannel(TAG, context.getString(R.string.download), NotificationManager.IMPORTANCE_DEFAULT);
            downChannel.enableVibration(false);
            downChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(downChannel);
        }
        // init() clears the static builder cache, so builders kept by an earlier instance are not
        // reused.
        init();

    }


    public void init() {
        Log.i(TAG, "INIT");
        sNotificationMap.clear();
    }

    /**
     * Returns null when no download with this id is pending.
     */
    public ResultTask<DownloadInfo> getDownloadingTask(String downloadId) {
        return sDownloadingTaskMap.get(downloadId);
    }

    /**
     * Calling this twice with id "7" before it finishes returns the same ResultTask and starts
     * only one task. Otherwise the old file is deleted and a new task is queued. A null argument
     * throws IllegalArgumentException.
     */
    public ResultTask<DownloadInfo> download(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            throw new IllegalArgumentException("downloadInfo must be not null");
        }
        ResultTask<DownloadInfo> downloadTask;
        if (sDownloadingTaskMap.get(downloadInfo.getId()) != null) {
            downloadTask = sDownloadingTaskMap.get(downloadInfo.getId());

        } else {
            if (downloadInfo.getDestinationFile().exists()) {
                downloadInfo.getDestinationFile().delete();
            }
            downloadTask = new ResultTask<>();

            // An older task for the same path is removed only when its status is STATUS_DONE.
            // Either way, the put below replaces that path's entry with the new task.
            FileDownloadTask oldTask = sActiveFileDownloads.get(downloadInfo.getDestinationPath());

            if (oldTask != null) {
                if (oldTask.getDownloadProgress().error == FileDownloadTask.STATUS_DONE) {
                    sActiveFileDownloads.remove(downloadInfo.getDestinationPath());
                }
            }

            FileDownloadTask task = new FileDownloadTask(downloadInfo, this);
            task.executeOnExecutor(sDownloadExecutor);
            sDownloadingTaskMap.put(downloadInfo.getId(), downloadTask);
            sActiveFileDownloads.put(downloadInfo.getDestinationPath(), task);
        }

        return downloadTask;
    }

    /**
     * True while any id, from any instance, still has a pending ResultTask.
     */
    public boolean isDownloading() {
        return (sDownloadingTaskMap != null && sDownloadingTaskMap.size() > 0);
    }

    private void showDownloadNotification(DownloadInfo info, int percent) {
        if (info != null && canNotify()) {
            // The notification id is the download id parsed as an int. An id such as "abc" fails
            // to parse, so no notification is posted and no builder is cached.
            int notificationId = 0;
            try {
                notificationId = Integer.parseInt(info.getId());
            } catch (NumberFormatException e) {
                Log.w(TAG, "showDownloadStartNotification: id parse error", e);
                return;
            }
            NotificationCompat.Builder notificationBuilder = sNotificationMap.get(info.getId());
            if (notificationBuilder == null) {
                notificationBuilder = createNotificationBuilder(TAG, info, percent);
                sNotificationMap.put(info.getId(), notificationBuilder);
            } else {
                // A percent of 0 shows an indeterminate bar, and 45 shows 45 of 100.
                notificationBuilder.setProgress(100, percent, percent == 0);
            }
            mNotificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Uses the same parse rule as showDownloadNotification. A non-numeric id never had a
     * notification or a cached builder, so returning early leaves nothing behind.
     */
    private void cancelDownloadNotification(DownloadInfo info) {
        if (info != null) {
            int notificationId = 0;
            try {
                notificationId = Integer.parseInt(info.getId());
            } catch (NumberFormatException e) {
                Log.w(TAG, "removeDownloadNotification: id parse error", e);
                return;
            }
            mNotificationManager.cancel(notificationId);
            sNotificationMap.remove(info.getId());
        }
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Called only when no builder is cached for the id, that is, on the first notification after
     * init or after a cancel. channelId is always TAG.
     */
    protected abstract NotificationCompat.Builder createNotificationBuilder(String channelId, DownloadInfo info, int percent);

    protected synchronized void notifyDownloadFailed(DownloadInfo info, DownloadError error) {

        // The listener is read once into a local, so the null check and the call use the same
        // reference even if setListener runs in between.
        OnDownloadStateChangeListener listener = mListener;

        if (listener != null) {
            listener.onDownloadFailed(info, error);
        }
    }

    protected synchronized void notifyDownloadStarted(DownloadInfo info) {

        OnDownloadStateChangeListener listener = mListener;

        if (listener != null) {
            listener.onDownloadStarted(info);
        }
    }

    protected synchronized void notifyDownloadProgress(DownloadInfo info, int percent, int max) {

        OnDownloadStateChangeListener listener = mListener;

        if (listener != null) {
            listener.onDownloadProgress(info, percent, max);
        }
    }

    protected void notifyDownloadCanceled(DownloadInfo info) {

        OnDownloadStateChangeListener listener = mListener;

        if (listener != null) {
            listener.onDownloadCanceled(info);
        }
    }

    protected void notifyDownloadCompleted(DownloadInfo info) {

        OnDownloadStateChangeListener listener = mListener;

        if (listener != null) {
            listener.onDownloadCompleted(info);
        }
    }

    /**
     * Subclasses can override this to return false, which makes showDownloadNotification post
     * nothing.
     */
    public boolean canNotify() {
        return true;
    }


    public void cancelAllDownload(){

        // Each task is only cancelled here, and no entries are removed from the maps. onCancel
        // removes them when it runs for a task.
        for (String destinationPath : sActiveFileDownloads.keySet()){

            FileDownloadTask task = sActiveFileDownloads.get(destinationPath);
            task.cancel(true);
        }
    }


    /**
     * Cancels the task for this path and drops it from the path map. Returns its DownloadInfo, or
     * null when there is no task or no info. The id map entry is left for onCancel.
     */
    public DownloadInfo cancelDownload(String destinationPath) {
        FileDownloadTask task = sActiveFileDownloads.get(destinationPath);
        if (task != null) {
            task.cancel(true);
            sActiveFileDownloads.remove(destinationPath);
            if (task.getDownloadInfo() != null) {
                return task.getDownloadInfo();
            }
        }
        return null;
    }

    /**
     * Returns 0 for a null path, an unknown path or a task without progress.
     */
    public int getDownloadPercent(String destinationPath) {
        if (destinationPath != null && sActiveFileDownloads != null) {
            FileDownloadTask task = sActiveFileDownloads.get(destinationPath);
            if (task != null && task.getDownloadProgress() != null) {
                return task.getDownloadProgress().getPercents();
            }
        }
        return 0;
    }

    /**
     * True only while the task's status is STATUS_DOWNLOADING or STATUS_WAITING. A finished task
     * or an unknown path gives false.
     */
    public boolean isDownloading(String destinationPath) {
        if (destinationPath != null && sActiveFileDownloads != null) {
            FileDownloadTask task = sActiveFileDownloads.get(destinationPath);
            if (task != null && task.getDownloadProgress() != null) {
                return (task.getDownloadProgress().error == FileDownloadTask.STATUS_DOWNLOADING)
                        || (task.getDownloadProgress().error == FileDownloadTask.STATUS_WAITING);
            }
        }
        return false;
    }

    /**
     * The listener is told before the notification is shown at 0 percent, which is indeterminate.
     */
    @Override
    public void onStart(FileDownloadTask task, DownloadInfo info) {
        notifyDownloadStarted(info);
        showDownloadNotification(info, 0);
    }

    /**
     * Progress goes to the ResultTask, the notification and the listener as a percent out of 100.
     */
    @Override
    public void onProgress(DownloadInfo info, long nowSize, long wholeSize, int percent) {
        if (sDownloadingTaskMap.get(info.getId()) != null) {
            sDownloadingTaskMap.get(info.getId()).setProgress(percent, 100);
        }
        showDownloadNotification(info, percent);
        notifyDownloadProgress(info, percent, 100);
    }

    /**
     * The result is sent and both map entries are removed only if the id map still holds a
     * ResultTask. The notification is cancelled and the listener told in every case.
     */
    @Override
    public void onFinish(DownloadInfo info) {
        if (sDownloadingTaskMap.get(info.getId()) != null) {

            sDownloadingTaskMap.get(info.getId()).sendResult(info);
            sDownloadingTaskMap.remove(info.getId());
            sActiveFileDownloads.remove(info.getDestinationPath());
        }

        cancelDownloadNotification(info);
        notifyDownloadCompleted(info);
    }

    /**
     * The pending ResultTask gets a CANCEL event instead of a result. Then the same cleanup as in
     * onFinish runs.
     */
    @Override
    public void onCancel(DownloadInfo info) {

        if (sDownloadingTaskMap.get(info.getId()) != null) {
            sDownloadingTaskMap.get(info.getId()).signalEvent(Task.Event.CANCEL);
            sDownloadingTaskMap.remove(info.getId());
            sActiveFileDownloads.remove(info.getDestinationPath());
        }
        cancelDownloadNotification(info);
        notifyDownloadCanceled(info);
    }

    /**
     * checkFailToRetry decides the path. If it returns true, the failure goes to the ResultTask
     * and the listener and the entries are removed. If it returns false, the download is queued
     * again.
     */
    @Override
    public void onError(DownloadInfo info, DownloadError error) {
        Log.e(TAG, "onError: ", error.getException());

        if(info.checkFailToRetry()) {
            Log.e(TAG, "onError: download failure");
            if (sDownloadingTaskMap.get(info.getId()) != null) {
                sDownloadingTaskMap.get(info.getId()).sendFailure(error);
                sDownloadingTaskMap.remove(info.getId());
                sActiveFileDownloads.remove(info.getDestinationPath());
            }
            cancelDownloadNotification(info);
            notifyDownloadFailed(info, error);
        } else {
            Log.e(TAG, "onError: retry to download failure reason : " + error.getMessage());
            Log.e(TAG, "onError: retry count "+ info.getRetryCount());
            FileDownloadTask oldTask = sActiveFileDownloads.get(info.getDestinationPath());

            if (oldTask != null) {
                if (oldTask.getDownloadProgress().error == FileDownloadTask.STATUS_DONE) {
                    sActiveFileDownloads.remove(info.getDestinationPath());
                }
            }

            // The retry reuses the same DownloadInfo and leaves the id map alone, so the caller's
            // ResultTask receives the outcome of the retried download.
            FileDownloadTask task = new FileDownloadTask(info, this);
            task.executeOnExecutor(sDownloadExecutor);
            sActiveFileDownloads.put(info.getDestinationPath(), task);
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setListener(final OnDownloadStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * In onProgress, percent is always reported with max set to 100.
     */
    public interface OnDownloadStateChangeListener {
        void onDownloadStarted(DownloadInfo info);

        void onDownloadProgress(DownloadInfo info, int percent, int max);

        void onDownloadCanceled(DownloadInfo info);

        void onDownloadCompleted(DownloadInfo info);

        void onDownloadFailed(DownloadInfo info, DownloadError error);
    }
}
