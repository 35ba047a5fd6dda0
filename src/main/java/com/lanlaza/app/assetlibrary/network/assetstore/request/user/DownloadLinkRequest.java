/*
 * Requests the download link for one asset. It reuses the settings of an existing BaseAssetRequest
 * passed to the superclass constructor and adds only the asset index; responses are never cached.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.BaseAssetRequest;

public class DownloadLinkRequest extends BaseAssetRequest {

	public final int asset_idx;

    public DownloadLinkRequest(Context context, BaseAssetRequest request, int idx) {
        // The access_token shown in toString comes from BaseAssetRequest, not from this class.
        super(context, request);
        asset_idx = idx;
    }

	@Override
	public boolean isCached(Context context) {
		return false;
	}

	@Override
	public long getRetentionPeriodMillis(Context context) {
		return 0;
	}

	@Override
	public long getMaxCachePeriodMillis(Context context) {
		return 0;
	}

	@Override
	public String getCacheKey(String key) {
		return key;
	}

	@Override
	public String getReport() {
		return this.toString();
	}

	@Override
	public String toString() {
		return "DownloadLinkRequest{" +
				"access_token='" + access_token + '\'' +
				", asset_idx=" + asset_idx +
				'}';
	}
}
