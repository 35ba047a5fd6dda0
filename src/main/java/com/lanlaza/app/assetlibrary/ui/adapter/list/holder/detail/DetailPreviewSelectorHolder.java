/*
 * Holds a selector row inflated from its layout and exposes the row container and an overlay view.
 * The binding code styles both of them per position.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlaza.app.assetlibrary.R;

public class DetailPreviewSelectorHolder extends RecyclerView.ViewHolder {
    private static final String TAG = DetailPreviewHolder.class.getSimpleName();
    public View layout;
    public View overlay;
    public DetailPreviewSelectorHolder(View itemView) {
        super(itemView);
        this.layout = itemView.findViewById(R.id.layout_item_asset_preview_selector_image_list);
        this.overlay = itemView.findViewById(R.id.overlay_item_asset_preview_selector_image);
    }
    public static DetailPreviewSelectorHolder makeHolder(Context context) {
        // Inflated with no parent, like the other detail rows, so the root's layout_ attributes
        // from the XML are left unapplied here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_asset_preview_selector_list, null);
        return new DetailPreviewSelectorHolder(view);
    }
}
