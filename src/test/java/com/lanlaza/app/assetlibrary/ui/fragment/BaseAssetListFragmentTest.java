/*
 * Checks two things about the asset list fragments: how a page's rows are ordered, and that two
 * fragments build their views inside a screen that is not their usual one. The first test makes
 * rows from small JSON assets. It checks that StaggerThemeAssetListFragment's comparator gives
 * opposite signs when its arguments are swapped, then checks the order sortAssets leaves. The
 * second test commits a purchased list and a category pager into SettingsActivity, then inspects
 * their views.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.ui.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** U2: the order of a page's rows: hot ones, then new ones (each by title), then the rest as sent. */
@RunWith(RobolectricTestRunner.class)
public class BaseAssetListFragmentTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /**
     * Builds a row by parsing JSON with Gson: the title plus one {"index": n} object per flag. For
     * example, ("Hot W", 1, 2) yields "featured_flag":[{"index":1},{"index":2}]. The title goes
     * into the JSON unescaped, so titles must not hold quotes or backslashes.
     */
    private static CategoryItem item(String title, int... featured) {
        StringBuilder flags = new StringBuilder();
        for (int flag : featured) {
            // A comma is written only before the second and later flags, so no flags gives an
            // empty array.
            flags.append(flags.length() > 0 ? "," : "").append("{\"index\":").append(flag).append('}');
        }
        AssetInfo info = new Gson().fromJson("{\"title\":\"" + title + "\",\"featured_flag\":[" + flags + "]}", AssetInfo.class);
        return new CategoryAssetItem(new StoreAssetInfoImp(info), "en", CategoryAssetItem.Type.Normal, UISet.Template);
    }

    @Test
    public void hotThenNewThenTheRestAndAConsistentComparator() {
        Comparator<CategoryItem> order = new StaggerThemeAssetListFragment().categoryComparator;
        List<CategoryItem> items = Arrays.asList(item("Plain B"), item("New Z", 2), item("Hot Y", 1), item("Plain A"),
                item("New X", 2), item("Hot W", 1, 2));
        // Every ordered pair is checked, including each item against itself, which must compare as
        // zero.
        for (CategoryItem a : items) {
            for (CategoryItem b : items) {
                assertEquals(a.getTitle() + " / " + b.getTitle(),
                        Integer.signum(order.compare(a, b)), -Integer.signum(order.compare(b, a)));
            }
        }
        // Sorting a copy leaves items in its sent order for the comparator loop above.
        List<CategoryItem> sorted = new ArrayList<>(items);
        new StaggerThemeAssetListFragment().sortAssets(sorted);
        List<String> titles = new ArrayList<>();
        for (CategoryItem item : sorted) {
            titles.add(item.getTitle());
        }
        // Hot W carries flags 1 and 2 and still sorts among the hot rows, before Hot Y by title.
        // New X comes before New Z. Plain B and Plain A keep the order they were sent in.
        assertEquals("[Hot W, Hot Y, New X, New Z, Plain B, Plain A]", titles.toString());
    }

    /** A list in a screen that handles no refresh, and a category pager given no category, still make their views. */
    @Test
    public void listAndPagerMakeTheirViewsInAnyHost() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PurchasedAssetListFragment list = new PurchasedAssetListFragment();
        // The purchased list starts empty.
        list.setArguments(PurchasedAssetListFragment.makeArguments(settings, new ArrayList<>()));
        CategoryTagPagerFragment pager = new CategoryTagPagerFragment();
        pager.setArguments(CategoryTagPagerFragment.makeArguments(settings, null));
        // commitNow creates the views synchronously, so getView() is not null at the asserts
        // below.
        settings.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, list).add(android.R.id.content, pager).commitNow();
        assertFalse(list.getView().findViewById(R.id.refresh_fragment_category).isEnabled());
        assertNotNull(pager.getView());
    }
}
