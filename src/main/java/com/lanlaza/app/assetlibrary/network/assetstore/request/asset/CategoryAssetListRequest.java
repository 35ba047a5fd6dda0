/*
 * Extends a copied asset request with a time, a page count and a user source. All three are
 * appended to the cache key, so a different current_time alone gives a separate entry.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.asset;

import android.content.Context;

public class CategoryAssetListRequest extends BaseAssetRequest {
    public long current_time;
    public int page_count;
    public int user_source;

    public CategoryAssetListRequest(Context context, BaseAssetRequest source, long current_time, int page_count, int user_source) {
        super(context, source);
        this.current_time = current_time;
        this.page_count = page_count;
        this.user_source = user_source;
    }

    @Override
    public String getCacheKey(String service) {
        return super.getCacheKey(service) + ":" + current_time + ":" + page_count + ":" + user_source;
    }

}
