/*
 * Holds the list header row: makeHolder inflates item_list_header, the constructor caches its
 * container and count views, and setCount writes a number in parentheses or hides the count area.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final View layoutCount;
    public final TextView count;

    public HeaderHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout_item_blank);
        layoutCount = itemView.findViewById(R.id.layout_header_count);
        count = itemView.findViewById(R.id.tv_header_count);
    }

    public void setCount(int count) {
        // For example 3 shows "( 3 )" and keeps the count area visible; 0 or a negative value
        // still writes the text but hides the whole area with GONE, so it takes no space.
        this.count.setText("( " + count + " )");
        layoutCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static HeaderHolder makeHolder(Context context) {
        return new HeaderHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_list_header, null));
    }
}
