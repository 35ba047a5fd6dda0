/*
 * Carries the outcome of one purchase step: a fixed status, plus an optional purchased item, error
 * and store asset info that constructors and a chained setter fill in.
 */
package com.lanlaza.app.iap;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.iap.exception.IAPException;

public class IAPResponse {
    public enum Status {
        CONNECTED,
        DISCONNECTED,
        CANCEL,
        PURCHASED_COMPLETED,
        UNAVAILABLE,
        ALREADY_PURCHASED,
        ERROR
    }

    /**
     * Only status is final; the other fields stay publicly writable after construction.
     */
    public final Status status;
    public PurchasedProduct purchased;
    public IAPException exception;
    public StoreAssetInfo assetInfo;

    /**
     * Leaves purchased and exception null.
     */
    public IAPResponse(Status status) {
        this(status,null,null);
    }

    public IAPResponse(Status status, PurchasedProduct purchased, IAPException exception) {
        this.status = status;
        this.purchased = purchased;
        this.exception = exception;
    }

    /**
     * Returns this so asset info can be attached while building, e.g. new
     * IAPResponse(status).assignStoreAssetInfo(info).
     */
    public IAPResponse assignStoreAssetInfo(StoreAssetInfo info) {
        this.assetInfo = info;

        return this;
    }

    @Override
    public String toString() {
        return "IAPResponse{" +
                "status=" + status +
                ", purchased=" + purchased +
                ", exception=" + exception +
                ", assetInfo=" + assetInfo +
                '}';
    }
}
