package com.lanlaza.app.assetlibrary.ui.adapter.list.holder.detail;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.ui.Ratio;

/**
 * Row holding one detail image whose shape is fixed by the given Ratio when the holder is built.
 * Rebinding never changes it, so a holder belongs to one Ratio.
 */
public class DetailImageHolder extends RecyclerView.ViewHolder {
    private static final String TAG = DetailPreviewHolder.class.getSimpleName();
    public ImageView imageView;
    public View layout;
    public final Ratio ratio;
    public DetailImageHolder(View itemView, Ratio ratio) {
        super(itemView);
        this.layout = itemView.findViewById(R.id.layout_item_asset_image_list);
        this.imageView = itemView.findViewById(R.id.iv_item_asset_image_list);
        this.ratio = ratio;
        // The cast requires the image's parent in item_asset_image_list to be a ConstraintLayout.
        // Any other parent throws ClassCastException.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) this.imageView.getLayoutParams();
        lp.dimensionRatio = ratio.getRatioDimenHeight();
    }
    public static DetailImageHolder makeHolder(Context context, Ratio ratio) {
        // Inflated without a parent, so the root view's layout_ attributes from the XML are not
        // applied; the same wrap_content params are set here, as the adapter sets margins on them
        // from the first bind on.
        View view = LayoutInflater.from(context).inflate(R.layout.item_asset_image_list, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DetailImageHolder(view, ratio);
    }
}
