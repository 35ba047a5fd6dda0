/*
 * Holds preview items in a list without a header or footer, creating a DetailPreviewHolder for
 * every row and looking up the holder and item by position when a row binds.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.player.PreviewItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail.DetailPreviewHolder;

import java.util.List;

public class DetailPreviewListAdapter extends BaseHeaderFooterAdapter<PreviewItem> {
    private static final String TAG = "DetailImageListAdapter";

    public DetailPreviewListAdapter(List<PreviewItem> dataList) {
        super(dataList);
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return null;
    }

    /**
     * The view type is ignored, so every row is built the same way.
     */
    @Override
    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return DetailPreviewHolder.makeHolder(context);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DetailPreviewHolder holder = (DetailPreviewHolder) viewHolder;
        final PreviewItem previewItem = getItem(position);
    }
}
