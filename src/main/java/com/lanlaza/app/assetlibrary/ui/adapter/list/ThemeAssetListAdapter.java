/*
 * Builds the BaseAssetListAdapter asset rows with ThemeAssetItemHolder and reports no header row.
 * The delegate, category list and tracking source go unchanged to the base adapter.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.theme.ThemeAssetItemHolder;

import java.util.List;

public class ThemeAssetListAdapter extends BaseAssetListAdapter {

    private static final String TAG = ThemeAssetListAdapter.class.getSimpleName();

    public ThemeAssetListAdapter(AssetManageDelegate delegate, List<CategoryItem> list, ITrackingEvent.From from) {
        super(delegate, list, from);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected AssetItemHolder createAssetHolder(Context context, int viewType, AssetManageDelegate delegate) {
        // Subclasses such as PurchasedAssetListAdapter override this factory to swap the row
        // holder while keeping the rest of the list behaviour.
        return ThemeAssetItemHolder.makeHolder(context, delegate);
    }
}
