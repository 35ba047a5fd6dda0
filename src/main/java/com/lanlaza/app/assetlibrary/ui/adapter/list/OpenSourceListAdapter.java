/*
 * Lists plain strings, one row per string, with no header or footer rows. Each row's text is the
 * string itself. A tap passes the holder, position and string to performItemClick.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.OpenSourceHolder;

import java.util.List;

public class OpenSourceListAdapter extends BaseHeaderFooterAdapter<String> {

    private static final String TAG = OpenSourceListAdapter.class.getSimpleName();

    public OpenSourceListAdapter(List<String> list) {
        super(list);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, int viewType) {
        return OpenSourceHolder.makeHolder(context);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OpenSourceHolder viewHolder = (OpenSourceHolder) holder;
        viewHolder.name.setText(getItem(position));
        // The string is read again when the row is tapped, so the click reports the entry at this
        // position at that moment.
        viewHolder.layout.setOnClickListener(view -> performItemClick(viewHolder, position, getItem(position)));
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }
}
