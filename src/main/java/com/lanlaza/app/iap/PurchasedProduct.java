/*
 * Describes a completed purchase: product, order, token, date, payment and asset index.
 */
package com.lanlaza.app.iap;

public interface PurchasedProduct {
    String getProductId();
    int getType();
    String getOrderId();
    String getToken();
    long getDate();
    String getPayment();
    int getAssetIndex();
}
