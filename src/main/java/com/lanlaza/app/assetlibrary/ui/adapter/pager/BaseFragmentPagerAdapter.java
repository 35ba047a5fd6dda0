/*
 * Collects every fragment operation that instantiateItem and destroyItem make during one pager
 * update into a single transaction, opened lazily by transaction() and committed in finishUpdate.
 * A page's fragment is found again by its tag, so a page that was detached comes back as the same
 * fragment instance. setPrimaryItem remembers the current page and gives only that fragment its
 * menu and a true user-visible hint; instantiateItem turns both off for every other fragment it
 * returns.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are fragments added to the given FragmentManager under makeFragmentTag(container id,
 * getItemId(position)). A page leaving the pager is detached when shouldRetainItem says so (its
 * state and views come back on reattach), and removed otherwise.
 */
public abstract class BaseFragmentPagerAdapter extends BasePagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Null between updates; transaction() opens it and finishUpdate commits and clears it.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public abstract Fragment getItem(int position);

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Page tags are built from this id, and by default it equals the position, so tags follow
     * positions; an override gives pages an identity that does not depend on where they sit.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * For container id 7 and item id 2 this gives "android:switcher:7:2".
     */
    protected String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    protected boolean shouldRetainItem(int position, Object item) {
        return false;
    }

    private FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = makeFragmentTag(container.getId(), getItemId(position));
        // A fragment that already has this tag in the manager is attached again rather than
        // created anew with getItem.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        // A new or reattached page stays hidden until setPrimaryItem picks it.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (shouldRetainItem(position, object)) {
            transaction().detach((Fragment) object);
        } else {
            transaction().remove((Fragment) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously, so the operations are applied before finishUpdate returns,
            // and does not throw if the host's state has already been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is matched to its fragment through the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
