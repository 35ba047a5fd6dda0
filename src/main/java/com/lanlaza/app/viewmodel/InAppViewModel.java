/*
 * Ties an InApp.Module to the host lifecycle: init hands over and initializes the module, onStart
 * starts it, onStop stops it, and onDestroy destroys it and drops it. Purchases and item queries
 * are passed straight to the module. Every method checks for a null module, so after init with
 * null, or after onDestroy, each call does nothing and hasUnregisteredItem returns false.
 */
package com.lanlaza.app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.iap.Product;

public class InAppViewModel extends BaseViewModel {

    private static final String TAG = "InAppViewModel";
    private InApp.Module inappModule;

    public void init(Context context, InApp.Module inappModule) {
        this.inappModule = inappModule;
        if (this.inappModule != null) {
            this.inappModule.init(context);
        }
    }


    public void start() {
        if (inappModule != null) {
            Log.d(TAG, "START INAPP MODULE ");
            inappModule.start();
        }
    }

    public void dispose() {
        if (inappModule != null) {
            Log.d(TAG, "STOP INAPP MODULE ");
            inappModule.stop();
        }
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        start();
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        dispose();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);

        if(inappModule != null) {
            inappModule.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void buy(Activity activity, Product product) {
        // A null product is dropped silently, before the module is consulted or anything is
        // logged.
        if(product == null) {
            return;
        }

        if(inappModule != null) {
            Log.i(TAG, "IAP [" +inappModule.getName() +"] TRY TO BUY PRODUCT = " + product.getProductName());
            inappModule.buy(activity, product);
        }
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);

        if(inappModule != null) {
            inappModule.destroy();
        }

        // Cleared after destroy so later lifecycle, buy or query calls on this object do nothing;
        // only a new init call brings a module back.
        this.inappModule = null;
    }

    public boolean hasUnregisteredItem() {
        if(inappModule != null)
            return inappModule.hasUnregisteredItem();

        return false;
    }

    public void unavailableIAP() {
        if(inappModule != null)
            inappModule.unavailableIAP();
    }
}
