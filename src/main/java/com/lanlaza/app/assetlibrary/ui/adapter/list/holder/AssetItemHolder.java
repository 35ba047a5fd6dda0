/*
 * Base holder for an asset row whose look follows the asset's download and install state.
 * setCategoryAssetItem drops any earlier status subscription, subscribes to the asset's status
 * stream from the delegate's view model, wires the row, action and cancel clicks to the delegate,
 * then draws the current state once from synchronous delegate queries. Subclasses supply the views
 * and the show methods that do the drawing.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AssetItemHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "AssetItemHolder";

    /**
     * Holds at most one status subscription, since each bind clears it before adding the next.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Package-visible so subclasses in this package can reach it; every state query and action in
     * this class goes through it.
     */
    AssetManageDelegate delegate;

    public AssetItemHolder(View itemView, AssetManageDelegate delegate) {
        super(itemView);
        this.delegate = delegate;
    }

    public void setCategoryAssetItem(final CategoryAssetItem item) {
        // Holders are reused, so without this clear the subscription for a previous item would
        // keep calling the show methods on this row.
        compositeDisposable.clear();
        compositeDisposable.add(
                delegate.getAssetViewModel().getAssetStatusObservable(item.getAssetInfo())
                        .subscribe(status -> {
                            // NONE means no download or install is under way, so the row falls
                            // back to paid, then update, then normal; here paid is tested before
                            // update, while updateViews tests update before paid.
                            switch (status.status) {
                                case NONE:
                                    if (item != null) {
                                        if (item.isPaid()) {
                                            showPaid(item);
                                        } else if (delegate.hasUpdate(item.getAssetInfo())) {
                                            showUpdateStatus();
                                        } else {
                                            showNormal();
                                        }
                                    }
                                    break;
                                case INSTALLED:
                                    showInstalledStatus();
                                    break;
                                case INSTALLING:
                                    showInstallingStatus();
                                    break;
                                case DOWNLOADING:
                                    // The stream's progress value is passed to the subclass
                                    // unchanged as the percent.
                                    showDownloadingStatus(status.progress);
                                    break;
                                default:
                                    showNormal();
                                    break;
                            }
                        })
        );

        // Listeners are set again on every bind so their lambdas capture the current item; a
        // subclass that returns null for a view just gets no listener on it.
        if (getLayout() != null) {
            getLayout().setOnClickListener(v -> delegate.assetDetail(item.getAssetInfo(), ITrackingEvent.From.LIST));
        }

        if (getActionButton() != null) {
            getActionButton().setOnClickListener(v -> onClickAction(item.getAssetInfo()));
        }

        if (getCancelButton() != null) {
            getCancelButton().setOnClickListener(v -> delegate.cancelDownload(item.getAssetInfo(), ITrackingEvent.From.LIST));
        }

        // Draws a state right away from the delegate instead of waiting for the stream to emit.
        updateViews(item);
    }

    /**
     * Ends the status subscription; the adapter calls this when the row is recycled.
     */
    public void recycle() {
        compositeDisposable.clear();
    }

    /**
     * Checks run in priority order: an active download, then installing, an available update,
     * installed, paid, and finally normal. For example an installed asset that also has an update
     * shows the update state, because hasUpdate is tested before isInstalled.
     */
    public void updateViews(CategoryAssetItem item) {
        if (delegate.isDownloading(item.getAssetInfo())) {
            showDownloadingStatus(delegate.getDownloadPercent(item.getAssetInfo()));
        } else if (delegate.isInstalling(item.getAssetInfo())) {
            showInstallingStatus();
        } else if (delegate.hasUpdate(item.getAssetInfo())) {
            showUpdateStatus();
        } else if (delegate.isInstalled(item.getAssetInfo())) {
            showInstalledStatus();
        } else if (item.isPaid()) {
            showPaid(item);
        } else {
            showNormal();
        }
    }

    /**
     * An update or an asset that is not installed both start a download; an installed asset with
     * no update only redraws as installed. A null delegate or asset info makes the tap do nothing.
     */
    public void onClickAction(StoreAssetInfo assetInfo) {
        if (delegate == null || assetInfo == null) {
            return;
        }

        if (delegate.hasUpdate(assetInfo)) {
            delegate.download(assetInfo, ITrackingEvent.From.LIST);

        } else if (delegate.isInstalled(assetInfo)) {
            showInstalledStatus();
        } else {
            delegate.download(assetInfo, ITrackingEvent.From.LIST);
        }
    }

    public boolean isScreenLandscape() {
        // Landscape counts only outside multi-window mode, so a split-screen window in landscape
        // orientation returns false.
        return !isMultiWindowMode() && itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isMultiWindowMode() {
        // isInMultiWindowMode exists from API 24 (N); below that, or when the row's context is not
        // an Activity, the row is treated as full screen.
        if (itemView.getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((Activity) itemView.getContext()).isInMultiWindowMode();
        }
        return false;
    }

    /**
     * Any of these three getters may return null, and setCategoryAssetItem then skips that view's
     * click listener.
     */
    public abstract View getLayout();

    public abstract View getActionButton();

    public abstract View getCancelButton();

    public abstract void showDownloadingStatus(int percent);

    public abstract void showInstallingStatus();

    public abstract void showUpdateStatus();

    public abstract void showInstalledStatus();

    public abstract void showNormal();

    public abstract void showPaid(CategoryAssetItem item);
}
