/*
 * Shows one store category as a tabbed ViewPager. The first page lists the whole category. When
 * the cached store info enables subcategories, one page per subcategory follows. The category
 * arrives in the arguments bundle built by makeArguments and is read in onCreate. onViewCreated
 * binds the views and calls loadData, which builds the page list and adapter once and reattaches
 * that same adapter each later time the view is created. Refresh and clear calls are passed on to
 * the child asset fragments, and selecting a page sends a subtab tracking event and pauses audio.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.pager.MainPagerAdapter;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.assetlibrary.view.PagerSlidingTabStrip;
import com.lanlaza.app.assetlibrary.view.PagerTabContent;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PagerTabContent {
    private static final String TAG = "CTagPager";

    private static final String KEY_CATEGORY_OBJECT = "category_object";
    private PagerSlidingTabStrip mTab;
    private ViewPager mViewPager;
    private StoreCategoryInfo mCategoryInfo;
    /**
     * Page descriptors in pager order: the first entry is the "all" page and subcategory pages
     * follow in subcategory order, so page index minus one is the subcategory index that
     * onPageSelected relies on.
     */
    private ArrayList<MainPagerAdapter.FragmentSet> mFragmentSets;
    private MainPagerAdapter mPagerAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_tag_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = (PagerSlidingTabStrip) view.findViewById(R.id.tab_fragment_tag_pager);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment_tag_pager);
        mViewPager.addOnPageChangeListener(this);
        loadData();
    }

    public void loadData(){
        // Subcategory pages are added only when cached store info exists and enables them; with no
        // cached info the pager holds just the "all" page.
        boolean showSubCategory = AssetStoreSession.getInstance(getActivity()).getCachedStoreInfo() != null ? AssetStoreSession.getInstance(getActivity()).getCachedStoreInfo().isShowingSubCategory() : false ;

        // With no category in the arguments, or with the fragment detached, nothing is built or
        // shown.
        if (mCategoryInfo != null && getActivity() != null) {
            // The adapter is built only once per fragment instance; when the view is created again
            // the existing adapter is reattached instead, so mFragmentSets is never filled a
            // second time.
            if (mPagerAdapter == null) {
                // Keeps one page on each side of the current page alive.
                mViewPager.setOffscreenPageLimit(1);

                // set "ALL" TAB
                Class<? extends BaseFragment> fragmentClass = FragmentStore.getFragmentClass(mCategoryInfo);
                mFragmentSets.add(new MainPagerAdapter.FragmentSet(
                        fragmentClass,
                        FragmentStore.makeBundle(getActivity(),mCategoryInfo,null),
                        mCategoryInfo));



                if(showSubCategory){
                    List<StoreSubcategoryInfo> subCategories = mCategoryInfo.getSubCategories();
                    for (StoreSubcategoryInfo subCategory : subCategories) {
                        // Every subcategory page uses the class chosen from the parent category,
                        // the same as the "all" page; only the bundle carries the subcategory.
                        fragmentClass = FragmentStore.getFragmentClass(mCategoryInfo);
                        mFragmentSets.add(new MainPagerAdapter.FragmentSet(
                                fragmentClass,
                                FragmentStore.makeBundle(getActivity(),mCategoryInfo,subCategory),
                                mCategoryInfo));
                    }
                }
                    // The name passed combines this class name with the category alias, so pagers
                    // for different categories get different names.
                    mPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), mFragmentSets,
                            CategoryTagPagerFragment.class.getSimpleName() + mCategoryInfo.getCategoryAliasName());
                    mViewPager.setAdapter(mPagerAdapter);
                    mTab.setViewPager(mViewPager);



            } else {
                mViewPager.setAdapter(mPagerAdapter);
                mTab.setViewPager(mViewPager);
            }

            // The tab strip is hidden when there are no subcategories or they are switched off;
            // for example, with 3 subcategories and showSubCategory false the pager has one page
            // and the strip is GONE.
            mTab.setVisibility(mCategoryInfo.getSubCategories() == null || mCategoryInfo.getSubCategories().size() == 0 || !showSubCategory ? View.GONE : View.VISIBLE);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(boolean isForce) {
        super.onRefresh(isForce);
        // Only pages the child fragment manager currently holds are reached; pages the pager has
        // not created yet get no refresh.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BaseAssetFragment) {
                    ((BaseAssetFragment) fragment).onRefresh(isForce);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initData() {
        mFragmentSets = new ArrayList<>();
        // Requires arguments built by makeArguments; getArguments() returning null would throw
        // here.
        mCategoryInfo = getArguments().getParcelable(KEY_CATEGORY_OBJECT);
    }

    @Override
    public String getTitle(Context context) {
        return getCategoryName(context);
    }

    /**
     * Re-reads the category from the arguments, so this works even before onCreate has run. The
     * title falls back from the localized name for the current language, to the alias name, to the
     * platform "Select all" string; it is null only when the arguments hold no category.
     */
    private String getCategoryName(Context context) {
        mCategoryInfo = getArguments().getParcelable(KEY_CATEGORY_OBJECT);
        String tabTitle = null;

        if(mCategoryInfo != null) {
            tabTitle = mCategoryInfo.getCategoryName().get(CommonUtils.getLanguage(context));

            if(TextUtils.isEmpty(tabTitle)) {
                tabTitle = mCategoryInfo.getCategoryAliasName();
                if(TextUtils.isEmpty(tabTitle)) {
                    tabTitle = context.getString(android.R.string.selectAll);
                }
            }
        }
        return tabTitle;
    }

    @Override
    public int getImageResource() {
        return R.mipmap.ic_launcher;
    }


    /**
     * Builds the bundle that initData and getCategoryName read back under KEY_CATEGORY_OBJECT.
     */
    public static Bundle makeArguments(Context context, StoreCategoryInfo storeCategoryInfo) {
        Bundle argument = new Bundle();
        argument.putParcelable(KEY_CATEGORY_OBJECT, storeCategoryInfo);
        return argument;
    }

    @Override
    public String getTabTitle(Context context) {
        return getCategoryName(context);
    }

    @Override
    public Drawable getTabDrawable(Context context) {
        return null;
    }

    @Override
    public TabIcon getIconState() {
        return TabIcon.Text;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (getActivity() != null && getActivity() instanceof BaseAssetActivity) {
            // Page 0 is the "all" page and sends no event; page n maps to subcategory n-1, so
            // position 2 reports the second subcategory. The size check keeps that index inside
            // the list.
            if (position - 1 >= 0) {
                if(mCategoryInfo != null && mCategoryInfo.getSubCategories().size() > position-1) {
                    ((BaseAssetActivity) getActivity()).getTrackingEvent().sendClickSubTabEvent(mCategoryInfo, mCategoryInfo.getSubCategories().get(position-1));
                }


            }
            // Any page switch pauses the activity's audio player.
            if(getActivity() != null && getActivity() instanceof BaseActivity){
                ((BaseActivity)getActivity()).getAudioPlayerWrapper().pause();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClear() {
        super.onClear();
        // Same fan-out as onRefresh: only child fragments that already exist are cleared.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BaseAssetFragment) {
                    ((BaseAssetFragment) fragment).onClear();
                }
            }
        }
    }
}
