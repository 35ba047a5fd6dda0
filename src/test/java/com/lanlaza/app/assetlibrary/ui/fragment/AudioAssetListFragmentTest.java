/*
 * A Robolectric test that plays an audio asset's preview from its list row while the device is on
 * mobile data. The host reports a mobile connection before MainActivityTest.openStore opens the
 * store. Tapping play first raises the mobile-data dialog, found by its message text, and only its
 * confirm button starts the shared AudioPlayerWrapper. playFor moves the main looper's clock
 * forward inside each wait so the preview can start, and a second tap pauses it and hides the
 * row's overlay.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivityTest;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.audio.AudioAssetItemHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** U3: an audio asset's preview in its list row, asked for first on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class AudioAssetListFragmentTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /** The mobile data dialog (the store's update offer may be open too). */
    private static DialogFragment dialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The message text tells this dialog apart from any other dialog fragment whose view
            // is also created.
            if (fragment instanceof DialogFragment && fragment.getView() != null && main.getString(R.string.message_use_mobile_network_video)
                    .equals(((TextView) fragment.getView().findViewById(R.id.tv_base_dialog_fragment_message)).getText().toString())) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Runs the main looper's tasks due within the given time and always returns true, so it can
     * lead the && in a wait condition.
     */
    private static boolean playFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    @Test
    public void previewOnMobileDataAsksFirstThenPlaysInTheRow() throws Exception {
        host.connect(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = MainActivityTest.openStore(host);
        RecyclerView list = MainActivityTest.audioList(main);

        // row 0 is the header
        AudioAssetItemHolder row = (AudioAssetItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Summer Pop", row.title.getText().toString());
        AudioPlayerWrapper player = main.getAudioPlayerWrapper();
        row.play.performClick();
        StoreHost.idleUntil("the mobile data dialog", () -> dialog(main) != null);
        // The player stays stopped while the dialog waits for an answer.
        assertFalse(player.isPlay());
        dialog(main).getView().findViewById(R.id.btn_base_dialog_fragment_positive).performClick();
        // the player stand-in buffers on the main looper's clock
        StoreHost.idleUntil("the preview playing", () -> playFor(100) && row.playOverlay.getVisibility() == View.VISIBLE);
        assertTrue(player.isPlay());
        assertEquals(1, player.getPlayerId());

        row.play.performClick();
        // A second tap on the same button pauses the preview, and the overlay going GONE shows it.
        StoreHost.idleUntil("the preview paused", () -> playFor(100) && row.playOverlay.getVisibility() == View.GONE);
        assertFalse(player.isPlay());
    }
}
