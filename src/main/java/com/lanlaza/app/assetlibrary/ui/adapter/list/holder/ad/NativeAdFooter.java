/*
 * A footer row for a RecyclerView list, built from its own layout; it only exposes that layout's
 * blank container as `layout`.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.ad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.R;

public class NativeAdFooter extends RecyclerView.ViewHolder {
    public final ViewGroup layout;


    public NativeAdFooter(View v) {
        super(v);
        layout = (ViewGroup) v.findViewById(R.id.layout_item_blank);
    }

    public static NativeAdFooter makeHolder(Context context) {
        // With a null parent, the layout_ attributes on the XML root are not applied, so the
        // list's layout manager sets the row's size.
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_footer, null);
        return new NativeAdFooter(v);
    }
}
