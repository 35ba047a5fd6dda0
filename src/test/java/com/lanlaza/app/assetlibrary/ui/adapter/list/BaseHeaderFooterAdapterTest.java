/*
 * Robolectric tests of list and pager adapters with no RecyclerView or ViewPager attached: holders
 * and pages are created and bound by calling the adapter methods directly, then clicked through
 * their views. The selector test records click positions through an OnItemClickListener and then
 * checks which row is selected. The pager test checks which activity each BannerPagerAdapter page
 * starts, and that DataPagerAdapter maps looped positions back to its own items.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.player.PreviewItem;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.pager.BannerPagerAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.pager.DataPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Collects positions in click order, so the check below also covers the order of the
        // callbacks.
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
        // A bare FrameLayout is enough as the inflation parent; the holders are never attached to
        // it.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);

        first.itemView.performClick();
        second.itemView.performClick();

        assertEquals(Arrays.asList(0, 1), clicked);
        // The second click moves the selection off row 0, so only the clicked row stays selected.
        assertFalse(adapter.isSelect(0));
        assertTrue(adapter.isSelect(1));
    }

    // Looped pager pages: a banner opens its link or its asset's detail; another page reports its own item.
    @Test
    public void loopedPagesOpenTheirBannerOrReportTheirItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // instantiateItem adds each page to this container and returns it; the container is never
        // shown.
        FrameLayout pager = new FrameLayout(activity);
        BannerPagerAdapter banners = new BannerPagerAdapter(Arrays.asList(
                banner("{\"idx\":7,\"description\":\"https://example.com/sale\"}"), banner("{\"idx\":8}")));
        ((View) banners.instantiateItem(pager, 2)).performClick();
        assertEquals("https://example.com/sale", shadowOf(activity).getNextStartedActivity().getDataString());
        ((View) banners.instantiateItem(pager, 3)).performClick();
        assertEquals(AssetDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<String> clicked = new ArrayList<>();
        DataPagerAdapter<String> pages = new DataPagerAdapter<String>(Arrays.asList("a", "b")) {
            @Override
            protected View createView(Context context, ViewGroup parent, int position) {
                return new View(context);
            }
        };
        pages.setOnClickItemDataListener((view, item, position) -> clicked.add(item));
        ((View) pages.instantiateItem(pager, 5)).performClick();
        // Position 5 over two items wraps to the second item, so the listener gets "b".
        assertEquals(Arrays.asList("b"), clicked);
    }

    /**
     * Gson fills only the fields named in the JSON, and the rest of AssetInfo keeps its defaults
     * before it is wrapped as a store asset.
     */
    private static StoreAssetInfo banner(String json) {
        return new StoreAssetInfoImp(new Gson().fromJson(json, AssetInfo.class));
    }
}
