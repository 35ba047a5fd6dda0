/*
 * Builds the BaseAssetListAdapter asset rows with StaggerAssetItemHolder and reports no header
 * row. The delegate, category list and tracking source go unchanged to the base adapter.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;

import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.theme.StaggerAssetItemHolder;

import java.util.List;

public class StaggerThemeAssetListAdapter extends BaseAssetListAdapter {

    private static final String TAG = "StaggerThemeAssetAdapter";

    public StaggerThemeAssetListAdapter(AssetManageDelegate delegate, List<CategoryItem> list, ITrackingEvent.From from) {
        super(delegate, list, from);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected AssetItemHolder createAssetHolder(Context context, int viewType, AssetManageDelegate delegate) {
        // The base adapter calls this factory for each asset row and passes in its delegate.
        return StaggerAssetItemHolder.makeHolder(context, delegate);
    }
}
