/*
 * Holds the token, environment, app name, UI set and user index shared by asset requests, either
 * from explicit values or copied from another request. It also sets their cache policy: caching
 * needs both the request flag and a preference, retention comes from preferences, and the key
 * joins every identity field.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.asset;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;

public class BaseAssetRequest extends BaseRequest {

    public final String access_token;
    public final int env;
    /**
     * Transient, so it stays out of serialized fields but is still part of the cache key.
     */
    final transient public String appName;
    public final String ui_set;
    public final String user_idx;

    public BaseAssetRequest(Context context, boolean cache, String access_token, int env, String appName, String ui_set, String user_idx) {
        super(context, cache);
        this.access_token = access_token;
        this.env = env;
        this.appName = appName;
        this.ui_set = ui_set;
        this.user_idx = user_idx;
    }

    /**
     * Copies only the asset fields and the cache flag. Device, language, client and mcc values are
     * read again from the given context by the base constructor.
     */
    public BaseAssetRequest(Context context, BaseAssetRequest source) {

        super(context, source.cache);
        this.access_token = source.access_token;
        this.env = source.env;
        this.appName = source.appName;
        this.ui_set = source.ui_set;
        this.user_idx = source.user_idx;

    }

    @Override
    public boolean isCached(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // True only when the request flag is true and the preference, which defaults to that flag,
        // is not switched off. A request built with cache false is never cached.
        return preferences.getBoolean(context.getString(R.string.enable_cache), cache) && cache;
    }

    @Override
    public long getRetentionPeriodMillis(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(context.getString(R.string.standard_cache_retention_time), STANDARD_CACHE_RETENTION_TIME);
    }

    @Override
    public long getMaxCachePeriodMillis(Context context) {
        return STANDARD_CACHE_MAX_TIME;
    }

    @Override
    public String getCacheKey(String service) {
        // A change in token, language or mcc produces a different key, so entries are not shared
        // across tokens or locales.
        return service + ":" + env + ":" + appName + ":" + access_token + ":" + ui_set + ":" + language + ":" + user_idx + ":" + mcc;
    }

    @Override
    public String getReport() {
        return toString();
    }

    @Override
    public String toString() {
        return "StandardRequest{" +
                "access_token='" + access_token + '\'' +
                ", env=" + env +
                ", ui_set='" + ui_set + '\'' +
                ", user_idx='" + user_idx + '\'' +
                ", appName='" + appName + '\'' +
                "}";
    }
}
