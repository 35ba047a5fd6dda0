/*
 * Requests and abandons audio focus on the music stream for a subclass, which reacts to changes
 * through onAudioFocusLost and onAudioFocusGained. Any loss, whether permanent or transient, also
 * abandons focus, so the subclass must call requestAudioFocus again to regain it. After dispose,
 * request and release do nothing.
 */
package com.lanlaza.app.assetlibrary.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public abstract class AbsAudioManagerWrapper {

    private static final String TAG = "AbsAudioManagerWrapper";

    private Context context;

    /**
     * Other changes, such as a transient loss where ducking is allowed, fall to default and are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    onAudioFocusLost();
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    onAudioFocusGained();
                    break;
                default:
                    break;
            }
        }
    };

    public AbsAudioManagerWrapper(Context context) {
        this.context = context;
    }

    public void requestAudioFocus() {
        // Abandoning focus first keeps at most one registration of the listener active at a time.
        releaseAudioFocus();

        // After dispose both references are null, so the call does nothing.
        if (onAudioFocusChangeListener == null || context == null) {
        } else {
            Log.i(TAG, "GAIN AUDIO FOCUS");
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void releaseAudioFocus() {
        if (context == null || onAudioFocusChangeListener == null) {
        } else {
            Log.i(TAG, "RELEASE AUDIO FOCUS");
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public void dispose() {
        releaseAudioFocus();

        context = null;
        // Nulling the listener turns any later request or release into a no-op.
        onAudioFocusChangeListener = null;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void onAudioFocusLost();

    protected abstract void onAudioFocusGained();
}
