/*
 * Base for lists of category assets that always end with a footer row and by default have no
 * header. Subclasses supply each row holder through createAssetHolder, which receives the delegate
 * given at construction. Binding casts each item to CategoryAssetItem and passes it to the holder,
 * and a recycled holder is told to let go of its asset. The footer's progress bar is captured when
 * the footer binds, so setShowFooterProgress only has an effect after that.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.FooterHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.HeaderHolder;

import java.util.List;

public abstract class BaseAssetListAdapter extends BaseHeaderFooterAdapter<CategoryItem> {
    private static final String TAG = "BaseAssetListAdapter";

    /**
     * Kept only to hand to each newly created row holder.
     */
    private AssetManageDelegate delegate;

    private int mTotalCount;

    private ITrackingEvent.From mFrom;


    public BaseAssetListAdapter(AssetManageDelegate delegate, List<CategoryItem> dataList, ITrackingEvent.From from) {
        super(dataList);

        this.delegate = delegate;
        mFrom = from;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return createAssetHolder(context, viewType, delegate);
    }

    /**
     * Only takes effect in subclasses that turn hasHeader on, since it is false here.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return HeaderHolder.makeHolder(context);
    }

    @Override
    protected void onBindHeaderHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindHeaderHolder(viewHolder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return FooterHolder.makeHolder(context);
    }

    @Override
    protected void onBindFooterHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        if (holder instanceof FooterHolder) {
            mFooterProgress = ((FooterHolder) holder).progressBar;
        }
    }

    /**
     * Every item must be a CategoryAssetItem; any other CategoryItem throws ClassCastException at
     * this cast.
     */
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AssetItemHolder holder = (AssetItemHolder) viewHolder;
        CategoryItem item = getItem(position);
        bindAssetItem(holder, position, (CategoryAssetItem) item);
    }

    protected void bindAssetItem(AssetItemHolder holder, final int position, final CategoryAssetItem item) {
        // When either the holder or the item is null, binding is skipped and a reused holder keeps
        // showing its previous item.
        if (holder != null && item != null) {
            holder.setCategoryAssetItem(item);
        }
    }

    /**
     * A recycled row, or every row when the adapter is swapped out, stops following its asset.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AssetItemHolder) {
            ((AssetItemHolder) holder).recycle();
        }
    }

    protected abstract AssetItemHolder createAssetHolder(Context context, int viewType, AssetManageDelegate delegate);


    /**
     * Scans the whole list and returns the first item whose getIndex equals assetId, or null when
     * none matches. Items that are not CategoryAssetItem fail the cast if they match.
     */
    public CategoryAssetItem getCategoryAssetItemByAssetId(int assetId) {

        for (CategoryItem item : getData()) {
            if (item.getIndex() == assetId)
                return (CategoryAssetItem) item;
        }
        return null;
    }

    public void setTotalCount(int count) {
        this.mTotalCount = count;
    }

    public ITrackingEvent.From getFrom() {
        return mFrom;
    }

    /**
     * Assigned only in onBindFooterHolder. It stays null until the footer has bound once, and
     * afterwards points at the bar of the most recently bound footer.
     */
    private ProgressBar mFooterProgress;

    /**
     * A call made before the footer has bound does nothing and is not remembered for later.
     */
    public void setShowFooterProgress(boolean show) {
        if (mFooterProgress != null) {
            mFooterProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
