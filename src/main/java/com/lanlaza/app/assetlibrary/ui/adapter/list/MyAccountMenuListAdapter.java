/*
 * Backs a menu list with no header or footer rows. Each row shows a string resource and, when
 * there is one, an icon resource. A tap passes the holder, position and
 * MyAccountMenuListAdapter.MyAccountItem to performItemClick. The item also carries an Intent,
 * which this adapter does not read.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.MyAccountMenuHolder;

import java.util.List;

public class MyAccountMenuListAdapter extends BaseHeaderFooterAdapter<MyAccountMenuListAdapter.MyAccountItem> {

    private static final String TAG = MyAccountMenuListAdapter.class.getSimpleName();


    public MyAccountMenuListAdapter(List<MyAccountItem> list) {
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
        return MyAccountMenuHolder.makeHolder(context);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyAccountMenuHolder viewHolder = (MyAccountMenuHolder) holder;

        // strRes is passed to the int overload of setText, so it is treated as a string resource
        // id, not as a number to display.
        viewHolder.name.setText(getItem(position).strRes);

        // Only positive resource ids are applied; otherwise the image view is cleared, so a
        // recycled row does not keep another item's icon.
        if (getItem(position).imgRes > 0) {
            viewHolder.image.setImageResource(getItem(position).imgRes);
        } else {
            viewHolder.image.setImageDrawable(null);
        }

        // The item is looked up again when the row is tapped, so the click reports whatever sits
        // at this position at that moment.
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

    /**
     * Immutable value for one menu row: an icon resource id (0 or less means no icon), a string
     * resource id and an Intent.
     */
    public static final class MyAccountItem {

        public final int    imgRes;
        public final int    strRes;
        public final Intent intent;

        public MyAccountItem(int imgRes, int strRes, Intent intent) {
            this.imgRes = imgRes;
            this.strRes = strRes;
            this.intent = intent;
        }
    }
}
