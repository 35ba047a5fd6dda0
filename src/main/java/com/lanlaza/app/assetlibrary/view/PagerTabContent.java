package com.lanlaza.app.assetlibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A page that PagerSlidingTabStrip can show a tab for.
 */
public interface PagerTabContent {

    /**
     * How the tab is drawn.
     */
    enum TabIcon {
        Text
    }

    String getTabTitle(Context context);

    Drawable getTabDrawable(Context context);

    TabIcon getIconState();
}
