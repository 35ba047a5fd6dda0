/*
 * Exposes an order's key, prepay id, package value and timestamp as strings.
 */
package com.lanlaza.app.iap;

public interface CreateOrder {
    String getKey();
    String getPrepayId();
    String getPackageValue();
    String getTimestamp();
}
