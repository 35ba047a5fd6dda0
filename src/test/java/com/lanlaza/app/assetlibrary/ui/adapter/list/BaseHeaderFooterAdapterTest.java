package com.lanlaza.app.assetlibrary.ui.adapter.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.player.PreviewItem;
import com.lanlaza.app.assetlibrary.ui.Ratio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderFooterAdapterTest {

    private static NexInstalledAssetItem installed(int index) {
        return new NexInstalledAssetItem(index, "id" + index, "asset " + index, "template", "http://127.0.0.1/t" + index, 1, 1);
    }

    // ManageAssetActivity: select all (which also marks the footer row), toggle one off, clear.
    @Test
    public void selectAllToggleAndClearOnTheInstalledList() {
        List<NexInstalledAssetItem> items = new ArrayList<>(Arrays.asList(installed(1), installed(2), installed(3)));
        InstalledAssetAdapter adapter = new InstalledAssetAdapter(items, null);
        assertEquals(4, adapter.getItemCount());

        adapter.selectAll();
        assertEquals(items, adapter.getSelections());

        adapter.toggle(1);
        assertFalse(adapter.isSelect(1));
        assertEquals(Arrays.asList(items.get(0), items.get(2)), adapter.getSelections());

        adapter.clearSelections();
        assertTrue(adapter.getSelections().isEmpty());
    }

    @Test
    public void selectionsComeBackFromTheSavedState() {
        List<NexInstalledAssetItem> items = Arrays.asList(installed(1), installed(2), installed(3));
        InstalledAssetAdapter before = new InstalledAssetAdapter(new ArrayList<>(items), null);
        before.select(0, true);
        before.select(2, true);
        Bundle state = new Bundle();
        before.onSaveInstance(state);

        InstalledAssetAdapter after = new InstalledAssetAdapter(new ArrayList<>(items), null);
        after.onRestoreInstance(state);
        assertEquals(Arrays.asList(items.get(0), items.get(2)), after.getSelections());
    }

    // The footer is the last row, of the view type that grid lists span over a whole row.
    @Test
    public void footerFollowsTheItems() {
        DetailImageListAdapter adapter = new DetailImageListAdapter(Ratio.RATIO_16_9, Arrays.asList("a", "b"));
        assertEquals(3, adapter.getItemCount());
        assertEquals(153, adapter.getItemViewType(2));
        assertTrue(adapter.getItemViewType(1) != 153);
    }

    // The preview selector keeps one row selected and reports each click.
    @Test
    public void selectorClickSelectsOnlyTheClickedRow() {
        List<Integer> clicked = new ArrayList<>();
        DetailPreviewSelectorListAdapter adapter = new DetailPreviewSelectorListAdapter(
                Arrays.asList(new PreviewItem(null, 0), new PreviewItem(null, 1000)),
                new BaseHeaderFooterAdapter.OnItemClickListener<PreviewItem>() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position, PreviewItem item) {
                        clicked.add(position);
                    }

                    @Override
                    public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, PreviewItem item) {
                        return false;
                    }
                });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        first.itemView.performClick();
        second.itemView.performClick();

        assertEquals(Arrays.asList(0, 1), clicked);
        assertFalse(adapter.isSelect(0));
        assertTrue(adapter.isSelect(1));
    }
}
