/*
 * Shows purchased assets from the store's download history as pager tabs, one tab per category
 * alias. Loading starts from the refreshInstalledAssets and onIapResponse hooks rather than from
 * onCreate, and loadPurchasedAssets asks AssetStoreSession for the history only while no pager
 * adapter exists. A result goes to onLoadPurchasedAssets, which groups the assets by category,
 * wraps each group in a PurchasedAssetListFragment set, and attaches the adapter and the tab
 * strip. A failed, null or empty result shows the empty message instead.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.ui.adapter.pager.MainPagerAdapter;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseAssetListFragment;
import com.lanlaza.app.assetlibrary.ui.fragment.PurchasedAssetListFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.assetlibrary.view.PagerSlidingTabStrip;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.IAPResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;

import java.util.ArrayList;
import java.util.List;

public class PurchasedAssetActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BaseAssetListFragment.OnRefreshActionListener {
    public static final String TAG = "PurchasedAssetActivity";

    ViewPager mViewPager;
    PagerSlidingTabStrip mStrip;
    /**
     * Filled by onLoadPurchasedAssets with one set per category, in tab order; onPageSelected
     * walks this list.
     */
    List<MainPagerAdapter.FragmentSet> mFragmentSets;
    /**
     * Non-null once the tabs are built, which also stops loadPurchasedAssets from fetching again.
     */
    MainPagerAdapter mPagerAdapter;

    private View mNetworkErrorLayout;
    private TextView mNetworkErrorMessage;
    private ProgressBar mProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_asset);
        initView();
    }

    @Override
    protected void refreshInstalledAssets(boolean success) {
        super.refreshInstalledAssets(success);
        loadPurchasedAssets();
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_strip);

        mNetworkErrorLayout = findViewById(R.id.layout_manage_error);
        mNetworkErrorMessage = (TextView) findViewById(R.id.tv_network_error_message);
        mProgress = (ProgressBar) findViewById(R.id.pb_loading);

        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(4);
        updateEmptyViewMargins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener added in initView.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        if (mPagerAdapter != null) {
            // Asks the pager to refresh its pages for the new orientation.
            mPagerAdapter.notifyDataSetChanged();
        }
        updateEmptyViewMargins();
    }

    private void loadPurchasedAssets() {
        // Once the tabs exist, later hooks such as a new IAP response do not refetch, so the tabs
        // keep their first contents.
        if (mPagerAdapter == null) {
            AssetStoreSession.getInstance(this)
                    .getPurchasedDownloadHistory()
                    .onResultAvailable(
                            new ResultTask.OnResultAvailableListener<AssetListEntry>() {
                                @Override
                                public void onResultAvailable(ResultTask<AssetListEntry> task, Task.Event event, AssetListEntry result) {
                                    onLoadPurchasedAssets(result);
                                }
                            })
                    .onFailure(
                            new Task.OnFailListener() {
                                @Override
                                public void onFail(Task task, Task.Event event, Task.TaskError error) {
                                    // showEmpty also hides the progress bar, so the failure path
                                    // clears the loading state without calling hideLoading.
                                    showEmpty();
                                }
                            });

        }
    }

    final void onLoadPurchasedAssets(AssetListEntry resultEntry) {
        hideLoading();
        if (resultEntry == null || resultEntry.getAssetList().isEmpty()) {
            showEmpty();
        } else {
            // With no scheduler given, this chain runs synchronously on the thread that delivered
            // the result, so accept finishes before onLoadPurchasedAssets returns.
            Observable.fromIterable(resultEntry.getAssetList())
                    .groupBy(new Function<StoreAssetInfo, String>() {
                        @Override
                        public String apply(StoreAssetInfo storeAssetInfo) throws Exception {
                            // Groups come out in the order in which each alias first appears:
                            // aliases A, B, A, C give tabs A, B, C, and tab A holds both A assets
                            // in list order.
                            return storeAssetInfo.getCategoryAliasName();
                        }
                    })
                    .toList()
                    .subscribe(
                            new Consumer<List<GroupedObservable<String, StoreAssetInfo>>>() {
                                @Override
                                public void accept(List<GroupedObservable<String, StoreAssetInfo>> groupedObservables) throws Exception {
                                    if (groupedObservables != null) {
                                        if (mFragmentSets == null) {
                                            mFragmentSets = new ArrayList<>();
                                        }
                                        for (GroupedObservable<String, StoreAssetInfo> observable : groupedObservables) {
                                            // make fragment
                                            Class<? extends PurchasedAssetListFragment> fragmentClass = PurchasedAssetListFragment.class;
                                            // Collects this group's assets; the fragment receives
                                            // them as a new ArrayList through its arguments.
                                            List<StoreAssetInfo> list = observable.toList().blockingGet();
                                            Bundle arguments = PurchasedAssetListFragment.makeArguments(PurchasedAssetActivity.this, new ArrayList<StoreAssetInfo>(list));
                                            MainPagerAdapter.FragmentSet set = new MainPagerAdapter.FragmentSet(fragmentClass, arguments, null);
                                            mFragmentSets.add(set);
                                        }
                                        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), mFragmentSets, TAG);
                                        // Keeps only the pages next to the current one alive,
                                        // replacing the limit of 4 set in initView.
                                        mViewPager.setOffscreenPageLimit(1);
                                        mViewPager.setAdapter(mPagerAdapter);
                                        mStrip.setViewPager(mViewPager);
                                        // An empty state shown by an earlier load gives way to the tabs.
                                        mNetworkErrorLayout.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);
                                        // The tab strip appears only with two or more categories;
                                        // a single category shows one page without tabs.
                                        mStrip.setVisibility(groupedObservables.size() > 1 ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
        }
    }

    /**
     * Serves both the failure path and the empty-result path; the pager and strip are hidden so
     * that any earlier tabs give way to the message.
     */
    final void showEmpty() {
        mProgress.setVisibility(View.GONE);
        mStrip.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.VISIBLE);
        mNetworkErrorMessage.setText(R.string.no_available);
    }

    public void showLoading() {
        // mProgress is null until initView has run, and the guard lets these be called before
        // that.
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The check runs two seconds after the change, so the message shows only
                        // if the device is still offline by then.
                        if (!CommonUtils.isOnline(PurchasedAssetActivity.this)) {
                            showInstanceMessage(findViewById(R.id.parent), R.string.theme_download_server_connection_error);
                        }
                    }
                },
                2000);
    }

    @Override
    protected void onIapResponse(IAPResponse iapResponse) {
        super.onIapResponse(iapResponse);
        // Reloads after a purchase response, but only while no tabs exist yet, because of the
        // guard in loadPurchasedAssets.
        loadPurchasedAssets();
    }

    @Override
    public boolean canRefresh() {
        // Refresh is reported as unavailable, and doRefresh below has no body.
        return false;
    }

    @Override
    public void doRefresh(boolean force) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every built fragment gets the current orientation, not just the selected page; sets
        // whose fragment has not been created yet are skipped.
        if (mFragmentSets != null) {
            for (MainPagerAdapter.FragmentSet set : mFragmentSets) {
                if (set != null && set.getFragment() != null && set.getFragment() instanceof BaseAssetListFragment) {
                    ((BaseAssetListFragment) set.getFragment()).onScreenOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
