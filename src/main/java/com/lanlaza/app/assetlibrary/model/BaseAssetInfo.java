package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.LangString;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns the server's per-language name lists into maps keyed by language code, lower case as
 * CommonUtils.getLanguage gives it ("en", "zh-cn"). A null list gives an empty map.
 */
public abstract class BaseAssetInfo {

    public static Map<String, String> stringMapFromLangStringTitle(List<LangString> list) {
        return stringMap(list, true);
    }

    public static Map<String, String> stringMapFromLangStringDesc(List<LangString> list) {
        return stringMap(list, false);
    }

    private static Map<String, String> stringMap(List<LangString> list, boolean title) {
        Map<String, String> map = new HashMap<>();
        if (list != null) {
            for (LangString s : list) {
                if (s != null && s.language_code != null) {
                    map.put(s.language_code.toLowerCase(Locale.ROOT), title ? s.string_title : s.string_desc);
                }
            }
        }
        return map;
    }
}
