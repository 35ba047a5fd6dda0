/*
 * Supplies the shared behaviour of fragments that show a scrolling list of asset items. It
 * inflates one layout and wires a RecyclerView whose layout manager, decoration, animator, padding
 * and adapter come from subclass hooks. It switches between the list, a loading spinner and an
 * empty-message panel. setAssets and appendAssets feed the adapter. Swipe refreshes go to the host
 * activity's OnRefreshActionListener, and onRefresh reloads through the abstract
 * loadAssetListData. Download and install error events from the observables appear as messages on
 * the main thread.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseAssetListAdapter;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAssetListFragment extends BaseAssetFragment {
    /**
     * Sorts with this comparator cast every item to CategoryAssetItem, so lists passed to
     * sortAssets or setAssets must hold only that type. Hot items go first, then new ones, each
     * group ordered by title (getTitle() must not be null); the rest keep their order.
     */
    private static final String TAG = BaseAssetListFragment.class.getSimpleName();

    private static final String KEY_SUB_CATEGORY_OBJECT = "subcategory_object";
    private static final String KEY_CATEGORY_OBJECT = "category_object";

    /**
     * Static, so every instance shares it. It is the distance from the end of the list within
     * which a scroll-state change calls onLoadMore.
     */
    protected static int prefetchThreshold = 5;

    /**
     * Stays null until setAssets first gets a non-null list. showLoading, appendAssets, onClear
     * and showDownloadError treat null as no data shown yet.
     */
    BaseAssetListAdapter mAdapter;
    RecyclerView mRecyclerView;

    private OnRefreshActionListener mOnRefreshActionListener;

    private SwipeRefreshLayout mRefreshLayout;
    private ConstraintLayout mLayoutContainer;

    private View mNetworkErrorLayout;
    private TextView mNetworkErrorMessage;

    private ProgressBar mLoadingView;

    /**
     * Example: hot "B", new "A" and plain "C" sort as B, A, C. An item that is both hot and new is
     * grouped by the hot test, which runs first.
     */
    protected Comparator<CategoryItem> categoryComparator = (lhs, rhs) -> ((CategoryAssetItem)lhs).isHot() != ((CategoryAssetItem)rhs).isHot() ? (((CategoryAssetItem)lhs).isHot() ? -1 : 1)
            : (((CategoryAssetItem)lhs).isHot() && ((CategoryAssetItem)rhs).isHot()) ? lhs.getTitle().compareTo(rhs.getTitle())
            : ((CategoryAssetItem)lhs).isNew() != ((CategoryAssetItem)rhs).isNew() ? (((CategoryAssetItem)lhs).isNew() ? -1 : 1)
            : ((CategoryAssetItem)lhs).isNew() && ((CategoryAssetItem)rhs).isNew() ? lhs.getTitle().compareTo(rhs.getTitle())

            : 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ERROR-status events pass the filter. Handlers are moved to the main thread because
        // they read fragment state and show messages in the activity's views.
        getDownloadObservable().filter(assetDownloadInfo -> assetDownloadInfo.status == AssetViewModel.Status.ERROR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(assetDownloadInfo -> showDownloadError(assetDownloadInfo));

        getInstallObservable().filter(assetInstallInfo -> assetInstallInfo.status == AssetViewModel.Status.ERROR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(assetInstallInfo -> showInstallError(assetInstallInfo));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the interface gets refresh requests. Otherwise the listener
        // stays null, refresh() does nothing and onViewCreated leaves swipe-to-refresh disabled.
        if(getActivity() != null && getActivity() instanceof OnRefreshActionListener) {
            mOnRefreshActionListener = (OnRefreshActionListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference makes refresh() a no-op while detached.
        mOnRefreshActionListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    protected void onBindResult(boolean isBind) {
        super.onBindResult(isBind);

        // The first bind with no adapter loads data with clearFirst true. Later binds only rebind
        // the rows already shown.
        if(isBind) {
            if (getAdapter() == null) {
                loadAssetListData(true, false);
            } else {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayoutContainer = (ConstraintLayout)view.findViewById(R.id.layout_fragment_category);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_fragment_category);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_category);
        mNetworkErrorLayout = view.findViewById(R.id.layout_fragment_network_error);
        mNetworkErrorMessage = (TextView)view.findViewById(R.id.tv_network_error_message);
        mLoadingView = (ProgressBar) view.findViewById(R.id.loading_fragment_category);

        // Decoration is optional, since the default getItemDecoration returns null.
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if(itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setItemAnimator(createItemAnimator());
        mRecyclerView.setPadding(getHorizontalPadding(), 0, getHorizontalPadding(), 0);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sums vertical scroll offsets (positive downward) for as long as this listener is
            // attached.
            int scrolledDistance = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledDistance += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stays 0 for layout managers other than linear or staggered grid. The check below
                // then still fires when the adapter holds fewer than prefetchThreshold items.
                int lastVisible = 0;

                if(getAdapter() != null) {
                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                    } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        // Only the first span's last visible position is used; the null argument
                        // makes the manager allocate the array.
                        lastVisible = ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(null)[0];
                    }
                    // Runs on every scroll-state change, not only on idle, so onLoadMore may be
                    // called more than once per gesture. Example: with 30 items and a threshold of
                    // 5, it fires once position 26 or later is visible.
                    if(lastVisible > (getAdapter().getItemCount() - prefetchThreshold)) {
                        onLoadMore();
                    }
                }

                if(scrolledDistance == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(mAdapter != null && getLayoutManager() != null) {
                        if(lastVisible < (mAdapter.getItemCount() - 1)) {
                        }
                    }
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.mainColor);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.FF00FFE4);
        // A swipe does not load here. It asks the host through doRefresh, and reloading happens in
        // onRefresh.
        mRefreshLayout.setOnRefreshListener(() -> refresh(true));

        // The host activity decides whether swipe-to-refresh is enabled; a host that does not
        // handle refreshes leaves it off.
        mRefreshLayout.setEnabled(mOnRefreshActionListener != null && mOnRefreshActionListener.canRefresh());

        updateEmptyMargins();
    }

    /**
     * Chooses landscape or portrait dimensions, truncated to whole pixels, and writes them into
     * the existing layout params of the empty image and message. It runs after view creation and
     * after each orientation change.
     */
    protected void updateEmptyMargins() {
        if(mNetworkErrorLayout != null && getActivity() != null) {
            int horMargin = (int)(isLandscape() ? getResources().getDimension(R.dimen.empty_image_margin_land) : getResources().getDimension(R.dimen.empty_image_margin_port));
            int topMargin = (int)(isLandscape() ? getResources().getDimension(R.dimen.empty_text_margin_top_land) : getResources().getDimension(R.dimen.empty_text_margin_top_port));

            View imageView = mNetworkErrorLayout.findViewById(R.id.empty_image);
            View textView = mNetworkErrorLayout.findViewById(R.id.tv_network_error_message);

            if(imageView != null && textView != null) {
                ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).leftMargin = horMargin;
                ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).rightMargin = horMargin;

                ((ViewGroup.MarginLayoutParams)textView.getLayoutParams()).topMargin = topMargin;
            }
        }
    }

    protected RecyclerView.ItemDecoration getItemDecoration() { return null; }
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    /**
     * Shows the centre spinner only for a first load: not while the swipe indicator is already
     * spinning, and not once an adapter exists.
     */
    public void showLoading() {
        if(mLoadingView != null && mRefreshLayout != null && !mRefreshLayout.isRefreshing() && mAdapter == null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showLoading, this ignores refresh state and existing data.
     */
    public void showLoadingOnly() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both indicators, whichever one was in use.
     */
    public void hideLoading() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if(mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateAssets() {
        super.updateAssets();
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenOrientation(boolean isLand) {
        super.onScreenOrientation(isLand);
        // Orientation changes arrive delayed from BaseFragment, so the activity check guards
        // resource access. Padding and empty margins are recomputed, and rows are rebound for the
        // new orientation.
        if(getActivity() != null) {
            if(mRecyclerView != null) {
                mRecyclerView.setPadding(getHorizontalPadding(), 0, getHorizontalPadding(), 0);
            }
            if(mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            updateEmptyMargins();
        }
    }

    /**
     * Sorts in place, so the caller's list itself is reordered before it goes to createAdapter or
     * setData. mAdapter is set at once, but it reaches the RecyclerView on a later main-loop pass
     * through post. A null list changes nothing.
     */
    protected void setAssets(List<CategoryItem> categoryItems) {
        sortAssets(categoryItems);
        if(categoryItems != null) {
            if (mAdapter == null) {
                mAdapter = createAdapter(categoryItems);
                mRecyclerView.post(() -> mRecyclerView.setAdapter(mAdapter));
            } else {
                mAdapter.setData(categoryItems);
            }
        }
    }

    /**
     * Appended items are not sorted, unlike in setAssets. Before the first setAssets the adapter
     * is null and this does nothing. It adds to the list returned by getData(), then redraws.
     */
    protected void appendAssets(List<CategoryItem> categoryItems) {
        if(categoryItems != null && mAdapter != null) {
            mAdapter.getData().addAll(categoryItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected BaseAssetListAdapter getAdapter() {
        return mAdapter;
    }

    public void refresh(boolean force) {
        if(mOnRefreshActionListener != null) {
            mOnRefreshActionListener.doRefresh(force);
        }
    }

    @Override
    public void onRefresh(boolean isForce) {
        super.onRefresh(isForce);
        // Reloads without clearing current items (clearFirst false) and passes the force flag
        // through.
        loadAssetListData(false, isForce);
    }

    protected void updateEmptyView() {
        // A missing adapter or empty data shows the message panel in place of the list. The views
        // are used unchecked, so onViewCreated must have run.
        if(mAdapter != null && !mAdapter.getData().isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNetworkErrorLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
            mNetworkErrorMessage.setText(getEmptyMessageResId());
        }
    }
    protected int getEmptyMessageResId() {
        return R.string.no_available;
    }

    protected void onLoadMore() {}

    protected abstract BaseAssetListAdapter createAdapter(List<CategoryItem> categoryItems);
    protected abstract UISet getUiSet();

    public abstract RecyclerView.LayoutManager getLayoutManager();
    protected int getHorizontalPadding() {
        return 0;
    }

    protected abstract RecyclerView.ItemAnimator createItemAnimator();

    public abstract void loadAssetListData(boolean clearFirst, boolean isForce);

    protected int getSpanCount() {
        // Three columns in landscape and two in portrait. On API 24 and later, multi-window mode
        // forces two regardless of orientation.
        int spanCount = isLandscape() ? 3 : 2;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (getActivity() != null && getActivity().isInMultiWindowMode())) {
            Log.i(TAG, "getSpanCount IN MULTIWINDOW MODE ");
            spanCount = 2;
        }
        return spanCount;
    }

    protected void showDownloadError(AssetViewModel.AssetDownloadInfo assetDownloadInfo) {
        if(mAdapter != null) {
            if (isResumed() && getBaseActivity() != null && assetDownloadInfo != null) {
                // Connection, HTTP status, timeout and IO errors share one message, and no-space
                // has its own. Other codes show nothing. Nothing appears unless the fragment is
                // resumed and has an adapter.
                switch (assetDownloadInfo.error.errorCode) {
                    case DownloadError.ERROR_CONNECT:
                    case DownloadError.ERROR_HTTP_STATUS:
                    case DownloadError.ERROR_TIMEOUT:
                    case DownloadError.ERROR_IO:
                        getBaseActivity().showInstanceMessage(getActivity().findViewById(R.id.parent), R.string.download_failed_connection_error);
                        break;
                    case DownloadError.ERROR_NO_SPACE:
                        getBaseActivity().showInstanceMessage(getActivity().findViewById(R.id.parent), R.string.fail_enospc);
                        break;
                }
            }
        }
    }

    protected void showInstallError(AssetViewModel.AssetInstallInfo assetInstallInfo) {
        // Unlike download errors, this is shown even before any adapter exists.
        if(isResumed() && getBaseActivity() != null && assetInstallInfo != null) {
            getBaseActivity().showInstanceMessage(getActivity().findViewById(R.id.parent), R.string.asset_install_failed);
        }
    }

    @Override
    public void onClear() {
        super.onClear();
        // Empties the adapter but keeps it, then shows the spinner. With no adapter, nothing
        // changes here.
        if(mAdapter != null) {
            mAdapter.clear();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void sortAssets(List<CategoryItem> categoryItems) {
        if(categoryItems != null) {
            // Collections.sort is stable, so items the comparator ranks equal keep their input
            // order.
            Collections.sort(categoryItems, categoryComparator);
        }
    }

    /**
     * Implemented by the host activity. canRefresh is read once when the view is created, to
     * enable swipe, and doRefresh receives each refresh request.
     */
    public interface OnRefreshActionListener {
        boolean canRefresh();
        void doRefresh(boolean force);
    }

    /**
     * Add animations last 500 ms and change animations are instant.
     */
    public static class BaseItemAnimator extends DefaultItemAnimator {

        @Override
        public long getAddDuration() {
            return 500;
        }

        @Override
        public long getChangeDuration() {
            return 0;
        }
    }
}
