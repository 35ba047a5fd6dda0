/*
 * Covers the main screen and supplies the static helpers other tests use to reach it. openStore
 * goes through EnterActivity, accepts its analytics dialog and builds MainActivity from the intent
 * it starts. allTab polls the fragment tree for the loaded "all" page of a given fragment type,
 * and audioList first moves the toolbar spinner to the second category. list returns a page's
 * RecyclerView. The tests check categories, tabs, row states, a download on Wi-Fi, two-row paging,
 * a row cut off from its adapter, and a restore whose saved category list is empty.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.theme.StaggerAssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseAssetListFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.AudioAssetListFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.CategoryTagPagerFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.StaggerThemeAssetListFragment;
import com.lanlaza.app.vasset.global.EnterActivity;
import com.lanlaza.app.viewmodel.AssetViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** U2: the main screen's categories, tabs, pages of assets and their rows' states, from the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /** MainActivity as the editor opens the store: through EnterActivity and its analytics dialog. */
    public static MainActivity openStore(StoreHost host) throws Exception {
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, host.editorIntent()).setup().get();
        // One-element arrays let the lambdas below hand results out, since captured locals must be
        // effectively final.
        DialogFragment[] consent = new DialogFragment[1];
        StoreHost.idleUntil("the analytics dialog", () -> {
            for (Fragment fragment : enter.getSupportFragmentManager().getFragments()) {
                // A dialog fragment without a view is not shown yet and is skipped. The last one
                // with a view wins.
                consent[0] = fragment instanceof DialogFragment && fragment.getView() != null ? (DialogFragment) fragment : consent[0];
            }
            return consent[0] != null;
        });
        // Accepting the dialog lets EnterActivity go on and start the main screen.
        consent[0].getView().findViewById(R.id.positive).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent for the build on the next
        // line.
        StoreHost.idleUntil("the main screen", () -> (next[0] = shadowOf(enter).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
    }

    /** The "all" tab's list of the category shown, once it holds rows. */
    public static <F extends BaseAssetListFragment> F allTab(MainActivity main, Class<F> type) throws Exception {
        // Cleared on each poll so fragments counted on an earlier pass do not remain.
        List<F> found = new ArrayList<>();
        StoreHost.idleUntil("the all tab's rows", () -> {
            found.clear();
            for (Fragment pager : main.getSupportFragmentManager().getFragments()) {
                // Only children of a CategoryTagPagerFragment are pages. Any other top-level
                // fragment yields an empty list to loop over.
                for (Fragment page : pager instanceof CategoryTagPagerFragment ? pager.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    // A null "subcategory_object" argument marks the "all" tab. More than one
                    // child means its rows have loaded.
                    if (type.isInstance(page) && page.getArguments().getParcelable("subcategory_object") == null
                            && list(page).getChildCount() > 1) {
                        found.add(type.cast(page));
                    }
                }
            }
            return !found.isEmpty();
        });
        // If several pages match, the first in fragment order is returned.
        return found.get(0);
    }

    /** The music category's "all" list, reached through the toolbar spinner. */
    public static RecyclerView audioList(MainActivity main) throws Exception {
        // Waits for the first category's list first, so the spinner already holds the categories
        // when it is moved.
        allTab(main, StaggerThemeAssetListFragment.class);
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        return list(allTab(main, AudioAssetListFragment.class));
    }

    public static RecyclerView list(Fragment page) {
        // A page without a view yields an empty, unattached RecyclerView. Polls then see zero
        // children instead of failing on null.
        return page.getView() == null ? new RecyclerView(page.getContext()) : (RecyclerView) page.getView().findViewById(R.id.rv_fragment_category);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than its views, so rows not yet laid out are included.
        for (CategoryItem item : ((BaseAssetListAdapter) list.getAdapter()).getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void categoriesTabsAndPagesOfAssets() throws Exception {
        MainActivity main = openStore(host);
        StaggerThemeAssetListFragment all = allTab(main, StaggerThemeAssetListFragment.class);

        Spinner spinner = main.findViewById(R.id.toolbar_spinner);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            categories.add(((StoreCategoryInfo) spinner.getItemAtPosition(i)).getCategoryAliasName());
        }
        // Spinner items are StoreCategoryInfo objects, and their alias names come in the order the
        // server gives them.
        assertEquals("[Template, Audio, TextEffect]", categories.toString());
        // the "all" tab and one per subcategory
        ViewPager pager = (ViewPager) all.getView().getParent();
        // One page for "all" plus one for each of the two subcategories.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_fragment_tag_pager).getVisibility());

        RecyclerView list = list(all);
        // All five assets arrive in the first load, before the page size is narrowed below.
        assertEquals("[Sunny Trip, Road Movie, Birthday, Picnic, City Lights]", titles(list).toString());
        // In this list position 0 is a row, not a header as in the audio list. Row 0 is free and
        // row 1 is paid.
        StaggerAssetItemHolder free = (StaggerAssetItemHolder) list.findViewHolderForAdapterPosition(0);
        StaggerAssetItemHolder paid = (StaggerAssetItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Sunny Trip", free.title.getText().toString());
        assertEquals(main.getString(R.string.free), free.status.getText().toString());
        assertEquals(View.VISIBLE, free.action.getVisibility());
        assertEquals("$0.99", paid.status.getText().toString());
        assertEquals(View.GONE, paid.cancel.getVisibility());

        // On Wi-Fi a tap on Download installs the asset into the editor; its row then says so.
        host.connect(ConnectivityManager.TYPE_WIFI);
        free.action.performClick();
        // Once the install finishes, the status reads installed and the action button is hidden.
        StoreHost.idleUntil("the installed row", () -> main.getString(R.string.installed).contentEquals(free.status.getText()));
        assertEquals(View.GONE, free.action.getVisibility());

        // Pages of two: a swipe reloads the first page, scrolling to its end loads the next one
        // with a single request.
        List<String> requests = new ArrayList<>();
        // The Volley queue is private inside KMVolley. Finished-request listeners may run off the
        // main thread, so the list is synchronized.
        RequestQueue queue = ReflectionHelpers.getField(KMVolley.getInstance(host.app), "requestQueue");
        queue.addRequestFinishedListener(request -> {
            // Only the list requests for category 1 are counted.
            if (request.getUrl().endsWith("/asset/category/list/1")) {
                synchronized (requests) {
                    requests.add(request.getUrl());
                }
            }
        });
        // Forces a page size of 2 through the private field, so five assets span several pages.
        ReflectionHelpers.setField(all, "mPageCount", 2);
        SwipeRefreshLayout swipe = all.getView().findViewById(R.id.refresh_fragment_category);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // After the refresh, the list holds only the first page of two titles.
        StoreHost.idleUntil("the first page of two", () -> titles(list).size() == 2);
        // setScrollState is not public in RecyclerView, so it is called by reflection. The move to
        // DRAGGING sends the scroll-state callback that loads the next page.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        StoreHost.idleUntil("the second page", () -> titles(list).size() == 4);
        assertEquals("[Sunny Trip, Road Movie, Birthday, Picnic]", titles(list).toString());
        synchronized (requests) {
            // Two requests means one for the refresh and one for the next page, so the scroll sent
            // no duplicate request.
            assertEquals(2, requests.size());
        }
        // every appended row is laid out, the last one too
        StoreHost.idleUntil("the rows laid out", () -> !list.isLayoutRequested());
        StaggerAssetItemHolder last = (StaggerAssetItemHolder) list.findViewHolderForAdapterPosition(3);
        assertNotNull(last);
        assertEquals("Picnic", last.title.getText().toString());
    }

    /** A row of a detached adapter stops following its asset. */
    @Test
    public void aRowOfADetachedAdapterStopsFollowingItsAsset() throws Exception {
        MainActivity main = openStore(host);
        StaggerThemeAssetListFragment all = allTab(main, StaggerThemeAssetListFragment.class);
        RecyclerView list = list(all);
        // The row's asset info is taken before the adapter is removed.
        StoreAssetInfo info = ((CategoryAssetItem) ((BaseAssetListAdapter) list.getAdapter()).getItem(0)).getAssetInfo();
        StaggerAssetItemHolder row = (StaggerAssetItemHolder) list.findViewHolderForAdapterPosition(0);
        list.setAdapter(null);

        // the asset installs all the same, as from its detail screen
        AssetViewModel model = ReflectionHelpers.callInstanceMethod(all, "getAssetViewModel");
        List<AssetViewModel.AssetStatus.Status> statuses = new ArrayList<>();
        // Subscribing before the download lets every status be seen, including INSTALLED.
        model.getAssetStatusObservable(info).subscribe(status -> statuses.add(status.status));
        host.connect(ConnectivityManager.TYPE_WIFI);
        model.download(info, ITrackingEvent.From.LIST);
        StoreHost.idleUntil("the asset installed", () -> statuses.contains(AssetViewModel.AssetStatus.Status.INSTALLED));
        // The row still reads free, so the holder stopped updating when the adapter was removed.
        assertEquals(main.getString(R.string.free), row.status.getText().toString());
    }

    /** Recreated from a state that held no categories: the refetched ones fill the spinner. */
    @Test
    public void restoredWithoutCategoriesShowsTheFetchedOnes() throws Exception {
        Bundle saved = new Bundle();
        // An empty list is saved under the key the activity restores its categories from.
        saved.putParcelableArrayList("key_category_list", new ArrayList<StoreCategoryInfo>());
        // setup(saved) hands the bundle to the activity's create and restore steps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, host.enterStore()).setup(saved).get();
        Spinner spinner = main.findViewById(R.id.toolbar_spinner);
        // Three categories come back from the server and replace the empty saved list.
        StoreHost.idleUntil("the categories in the spinner", () -> spinner.getCount() == 3);
    }
}
