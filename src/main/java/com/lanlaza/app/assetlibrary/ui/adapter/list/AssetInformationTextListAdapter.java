/*
 * Renders key/value string pairs as two-part text rows, with no header or footer. Each row
 * inflates item_asset_information_text_list, and its holder finds the two TextViews once. Binding
 * puts the key in as plain text and runs the value through an HTML parse so it can carry markup.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;

import java.util.List;

public class AssetInformationTextListAdapter extends BaseHeaderFooterAdapter<Pair<String, String>> {
    private static final String TAG = "AssetInformationTextListAdapter";

    public AssetInformationTextListAdapter(List<Pair<String, String>> dataList) {
        super(dataList);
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
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_asset_information_text_list, null);
        return new TextInformationViewHolder(view);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TextInformationViewHolder holder = (TextInformationViewHolder) viewHolder;
        Pair<String, String> pair = getItem(position);
        // A null pair leaves the row untouched, so a reused holder keeps showing the text of
        // whatever it displayed before.
        if(pair != null) {
            holder.key.setText(pair.first);

            // Empty or null values are set as they are, skipping the HTML parse. Any other value
            // is parsed, so "<b>5</b> MB" shows a bold 5 followed by plain MB.
            if(TextUtils.isEmpty(pair.second))
                holder.value.setText(pair.second);
            else
                holder.value.setText(Html.fromHtml(pair.second));
        }
    }

    /**
     * Keeps direct references to the key and value views so binding never searches the row layout
     * again.
     */
    public static final class TextInformationViewHolder extends RecyclerView.ViewHolder {

        public TextView key;
        public TextView value;

        public TextInformationViewHolder(View view) {
            super(view);

            key = (TextView) view.findViewById(R.id.tv_item_asset_information_text_key);
            value = (TextView) view.findViewById(R.id.tv_item_asset_information_text_value);
        }
    }
}
