// Stand-in for Play Billing 1.x's com.android.billingclient.api.BillingFlowParams and its builder.
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Unlike the library's class, these have no getters; launchBillingFlow here ignores params.
     */
    private String sku;
    private String accountId;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
