package com.lanlaza.app.assetlibrary.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.general.task.Task;

/**
 * Why a download failed: an error code (the list screens tell connection errors 33, 34, 36 and 64
 * from a full disk, 32) and the exception behind it. It is also the failure of the download's task.
 */
public class DownloadError implements Parcelable, Task.TaskError {
    /** Writing the file failed for lack of space (ENOSPC). */
    public static final int ERROR_NO_SPACE = 32;
    /** The server could not be reached. */
    public static final int ERROR_CONNECT = 33;
    /** The server answered with a status other than 200. */
    public static final int ERROR_HTTP_STATUS = 34;
    /** The server did not answer in time. */
    public static final int ERROR_TIMEOUT = 36;
    /** Any other input or output error while the file was fetched or written. */
    public static final int ERROR_IO = 64;

    public final int errorCode;
    private final Exception exception;

    public DownloadError(int errorCode, Exception exception) {
        this.errorCode = errorCode;
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        return exception != null ? exception.getMessage() : null;
    }

    @Override
    public String getLocalizedMessage(Context context) {
        return exception != null ? exception.getLocalizedMessage() : null;
    }

    @Override
    public String toString() {
        return "DownloadError{errorCode=" + errorCode + ", exception=" + exception + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeSerializable(exception);
    }

    protected DownloadError(Parcel in) {
        errorCode = in.readInt();
        exception = (Exception) in.readSerializable();
    }

    public static final Creator<DownloadError> CREATOR = new Creator<DownloadError>() {
        @Override
        public DownloadError createFromParcel(Parcel source) {
            return new DownloadError(source);
        }

        @Override
        public DownloadError[] newArray(int size) {
            return new DownloadError[size];
        }
    };
}
