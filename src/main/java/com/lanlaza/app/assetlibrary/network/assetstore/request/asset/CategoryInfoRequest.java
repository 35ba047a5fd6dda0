/*
 * Asset request that keeps every inherited field and cache key. Its retention period comes from
 * its own preference and falls back to CATEGORY_INFO_CACHE_RETENTION_TIME instead of the standard
 * default.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.asset;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;

public class CategoryInfoRequest extends BaseAssetRequest {

    public CategoryInfoRequest(Context context, BaseAssetRequest source) {
        super(context, source);
    }

    @Override
    public long getRetentionPeriodMillis(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(context.getString(R.string.category_cache_retention_time), CATEGORY_INFO_CACHE_RETENTION_TIME);
    }

}
