/*
 * Extends PagerAdapter with a real item count, a mapping from position to data index, and item
 * lookup.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager;

import android.support.v4.view.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {

    abstract public int getRealCount();
    abstract public int getVirtualPosition(int position);

    abstract public Object getItem(int position);
}
