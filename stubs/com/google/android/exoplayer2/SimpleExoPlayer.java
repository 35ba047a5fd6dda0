// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer. A device that plays
// nothing: it goes through its states (prepare: BUFFERING, then READY on the main looper; ENDED at
// the end of a non-looping source), keeps the position on the clock while playing, and calls its
// listeners as the states change.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    /** The position at clockMs; it runs on from there while playing. */
    private long positionMs;
    private long clockMs;

    private final Runnable endAction = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            clockMs = SystemClock.uptimeMillis();
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
    }

    /**
     * The surface is ignored and no frames are drawn, unlike ExoPlayer, which renders video onto
     * it.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        source = mediaSource;
        durationMs = TIME_UNSET;
        positionMs = 0;
        clockMs = SystemClock.uptimeMillis();
        setState(STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The duration comes from the source's getDurationMs, not from loaded media as in
                // ExoPlayer, and the timeline and tracks reported are always empty.
                durationMs = mediaSource.getDurationMs();
                for (Player.EventListener listener : listeners) {
                    listener.onTimelineChanged(new Timeline(), null);
                    listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
                    listener.onLoadingChanged(false);
                }
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            clockMs = SystemClock.uptimeMillis();
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            scheduleEnd();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        clockMs = SystemClock.uptimeMillis();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        durationMs = TIME_UNSET;
        positionMs = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        source = null;
        state = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        // The position runs on the uptime clock instead of following rendered media: positionMs
        // 1000 stamped at clockMs 5000 and read at 7500 while playing gives 3500, and a looping
        // 30000 ms source read at 31000 gives 1000.
        long position = positionMs + (isPlaying() ? SystemClock.uptimeMillis() - clockMs : 0);
        if (durationMs <= 0) {
            return position;
        }
        return source instanceof LoopingMediaSource ? position % durationMs : Math.min(position, durationMs);
    }

    @Override
    public long getBufferedPosition() {
        // Nothing is loaded, so all of a known source counts as buffered.
        return durationMs == TIME_UNSET ? 0 : durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        return durationMs <= 0 ? 0 : (int) (getBufferedPosition() * 100 / durationMs);
    }

    private boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endAction);
        if (isPlaying() && !(source instanceof LoopingMediaSource)) {
            handler.postDelayed(endAction, Math.max(0, durationMs - getCurrentPosition()));
        }
    }
}
