/*
 * Shows a grid of theme assets for one store category, optionally narrowed to a subcategory, and
 * fetches more pages as the user scrolls. The category and subcategory come from the Bundle built
 * by makeArguments and are read back in initData once the view exists. The first page is requested
 * through AssetStoreSession, turned into CategoryAssetItem rows and set on the adapter. Each later
 * page uses the last row's update time as its cursor and is appended. mCurrentTime, mUseCache and
 * mTryLoadExtra are shared by refresh, first load and load-more, and mTryLoadExtra keeps a new
 * load-more from starting while one is pending.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.ThemeAssetListAdapter;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Theme asset store list view screen
 * template list
 */

public class ThemeAssetListFragment extends BaseAssetListFragment implements PagerTabContent {

    private static final String TAG = "ThemeAssetListFragment";

    /**
     * Built lazily in getLayoutManager and kept so onScreenOrientation can change its span count
     * in place.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Read from the arguments in initData; both request methods dereference it, so it must be set
     * before any load starts.
     */
    private StoreCategoryInfo mCategoryInfo;

    /**
     * May be null, in which case a null subcategory index is sent and the whole category is
     * listed.
     */
    private StoreSubcategoryInfo mSubcategoryInfo;
    private static final String KEY_SUB_CATEGORY_OBJECT = "subcategory_object";
    private static final String KEY_CATEGORY_OBJECT = "category_object";

    /**
     * Paging cursor: 0 requests the first page; onLoadMore sets it to the update time of the last
     * loaded asset before asking for the next page.
     */
    private long mCurrentTime = 0L;
    private int mPageCount = 20;
    /**
     * Set once a page is in the list and cleared when a load-more starts, so scroll events during
     * a pending request do nothing. It is set back on failure or a non-empty page, but an empty
     * page or a null task leaves it false, which stops paging until setAssetList runs again.
     */
    boolean mTryLoadExtra = false;
    /**
     * Starts true and is cleared by onRefresh; onLoadMore passes its negation as the isRefresh
     * flag of next-page requests.
     */
    private boolean mUseCache = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onScreenOrientation(boolean isLandscape) {
        // The span count depends on orientation through getSpanCount, so it is only reset when the
        // value actually differs.
        if (gridLayoutManager != null && gridLayoutManager.getSpanCount() != getSpanCount()) {
            gridLayoutManager.setSpanCount(getSpanCount());
        }
        super.onScreenOrientation(isLandscape);
    }

    @Override
    public void onRefresh(boolean isForce) {
        // Resetting the cursor to 0 makes the refresh fetch the first page again; turning the
        // cache off affects the load-more requests that follow.
        mCurrentTime = 0L;
        mUseCache = false;
        super.onRefresh(isForce);
    }


    @Override
    public void loadAssetListData(boolean isRefresh, final boolean useCache) {
        showLoading();
        // On a non-refresh load with the cache off, the old rows are cleared first so only the
        // loading state shows.
        if (getAdapter() != null && !isRefresh && !useCache) {
            getAdapter().clear();
            showLoadingOnly();
        }

        if (getActivity() != null) {
            // Success and failure both hide loading and update the empty view, so the spinner
            // cannot stay visible; with no activity attached, no request is made.
            requestAssetList(isRefresh).onResultAvailable(new ResultTask.OnResultAvailableListener() {
                @Override
                public void onResultAvailable(ResultTask task, Task.Event event, Object result) {

                    AssetListEntry entry = (AssetListEntry) result;

                    hideLoading();//dismiss loading
                    // set list data in adapter
                    setAssetList(entry.getAssetList());

                    updateEmptyView();
                }
            }).onFailure(new Task.OnFailListener() {
                @Override
                public void onFail(Task task, Task.Event event, Task.TaskError error) {
                    hideLoading();
                    updateEmptyView();
                }
            });
        }

    }

    /**
     * Sends the category object and its index, plus the subcategory index or null; the page is
     * chosen by mCurrentTime at call time.
     */
    protected ResultTask<AssetListEntry> requestAssetList(boolean isRefresh) {

        return AssetStoreSession.getInstance(getActivity()).getAssetsInCategory(mCurrentTime, mPageCount, isRefresh, mCategoryInfo, mCategoryInfo.getCategoryIdx(), mSubcategoryInfo != null ? mSubcategoryInfo.getSubcategoryIdx() : null);
    }

    /**
     * Builds the same request as requestAssetList and is used by onLoadMore after it has moved
     * mCurrentTime to the last row.
     */
    protected ResultTask<AssetListEntry> requestNextPage(boolean isRefresh) {
        return AssetStoreSession.getInstance(getActivity()).getAssetsInCategory(mCurrentTime, mPageCount, isRefresh, mCategoryInfo, mCategoryInfo.getCategoryIdx(), mSubcategoryInfo != null ? mSubcategoryInfo.getSubcategoryIdx() : null);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (getActivity() != null) {
            // Runs only when mTryLoadExtra allows it; the flag is cleared at once so overlapping
            // scroll callbacks skip.
            if (mTryLoadExtra && getActivity() != null) {
                getAdapter().setShowFooterProgress(true);
                mTryLoadExtra = false;
                final int lastIndex = getAdapter().getData().size() - 1;
                // size is always greater than lastIndex, so lastIndex >= 0 decides. Example: 20
                // rows give lastIndex 19 and the cursor is row 19's update time. An empty list
                // gives -1 and takes the else branch.
                if (getAdapter().getData().size() > lastIndex && lastIndex >= 0) {
                    CategoryItem lastItem = getAdapter().getData().get(lastIndex);
                    if (lastItem != null) {
                        // The cast relies on every row being a CategoryAssetItem, which is what
                        // setAssetList and the append path below create.
                        mCurrentTime = ((CategoryAssetItem) lastItem).getAssetInfo().getUpdateTime();
                        // After a pull refresh mUseCache is false, so next pages are requested
                        // with isRefresh true.
                        ResultTask<AssetListEntry> nextPage = requestNextPage(!mUseCache);
                        if (nextPage != null) {
                            nextPage.onResultAvailable(new ResultTask.OnResultAvailableListener() {
                                @Override
                                public void onResultAvailable(ResultTask task, Task.Event event, Object result) {
                                    AssetListEntry entry = (AssetListEntry) result;
                                    getAdapter().setShowFooterProgress(false);
                                    if (entry != null && entry.getAssetList() != null && entry.getAssetList().size() > 0) {
                                        if (getActivity() != null) {
                                            final String language = CommonUtils.getLanguage(getActivity());
                                            // Without schedulers this chain runs on the calling
                                            // thread, so appendAssets runs before mTryLoadExtra is
                                            // set again.
                                            Observable.fromIterable(entry.getAssetList()).map(new Function<StoreAssetInfo, CategoryAssetItem>() {
                                                @Override
                                                public CategoryAssetItem apply(StoreAssetInfo storeAssetInfo) throws Exception {
                                                    return new CategoryAssetItem(storeAssetInfo, language,
                                                            CategoryAssetItem.Type.Normal, getUiSet());
                                                }
                                            }).map(new Function<CategoryAssetItem, CategoryItem>() {
                                                @Override
                                                public CategoryItem apply(CategoryAssetItem categoryAssetItem) throws Exception {
                                                    return categoryAssetItem;
                                                }
                                            }).toList().subscribe(new Consumer<List<CategoryItem>>() {
                                                @Override
                                                public void accept(List<CategoryItem> categoryItems) throws Exception {
                                                    appendAssets(categoryItems);
                                                }
                                            });
                                        }
                                        mTryLoadExtra = true;
                                    } else {
                                        if (getActivity() != null) {

                                        }
                                    }
                                }
                            }).onFailure(new Task.OnFailListener() {
                                @Override
                                public void onFail(Task task, Task.Event event, Task.TaskError error) {
                                    if (getActivity() != null) {

                                    }
                                    // Re-enabling after a failure lets the next scroll retry with
                                    // the same cursor.
                                    mTryLoadExtra = true;
                                    getAdapter().setShowFooterProgress(false);
                                }
                            });
                        } else {
                            // No task was returned, so only the footer is hidden and mTryLoadExtra
                            // stays false.
                            getAdapter().setShowFooterProgress(false);
                        }


                    }
                } else {
                    Log.i(TAG, "onScrollToPreLoading: list empty ");
                    getAdapter().setShowFooterProgress(false);
                    mTryLoadExtra = true;
                }

            }
        }
    }

    /**
     * savedInstanceState is ignored; both values come from getArguments(), which must have been
     * set from makeArguments or this throws a NullPointerException.
     */
    private void initData(Bundle savedInstanceState) {
        mCategoryInfo = getArguments().getParcelable(KEY_CATEGORY_OBJECT);
        mSubcategoryInfo = getArguments().getParcelable(KEY_SUB_CATEGORY_OBJECT);

    }

    /**
     * Each StoreAssetInfo becomes a Normal CategoryAssetItem using the current language and the
     * Template UI set. blockingGet returns at once because no scheduler is involved, then the
     * adapter list is replaced and paging is enabled. Without an activity nothing changes.
     */
    final void setAssetList(final List<StoreAssetInfo> storeInfoList) {
        if (getActivity() != null) {
            final String language = CommonUtils.getLanguage(getActivity());
            Single<List<CategoryItem>> listObservable = Observable.fromIterable(storeInfoList).map(new Function<StoreAssetInfo, CategoryAssetItem>() {
                @Override
                public CategoryAssetItem apply(StoreAssetInfo storeAssetInfo) throws Exception {
                    return new CategoryAssetItem(storeAssetInfo, language,
                            CategoryAssetItem.Type.Normal, getUiSet());
                }
            }).map(new Function<CategoryAssetItem, CategoryItem>() {
                @Override
                public CategoryItem apply(CategoryAssetItem categoryAssetItem) throws Exception {
                    return categoryAssetItem;
                }
            }).toList();
            setAssets(listObservable.blockingGet());
            mTryLoadExtra = true;
        }
    }

    /**
     * context is unused; subCategoryInfo may be null to list the whole category.
     */
    public static Bundle makeArguments(Context context, StoreCategoryInfo categoryInfo, StoreSubcategoryInfo subCategoryInfo) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CATEGORY_OBJECT, categoryInfo);
        args.putParcelable(KEY_SUB_CATEGORY_OBJECT, subCategoryInfo);

        return args;
    }

    @Override
    public String getTabTitle(Context context) {
        return getTitle(context);
    }

    @Override
    public Drawable getTabDrawable(Context context) {
        return context.getResources().getDrawable(getImageResource());
    }

    /**
     * Tabs for this screen show text only.
     */
    @Override
    public TabIcon getIconState() {
        return TabIcon.Text;
    }

    @Override
    protected BaseAssetListAdapter createAdapter(List<CategoryItem> entryList) {

        // The adapter tags its tracking events as coming from the LIST source.
        return new ThemeAssetListAdapter(getAssetViewModel(), entryList, ITrackingEvent.From.LIST);
    }

    @Override
    protected RecyclerView.ItemAnimator createItemAnimator() {
        return new BaseItemAnimator();
    }

    @Override
    protected UISet getUiSet() {
        return UISet.Template;
    }

    @Override
    public String getTitle(Context context) {
        // Title is empty when context is null.
        String title = "";
        // tab name in the current language, taken from the subcategory name
        if (context != null) {
            // Re-reads the subcategory from the arguments because this may be called for the tab
            // before initData runs.
            mSubcategoryInfo = getArguments().getParcelable(KEY_SUB_CATEGORY_OBJECT);
            // Defaults to the system "select all" string when there is no subcategory.
            title = context.getString(android.R.string.selectAll);
            if (mSubcategoryInfo != null) {
                // Looks up the name for the current language; if that is missing or empty, the
                // alias name is used instead.
                title = mSubcategoryInfo.getSubcategoryName().get(CommonUtils.getLanguage(context));
                if (TextUtils.isEmpty(title)) {
                    title = mSubcategoryInfo.getSubcategoryAliasName();
                }
            }
        }

        return title;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    protected int getHorizontalPadding() {
        int padding = 0;
        if (getActivity() != null) {
            // Picks the landscape or portrait dimension resource and truncates it to whole pixels.
            padding = (int) ((isLandscape()) ? getResources().getDimension(R.dimen.asset_list_horizontal_padding_land) : getResources().getDimension(R.dimen.asset_list_horizontal_padding_port));
            // Multi-window mode exists from API 24; in it the portrait padding is used even in
            // landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// use portrait padding in multi-window mode
                if (getActivity().isInMultiWindowMode()) {
                    Log.i(TAG, "getHorizontalPadding IN MULTIWINDOW MODE ");
                    padding = (int) getResources().getDimension(R.dimen.asset_list_horizontal_padding_port);
                }
            }
        } else {
            // Without an activity, resources cannot be read here, so the base value is used.
            padding = super.getHorizontalPadding();
        }
        return padding;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each item a 10 dp bottom gap; at density 2.0 that is 20 px.
                outRect.bottom = (int) (getResources().getDisplayMetrics().density * 10);
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Created once and returns null if no activity is attached yet.
        if (gridLayoutManager == null && getActivity() != null) {
            gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the footer view type spans the full row
                    if (BaseHeaderFooterAdapter.TYPE_FOOTER == getAdapter().getItemViewType(position)) {
                        // The footer row fills the whole row: with a span count of 3 the footer
                        // takes 3 columns and each asset takes 1.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        return gridLayoutManager;
    }
}
