/*
 * Shows preview items as a single-choice list. Tapping a row clears the selection, selects that
 * row, reports it to the listener given at construction and redraws it. Each bind shows the
 * overlay only while its row is selected.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.player.PreviewItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail.DetailPreviewSelectorHolder;

import java.util.List;

public class DetailPreviewSelectorListAdapter extends BaseHeaderFooterAdapter<PreviewItem> {
    private static final String TAG = "DetailImageListAdapter";

    public DetailPreviewSelectorListAdapter(List<PreviewItem> dataList, OnItemClickListener listener) {
        super(dataList);

        setOnItemClickListener(listener);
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

    @Override
    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return DetailPreviewSelectorHolder.makeHolder(context);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DetailPreviewSelectorHolder holder = (DetailPreviewSelectorHolder) viewHolder;
        final PreviewItem item = getItem(position);

        // The listener runs after the selection is updated, so it already sees the new selection.
        holder.itemView.setOnClickListener(v -> {
            clearSelections();
            select(position, true);
            performItemClick(viewHolder, position, item);
            // Rebinding this row is what shows its overlay, since the overlay is only set during
            // bind.
            notifyItemChanged(position);
        });

        // Visibility is set both ways on every bind, so a reused holder never keeps an overlay
        // from a previously selected row.
        holder.overlay.setVisibility(isSelect(position) ? View.VISIBLE : View.GONE);
    }
}
