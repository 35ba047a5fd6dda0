/*
 * Lists installed assets in a selectable grid and deletes the chosen ones after a confirmation
 * dialog. onCreate builds the views, shows the spinner and subscribes to install events, so each
 * completed install reloads the list through updateAssetList, which feeds setData and then
 * updateView. setData builds the adapter on the first load, restoring saved selections, and on
 * later loads swaps its contents in place. updateView keeps the select-all mark, delete button and
 * empty message in step with the adapter's selections. While the spinner is visible, item clicks
 * and delete requests are ignored.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.BaseHeaderFooterAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.list.InstalledAssetAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.viewmodel.AssetViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class ManageAssetActivity extends BaseActivity {
    public static final String TAG = "ManageAssetActivity";
    private static final int ANIMATION_DURATION = 500;
    InstalledAssetAdapter mAdapter;
    /**
     * Holds the state bundle from onCreate until the first adapter exists, so saved selections are
     * restored only once.
     */
    private Bundle mSavedInstance;
    View mNetworkErrorLayout;
    /**
     * Stops a second confirmation dialog from opening while one is showing; the dialog's dismiss
     * listener sets it back to false.
     */
    boolean showingDeletePopup;

    private ProgressBar mLoadingView;
    private View mLayoutContainer;
    private View mSelectAll;
    private TextView mSelectAllText;
    private RecyclerView mRecyclerView;
    private View mDelete;
    private TextView mNetworkErrorMessage;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created during construction, so its posts run on the main thread; onDestroy removes anything
     * still pending.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void refreshInstalledAssets(boolean success) {
        super.refreshInstalledAssets(success);
        updateAssetList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstance = savedInstanceState;
        setContentView(R.layout.activity_manage_asset);
        initView();
        showLoading();
        // Only COMPLETED install events reload the list, and they are moved to the main thread
        // because updateAssetList changes views.
        compositeDisposable.add(getAssetViewModel().getInstallObservable()
                .filter(it -> it.status == AssetViewModel.Status.COMPLETED)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> updateAssetList()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the install and delete subscriptions and the pending network check so they cannot
        // touch views after the activity is gone.
        compositeDisposable.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null) {
            // Two columns in landscape, one in portrait. The cast is valid because initView always
            // installs a GridLayoutManager.
            int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
        if (mAdapter != null) {
            // Rebinds every row so items lay out at the new column width.
            mAdapter.notifyDataSetChanged();
        }
    }


    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLayoutContainer = findViewById(R.id.layout_manage_asset);
        mSelectAll = findViewById(R.id.view_manage_asset_select_all);
        mSelectAllText = findViewById(R.id.tv_manage_asset_select_all);
        mRecyclerView = findViewById(R.id.rv_manage_asset);
        mDelete = findViewById(R.id.btn_manage_asset_delete);

        /*
         * Network Error
         */
        mNetworkErrorLayout = findViewById(R.id.layout_manage_error);
        mNetworkErrorMessage = findViewById(R.id.tv_network_error_message);

        mLoadingView = findViewById(R.id.loading_fragment_installed);

        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new GridItemAnimator());

        ((View)mSelectAll.getParent()).setOnClickListener(v -> {
            if (mAdapter != null) {
                if (mAdapter.getData().size() == mAdapter.getSelections().size()) {
                    mAdapter.clearSelections();
                } else {
                    mAdapter.selectAll();
                }
            }
            updateView();
        });

        mDelete.setOnClickListener(v -> {
            deleteAssets();
        });

        updateEmptyViewMargins();
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        updateEmptyViewMargins();
    }

    final void deleteAssets() {
        // A visible spinner means a load or delete is running, so the request is dropped.
        if (mAdapter == null || mLoadingView == null || mLoadingView.isShown()) {
            return;
        }
        // The selection is captured here and used later by the confirm button, so changes made
        // while the dialog is open are not applied.
        final List<NexInstalledAssetItem> items = mAdapter.getSelections();
        if (mAdapter != null && items != null && items.size() > 0 && !showingDeletePopup) {
            showingDeletePopup = true;
            new BaseDialogFragment.Builder(this, getSupportFragmentManager())
                    .setTitle(R.string.delete)
                    .setMessage(R.string.asset_delete_message)
                    .setPositiveButton(it -> {
                        it.dismissAllowingStateLoss();
                        showLoading();
                        // Each selected item is emitted exactly once, whether its delete succeeds
                        // or fails. Because of this the buffer below always fills.
                        compositeDisposable.add(Observable.create(emitter -> {
                            for (NexInstalledAssetItem item : items) {
                                getAssetViewModel().delete(item, ITrackingEvent.From.LIST).subscribe(info -> {
                                    emitter.onNext(item);
                                    // Reports the removal with the asset index and a flag of 1
                                    // when expireTime is positive, otherwise 2.
                                    AssetStoreSession.getInstance(ManageAssetActivity.this).sendRemovedAsset(info.getAssetIndex(), item.expireTime > 0 ? 1 : 2);
                                }, e -> {
                                    Log.e(TAG, "onUninstallFailed: ", e);
                                    emitter.onNext(item);
                                });
                            }
                        // Waits until every selected item has reported back
                        }).buffer(items.size())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(reportedItems -> {
                            // Tells other listeners the installed set changed, then clears the
                            // selections, reloads the list and hides the spinner.
                            runOnUiThread(() -> {
                                ManageAssetActivity.this.sendBroadcast(new Intent(ACTION_UPDATE_ASSET_LIST));
                                mAdapter.clearSelections();
                                updateAssetList();
                                hideLoading();
                            });
                        }));
                    })
                    .setNegativeButton(fragment -> dismissFragment(fragment))
                    .setOnDismissListener(it -> showingDeletePopup = false)
                    .show();

        }
    }

    /**
     * Negative-button handler; it only closes the dialog, leaving the selections as they were.
     */
    static void dismissFragment(BaseDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
    }

    final void updateAssetList() {
        showLoading();
        // On success, setData hides the spinner and updateView refreshes the controls. On failure
        // the error layout is shown and the spinner is hidden, so the screen is never left
        // spinning.
        getAssetViewModel().getInstalledAssets().subscribe(assets -> {
            setData(assets);
            updateView();
        }, e -> {
            Log.e(TAG, "load err or: ", e);
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
            hideLoading();
        });
    }

    final void updateView() {
        // With no adapter or an empty list, the error layout shows the no_available message and
        // both the list and the delete button are hidden.
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            final int count = mAdapter.getSelections().size();
            final int total = mAdapter.getData().size();

            // Select-all appears selected only when every item is selected; the delete button
            // appears when at least one is.
            mSelectAllText.setSelected(count == total);
            mSelectAll.setSelected(count == total);
            mDelete.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            mLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
            mNetworkErrorMessage.setText(R.string.no_available);
            mLayoutContainer.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
        }
    }



    final void setData(List<NexInstalledAssetItem> data) {
        if (data != null) {
            if (mAdapter == null) {
                // Clicks are ignored while the spinner shows. Otherwise the clicked position's
                // selection is toggled and the controls are refreshed.
                mAdapter = new InstalledAssetAdapter(data, new BaseHeaderFooterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position, Object item) {
                        if (mLoadingView == null || mLoadingView.isShown()) {
                            return;
                        }

                        mAdapter.toggle(position);

                        updateView();
                    }

                    @Override
                    public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position, Object item) {
                        return false;
                    }
                });
                // Wraps the adapter so items fade in over ANIMATION_DURATION milliseconds.
                AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
                alphaInAnimationAdapter.setDuration(ANIMATION_DURATION);
                // Selections are restored before the adapter is attached, so the first bind
                // already shows them.
                if (mSavedInstance != null) {
                    mAdapter.onRestoreInstance(mSavedInstance);
                    mSavedInstance = null;
                }
                mRecyclerView.setAdapter(alphaInAnimationAdapter);
            } else {
                // Later loads keep the same adapter and replace the contents of the list returned
                // by getData.
                mAdapter.getData().clear();
                mAdapter.getData().addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs whether or not data is null, so the spinner always goes away.
        hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter's selection state so setData can restore it after recreation.
        if (mAdapter != null && outState != null) {
            mAdapter.onSaveInstance(outState);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNetworkChanged() {
        super.onNetworkChanged();
        // Waits 2000 ms before checking connectivity, and shows the connection error on the parent
        // view only if the device is still offline.
        mHandler.postDelayed(() -> {
            if (!CommonUtils.isOnline(ManageAssetActivity.this)) {
                View parent = findViewById(R.id.parent);
                showInstanceMessage(parent, R.string.theme_download_server_connection_error);
            }
        }, 2000);
    }

    /**
     * Added items animate over ANIMATION_DURATION. Change animations take 0 ms, so rows rebound
     * after a selection toggle update at once.
     */
    private static class GridItemAnimator extends DefaultItemAnimator {
        @Override
        public long getAddDuration() {
            return ANIMATION_DURATION;
        }

        @Override
        public long getChangeDuration() {
            return 0;
        }
    }
}
