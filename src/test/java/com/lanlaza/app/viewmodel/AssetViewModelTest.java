/*
 * Drives an asset through the detail screen's action button and checks what lands in the editor's
 * directory. downloadFromDetail opens the store from the editor with an asset id, follows
 * EnterActivity to AssetDetailActivity, waits for the asset and the expected button text, then
 * clicks and records the view model's status changes until INSTALLED. One test installs a new
 * asset; the other seeds version 1 and expects version 2.
 */
package com.lanlaza.app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.vasset.global.EnterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** U5: the detail's button downloads an asset and installs it into the editor, or updates it. */
@RunWith(RobolectricTestRunner.class)
public class AssetViewModelTest {
    @Rule
    public final StoreHost host = new StoreHost();
    private File editor;

    @Before
    public void setUp() throws Exception {
        // The editor's data directory; its installed.json and assets/<index>.zip are what the
        // checks read.
        editor = new File(host.app.getFilesDir(), "nexeditor");
        // a user who has agreed to the terms and to analytics before, and to downloads over
        // mobile data (the device's network here)
        DefaultPreferenceManager.setAcceptAnalytics(host.app, true);
        DefaultPreferenceManager.setCheckTermsOfServices(host.app, true);
        DefaultPreferenceManager.setDownloadViaMobileNetwork(host.app, true);
    }

    @Test
    public void theDownloadButtonInstallsTheAssetIntoTheEditor() throws Exception {
        List<AssetViewModel.AssetStatus.Status> statuses = downloadFromDetail(201, "Summer Pop", R.string.download);
        // Repeats are collapsed in the list, so each stage shows once, in order.
        assertEquals("[NONE, DOWNLOADING, INSTALLING, INSTALLED]", statuses.toString());
        assertTrue(new File(editor, "assets/201.zip").length() > 0);
        assertTrue(installedList().contains("\"index\":201"));
        // The store's own download copy under files/asset is gone once the asset is installed.
        assertTrue(!new File(host.app.getFilesDir(), "asset/201.zip").exists());
    }

    @Test
    public void anInstalledAssetWithANewerVersionIsUpdated() throws Exception {
        // Seeds asset 101 as installed at assetVersion 1; the update must raise it to 2.
        Files.write(new File(editor, "installed.json").toPath(), ("[{\"index\":101,\"id\":\"template.sunny_trip\",\"assetName\":\"Sunny Trip\","
                + "\"categoryName\":\"Template\",\"expireTime\":0,\"sdkLevel\":1,\"assetVersion\":1,\"installedTime\":1}]").getBytes(StandardCharsets.UTF_8));
        // A one-byte zip, so a length above 1 afterwards proves that the file was replaced.
        Files.write(new File(editor, "assets/101.zip").toPath(), new byte[]{1});
        StoreHost.installEditor(host.app, StoreHost.EDITOR);

        List<AssetViewModel.AssetStatus.Status> statuses = downloadFromDetail(101, "Sunny Trip", R.string.update);
        assertEquals("[INSTALLED, DOWNLOADING, INSTALLING, INSTALLED]", statuses.toString());
        assertTrue(installedList(), installedList().contains("\"assetVersion\":2"));
        assertTrue(new File(editor, "assets/101.zip").length() > 1);
    }

    /** Opens the asset from the editor, taps the detail's button and follows the asset's status. */
    private List<AssetViewModel.AssetStatus.Status> downloadFromDetail(int index, String title, int button) throws Exception {
        Intent open = host.editorIntent().putExtra("AssetStore.intent.extra.AssetID", String.valueOf(index))
                .putExtra("AssetStore.intent.extra.MultiSelect", false);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, open).setup().get();
        Intent[] next = new Intent[1];
        // EnterActivity starts its next screen asynchronously; the intent caught here is what the
        // detail activity is built from.
        StoreHost.idleUntil("the asset's page", () -> (next[0] = shadowOf(enter).getNextStartedActivity()) != null);
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, next[0]).setup().get();
        TextView action = detail.findViewById(R.id.btn_asset_detail_action);
        // The page loads asynchronously, so the wait needs both the title and the button text; the
        // expected text, download or update, shows the asset's state before the click.
        StoreHost.idleUntil("the asset", () -> title.equals(((TextView) detail.findViewById(R.id.tv_asset_detail_title)).getText().toString())
                && action.getText().toString().equals(detail.getString(button)));

        List<AssetViewModel.AssetStatus.Status> statuses = new ArrayList<>();
        AssetInfo asset = new Gson().fromJson("{\"idx\":" + index + "}", AssetInfo.class);
        // getAssetViewModel is reached by reflection on BaseAssetActivity instead of being called
        // directly.
        AssetViewModel viewModel = ReflectionHelpers.callInstanceMethod(BaseAssetActivity.class, detail, "getAssetViewModel");
        viewModel.getAssetStatusObservable(new StoreAssetInfoImp(asset)).subscribe(status -> {
            // Keeps a status only when it differs from the last one, so e.g. ten DOWNLOADING
            // updates in a row add one entry.
            if (statuses.isEmpty() || statuses.get(statuses.size() - 1) != status.status) {
                statuses.add(status.status);
            }
        });
        action.performClick();
        // size() > 1 matters for the update, whose first status is already INSTALLED; without it
        // the wait would end before the click had done anything.
        StoreHost.idleUntil("the install", () -> statuses.size() > 1 && statuses.get(statuses.size() - 1) == AssetViewModel.AssetStatus.Status.INSTALLED);
        assertEquals(detail.getString(R.string.installed), action.getText().toString());
        return statuses;
    }

    private String installedList() throws Exception {
        // Reads the whole file as UTF-8 text for the substring checks.
        return new String(Files.readAllBytes(new File(editor, "installed.json").toPath()), StandardCharsets.UTF_8);
    }
}
