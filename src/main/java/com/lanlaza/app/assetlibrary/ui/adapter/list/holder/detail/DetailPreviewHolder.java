/*
 * Wraps a list row that holds a SurfaceView, inflated from the preview item layout, and exposes
 * that surface to whatever binds the row.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import com.lanlaza.app.assetlibrary.R;

public class DetailPreviewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = DetailPreviewHolder.class.getSimpleName();
    public SurfaceView surfaceView;
    public DetailPreviewHolder(View itemView) {
        super(itemView);
        this.surfaceView = itemView.findViewById(R.id.surface_item_asset_preview_list);
    }
    public static DetailPreviewHolder makeHolder(Context context) {
        // Inflated with no parent, so the layout_ attributes on the root of the XML are not
        // applied to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_asset_preview_list, null);
        return new DetailPreviewHolder(view);
    }
}
