// Stand-in for Play Billing 1.x's com.android.billingclient.api.BillingClient. It answers unpaid:
// it connects, owns no purchases, and no purchase flow goes through (BILLING_UNAVAILABLE), so
// nothing is ever bought through it. It has no switch for paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** No purchase flow can be shown here, so none starts. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return connected ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED,
                new ArrayList<Purchase>());
    }

    /** Nothing is owned, so there is nothing to consume. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(connected ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED,
                        purchaseToken);
            }
        });
    }
}
