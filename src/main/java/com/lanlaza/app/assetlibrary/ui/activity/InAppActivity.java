/*
 * Buys one Product passed in by buyProduct, then closes itself when the billing flow ends.
 * onCreate reads the product from the intent and gives the view model a module from InApp. Billing
 * status then arrives through onIapResponse, which starts the purchase once the connection is up
 * and the screen is resumed. That callback shares mInProgressPurchase and a lazily created
 * progress dialog with finishInApp, which clears the flag, hides the dialog and finishes.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.dialog.SimpleProgressDialogUtil;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.iap.Product;
import com.lanlaza.app.viewmodel.InAppViewModel;
import com.lanlaza.app.viewmodel.LifeCycle;
import com.lanlaza.app.viewmodel.ViewModel;

@ViewModel(getViewModels = InAppViewModel.class)
public class InAppActivity extends BaseActivity<InAppViewModel> {

    public static final String TAG = "BaseInAppActivity";

    private static final String KEY_PRODUCT = "product";
    private Product mProduct;
    private SimpleProgressDialogUtil mProgressDialog;
    /**
     * Set when buy is issued and cleared in finishInApp, so repeated CONNECTED responses do not
     * start a second purchase.
     */
    private boolean mInProgressPurchase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        getViewModel().init(this, InApp.getInstance().createModule());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() called");
    }

    private void initData() {
        // Reads the Product that buyProduct put under KEY_PRODUCT; the CONNECTED case later buys
        // it.
        mProduct = getIntent().getParcelableExtra(KEY_PRODUCT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the fade_in in buyProduct: no enter animation for the revealed screen and a
        // fade out for this one.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    public static final void buyProduct(Activity activity, Product product) {
        Log.d(TAG, "START INAPP ACTIVITY ON " + activity.getClass().getName());
        Intent intent = new Intent(activity, InAppActivity.class);
        intent.putExtra(KEY_PRODUCT, product);
        // CLEAR_TOP with SINGLE_TOP reuses an InAppActivity that is already at the top instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    protected void onIapResponse(IAPResponse response) {
        super.onIapResponse(response);
        // Created on the first response, so finishInApp always has a dialog to dismiss.
        if (mProgressDialog == null) mProgressDialog = new SimpleProgressDialogUtil(this);
        switch (response.status) {
            case CONNECTED:
                if (!mInProgressPurchase) {
                    // Buys only while the view model reports RESUME; a CONNECTED response in any
                    // other state starts nothing.
                    if (getViewModel().getLifeCycleStatus() == LifeCycle.Status.RESUME) {
                        mInProgressPurchase = true;
                        mProgressDialog.show();
                        Log.d(TAG, "PURCHASE [ " + mProduct + "]");
                        getViewModel().buy(this, mProduct);
                    }
                }
                break;
            case PURCHASED_COMPLETED:
                getTrackingEvent().sendBuyItem(
                        AccountManager.getInstance().getLoginInfo(),
                        response.purchased,
                        ITrackingEvent.Status.SUCCESS
                );
            // PURCHASED_COMPLETED has no break, so after tracking success it runs on into this
            // case and closes the screen.
            case CANCEL:
                finishInApp();
                break;
            case UNAVAILABLE:
                getViewModel().unavailableIAP();
            // UNAVAILABLE also has no break, so after marking the view model it is tracked as
            // FAILURE, logged and closed like ERROR.
            case ERROR:
                getTrackingEvent().sendBuyItem(
                        AccountManager.getInstance().getLoginInfo(),
                        response.purchased,
                        ITrackingEvent.Status.FAILURE
                );
                Log.e(TAG, "onPurchasedResponse: ", response.exception);
                finishInApp();
                break;
        }
    }

    private void finishInApp() {
        mInProgressPurchase = false;
        mProgressDialog.dismiss();
        finish();
    }
}
