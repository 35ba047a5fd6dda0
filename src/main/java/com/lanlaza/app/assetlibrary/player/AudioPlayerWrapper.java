/*
 * Plays one audio URI at a time on an ExoPlayer and publishes its state as AudioStatus values on a
 * subject that replays only the latest one. play asks the EventCheckDelegate for permission and
 * does the setup inside the callback it hands over, creating the player lazily. A READY state
 * change or resume starts a 200 ms loop through updateProgressAction and updateProgressBar that
 * refreshes the cached duration, position and buffer fields and picks PLAYING, PAUSE, LOADING or
 * COMPLETED. The id, URI and position fields outlive the player, so after release or
 * onRestoreInstance a play of the same URI seeks back to the saved position. dispose completes the
 * stream, and nothing is published after it.
 */
package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanlaza.app.assetlibrary.R;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.io.IOException;

public class AudioPlayerWrapper extends AbsAudioManagerWrapper {
    private static final String TAG = "AudioPlayerWrapper";
    /**
     * One static meter shared by every instance, feeding the adaptive track selection built in
     * createAudioPlayer.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_BUFFERED_POSITION = "buffered_position";
    private static final String KEY_PLAY_ID = "play_id";
    private static final String KEY_URI = "uri";

    /**
     * Null until play creates it, and null again after release.
     */
    ExoPlayer mPlayer;

    /**
     * Set by play; onPlayerError sets it to -1, and then the no-argument play does nothing until
     * play is called with an id again.
     */
    int mPlayerId;
    Uri mUri;

    /**
     * A ReplaySubject of size 1 gives late subscribers the latest status only.
     * dispose sets it to null, and publishAudioStatus checks for that, so statuses published
     * afterwards are dropped.
     */
    private ReplaySubject<AudioStatus> audioStatusObservable = ReplaySubject.createWithSize(1);
    /**
     * A Handler built with no arguments uses the Looper of the thread running it;
     * createAudioPlayer replaces it and release sets it to null together with mPlayer.
     */
    Handler mHandler = new Handler();

    /**
     * Cached by updateProgressBar; these values stay readable after release and are what release,
     * onSaveInstance and the later status events report.
     */
    long mDuration;
    long mCurrentPosition;
    long mBufferedPosition;

    public interface Callback {
        void call();
    }

    private EventCheckDelegate eventCheckDelegate;

    public interface EventCheckDelegate {
        boolean canPlay(Callback callback);
    }

    public AudioPlayerWrapper(Context context, EventCheckDelegate eventCheckDelegate) {
        super(context);

        this.eventCheckDelegate = eventCheckDelegate;
    }

    /**
     * Builds the player with adaptive track selection and the default load control, and attaches
     * eventListener so READY changes drive the progress loop. A new Handler is made each time
     * because release nulls the previous one.
     */
    final void createAudioPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        mHandler = new Handler();
        mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, loadControl);
        mPlayer.addListener(eventListener);
    }

    /**
     * Reports the play-when-ready flag, so it is already true while the player is still buffering
     * after play or resume.
     */
    public boolean isPlay() {
        return mPlayer != null ? mPlayer.getPlayWhenReady() : false;
    }

    /**
     * Clears play-when-ready and rewinds the player to 0, so a later resume starts from the
     * beginning.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.seekTo(0);
        }
    }

    /**
     * Starts from position 0, requests audio focus and posts one progress update, which keeps
     * rescheduling itself while the player is READY and playing.
     */
    public void resume() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
            mPlayer.seekTo(0);
            requestAudioFocus();
            mHandler.post(updateProgressAction);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        release();
        audioStatusObservable.onComplete();
        audioStatusObservable = null;
        eventListener = null;
    }

    /**
     * Tears down the player and handler but keeps id, URI and position, so a later play of the
     * same URI seeks back to mCurrentPosition. COMPLETED is published even when no player existed.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.removeListener(eventListener);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mHandler = null;
        }
        publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.COMPLETED, null);
    }

    public Uri getUri() {
        return mUri;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    /**
     * The setup runs only inside the callback given to canPlay, so whether and when it runs is up
     * to the delegate; the boolean it returns is not acted on. Any exception inside, a null URI
     * included, is caught and published as ERROR with progress and duration 0.
     */
    public void play(final int playerId, final Uri uri) {
        if (eventCheckDelegate.canPlay(new Callback() {
            @Override
            public void call() {
                try {
                    mPlayerId = playerId;
                    // The same URI keeps the saved position and duration; a different one resets
                    // to position 0 and duration 1. Example: stored URI a at 42000 ms, play(id, a)
                    // seeks to 42000, while play(id, b) starts at 0.
                    if (mUri != null && mUri.equals(uri)) {
                        mUri = uri;
                        Log.i(TAG, "play: same uri previous");
                    } else {
                        mUri = uri;
                        mDuration = 1;
                        mCurrentPosition = 0;
                        mBufferedPosition = 0;
                    }

                    // A null uri never takes the same-URI branch, so it arrives here after the
                    // reset, and the throw becomes an ERROR status in the catch below.
                    if (mUri == null) {
                        throw new NullPointerException("play Uri is null");
                    }

                    if (mPlayer == null) {
                        createAudioPlayer();
                    }

                    // Silences the previous item before the new source is prepared.
                    if (mPlayer.getPlayWhenReady()) {
                        mPlayer.setPlayWhenReady(false);
                    }


                    DefaultDataSourceFactory mMediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), getContext().getString(R.string.app_name));
                    // Load errors from the source go through eventListener.onPlayerError as a
                    // source ExoPlaybackException, so they publish ERROR, stop the player and set
                    // mPlayerId to -1. eventListener is null after dispose, hence the check.
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, mMediaDataSourceFactory, new DefaultExtractorsFactory(), mHandler, new ExtractorMediaSource.EventListener() {
                        @Override
                        public void onLoadError(IOException error) {
                            if (eventListener != null) {
                                eventListener.onPlayerError(ExoPlaybackException.createForSource(error));
                            }
                        }
                    });

                    // Subscribers first get COMPLETED for this id at the kept or reset position;
                    // LOADING follows from onLoadingChanged or the progress loop while the
                    // position is still 0.
                    publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.COMPLETED, null);
                    mPlayer.prepare(mediaSource);
                    mPlayer.setPlayWhenReady(true);



                    if (mCurrentPosition > 0) {
                        mPlayer.seekTo(mCurrentPosition);
                    }
                    requestAudioFocus();
                } catch (Exception e) {
                    publishAudioStatus(mPlayerId, mUri, 0, 0, AudioStatus.Status.ERROR, e);
                }
            }
        })) {

        }
    }

    /**
     * Replays the stored id and URI, for example after onRestoreInstance; does nothing while
     * mPlayerId is 0 or -1, as after construction or onPlayerError, or when no URI is stored.
     */
    public void play() {
        if (mPlayerId > 0 && mUri != null) {
            play(mPlayerId, mUri.toString());
        }
    }

    public void play(int playerId, String url) {
        play(playerId, Uri.parse(url));
    }

    /**
     * Returns the subject itself, so a new subscriber at once receives the latest status; after
     * dispose this returns null.
     */
    public Observable<AudioStatus> getAudioStatusObservable() {
        return audioStatusObservable;
    }

    final void publishAudioStatus(int playerId, Uri uri, long progress, long duration, AudioStatus.Status status, Exception exception) {
        if (audioStatusObservable != null) {
            audioStatusObservable.onNext(new AudioStatus(playerId, uri, progress, duration, status, exception));
        }
    }

    /**
     * Duration is kept at 1 or more because the player reports a negative duration while the
     * length is unknown.
     */
    final void updateProgressBar() {
        mDuration = mPlayer == null ? 1 : mPlayer.getDuration() < 1 ? 1 : mPlayer.getDuration();
        mCurrentPosition = mDuration > 0 ? (mPlayer == null ? 0 : mPlayer.getCurrentPosition()) : 0;
        mBufferedPosition = mPlayer == null ? 0 : mPlayer.getBufferedPosition();
        int playbackState = mPlayer == null ? ExoPlayer.STATE_IDLE : mPlayer.getPlaybackState();
        // Reschedules itself every 200 ms only while READY and play-when-ready; buffering,
        // pausing, IDLE or ENDED end the loop until a READY change or resume posts it again.
        if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {
            boolean playing = mPlayer.getPlayWhenReady() && playbackState == ExoPlayer.STATE_READY;
            if (playing) {
                long delayMs = 200;
                mHandler.postDelayed(updateProgressAction, delayMs);
            }
        }

        // Example with a duration of 180000 ms: position 0 while playing gives LOADING, 90000
        // gives PLAYING or PAUSE, and 180000 gives COMPLETED, after which pause() rewinds to 0.
        if (mCurrentPosition <= 0 && isPlay()) {
            publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.LOADING, null);
        } else if (mCurrentPosition < mDuration) {
            publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, isPlay() ? AudioStatus.Status.PLAYING : AudioStatus.Status.PAUSE, null);
        } else {
            publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.COMPLETED, null);
            pause();
        }
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    /**
     * Saves only the cached fields, not the player. After onRestoreInstance, play() builds a new
     * player and seeks to the saved position.
     */
    public void onSaveInstance(Bundle outState) {
        outState.putLong(KEY_DURATION, mDuration);
        outState.putLong(KEY_CURRENT_POSITION, mCurrentPosition);
        outState.putLong(KEY_BUFFERED_POSITION, mBufferedPosition);
        outState.putInt(KEY_PLAY_ID, mPlayerId);
        outState.putParcelable(KEY_URI, mUri);
    }

    /**
     * A null bundle leaves every field unchanged.
     */
    public void onRestoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDuration = savedInstanceState.getLong(KEY_DURATION);
            mCurrentPosition = savedInstanceState.getLong(KEY_CURRENT_POSITION);
            mBufferedPosition = savedInstanceState.getLong(KEY_BUFFERED_POSITION);
            mPlayerId = savedInstanceState.getInt(KEY_PLAY_ID);
            mUri = savedInstanceState.getParcelable(KEY_URI);
        }
    }

    /**
     * Only loading, state and error events do anything; the other callbacks are empty.
     */
    Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Reports LOADING only while nothing has played yet and playback is requested.
            if (mCurrentPosition == 0 && isPlay()) {
                publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.LOADING, null);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_ENDED:
                    break;
                case ExoPlayer.STATE_IDLE:
                    break;
                case ExoPlayer.STATE_READY:
                    // mHandler is null after release, until play makes the next player.
                    if (mHandler != null) {
                        mHandler.post(updateProgressAction);
                    }

                    // A READY player without play-when-ready is reported as paused.
                    if (!playWhenReady) {
                        publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.PAUSE, null);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, "onPlayerError: ", error);
            // After ERROR the player is stopped but kept, and mPlayerId becomes -1, so the
            // no-argument play does nothing.
            publishAudioStatus(mPlayerId, mUri, mCurrentPosition, mDuration, AudioStatus.Status.ERROR, error);
            mPlayer.stop();
            mPlayerId = -1;
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };

    /**
     * Feeds a paused READY event into eventListener so subscribers get PAUSE, then pause()
     * silences the player and rewinds it to 0.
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
