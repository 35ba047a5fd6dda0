/*
 * Maps a store category to the list-fragment class and the argument bundle used for its pager
 * pages. The class is looked up from the category alias name through UISet.getUiSet. The bundle is
 * chosen from the category's resource key through UISet.getUiSetByResourceKey, so the two choices
 * come from different fields. A category whose alias maps to no registered class falls back to the
 * staggered theme list.
 */
package com.lanlaza.app.assetlibrary.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;

import java.util.HashMap;
import java.util.Map;

public class FragmentStore {

    private static final String TAG = "FragmentStore";

    /**
     * Filled once in the static block with three entries; a UISet without an entry yields null
     * from getFragment.
     */
    private static final Map<UISet,Class<? extends BaseFragment>> sFragmentMap = new HashMap<>();

    static{
        sFragmentMap.put(UISet.Template, StaggerThemeAssetListFragment.class);
        sFragmentMap.put(UISet.TextEffect, TextEffectAssetListFragment.class);
        sFragmentMap.put(UISet.Audio, AudioAssetListFragment.class);
    }

    public static Class<? extends BaseFragment> getFragment(UISet uiSet){
        return sFragmentMap.get(uiSet);
    }

    public static Class<? extends BaseFragment> getFragment(String uiSetName){
        UISet type = UISet.getUiSet(uiSetName);
        return getFragment(type);
    }

    /**
     * Falls back to StaggerThemeAssetListFragment when the alias gives no mapped class, so callers
     * always receive a non-null class.
     */
    public static Class<? extends BaseFragment> getFragmentClass(StoreCategoryInfo categoryInfo) {
        Class<? extends BaseFragment> clazz = getFragment(categoryInfo.getCategoryAliasName());
        if(clazz == null) {
            clazz = StaggerThemeAssetListFragment.class;
        }
        return clazz;
    }

    public static Bundle makeBundle(Context context, StoreCategoryInfo category , StoreSubcategoryInfo subCategoryInfo){
        Bundle bundle = null;
        UISet type = UISet.getUiSetByResourceKey(category.getResourceKey());

        switch (type){
            case Template:
                bundle = ThemeAssetListFragment.makeArguments(context,category,subCategoryInfo);
                break;
            case TextEffect:
                bundle = TextEffectAssetListFragment.makeArguments(context,category,subCategoryInfo);
                break;
            case Audio:
                bundle = AudioAssetListFragment.makeArguments(context,category,subCategoryInfo);
                break;
            // Any other UISet gets theme-list arguments, matching the theme-list class fallback in
            // getFragmentClass.
            default:
                bundle = ThemeAssetListFragment.makeArguments(context,category,subCategoryInfo);
        }
        return bundle;
    }
}
