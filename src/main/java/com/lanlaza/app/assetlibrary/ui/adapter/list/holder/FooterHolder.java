package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlaza.app.assetlibrary.R;

/**
 * The list footer: a spacer whose height the adapters set to keep the last row clear of
 * the screen edge, and the progress bar shown while the next page loads.
 */
public class FooterHolder extends RecyclerView.ViewHolder {
    public final View spacer;
    public final ProgressBar progressBar;

    public FooterHolder(View itemView) {
        super(itemView);
        spacer = itemView.findViewById(R.id.layout_item_blank_2);
        progressBar = itemView.findViewById(R.id.pb_item_list_footer);
    }

    /**
     * Inflated without a parent, so the RecyclerView supplies the layout params.
     */
    public static FooterHolder makeHolder(Context context) {
        return new FooterHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_list_footer, null));
    }
}
