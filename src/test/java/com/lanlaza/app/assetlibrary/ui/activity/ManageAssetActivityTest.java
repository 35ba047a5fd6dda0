/*
 * Tests deleting installed assets from the management screen. The editor's files directory is
 * first seeded with an installed.json list and two asset zips, and the editor package is
 * installed. AssetStoreService is then started with the editor's intent, and the test waits for it
 * to write featured/2.json. The management screen lists both assets, and the test walks row
 * selection and select-all, then confirms deletion in the dialog fragment. It finally checks that
 * the zips are gone, installed.json is emptied, the server holds one remove action per asset, and
 * the empty state shows.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.vasset.global.AssetStoreService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** U10: the editor's installed assets, selected and deleted from the store. */
@RunWith(RobolectricTestRunner.class)
public class ManageAssetActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Test
    public void selectedAssetsAreUninstalledFromTheEditorAndReported() throws Exception {
        // the editor holds two assets, and has warmed the store's service up for itself
        File editor = new File(host.app.getFilesDir(), "nexeditor");
        // Two entries, with expireTime 0 for 101 and 5 for 201.
        Files.write(new File(editor, "installed.json").toPath(), ("[" + item(101, "Sunny Trip", 0) + "," + item(201, "Summer Pop", 5) + "]")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(editor, "assets/101.zip").toPath(), new byte[]{1});
        Files.write(new File(editor, "assets/201.zip").toPath(), new byte[]{2});
        // The editor package is installed before the service starts with the editor's intent.
        StoreHost.installEditor(host.app, StoreHost.EDITOR);
        Intent start = new Intent(host.editorIntent()).setClass(host.app, AssetStoreService.class);
        // startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(AssetStoreService.class, start).create().startCommand(0, 1);
        // The featured file appearing marks that the service's work has finished.
        StoreHost.idleUntil("the warm-up", () -> new File(editor, "featured/2.json").exists());

        ManageAssetActivity activity = Robolectric.buildActivity(ManageAssetActivity.class).setup().get();
        // mAdapter stays null until the list loads. The null check comes first so the poll does
        // not throw.
        StoreHost.idleUntil("the list", () -> activity.mAdapter != null && activity.mAdapter.getData().size() == 2);
        // The select-all view's parent is the clickable control, so the parent is clicked.
        View selectAll = (View) activity.findViewById(R.id.view_manage_asset_select_all).getParent();
        View delete = activity.findViewById(R.id.btn_manage_asset_delete);
        // Delete stays hidden while nothing is selected.
        assertEquals(View.GONE, delete.getVisibility());

        // one row, then all, then none, then all again
        RecyclerView list = activity.findViewById(R.id.rv_manage_asset);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item_manage_asset_list).performClick();
        assertEquals(1, activity.mAdapter.getSelections().size());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertFalse(activity.findViewById(R.id.view_manage_asset_select_all).isSelected());
        selectAll.performClick();
        assertEquals(2, activity.mAdapter.getSelections().size());
        assertTrue(activity.findViewById(R.id.view_manage_asset_select_all).isSelected());
        // The second select-all click clears every selection and hides delete again. The third
        // selects both assets for the delete.
        selectAll.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        selectAll.performClick();

        delete.performClick();
        StoreHost.idleUntil("the confirmation", () -> dialog(activity) != null);
        dialog(activity).findViewById(R.id.btn_base_dialog_fragment_positive).performClick();
        // The server keeps reported actions in a list, and two of them means one per asset.
        StoreHost.idleUntil("the deletes to be reported", () -> host.server.getActions().size() == 2);

        assertEquals("[]", new String(Files.readAllBytes(new File(editor, "installed.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(editor, "assets/101.zip").exists());
        String actions = host.server.getActions().toString();
        // Each remove action carries the asset index as info_1. The two type values are matched
        // exactly as the server received them.
        assertTrue(actions, actions.contains("{\"action\":\"remove\",\"type\":2,\"info_1\":\"101\"")
                && actions.contains("{\"action\":\"remove\",\"type\":1,\"info_1\":\"201\""));
        // Once the data is empty, the error layout serves as the list's empty state.
        StoreHost.idleUntil("the emptied list", () -> activity.findViewById(R.id.layout_manage_error).getVisibility() == View.VISIBLE);
        assertEquals(0, activity.mAdapter.getData().size());
    }

    /**
     * Builds one installed.json entry. The thumbnail points at the server, the id is the index
     * with an "a" prefix, and installedTime reuses the index.
     */
    private String item(int index, String name, long expireTime) {
        return "{\"index\":" + index + ",\"thumbUrl\":\"" + host.server.getUrl() + "/images/" + index + "_s.png\",\"id\":\"a" + index + "\",\"assetName\":\"" + name + "\",\"categoryName\":\"Template\","
                + "\"expireTime\":" + expireTime + ",\"sdkLevel\":1,\"assetVersion\":1,\"installedTime\":" + index + "}";
    }

    /**
     * Finds the confirmation among the fragments by its positive button's id. It returns that
     * fragment's view, or null until the dialog is shown.
     */
    private static View dialog(ManageAssetActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.btn_base_dialog_fragment_positive) != null) {
                return fragment.getView();
            }
        }
        return null;
    }
}
