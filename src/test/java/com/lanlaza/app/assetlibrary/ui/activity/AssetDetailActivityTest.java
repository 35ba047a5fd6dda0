/*
 * Exercises the asset detail screen against the host rule's server in three ways. It opens the
 * screen from makeIntent with an index, from a row tapped on the main screen, and drives
 * ExoPlayerWrapper directly. Loads finish asynchronously, so each test waits on visible state
 * through StoreHost.idleUntil rather than on fixed delays. Player tests also move the main
 * looper's clock forward, because playback callbacks are time-based.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.player.ExoPlayerWrapper;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.fragment.StaggerThemeAssetListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** U4: an asset's detail screen, opened by index or with the asset itself (a tap on its row). */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Screens here are built straight from makeIntent, so the session
        // singleton must already hold a protocol built from the editor's intent.
        AssetStoreSession.getInstance(host.app).setSdkIntentProtocol(SDKIntentProtocol.fromIntent(host.app, host.editorIntent()));
    }

    /**
     * Reads a TextView's current text as a String. The cast fails if the id names a view of
     * another type.
     */
    private static String text(AssetDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void byIndexAPaidAssetShowsItsInfoAndPriceAnUnknownOneAnError() throws Exception {
        // Asset 102 is opened with a thumbnail URL. visible() attaches the window so the
        // RecyclerViews lay out their rows.
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(host.app, 102, host.server.getUrl() + "/images/102_m.png")).setup().visible().get();
        Button action = detail.findViewById(R.id.btn_asset_detail_action);
        // The price reaches the button only after the asset info loads, so it also marks the
        // screen as filled in.
        StoreHost.idleUntil("the price on the button", () -> "$0.99".contentEquals(action.getText()));

        assertEquals("Road Movie", text(detail, R.id.tv_asset_detail_title));
        assertFalse(text(detail, R.id.tv_asset_detail_description).isEmpty());
        RecyclerView images = detail.findViewById(R.id.rv_asset_detail_images);
        // the large thumbnail, then the asset's images
        assertEquals("[" + host.server.getUrl() + "/images/102_l.png, " + host.server.getUrl() + "/images/102_1.png]",
                ((BaseHeaderFooterAdapter<?>) images.getAdapter()).getData().toString());
        List<String> information = new ArrayList<>();
        // Each information row is a Pair, and only its second value is kept, so the row labels do
        // not affect the asserts.
        for (Object row : ((BaseHeaderFooterAdapter<?>) ((RecyclerView) detail.findViewById(R.id.rv_asset_detail_information)).getAdapter()).getData()) {
            information.add(((Pair<?, ?>) row).second.toString());
        }
        // Only the first row's position is pinned. The "1" is checked with contains, so the other
        // rows may reorder freely.
        assertEquals("Lanlaza", information.get(0));
        assertTrue(information.toString(), information.contains("1"));
        // For this asset both the preview area and the cancel button stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_asset_detail_preview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_asset_detail_cancel).getVisibility());

        // Index 999 is not on the server, and a null thumbnail URL is accepted by makeIntent.
        AssetDetailActivity unknown = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(host.app, 999, null)).setup().get();
        // Waiting for the error layout ensures the failed load has completed before the content
        // and message are checked.
        StoreHost.idleUntil("the error view", () -> unknown.findViewById(R.id.layout_asset_detail_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_asset_detail_content).getVisibility());
        assertFalse(text(unknown, R.id.tv_asset_detail_error).isEmpty());
    }

    @Test
    public void aTappedAudioRowOpensWithItsClip() throws Exception {
        // Connects Wi-Fi before anything loads. The last test in this class shows the player is
        // rebuilt when the network changes.
        host.connect(ConnectivityManager.TYPE_WIFI);
        MainActivity main = MainActivityTest.openStore(host);
        RecyclerView list = MainActivityTest.audioList(main);
        // row 0 is the header
        ((AssetItemHolder) list.findViewHolderForAdapterPosition(1)).getLayout().performClick();
        // Under Robolectric the click only records the started intent. The detail screen is built
        // from that intent by hand, so the tapped asset travels inside it.
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();

        Button action = detail.findViewById(R.id.btn_asset_detail_action);
        // The download label shows that the asset's state is known before the preview is touched.
        StoreHost.idleUntil("the download button", () -> detail.getString(R.string.download).contentEquals(action.getText()));
        assertEquals("Summer Pop", text(detail, R.id.tv_asset_detail_title));
        View preview = detail.findViewById(R.id.layout_asset_detail_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.performClick();
        // Each poll advances the main looper's clock by 100 ms so the player's delayed callbacks
        // run. A plain idle would not move time forward.
        StoreHost.idleUntil("the clip playing", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return detail.getAudioPlayerWrapper().isPlay();
        });
        // 201 is the asset index of the tapped audio row, which ties the playing clip to that row.
        assertEquals(201, detail.getAudioPlayerWrapper().getPlayerId());
        // A second tap on the preview stops playback at once, with no idling needed.
        preview.performClick();
        assertFalse(detail.getAudioPlayerWrapper().isPlay());
    }

    @Test
    public void aTappedTemplateRowOpensAndPlaysItsVideo() throws Exception {
        host.connect(ConnectivityManager.TYPE_WIFI);
        MainActivity main = MainActivityTest.openStore(host);
        RecyclerView list = MainActivityTest.list(MainActivityTest.allTab(main, StaggerThemeAssetListFragment.class));
        // Sunny Trip, which has a video preview
        ((AssetItemHolder) list.findViewHolderForAdapterPosition(0)).getLayout().performClick();
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();

        // The wrapper has no getter, so it is read from the private field by name. Renaming that
        // field breaks this test.
        ExoPlayerWrapper player = ReflectionHelpers.getField(detail, "mExoPlayerWrapper");
        StoreHost.idleUntil("the video playing", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.isPlay();
        });
        // The player's URI is the server's preview path for asset 101, which proves the tapped
        // row's asset reached the player.
        assertEquals(host.server.getUrl() + "/preview/101.mp4", player.getUri().toString());
    }

    // the preview resumes where it was paused and reports its buffer; a player made again after
    // an offline try replaces the old one, which is released
    @Test
    public void theVideoPreviewResumesReportsItsBufferAndReleasesAReplacedPlayer() throws Exception {
        host.connect(ConnectivityManager.TYPE_WIFI);
        // The wrapper is built outside any screen with a null second argument. It is given a
        // surface view before its first URI.
        ExoPlayerWrapper player = new ExoPlayerWrapper(host.app, null);
        player.setVideoSurfaceView(new SurfaceView(host.app));
        Uri clip = Uri.parse(host.server.getUrl() + "/preview/101.mp4");
        // Every setUri call here passes the same flags, so only the timing and the network state
        // change between calls.
        player.setUri(clip, true, false);
        // After five seconds of looper time, the buffer position reads 30,000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(30_000, player.getBufferPosition());
        player.pause();
        player.setUri(clip, true, false);
        // Setting the same URI after pause() keeps the paused position. The 5 read back shows
        // playback did not restart at 0.
        assertEquals(5, player.getCurrentPosition());

        // The current ExoPlayer is kept so its state can be checked after the wrapper replaces it.
        ExoPlayer first = player.getPlayer();
        // Clearing the Wi-Fi network info makes the next setUri run while offline.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        player.setUri(clip, true, false);
        host.connect(ConnectivityManager.TYPE_WIFI);
        player.setUri(clip, true, false);
        // STATE_IDLE is what a released ExoPlayer reports, so the first player was released when
        // the second was made.
        assertEquals(ExoPlayer.STATE_IDLE, first.getPlaybackState());
    }

    /** In landscape the images show too, the first with its outer margin. */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheImagesShow() throws Exception {
        // The same asset 102 is shown under the "land" qualifier.
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(host.app, 102, host.server.getUrl() + "/images/102_m.png")).setup().visible().get();
        RecyclerView images = detail.findViewById(R.id.rv_asset_detail_images);
        // More than one child means the images are laid out beyond the first row.
        StoreHost.idleUntil("the images", () -> images.getChildCount() > 1);
        // getDimension returns a float. The int cast truncates it so it can be compared with the
        // int left margin.
        assertEquals((int) detail.getResources().getDimension(R.dimen.detail_top_margin_left),
                ((ViewGroup.MarginLayoutParams) images.getChildAt(0).getLayoutParams()).leftMargin);
    }

    // U6: buying an unowned paid asset while signed out asks to sign in first.
    @Test
    public void buyingAPaidAssetSignsInFirst() throws Exception {
        // This test never signs in, so the session is signed out when the price is tapped.
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(host.app, 102, null)).setup().get();
        Button action = detail.findViewById(R.id.btn_asset_detail_action);
        StoreHost.idleUntil("the price on the button", () -> "$0.99".contentEquals(action.getText()));

        action.performClick();

        // The tap starts LoginActivity rather than any purchase activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
