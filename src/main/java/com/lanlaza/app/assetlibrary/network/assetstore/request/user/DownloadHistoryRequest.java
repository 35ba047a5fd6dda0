/*
 * Asks for the signed-in user's download history using the given access token and the uid taken
 * from AccountManager at construction. Caching is turned off: isCached returns false and both
 * periods are zero.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;

public class DownloadHistoryRequest extends BaseRequest {

	public final String access_token;
	public final String user_idx;

    public DownloadHistoryRequest(Context context, String token) {

        super(context, false);

		access_token = token;
		// The uid is captured once here, rather than read when the request is sent.
		user_idx = AccountManager.getInstance().getUid();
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
				", user_idx='" + user_idx + '\'' +
				'}';
	}
}
