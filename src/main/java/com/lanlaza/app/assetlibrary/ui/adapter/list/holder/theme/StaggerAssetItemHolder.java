/*
 * Binds an asset to a row of a staggered list and switches the row between download states.
 * setCategoryAssetItem passes the item to the base class, reapplies margins, loads the thumbnail,
 * sizes the image by the item's own aspect ratio, caps the title and picks which tag to show. Each
 * show* method sets the visibility, enabled state and look of the progress bar, action button,
 * cancel button and status label. Whichever of them ran last therefore decides how the row
 * appears.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.theme;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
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

public class StaggerAssetItemHolder extends AssetItemHolder {
    private static final String TAG = StaggerAssetItemHolder.class.getSimpleName();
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
    public final View overlay;
    public float height;

    public StaggerAssetItemHolder(View itemView, AssetManageDelegate delegate) {
        super(itemView, delegate);
        this.layout = itemView.findViewById(R.id.layout);
        this.image = itemView.findViewById(R.id.image);
        this.tagLayout = itemView.findViewById(R.id.layout_tag);
        this.tagHot = itemView.findViewById(R.id.hot_tag);
        this.tagNew = itemView.findViewById(R.id.new_tag);
        this.action = itemView.findViewById(R.id.action);
        this.cancel = itemView.findViewById(R.id.cancel);
        this.progressBar = itemView.findViewById(R.id.progress);
        this.title = itemView.findViewById(R.id.title);
        this.status = itemView.findViewById(R.id.status);
        this.overlay = itemView.findViewById(R.id.overlay);

        // Margins are applied once at construction so the row already has them before its first
        // bind.
        updateLayout();
    }

    @Override
    public void setCategoryAssetItem(CategoryAssetItem item) {
        super.setCategoryAssetItem(item);

        // Run again on every bind so the margins follow the orientation at bind time, not the
        // orientation when the holder was created.
        updateLayout();

        Glide.with(this.image.getContext()).load(item.getImageUrl()).placeholder(R.drawable.bg_thumbnail).into(this.image);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.image.getLayoutParams();
        // Each item's asset ratio sets the image's dimensionRatio, which is what gives rows in the
        // staggered list different heights. The params object is changed in place, so the new
        // ratio shows up on the next layout pass.
        lp.dimensionRatio = item.getAssetInfo().getAssetRatio().getRatioDimenHeight();

        String titleText = item.getTitle();
        int maxTitleLength = this.title.getResources().getInteger(R.integer.theme_title_max_length);
        // Longer titles are cut to the resource limit plus "...". With a limit of 8, "Sunset
        // Beach" (12 characters) becomes "Sunset B...". A title at or under the limit is shown as
        // is.
        if (titleText.length() > maxTitleLength) {
            String ellipsis = "...";
            titleText = titleText.substring(0,maxTitleLength) + ellipsis;
        }
        this.title.setText(titleText);

        // Hot wins over new. A hot item, whether new or not, shows only the hot tag. A new item
        // that is not hot shows only the new tag. An item that is neither hides the whole tag
        // container.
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
        // INVISIBLE here keeps the bar's space in the layout, unlike the GONE used by showPaid.
        // The other fields are all reset too, because a recycled row can arrive in any earlier
        // state, such as a faded action or a visible cancel button.
        this.progressBar.setVisibility(View.INVISIBLE);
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
        this.progressBar.setVisibility(View.INVISIBLE);
        // Both the action button and the status label end up disabled, so an installed row offers
        // nothing to press.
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
        // An owned item hides the label. Otherwise the label shows the item's price where
        // showNormal shows the free text.
        this.status.setVisibility(item.isOwn() ? View.GONE : View.VISIBLE);
        this.status.setText(item.getPrice());
        this.status.setTextColor(this.status.getContext().getResources().getColor(R.color.mainColor));
        this.status.setBackgroundResource(R.drawable.selector_rect_rounded_stroke);
        this.status.setEnabled(true);
    }
    @Override
    public void showDownloadingStatus(int progress) {
        this.progressBar.setVisibility(View.VISIBLE);
        // The progress value goes straight to the bar. The action button gives way to the cancel
        // button, and the status label is hidden while downloading.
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
        // The bar is pinned at 100 and the action button is shown disabled with the install
        // background, so it stays inert until another show* call.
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
        // showNormal has to run first, because it sets the free text that the next line then
        // replaces with the update text. Everything else matches the normal state.
        showNormal();
        this.status.setText(R.string.update);
    }

    public static StaggerAssetItemHolder makeHolder(Context context, AssetManageDelegate delegate) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_stagger_asset_list_item, null);
        return new StaggerAssetItemHolder(view, delegate);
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
