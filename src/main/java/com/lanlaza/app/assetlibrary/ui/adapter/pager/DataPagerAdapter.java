/*
 * Serves a list of data items to a ViewPager as views, repeated so the pager can loop. Subclasses
 * only build a page in createView. instantiateItem adds that page to the container. If the page
 * has no click listener of its own, instantiateItem attaches one that maps the pager position to a
 * data item and passes it to the listener set with setOnClickItemDataListener.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DataPagerAdapter<T> extends BasePagerAdapter {
    private final static String TAG = "BannerPagerAdapter";

    /**
     * With 4 items, the pager reports 4 * 50 = 200 pages, and page 137 shows item 137 % 4 = 1.
     */
    public final static int LOOPS_COUNT = 50;

    public interface OnClickItemDataListener<T> {
        void onClickImageItem(View view, T dataItem, int position);
    }

    private List<T> mData;
    private OnClickItemDataListener<T> mOnClickItemDataListener;

    public DataPagerAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public T getItem(int position) {
        // Takes a data index, not a pager position, so callers with a looping count must map the
        // position through getVirtualPosition first.
        return mData.get(position);
    }

    @Override
    public int getRealCount() {
        return mData.size();
    }

    @Override
    public int getVirtualPosition(int position) {
        // Needs a non-empty list, because a size of zero makes the modulo throw
        // ArithmeticException.
        return position % mData.size();
    }

    // The data is repeated LOOPS_COUNT times so the pager can be scrolled in a loop.
    @Override
    public int getCount() {
        return mData.size() * LOOPS_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the view and the key
        // match only when they are the same object.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // createView runs first, so a page that got its own click listener there keeps it and
        // only other pages get this one.
        View item = createView(container.getContext(), container, position);
        container.addView(item);

        if (item != null && !item.hasOnClickListeners()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A looped pager position is mapped back to its data index.
                    dispatchItemClick(v, getItem(getVirtualPosition(position)), position);
                }
            });
        }

        return item;
    }

    protected abstract View createView(Context context, ViewGroup parent, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View item = (View) object;
        container.removeView(item);
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnClickItemDataListener(OnClickItemDataListener<T> onClickItemDataListener) {
        this.mOnClickItemDataListener = onClickItemDataListener;
    }

    /**
     * Does nothing when no listener is set. The position passed on is the pager position, which
     * can be larger than the data size.
     */
    protected void dispatchItemClick(View view, T dataItem, int position) {
        if (mOnClickItemDataListener != null) {
            mOnClickItemDataListener.onClickImageItem(view, dataItem, position);
        }
    }
}
