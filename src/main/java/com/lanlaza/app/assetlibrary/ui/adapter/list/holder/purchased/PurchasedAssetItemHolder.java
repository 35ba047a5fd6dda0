/*
 * Binds a purchased asset to a simple row. On each bind it sets margins that depend on
 * orientation, lets the base class take the item, loads the thumbnail through Glide with a
 * placeholder, and shows a title with a capped length. The row has no action or cancel button, so
 * both getters return null and the status callbacks change nothing visible. showPaid and
 * showUpdateStatus only forward to the empty showNormal.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.purchased;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;

public class PurchasedAssetItemHolder extends AssetItemHolder {
    private static final String TAG = "PurchasedAssetItem";
    public final View layout;
    public final ImageView image;
    public final TextView title;

    public PurchasedAssetItemHolder(View itemView, AssetManageDelegate delegate) {
        super(itemView, delegate);
        this.layout = itemView.findViewById(R.id.layout_purchased_item_asset_list);
        this.image = itemView.findViewById(R.id.iv_purchased_item_asset_list_item);
        this.title = itemView.findViewById(R.id.tv_purchased_item_asset_list_item_title);
    }

    @Override
    public void setCategoryAssetItem(CategoryAssetItem item) {
        boolean isLandscape = isScreenLandscape();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.layout.getLayoutParams();
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12. The
        // same value goes to the left, right and bottom margins, and it is set before the base
        // call on every bind.
        int margin = (int) (isLandscape ? itemView.getResources().getDimension(R.dimen.theme_asset_list_item_margin_land) : itemView.getResources().getDimension(R.dimen.theme_asset_list_item_margin_port));
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;

        super.setCategoryAssetItem(item);

        Glide.with(this.image.getContext()).load(item.getImageUrl()).placeholder(R.drawable.bg_thumbnail).into(this.image);
        String titleText = item.getTitle();
        int maxTitleLength = this.title.getResources().getInteger(R.integer.theme_title_max_length);
        // A title longer than the integer resource is cut to exactly that many characters plus
        // "...". With a limit of 10, a 14-character title becomes 13 characters. A title at
        // exactly the limit is left whole.
        if (titleText.length() > maxTitleLength) {
            String ellipsis = "...";
            titleText = titleText.substring(0,maxTitleLength) + ellipsis;
        }
        this.title.setText(titleText);
    }

    @Override
    public View getLayout() {
        return layout;
    }

    @Override
    public View getActionButton() {
        // Null because this row has no action button, and getCancelButton below does the same, so
        // callers of either must handle null.
        return null;
    }
    @Override
    public View getCancelButton() {
        return null;
    }
    @Override
    public void showNormal() {
    }
    @Override
    public void showInstalledStatus() {
    }
    @Override
    public void showPaid(CategoryAssetItem item) {
        showNormal();
    }
    @Override
    public void showDownloadingStatus(int progress) {

    }
    @Override
    public void showInstallingStatus() {

    }
    @Override
    public void showUpdateStatus() {
        showNormal();
    }

    public static PurchasedAssetItemHolder makeHolder(Context context, AssetManageDelegate delegate) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_purchased_asset_list_item, null);
        return new PurchasedAssetItemHolder(view, delegate);
    }
}
