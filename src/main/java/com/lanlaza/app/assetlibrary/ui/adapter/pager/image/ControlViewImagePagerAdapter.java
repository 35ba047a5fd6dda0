/*
 * Shows image pages like ImagePagerAdapter, but lets touches on empty pages reach a separate
 * controller view. Pages with a null or empty path get a touch listener. That listener hands each
 * event that falls inside the controller's bounds to the controller view.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ControlViewImagePagerAdapter extends ImagePagerAdapter {

    private final static String TAG = "ControlViewImagePagerAd";

    private View mControllerView;

    public ControlViewImagePagerAdapter(List<String> data, int defaultResource, View controllerView) {
        super(data, defaultResource);
        mControllerView = controllerView;
    }

    @Override
    protected View createView(Context context, ViewGroup parent, int position) {
        final View imageView = super.createView(context, parent, position);

        // getItem takes the raw position, which works because ImagePagerAdapter does not loop its
        // count.
        if (imageView != null && TextUtils.isEmpty(getItem(position))) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mControllerView != null && mControllerView.isShown()) {
                        float x = event.getX();
                        float y = event.getY();

                        if (mControllerView.getLeft() <= x && mControllerView.getRight() >= x
                                && mControllerView.getTop() <= y && mControllerView.getBottom() >= y) {
                            mControllerView.onTouchEvent(event);
                            // Returning true consumes the event, so the page's own click handling
                            // does not fire; returning false below lets that handling proceed.
                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        return imageView;
    }
}
