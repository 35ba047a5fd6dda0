/*
 * Shows installed asset items in a RecyclerView with no header and a footer row, leaving row
 * bookkeeping and selection state to BaseHeaderFooterAdapter. Each item row loads a thumbnail
 * through Glide, shows the asset name and a locale-formatted install time, and mirrors the base
 * adapter's selection state onto three views. A tap on a row is forwarded with its holder,
 * position and item through performItemClick. selectAll marks every data index through select and
 * then refreshes the whole list once.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.FooterHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.HeaderHolder;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

import java.util.List;

public class InstalledAssetAdapter extends BaseHeaderFooterAdapter<NexInstalledAssetItem> {

    private static final String TAG = "SettingAssetListAdapter";

    /**
     * The listener is registered on the base adapter right away, so row clicks are reported from
     * the first bind onward.
     */
    public InstalledAssetAdapter(List<NexInstalledAssetItem> list, OnItemClickListener listener) {
        super(list);
        setOnItemClickListener(listener);
    }

    /**
     * create item holder.
     *
     * @param context  context
     * @param viewType view type
     * @return {@link RecyclerView.ViewHolder} item view holder.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, int viewType) {
        // Inflating with a null parent means the root layout_* attributes of the row layout are
        // not applied; the RecyclerView supplies default layout params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_manage_asset_list_item, null);
        InstalledAssetHolder holder = new InstalledAssetHolder(view);
        return holder;
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // After the base binding, the footer's spacer height is forced to 100 dp in pixels and
        // truncated to int. For example, density 2.75 gives 275 px.
        super.bindFooterViewHolder(holder, position);
        ((FooterHolder) holder).spacer.getLayoutParams().height = (int) (100 * ((FooterHolder) holder).spacer.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    /**
     * create header holder.
     *
     * @param context  context
     * @param viewType view type
     * @return {@link RecyclerView.ViewHolder} header view holder.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(Context context, int viewType) {
        return HeaderHolder.makeHolder(context);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(Context context, int viewType) {
        return FooterHolder.makeHolder(context);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        NexInstalledAssetItem item = getItem(position);

        // A null item leaves the recycled row exactly as its previous bind left it, since nothing
        // below runs.
        if (holder == null || item == null) return;

        InstalledAssetHolder viewHolder = (InstalledAssetHolder) holder;

        Resources resources = holder.itemView.getResources();
        // The check view's side margin comes from a landscape or portrait dimension, chosen from
        // the current configuration, and is truncated to whole pixels.
        int margin = (int) (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? resources.getDimension(R.dimen.manage_asset_item_inbox_check_margin_land) : resources.getDimension(R.dimen.manage_asset_item_inbox_check_margin_port));
        // The cast requires the check view's layout params to be MarginLayoutParams, which depends
        // on the parent it sits in within the row layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.check.getLayoutParams();
        layoutParams.leftMargin  = margin;
        layoutParams.rightMargin = margin;

        String imgUrl = item.thumbUrl;

        // The suffix is added only once. For example "…/thumb" becomes "…/thumb_s", while
        // "…/thumb_s" stays as it is.
        if (!imgUrl.endsWith("_s")) imgUrl += "_s";

        // Animation is disabled and the bitmap is center-cropped to the ImageView. The placeholder
        // shows while the load is pending.
        Glide.with(viewHolder.imageView.getContext()).
                load(imgUrl).
                dontAnimate().
                bitmapTransform(new CenterCrop(viewHolder.imageView.getContext())).
                placeholder(R.drawable.bg_thumbnail).
                into(viewHolder.imageView);

        viewHolder.title.setText(item.assetName);
        viewHolder.subTitle.setText(CommonUtils.formatDateByLocale(holder.itemView.getContext(), item.installedTime));
        // The same selection flag goes to the check, the row layout and the rounded rect, so their
        // selected-state drawables always agree.
        viewHolder.check.setSelected(isSelect(position));
        viewHolder.layout.setSelected(isSelect(position));
        viewHolder.roundRect.setSelected(isSelect(position));
        // The lambda captures this bind's position and item, so a tap reports the values from the
        // most recent bind of this holder.
        viewHolder.layout.setOnClickListener(view -> performItemClick(holder, position, item));
    }

    /**
     * Marks every data index as selected, leaving out the footer row, then refreshes the list once
     * instead of once per row.
     */
    public void selectAll() {
        // Indices run over the data list only, so on an empty list nothing is selected, but the
        // refresh below still happens.
        for (int i = 0; i < getData().size(); i++) {
            select(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the view
     * tree again.
     */
    public static final class InstalledAssetHolder extends RecyclerView.ViewHolder {

        public View      layout;
        public final View roundRect;
        public View      check;

        public ImageView imageView;

        public TextView title;
        public TextView subTitle;

        public InstalledAssetHolder(View view) {
            super(view);
            layout    = view.findViewById(R.id.layout_item_manage_asset_list);
            roundRect = view.findViewById(R.id.rect_item_manage_asset_list);
            check     = view.findViewById(R.id.view_item_manage_asset_list_check);

            imageView = (ImageView) view.findViewById(R.id.iv_item_manage_asset_list);
            title     = (TextView) view.findViewById(R.id.tv_item_manage_asset_list_title);
            subTitle  = (TextView) view.findViewById(R.id.tv_item_manage_asset_list_subtitle);
        }
    }
}
