/*
 * Adds a category index to a category list request. The index is used only in the cache key,
 * appended after the time, page count and user source.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.asset;

import android.content.Context;

public class FeaturedRequest  extends CategoryAssetListRequest {
    private final int category_idx;

    public FeaturedRequest(Context context, BaseAssetRequest source, long current_time, int page_count, int user_source, int category_idx) {
        super(context, source, current_time, page_count, user_source);
        this.category_idx = category_idx;
    }

    @Override
    public String getCacheKey(String service) {
        return super.getCacheKey(service) + ":" + category_idx;
    }

}
