/*
 * Wraps either a real Google Play Purchase or just a requested Product behind the PurchasedProduct
 * interface. Both constructors settle the asset index the same way: a positive given index is
 * kept, and otherwise the text after the SKU's last dot is parsed as the index.
 */
package com.lanlaza.app.vasset.global.iap;

import com.android.billingclient.api.Purchase;
import com.lanlaza.app.iap.Product;
import com.lanlaza.app.iap.PurchasedProduct;

public class GooglePurchased implements PurchasedProduct{

    private final String productId;
    private final String orderId;
    private final String token;
    private int assetIdx;
    private final long date;
    private final int type;

    public GooglePurchased(int assetIdx, Purchase purchase) {
        this.productId = purchase.getSku();
        this.orderId = purchase.getOrderId();
        this.token = purchase.getPurchaseToken();
        this.date = purchase.getPurchaseTime();
        this.type = 2;
        // Example: SKU "pack.item.1024" with assetIdx 0 gives 1024. A SKU with no dot is parsed
        // whole, since lastIndexOf returns -1, and a suffix that is not a number leaves assetIdx
        // at 0.
        if(assetIdx <= 0) {
            final String assetIdxStr = productId.substring(productId.lastIndexOf(".") + 1);
            try {
                this.assetIdx = Integer.parseInt(assetIdxStr);
            } catch (Exception e) { }
        } else {
            this.assetIdx = assetIdx;
        }
    }

    /**
     * Used for responses about a product that has no Google purchase yet, so the order id and
     * token are null and the date is 0.
     */
    public GooglePurchased(Product product) {
        this.productId = product != null ? product.getSkuId() : null;
        this.orderId = null;
        this.token = null;
        this.date = 0;
        this.type = 2;
        if(product != null) {
            if(product.getAssetIndex() <= 0) {
                final String assetIdxStr = productId.substring(productId.lastIndexOf(".") + 1);
                try {
                    this.assetIdx = Integer.parseInt(assetIdxStr);
                } catch (Exception e) { }
            } else {
                assetIdx = product.getAssetIndex();
            }
        } else {
            // A null product leaves productId null and assetIdx 0.
            this.assetIdx = 0;
        }
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getAssetIndex() {
        return assetIdx;
    }

    @Override
    public String getPayment() {
        return "Google play";
    }

    @Override
    public String toString() {
        return "GooglePurchased{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", token='" + token + '\'' +
                ", assetIdx=" + assetIdx +
                ", date=" + date +
                ", type=" + type +
                '}';
    }
}
