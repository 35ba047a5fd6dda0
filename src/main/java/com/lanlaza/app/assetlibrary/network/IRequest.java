/*
 * Contract for request bodies: API version, whether and how long responses are cached, the cache
 * key per URL, and a report string. Retention periods set the soft expiry and max periods the hard
 * expiry.
 */
package com.lanlaza.app.assetlibrary.network;

import android.content.Context;

public interface IRequest {
    int DEFAULT_API_VERSION = 4;

    /**
     * 2592000 * 1000 ms is 30 days. The retention values below are 30 minutes, 60 minutes, 10
     * minutes and 1 second.
     */
    long AUTH_CACHE_MAX_TIME = (2592000 * 1000L);
    long AUTH_CACHE_RETENTION_TIME = (30 * 60 * 1000);
    long STANDARD_CACHE_MAX_TIME = (2592000 * 1000L);
    long STANDARD_CACHE_RETENTION_TIME = (60 * 60 * 1000);
    long STORE_INFO_CACHE_MAX_TIME = (Long.MAX_VALUE);
    long STORE_INFO_CACHE_RETENTION_TIME = (10 * 60 * 1000);
    long CATEGORY_INFO_CACHE_RETENTION_TIME = (1000);

    int getApiVersion();
    boolean isCached(Context context);
    String getCacheKey(String url);
    long getRetentionPeriodMillis(Context context);
    long getMaxCachePeriodMillis(Context context);
    String getReport();
}
