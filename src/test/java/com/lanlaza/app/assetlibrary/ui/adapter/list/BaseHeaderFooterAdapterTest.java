package com.lanlaza.app.assetlibrary.ui.adapter.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.lanlaza.app.assetlibrary.player.PreviewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderFooterAdapterTest {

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
