/*
 * Keeps ThemeAssetListAdapter's list behaviour but builds each asset row with
 * PurchasedAssetItemHolder, passing along the AssetManageDelegate. It also reports that the list
 * has no header.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.purchased.PurchasedAssetItemHolder;

import java.util.List;

public class PurchasedAssetListAdapter extends ThemeAssetListAdapter {

    private static final String TAG = "PurchasedAssetL";

    public PurchasedAssetListAdapter(AssetManageDelegate delegate, List<CategoryItem> list, ITrackingEvent.From from) {
        super(delegate, list, from);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected AssetItemHolder createAssetHolder(Context context, int viewType, AssetManageDelegate delegate) {
        // The delegate given to the constructor reaches each row holder through this factory.
        return PurchasedAssetItemHolder.makeHolder(context, delegate);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only delegates to the superclass, so header binding is the same as in
        // ThemeAssetListAdapter.
        super.bindHeaderViewHolder(holder, position);
    }
}
