/*
 * Shows one page per image path, with no looping. Each path is loaded into a full-size ImageView
 * with Glide, and a given drawable is shown while it loads.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlaza.app.assetlibrary.ui.adapter.pager.DataPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends DataPagerAdapter<String> {

    private final static String TAG = "ImagePagerAdapter";

    private int mDefaultImageRes;

    public ImagePagerAdapter(List<String> data, int defaultResource) {
        super(data);
        mDefaultImageRes = defaultResource;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final ImageView item = (ImageView) object;
        container.removeView(item);
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int position) {

        // The position works directly as a data index because getCount below returns the real
        // count, so positions never go past the end of the list.
        final String imagePath = getItem(position);

        ImageView imageView = new ImageView(parent.getContext());

        // A null or empty path leaves a bare ImageView with no image and no layout params, so that
        // page stays blank.
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // dontAnimate and dontTransform make the loaded image appear without a crossfade or
            // Glide transformations, stretched only by FIT_XY.
            Glide
                    .with(parent.getContext())
                    .load(imagePath)
                    .placeholder(mDefaultImageRes)
                    .dontAnimate()
                    .dontTransform()
                    .into(imageView);
        }

        return imageView;
    }

    @Override
    public int getCount() {
        return getRealCount();
    }
}
