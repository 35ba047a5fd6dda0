/*
 * Shows a list of image URLs followed by a footer row. Each image holder is built for the given
 * ratio and filled by Glide, with a thumbnail placeholder while the image loads. In landscape,
 * binding also rewrites the row's side margins: the first row gets the outer left edge, the last
 * image row the outer right edge, and rows between them get the item margins on both sides. In
 * portrait the margins are not touched.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.ui.Ratio;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.FooterHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail.DetailImageHolder;

import java.util.List;

public class DetailImageListAdapter extends BaseHeaderFooterAdapter<String> {
    private static final String TAG = "DetailImageListAdapter";

    /**
     * Passed unchanged to every image holder when it is created.
     */
    private Ratio ratio;

    public DetailImageListAdapter(Ratio ratio, List<String> dataList) {
        super(dataList);

        this.ratio = ratio;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return FooterHolder.makeHolder(context);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return DetailImageHolder.makeHolder(context, ratio);
    }

    @Override
    protected void onBindHeaderHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindHeaderHolder(viewHolder, position);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final String url = getItem(position);
        final DetailImageHolder holder = (DetailImageHolder) viewHolder;

        // Glide takes its context from the image view and binds the load to that view, so a reused
        // holder's new load replaces the earlier one on it.
        Glide.with(holder.imageView.getContext())
                .load(url)
                .placeholder(R.drawable.bg_thumbnail)
                .into(holder.imageView);

        if (holder.itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 좌우 여백 세팅
            if (position == 0) {
                int left = (int) holder.itemView.getResources().getDimension(R.dimen.detail_top_margin_left);

                // The params are changed in place; the cast requires the item view's layout params
                // to be MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = left;
                layoutParams.rightMargin = (int) holder.itemView.getResources().getDimension(R.dimen.detail_images_item_right_margin);

            } else if (position == getItemCount() - (1 + (hasFooter() ? 1 : 0) + (hasHeader() ? 1 : 0))) {
                int right = (int) holder.itemView.getResources().getDimension(R.dimen.detail_top_margin_right);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = (int) holder.itemView.getResources().getDimension(R.dimen.detail_images_item_left_margin);
                layoutParams.rightMargin = right;

            } else {
                // Middle rows get both side margins. The first and last rows get their outer edge
                // above and the same inner margin as a middle row.
                int left = (int) holder.itemView.getResources().getDimension(R.dimen.detail_images_item_left_margin);
                int right = (int) holder.itemView.getResources().getDimension(R.dimen.detail_images_item_right_margin);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = left;
                layoutParams.rightMargin = right;
            }
        }
    }
}
