/*
 * Auth request that carries only an access token on top of the base auth fields. It is created
 * with caching off, and its cache key is the service name alone.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;

public class RefreshOrDeleteAuthRequest extends BaseAuthRequest {

    /**
     constructor 입력값
     */
    public final String access_token;

    public RefreshOrDeleteAuthRequest(Context context, String access_token) {
        // Because the flag is false, isCached below always returns false, whatever the
        // enable_cache preference holds.
        super(context, false);
        this.access_token = access_token;
    }

    @Override
    public boolean isCached(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.enable_cache), cache) && cache;
    }

    @Override
    public long getRetentionPeriodMillis(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(context.getString(R.string.auth_cache_retention_time), AUTH_CACHE_RETENTION_TIME);
    }

    @Override
    public long getMaxCachePeriodMillis(Context context) {
        return AUTH_CACHE_MAX_TIME;
    }

    @Override
    public String getCacheKey(String service) {
        // No token or client field is included, so all such requests to one service share the same
        // key.
        return service;
    }

    @Override
    public String getReport() {
        return toString();
    }

    @Override
    public String toString() {
        return "RefreshOrDeleteAuthRequest{" +
                "access_token='" + access_token + '\'' +
                '}';
    }
}
