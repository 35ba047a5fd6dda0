/*
 * Carries what the server needs to create an order id for buying one product: the caller's access
 * token, the signed-in user's uid, the product's asset index and a payload string. The request is
 * never cached, and getReport returns the same text as toString.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;
import com.lanlaza.app.iap.Product;

public class CreateOrderIDRequest extends BaseRequest {

    public final String access_token;
    public final String user_idx;
    public final int asset_idx;
    public final String payload;

    public CreateOrderIDRequest(Context context, String token, Product product, String payload) {

        super(context, false);

        access_token = token;
        // The uid is read from the AccountManager singleton when the request is built, so a later
        // sign-in change does not alter it.
        user_idx = AccountManager.getInstance().getUid();
        // product must not be null, or this line throws NullPointerException.
        asset_idx = product.getAssetIndex();
        this.payload = payload;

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
        return "CreateOrderIDRequest{" +
                "access_token='" + access_token + '\'' +
                ", user_idx='" + user_idx + '\'' +
                ", asset_idx=" + asset_idx +
                ", payload='" + payload + '\'' +
                '}';
    }
}
