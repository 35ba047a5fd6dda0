/*
 * Binds an asset to a row of the theme list and switches the row between download states.
 * setCategoryAssetItem passes the item to the base class, reapplies margins, loads the thumbnail
 * through Glide, caps the title and picks a tag. The show* methods each set the progress bar,
 * action button, cancel button and status label as a group. The row's look therefore depends only
 * on the last one called, not on the order of the calls before it.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetItemHolder;

public class ThemeAssetItemHolder extends AssetItemHolder {
    private static final String TAG = ThemeAssetItemHolder.class.getSimpleName();
    public final View layout;
    public final ImageView image;
    public final View tagLayout;
    public final TextView tagHot;
    public final TextView tagNew;
    public final View action;
    public final View cancel;
    public final ProgressBar progressBar;
    public final TextView title;
    public final TextView status;

    public ThemeAssetItemHolder(View itemView, AssetManageDelegate delegate) {
        super(itemView, delegate);
        this.layout = itemView.findViewById(R.id.layout_theme_item_asset_list);
        this.image = itemView.findViewById(R.id.iv_theme_item_asset_list_item);
        this.tagLayout = itemView.findViewById(R.id.layout_theme_item_asset_list_item_tag);
        this.tagHot = itemView.findViewById(R.id.tv_theme_item_asset_list_item_tag_hot);
        this.tagNew = itemView.findViewById(R.id.tv_theme_item_asset_list_item_tag_new);
        this.action = itemView.findViewById(R.id.btn_theme_item_asset_list_item_action);
        this.cancel = itemView.findViewById(R.id.btn_theme_item_asset_list_item_cancel);
        this.progressBar = itemView.findViewById(R.id.pb_theme_item_asset_list_item);
        this.title = itemView.findViewById(R.id.tv_theme_item_asset_list_item_title);
        this.status = itemView.findViewById(R.id.tv_theme_item_asset_list_item_status);

        // Margins are set at construction so a new row has them before its first bind.
        updateLayout();
    }

    @Override
    public void setCategoryAssetItem(CategoryAssetItem item) {
        super.setCategoryAssetItem(item);

        // Applied again on each bind so the margins match the orientation when the row is bound.
        updateLayout();

        Glide.with(this.image.getContext()).load(item.getImageUrl()).placeholder(R.drawable.bg_thumbnail).into(this.image);
        String titleText = item.getTitle();
        int maxTitleLength = this.title.getResources().getInteger(R.integer.theme_title_max_length);
        // Titles over the resource limit keep that many characters and gain "...". With a limit of
        // 10, "Autumn Leaves Theme" becomes "Autumn Lea...". Shorter titles are untouched.
        if (titleText.length() > maxTitleLength) {
            String ellipsis = "...";
            titleText = titleText.substring(0,maxTitleLength) + ellipsis;
        }
        this.title.setText(titleText);

        // Only one tag shows at a time, and hot takes priority. Hot alone, or hot and new, shows
        // the hot tag. New alone shows the new tag. Neither hides the tag container.
        if (item.isHot() || item.isNew()) {
            this.tagLayout.setVisibility(View.VISIBLE);

            this.tagHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            if (!item.isHot() && item.isNew()) {
                this.tagNew.setVisibility(View.VISIBLE);
            } else {
                this.tagNew.setVisibility(View.GONE);;
            }
        } else {
            this.tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View getLayout() {
        return layout;
    }
    @Override
    public View getActionButton() {
        return action;
    }
    @Override
    public View getCancelButton() {
        return cancel;
    }
    @Override
    public void showNormal() {
        // Unlike the staggered row, the bar is GONE here, so it takes no space. Every other field
        // is reset as well, because a recycled row may come from any earlier state.
        this.progressBar.setVisibility(View.GONE);
        this.action.setVisibility(View.VISIBLE);
        this.action.setAlpha(1f);
        this.action.setEnabled(true);
        this.action.setBackgroundResource(R.drawable.btn_theme_download);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);
        this.status.setVisibility(View.VISIBLE);
        this.status.setTextColor(this.status.getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setText(R.string.free);
        this.status.setEnabled(true);
    }
    @Override
    public void showInstalledStatus() {
        this.progressBar.setVisibility(View.GONE);
        // The action button is hidden and disabled and the label reads installed, disabled, so the
        // row offers nothing to press.
        this.action.setVisibility(View.GONE);
        this.action.setBackgroundResource(R.drawable.btn_theme_installed);
        this.action.setEnabled(false);
        this.cancel.setVisibility(View.GONE);
        this.status.setVisibility(View.VISIBLE);
        this.status.setTextColor(this.status.getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setText(R.string.installed);
        this.status.setEnabled(false);
    }
    @Override
    public void showPaid(CategoryAssetItem item) {
        this.progressBar.setVisibility(View.GONE);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);
        this.action.setVisibility(View.VISIBLE);
        this.action.setEnabled(true);
        this.action.setBackgroundResource(R.drawable.btn_theme_download);
        // Owned items hide the status label. Others show the price text in it, in the same style
        // showNormal uses for the free label.
        this.status.setVisibility(item.isOwn() ? View.GONE : View.VISIBLE);
        this.status.setText(item.getPrice());
        this.status.setTextColor(this.status.getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setEnabled(true);
    }
    @Override
    public void showDownloadingStatus(int progress) {
        this.progressBar.setVisibility(View.VISIBLE);
        // The bar shows the progress value as given. Cancel replaces the action button and the
        // status label is hidden.
        this.progressBar.setProgress(progress);
        this.action.setVisibility(View.GONE);
        this.action.setAlpha(1f);
        this.cancel.setVisibility(View.VISIBLE);
        this.cancel.setEnabled(true);
        this.status.setVisibility(View.GONE);
    }
    @Override
    public void showInstallingStatus() {
        this.progressBar.setVisibility(View.VISIBLE);
        // Installing pins the bar at 100 and leaves the action button visible but disabled with
        // the install background.
        this.progressBar.setProgress(100);
        this.action.setAlpha(1f);
        this.action.setVisibility(View.VISIBLE);
        this.action.setBackgroundResource(R.drawable.btn_theme_install);
        this.action.setEnabled(false);
        this.cancel.setVisibility(View.GONE);
        this.cancel.setEnabled(true);
        this.status.setVisibility(View.GONE);
    }
    @Override
    public void showUpdateStatus() {
        // Order matters here: showNormal sets the free text, and the next line overwrites it with
        // the update text.
        showNormal();
        this.status.setText(R.string.update);
    }

    public static ThemeAssetItemHolder makeHolder(Context context, AssetManageDelegate delegate) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme_asset_list_item, null);
        return new ThemeAssetItemHolder(view, delegate);
    }

    // Applies the orientation-dependent horizontal margins to the item layout.
    public void updateLayout() {
        boolean isLandscape = isScreenLandscape();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.layout.getLayoutParams();
        int margin = (int) (isLandscape ? itemView.getResources().getDimension(R.dimen.theme_asset_list_item_margin_land) : itemView.getResources().getDimension(R.dimen.theme_asset_list_item_margin_port));
        lp.leftMargin = margin;
        lp.rightMargin = margin;
    }
}
