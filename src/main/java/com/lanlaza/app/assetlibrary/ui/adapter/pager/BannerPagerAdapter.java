/*
 * Builds the looping banner pages of a ViewPager from a list of store assets. DataPagerAdapter
 * repeats the list and calls createView for each pager position. This class maps that position
 * back to an asset and loads the asset's large thumbnail with Glide. It also sets a click action
 * that opens either a web link or the asset's detail screen.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;

import java.util.List;

public class BannerPagerAdapter extends DataPagerAdapter<StoreAssetInfo> {

    private final static String TAG = "BannerPagerAdapter";

    public BannerPagerAdapter(List<StoreAssetInfo> data) {
        super(data);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because createView returns an ImageView in every case, and the pager
        // hands that same view back here as the page's key object.
        final ImageView item = (ImageView) object;
        container.removeView(item);
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int position) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The pager position is looped, so it is first reduced to a data index; with 3 assets,
        // position 7 shows asset 7 % 3 = 1.
        final StoreAssetInfo assetInfo = getItem(getVirtualPosition(position));
        if (assetInfo != null) {
            String url = assetInfo.getAssetThumbnailURL_L();

            Glide
                    .with(parent.getContext())
                    .load(url)
                    .placeholder(R.drawable.bg_thumbnail)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A description that starts with an http or https scheme is treated as a link
                    // and opened by whatever app handles ACTION_VIEW. The early return stops the
                    // detail screen from opening as well.
                    String description = assetInfo.getAssetDescription();

                    if (description != null && (description.startsWith("http://") || description.startsWith("https://"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse(description));
                        v.getContext().startActivity(intent);
                        return;
                    }

                    // Only a positive asset index opens the detail screen; for any other index the
                    // tap does nothing.
                    if(assetInfo.getAssetIndex()>0) {
                        Intent intent = AssetDetailActivity.makeIntent(v.getContext(), assetInfo);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // A null list entry gets the bundled default image and no click listener here, so
            // DataPagerAdapter attaches its own generic click listener to this page.
            imageView.setImageResource(R.drawable.default_banner_image);
        }

        return imageView;
    }
}
