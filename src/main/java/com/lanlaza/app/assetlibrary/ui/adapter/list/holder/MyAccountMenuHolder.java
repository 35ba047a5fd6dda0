/*
 * Holds one menu row: makeHolder inflates item_my_account_menu and the constructor caches the row
 * container, image and label. There is no bind method, so the caller fills the image and name and
 * attaches any click handling through the public fields.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;

public class MyAccountMenuHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final ImageView image;
    public final TextView name;

    public MyAccountMenuHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout_item_my_account_menu);
        image = itemView.findViewById(R.id.iv_item_my_account_menu);
        name = itemView.findViewById(R.id.tv_item_my_account_menu);
    }

    public static MyAccountMenuHolder makeHolder(Context context) {
        // No parent is passed, so the row is returned unattached to any view group.
        return new MyAccountMenuHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_my_account_menu, null));
    }
}
