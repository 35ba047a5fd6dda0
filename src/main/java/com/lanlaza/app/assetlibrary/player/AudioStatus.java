/*
 * Immutable snapshot of one player's state: id, URI, progress and duration in milliseconds, a
 * Status value, and the exception for ERROR, which is null for every other status.
 */
package com.lanlaza.app.assetlibrary.player;

import android.net.Uri;

public class AudioStatus {
    public enum Status {
        PLAYING,
        PAUSE,
        LOADING,
        ERROR,
        COMPLETED
    }

    public final int playerId;
    public final Uri uri;
    public final long progress;
    public final long duration;
    public final Status status;
    public final Exception exception;

    public AudioStatus(int playerId, Uri uri, long progress, long duration, Status status, Exception exception) {
        this.playerId = playerId;
        this.uri = uri;
        this.progress = progress;
        this.duration = duration;
        this.status = status;
        this.exception = exception;
    }
}
