/*
 * Serves a fixed list of fragment pages to a pager through BaseFragmentPagerAdapter, with no
 * looping. Each FragmentSet creates its fragment lazily from a class and an argument bundle.
 * getItem first looks in the FragmentManager for a fragment already stored under a tag built from
 * the pager name and the item id. Only if none is found does it ask the FragmentSet for one.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.ui.fragment.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends BaseFragmentPagerAdapter {

    public static class FragmentSet {
        public final Class<? extends BaseFragment> cls;
        public final Bundle arg;
        public final StoreCategoryInfo categoryInfo;
        private BaseFragment fragment;

        public FragmentSet(Class<? extends BaseFragment> fragmentClass, Bundle arg, StoreCategoryInfo categoryInfo) {
            this.cls = fragmentClass;
            this.arg = arg;
            this.categoryInfo = categoryInfo;
        }

        /**
         * Creates the fragment once by reflection, which needs an accessible no-argument
         * constructor. On failure it prints the stack trace and returns null, and the next call
         * tries again.
         */
        public BaseFragment getFragment() {
            if(fragment==null) {
                try {
                    fragment = cls.newInstance();
                    fragment.setArguments(arg);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }
    }

    private final static String TAG = "MainPagerAdapter";

    private List<FragmentSet> mFragments;
    private String mName;

    public MainPagerAdapter(FragmentManager fm, List<FragmentSet> fragments, String pagerName) {
        super(fm);

        // The caller's list is kept by reference, not copied, so remove also changes that list.
        this.mFragments = fragments;
        mName = pagerName;
    }

    @Override
    public Fragment getItem(int position) {

        // The view id passed is 0, but makeFragmentTag ignores it and uses the pager name instead.
        // Pagers with different names that share one FragmentManager therefore get distinct tags.
        Fragment fragment = getFragmentManager().findFragmentByTag(makeFragmentTag(0, getItemId(position)));
        if (fragment == null) {
            fragment = mFragments.get(position).getFragment();
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getRealCount() {
        return mFragments.size();
    }

    @Override
    public int getVirtualPosition(int position) {
        // There is no looping here, so a pager position is already a data index.
        return position;
    }

    @Override
    protected String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + mName + ":" + id;
    }

    @Override
    protected boolean shouldRetainItem(int position, Object item) {
        return true;
    }

    public void remove(int position) {
        mFragments.remove(position);
        notifyDataSetChanged();
    }
}
