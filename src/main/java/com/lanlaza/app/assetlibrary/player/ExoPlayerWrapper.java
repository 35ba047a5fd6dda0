/*
 * Builds and drives a video ExoPlayer for one URI, rendering to a SurfaceView or TextureView that
 * the caller sets before setUri. setUri stores the URI and the autoplay and loop flags, then calls
 * createPlayer, which checks connectivity and either builds a player and media source or resumes
 * the existing one. Player events pass through the internal eventListener to the caller's
 * listener, and load failures and offline attempts reach that listener as onPlayerError.
 * releasePlayer frees the player and audio focus; dispose drops the caller's listener, views and
 * URI.
 */
package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.io.IOException;

public class ExoPlayerWrapper extends AbsAudioManagerWrapper {
    private static final String TAG = "PlayerWrapper";
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Null before the first online createPlayer and again after releasePlayer.
     */
    SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    private SurfaceView mVideoSurfaceView;
    private TextureView mVideoTextureView;
    private Handler mHandler;
    private DataSource.Factory mMediaDataSourceFactory;

    private Uri mUri;
    private boolean mAutoPlay;
    private boolean mLoop;
    /**
     * Set when the device was offline in createPlayer, so the next createPlayer rebuilds even
     * though a player exists.
     */
    private boolean mError;

    private Player.EventListener mEventListener;
    /**
     * The Handler uses the constructing thread's Looper and carries the media source's events.
     */
    public ExoPlayerWrapper(Context context, Player.EventListener eventListener) {
        super(context);
        mHandler = new Handler();
        mEventListener = eventListener;
    }

    /**
     * Must follow setVideoSurfaceView or setVideoTextureView, because createPlayer throws when
     * neither view is set; a null uri also throws.
     */
    public void setUri(Uri uri, boolean autoPlay, boolean loop) {
        mUri = uri;
        mAutoPlay = autoPlay;
        mLoop = loop;

        createPlayer();
    }

    public void setVideoSurfaceView(SurfaceView childSurfaceView) {
        mVideoSurfaceView = childSurfaceView;
    }

    public void setVideoTextureView(TextureView videoTextureView) {
        mVideoTextureView = videoTextureView;
    }

    private void createPlayer() {
        if (mUri == null) {
            throw new NullPointerException("Video Uri is null");
        }

        // When both views are set, the SurfaceView is used.
        if (mVideoSurfaceView == null && mVideoTextureView == null) {
            throw new NullPointerException("VideoView is null");
        }

        // Offline, no player is touched: mError is set and an IOException carrying the playback
        // error string reaches the caller's listener as onPlayerError.
        if (CommonUtils.isOnline(getContext())) {
            mMediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), getContext().getString(R.string.app_name));

            // Rebuilds only when there is no player or the last attempt failed, releasing the
            // player it replaces. Otherwise the existing player just resumes, and mAutoPlay is
            // ignored.
            if (mPlayer == null || mError) {
                mError = false;
                if (mPlayer != null) {
                    mPlayer.release();
                }
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
                mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                DefaultLoadControl loadControl = new DefaultLoadControl();
                mHandler = new Handler();
                mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), mTrackSelector);
                mPlayer.addListener(eventListener);
                if (mVideoSurfaceView != null) {
                    mPlayer.setVideoSurfaceView(mVideoSurfaceView);
                } else {
                    mPlayer.setVideoTextureView(mVideoTextureView);
                }

                // A load failure stops the player and is reported as a source error through
                // eventListener, which forwards it to the caller's listener.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(mUri, mMediaDataSourceFactory, new DefaultExtractorsFactory(), mHandler, new ExtractorMediaSource.EventListener() {
                    @Override
                    public void onLoadError(IOException error) {
                        if (mPlayer != null) {
                            mPlayer.stop();
                        }
                        if (eventListener != null) {
                            eventListener.onPlayerError(ExoPlaybackException.createForSource(error));
                        }
                    }
                });

                // LoopingMediaSource repeats the source with no end when looping is requested.
                if (mLoop) {
                    mPlayer.prepare(new LoopingMediaSource(mediaSource));
                } else {
                    mPlayer.prepare(mediaSource);
                }
                mPlayer.setPlayWhenReady(mAutoPlay);
            } else {
                mPlayer.setPlayWhenReady(true);
            }

            requestAudioFocus();
        } else {
            mError = true;
            if (eventListener != null) {
                eventListener.onPlayerError(ExoPlaybackException.createForSource(new IOException(getContext().getString(R.string.error_video_playback))));
            }
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            requestAudioFocus();
        }
    }

    /**
     * Keeps mUri and the views, so a later setUri can build a new player on the same views. Audio
     * focus is released whether or not a player existed.
     */
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.removeListener(eventListener);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mHandler = null;
            mMediaDataSourceFactory = null;
            mTrackSelector = null;
        }

        releaseAudioFocus();
    }

    /**
     * Clears eventListener as well, so later player events and load errors are no longer
     * forwarded.
     */
    @Override
    public void dispose() {
        super.dispose();
        mEventListener = null;
        mVideoSurfaceView = null;
        mVideoTextureView = null;
        mUri = null;
        eventListener = null;
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    public boolean isPlay() {
        return mPlayer != null ? mPlayer.getPlayWhenReady() : false;
    }

    /**
     * Whole seconds, because the long division truncates before floor: 61999 ms gives 61.
     */
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : (int) Math.floor(mPlayer.getCurrentPosition() / 1000);
    }

    /**
     * Stays in milliseconds, unlike the two neighbouring getters: a duration of 200000 ms with 25
     * percent buffered gives 50000.
     */
    public int getBufferPosition() {
        return mPlayer == null ? 0 : (int) Math.floor(mPlayer.getDuration() * mPlayer.getBufferedPercentage() / 100);
    }

    /**
     * Whole seconds, for example 185400 ms gives 185.
     */
    public int getDuration() {
        return mPlayer == null ? 0 : (int) Math.floor(mPlayer.getDuration() / 1000);
    }

    /**
     * Takes milliseconds, while getCurrentPosition and getDuration return seconds.
     */
    public void seekTo(long timeMillis) {
        if (mPlayer != null) {
            mPlayer.seekTo(timeMillis);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Forwards each event to the caller's listener while one is set; repeat mode and playback
     * parameter changes are not forwarded.
     */
    Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            if (mEventListener != null) {
                mEventListener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (mEventListener != null) {
                mEventListener.onTracksChanged(trackGroups, trackSelections);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (mEventListener != null) {
                mEventListener.onLoadingChanged(isLoading);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every state falls to the default branch and is forwarded unchanged.
            switch (playbackState) {
                default:
                    if (mEventListener != null) {
                        mEventListener.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, "onPlayerError: ", error);
            if (mEventListener != null) {
                mEventListener.onPlayerError(error);
            }
        }

        @Override
        public void onPositionDiscontinuity() {
            if (mEventListener != null) {
                mEventListener.onPositionDiscontinuity();
            }
        }

        @Override public void onRepeatModeChanged(int repeatMode) { }
        @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
    };

    /**
     * Sends a paused READY state to the caller's listener, then pauses without changing the
     * position.
     */
    @Override
    protected void onAudioFocusLost() {
        if (eventListener != null) {
            eventListener.onPlayerStateChanged(false, ExoPlayer.STATE_READY);
        }
        pause();
    }

    @Override
    protected void onAudioFocusGained() {

    }
}
