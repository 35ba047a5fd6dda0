/*
 * Reports a completed in-app purchase to the server. The access token and the current uid are
 * combined with the order id, purchase token, product id, date, type and asset index read from the
 * PurchasedProduct. The request is never cached, and getReport returns the toString text.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;
import com.lanlaza.app.iap.PurchasedProduct;

public class RegisterIAPRequest extends BaseRequest {

	public final String access_token;

	public final String user_idx;

	public final String order_id;
	public final String token;
	public final String subscription_id;
	public final long purchase_date;
	public final int type;
	public final int asset_idx;

    /**
     * The parameter token is the access token and shadows the field of the same name. That is why
     * the purchase token is written through this.token while access_token takes the parameter.
     */
    public RegisterIAPRequest(Context context, String token, PurchasedProduct purchase) {

        super(context, false);

		access_token = token;
		// The uid comes from the AccountManager singleton at construction, not from the purchase.
		user_idx = AccountManager.getInstance().getUid();
		order_id = purchase.getOrderId();
		this.token = purchase.getToken();
		subscription_id = purchase.getProductId();
		purchase_date = purchase.getDate();
		type = purchase.getType();
		asset_idx = purchase.getAssetIndex();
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
		return "IAPRequest{" +
				"access_token='" + access_token + '\'' +
				", user_idx='" + user_idx + '\'' +
				", order_id='" + order_id + '\'' +
				", token='" + token + '\'' +
				", subscription_id='" + subscription_id + '\'' +
				", purchase_date=" + purchase_date +
				", type=" + type +
				'}';
	}
}
