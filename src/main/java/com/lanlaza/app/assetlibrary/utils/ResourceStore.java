/*
 * Turns a UISet into a localized category label by mapping it to a string resource id.
 */
package com.lanlaza.app.assetlibrary.utils;

import android.content.Context;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;

import java.util.HashMap;
import java.util.Map;

public class ResourceStore {

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<UISet, Integer> sStringResourceMap = new HashMap<>();

    static {
        sStringResourceMap.put(UISet.Template, R.string.template);
        sStringResourceMap.put(UISet.TextEffect, R.string.text_style);
        sStringResourceMap.put(UISet.Audio, R.string.bgm);
    }

    public static String getCategoryName(Context context, UISet uiSet) {
        String retVal;
        Integer id = sStringResourceMap.get(uiSet);
        // Set first so that UISet values without a mapped resource return their enum name.
        retVal = uiSet.name();
        if (id != null) {
            retVal = context.getString(id);
        }
        return retVal;
    }
}
