/*
 * Drives AudioPlayerWrapper on Robolectric's main-looper clock: one second of idle time gets a
 * preview playing, and sixty more run it past its end. Statuses are read from the list of an
 * RxJava test observer subscribed before play. The player gets a runner that invokes the given
 * callback at once and returns true.
 */
package com.lanlaza.app.assetlibrary.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerWrapperTest {

    @Test
    public void previewPlaysThroughToCompletedAndStops() {
        AudioPlayerWrapper player = newPlayer();
        // values() is the observer's own growing list, so reading its last element after each idle
        // gives the newest status.
        List<AudioStatus> statuses = player.getAudioStatusObservable().test().values();

        player.play(7, "http://127.0.0.1/bgm/7.mp3");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AudioStatus playing = statuses.get(statuses.size() - 1);
        assertEquals(AudioStatus.Status.PLAYING, playing.status);
        assertEquals(7, playing.playerId);
        // Progress strictly between 0 and the duration shows that playback has moved but not
        // finished after one second.
        assertTrue(playing.progress > 0 && playing.progress < playing.duration);
        assertTrue(player.isPlay());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        // At the end it reports COMPLETED, then pause() rewinds to 0 and the row shows PAUSE.
        assertTrue(statuses.stream().anyMatch(s -> s.status == AudioStatus.Status.COMPLETED
                && s.progress == playing.duration && s.duration == playing.duration));
        AudioStatus last = statuses.get(statuses.size() - 1);
        assertEquals(AudioStatus.Status.PAUSE, last.status);
        assertEquals(0, last.progress);
        assertFalse(player.isPlay());
    }

    @Test
    public void afterReleaseTheNextPreviewPlaysAndResumes() {
        AudioPlayerWrapper player = newPlayer();
        List<AudioStatus> statuses = player.getAudioStatusObservable().test().values();
        player.play(7, "http://127.0.0.1/bgm/7.mp3");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // release() followed by play on the same wrapper must still produce a PLAYING status for
        // the next id.
        player.release();

        player.play(8, "http://127.0.0.1/bgm/8.mp3");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AudioStatus.Status.PLAYING, statuses.get(statuses.size() - 1).status);
        // pause then resume must leave the player playing.
        player.pause();
        player.resume();
        assertTrue(player.isPlay());
    }

    private static AudioPlayerWrapper newPlayer() {
        return new AudioPlayerWrapper(RuntimeEnvironment.getApplication(), callback -> {
            callback.call();
            return true;
        });
    }
}
