/*
 * Keeps a horizontal LinearLayout of TextView tabs inside the scroll view and one page-change
 * listener on the bound pager. onPageScrolled stores the page and its fractional offset, scrolls
 * the strip to follow the moving tab and asks for a redraw; onDraw then uses those two values to
 * slide the indicator between the current tab and the next. onPageSelected recolors the tabs so
 * only the selected one takes the indicator color and the rest are gray. Tabs are built once from
 * the pager's adapter inside setViewPager, so that adapter must be set before the call.
 */
package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.ui.adapter.pager.BasePagerAdapter;

/**
 * A scrolling row of tabs over a ViewPager, one per page, with a line under the current tab that
 * follows the pager while it scrolls. A tap on a tab selects its page. A page that is a
 * PagerTabContent gives its own tab title; other pages use the adapter's page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mPager;
    private int mCurrentPosition;
    /**
     * Fraction, from 0 up to 1, of the way from mCurrentPosition toward the next page, as reported
     * by the pager.
     */
    private float mCurrentOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab row stretch to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Converted to pixels once here, using the density at construction time.
        mIndicatorHeight = dp(3);
        mTabPadding = dp(16);
        mIndicatorPaint.setColor(0xFF00BFA5);
    }

    private int dp(int value) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's current adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // Unhooks the previous pager so its scrolling stops moving this strip.
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);

        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(getTabTitle(adapter, i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Starts at the pager's current page with zero offset, so the indicator sits under that
        // tab before any scroll happens.
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0f;
        updateSelection(mCurrentPosition);
    }

    private CharSequence getTabTitle(PagerAdapter adapter, int position) {
        if (adapter instanceof BasePagerAdapter) {
            Object page = ((BasePagerAdapter) adapter).getItem(position);
            if (page instanceof PagerTabContent) {
                return ((PagerTabContent) page).getTabTitle(getContext());
            }
        }
        // PagerAdapter.getPageTitle returns null unless overridden, which leaves the tab empty.
        return adapter.getPageTitle(position);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // setSelected lets state-based drawables on the tab react as well as the text color.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? mIndicatorPaint.getColor() : Color.GRAY);
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab, moved by offset times its own width: left 200, width 100, offset
            // 0.5 and strip width 400 give 200 + 50 - 150 = 100.
            int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            // Negative targets, which occur for tabs near the start, are clamped to 0.
            scrollTo(Math.max(0, x), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        // No tab exists for the position when the pager has no pages, so nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // With the current tab at 0 to 100, the next at 100 to 250 and offset 0.4, the indicator
        // spans 40 to 160.
        if (next != null && mCurrentOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        int height = getHeight();
        // The canvas already carries the scroll offset, so tab coordinates are used as they are;
        // the bar fills the bottom mIndicatorHeight pixels.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
