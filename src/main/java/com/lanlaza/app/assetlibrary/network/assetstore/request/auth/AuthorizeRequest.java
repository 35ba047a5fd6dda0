/*
 * Builds the authorization request from market, scope and vendor values on top of the app identity
 * and certificate fingerprint gathered by the base classes. It is always created with caching on,
 * so caching depends on the preference alone. Its key, retention and maximum age use the auth
 * settings rather than the zero values set in BaseAuthRequest.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;

public class AuthorizeRequest extends BaseAuthRequest {
    // passed in constructor;
    public final String market_id;
    public final int scope;
    public final String vendor_id;

    public AuthorizeRequest(Context context, String market_id, int scope, String vendor_id) {
        // The cache flag is true, so isCached below follows the enable_cache preference alone and
        // defaults to true when that preference is unset.
        super(context, true);
        this.market_id = market_id;
        this.scope = scope;
        this.vendor_id = vendor_id;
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

    /**
     * Client, device and token fields are left out, so every client with the same market, scope
     * and vendor maps to one entry, e.g. service + ":m:1:v".
     */
    @Override
    public String getCacheKey(String service) {
        return service + ":" + market_id + ":" + scope + ":" + vendor_id;//unique for all client
    }

    @Override
    public String getReport() {
        return toString();
    }

    @Override
    public String toString() {
        return "AuthorizeRequest{" +
                "app_uuid='" + app_uuid + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", app_ucode='" + app_ucode + '\'' +
                ", client_id='" + client_id + '\'' +
                ", application='" + application + '\'' +
                ", market_id='" + market_id + '\'' +
                ", vendor_id='" + vendor_id + '\'' +
                ", scope=" + scope +
                '}';
    }
}
