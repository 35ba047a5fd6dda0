/*
 * Runs one download per task: doInBackground streams the response body into the destination file
 * in 8 KB chunks and keeps the counts in a DownloadProgress that other threads may read, and
 * AsyncTask hands the start, progress and result to the listener callbacks on the main thread. The
 * progress object's error field doubles as the task's state, moving from waiting to downloading
 * and then to done or a DownloadError code. A cancel makes the read loop stop at the next chunk,
 * and AsyncTask then calls onCancelled instead of onPostExecute.
 */
package com.lanlaza.app.assetlibrary.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Fetches a DownloadInfo's URL over HTTP into its destination file on the executor it is started
 * on, and tells its listener on the main thread: start, progress, then finish, cancel or error.
 * A failed or cancelled download leaves no partial file behind.
 */
public class FileDownloadTask extends AsyncTask<Void, Long, DownloadError> {
    private static final String TAG = "FileDownloadTask";

    /** Progress states; a failed task holds its DownloadError code instead. */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_DOWNLOADING = 16;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    private final DownloadInfo downloadInfo;
    private final OnFileDownloadListener listener;
    private final DownloadProgress downloadProgress = new DownloadProgress();

    public FileDownloadTask(DownloadInfo downloadInfo, OnFileDownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public DownloadProgress getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    protected DownloadError doInBackground(Void... params) {
        // Set before anything else, so a reader of getDownloadProgress sees the task as running
        // even while the connection is still opening.
        downloadProgress.error = STATUS_DOWNLOADING;
        // No values: the start; onProgressUpdate tells the two apart.
        publishProgress();
        File file = downloadInfo.getDestinationFile();
        HttpURLConnection connection = null;
        DownloadError error = null;
        try {
            connection = (HttpURLConnection) new URL(downloadInfo.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                error = new DownloadError(DownloadError.ERROR_HTTP_STATUS,
                        new IOException("HTTP " + status + " from " + downloadInfo.getUrl()));
            } else {
                // HttpURLConnection gives -1 when the server sends no length, which keeps
                // getPercents at 0 for the whole download.
                downloadProgress.wholeSize = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    // Starts below any real percent, so the first chunk always publishes; later
                    // chunks publish only when the whole percent changes, so a download usually
                    // sends about 101 progress updates rather than one per 8 KB read.
                    int lastPercent = -1;
                    // isCancelled is checked before each read, so a cancel ends the loop after the
                    // current chunk; the try block then closes both streams and the file is
                    // removed below.
                    while (!isCancelled() && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        downloadProgress.nowSize += read;
                        int percent = downloadProgress.getPercents();
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(downloadProgress.nowSize, downloadProgress.wholeSize);
                        }
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            error = new DownloadError(DownloadError.ERROR_TIMEOUT, e);
        } catch (UnknownHostException | ConnectException e) {
            error = new DownloadError(DownloadError.ERROR_CONNECT, e);
        } catch (IOException e) {
            // String.valueOf turns a null message into "null", so this check cannot throw; only a
            // message naming ENOSPC counts as a full disk.
            boolean noSpace = String.valueOf(e.getMessage()).contains("ENOSPC");
            error = new DownloadError(noSpace ? DownloadError.ERROR_NO_SPACE : DownloadError.ERROR_IO, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Covers both failure and cancel, so the destination path holds either a finished file or
        // nothing.
        if (error != null || isCancelled()) {
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "partial file not deleted: " + file);
            }
        }
        // A cancelled task with no error also ends as STATUS_DONE here; onCancelled sets the same
        // value on the main thread.
        downloadProgress.error = error != null ? error.errorCode : STATUS_DONE;
        return error;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (values.length == 0) {
            listener.onStart(this, downloadInfo);
        } else {
            // The values come from the publishProgress call in the read loop: [0] is bytes so far
            // and [1] the whole size.
            listener.onProgress(downloadInfo, values[0], values[1], downloadProgress.getPercents());
        }
    }

    @Override
    protected void onPostExecute(DownloadError error) {
        if (error == null) {
            listener.onFinish(downloadInfo);
        } else {
            listener.onError(downloadInfo, error);
        }
    }

    @Override
    protected void onCancelled(DownloadError error) {
        downloadProgress.error = STATUS_DONE;
        listener.onCancel(downloadInfo);
    }

    /** Bytes so far against the whole size (-1 while unknown), and the state in error. */
    public static class DownloadProgress {
        public volatile int error = STATUS_WAITING;
        public volatile long nowSize;
        public volatile long wholeSize = -1;

        public int getPercents() {
            // Multiplies before dividing, in long arithmetic, so small fractions are not lost:
            // 512,000 of 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50.
            return wholeSize > 0 ? (int) (nowSize * 100 / wholeSize) : 0;
        }
    }

    public interface OnFileDownloadListener {
        void onStart(FileDownloadTask task, DownloadInfo info);

        void onProgress(DownloadInfo info, long nowSize, long wholeSize, int percent);

        void onFinish(DownloadInfo info);

        void onCancel(DownloadInfo info);

        void onError(DownloadInfo info, DownloadError error);
    }
}
