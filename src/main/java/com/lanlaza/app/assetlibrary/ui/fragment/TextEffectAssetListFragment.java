package com.lanlaza.app.assetlibrary.ui.fragment;

import com.lanlaza.app.assetlibrary.config.UISet;

/**
 * TextEffect asset used Effect asset list.
 * Only Change UISet value TextEffect
 */
public class TextEffectAssetListFragment extends ThemeAssetListFragment {
    private static final String TAG = "TextEffectAssetListFr";

    /**
     * This is the only difference from ThemeAssetListFragment: the list uses the TextEffect UI
     * set.
     */
    @Override
    protected UISet getUiSet() {
        return UISet.TextEffect;
    }
}
