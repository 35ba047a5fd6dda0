/*
 * Holds one row of the open-source list: makeHolder inflates item_opensource_item and the
 * constructor caches the container and name label, which callers set directly through the public
 * fields since there is no bind method.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;

public class OpenSourceHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final TextView name;

    public OpenSourceHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout_item_opensource);
        name = itemView.findViewById(R.id.tv_item_opensource);
    }

    public static OpenSourceHolder makeHolder(Context context) {
        return new OpenSourceHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_opensource_item, null));
    }
}
