/*
 * Performs Google Play in-app purchases with the BillingClient and reports each step as an
 * IAPResponse through publishResponse. The caller runs init() first, then start(), which connects
 * the client; a successful connection publishes CONNECTED and sweeps for owned purchases that were
 * never consumed. buy() launches the billing flow, and purchasesUpdatedListener passes bought
 * items to handlePurchaseList, which registers each with the server through InApp and only then
 * consumes it. The consume listener reloads the asset info and publishes PURCHASED_COMPLETED,
 * while mPurchasedProductMap links purchase tokens to products between registration and a
 * successful consume.
 */
package com.lanlaza.app.vasset.global.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.iap.Product;
import com.lanlaza.app.iap.PurchasedProduct;
import com.lanlaza.app.iap.exception.IAPException;
import com.lanlaza.app.vasset.global.util.FirebaseTrackingUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIAPModule extends InApp.Module {

    private static final String TAG = "GoogleIAP";

    private Context mContext;
    private BillingClient mBillingClient;
    /**
     * The product of the latest buy() call. Purchase and error responses use it, and it stays set
     * after the purchase finishes.
     */
    private Product mProduct;
    /**
     * Keyed by purchase token; an entry lives from handlePurchaseList until its consume succeeds.
     */
    private Map<String, PurchasedProduct> mPurchasedProductMap;

    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
            if (responseCode == BillingClient.BillingResponse.OK) {
                Log.i(TAG, "SERVICE CONNECTED");
                publishResponse(new IAPResponse(IAPResponse.Status.CONNECTED));
                // Runs on every successful connection, so purchases left unconsumed by an earlier
                // session are registered and consumed now.
                checkMissingPurchase();
            } else {
                Log.e(TAG, "GOOGLE IAB SERVICE BIND FAILURE : RESPONSE CODE = " + responseCode);
                // BILLING_UNAVAILABLE is reported as UNAVAILABLE; every other failure code is
                // reported as ERROR.
                if(responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                    // NOT SUPPORT CASE
                    publishResponse(new IAPResponse(IAPResponse.Status.UNAVAILABLE, null, new IAPException("GOOGLE IAB UNAVAILABLE : RESPONSE CODE = " + responseCode)));
                } else {
                    publishResponse(new IAPResponse(IAPResponse.Status.ERROR, null, new IAPException("GOOGLE IAB SERVICE BIND FAILURE : RESPONSE CODE = " + responseCode)));
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.i(TAG, "SERVICE DISCONNECTED");
            publishResponse(new IAPResponse(IAPResponse.Status.DISCONNECTED));
        }
    };

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {
            // OK with a null list falls through to the final branch and is reported as ERROR.
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                handlePurchaseList(purchases);
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                publishResponse(new IAPResponse(IAPResponse.Status.CANCEL));
            } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                publishResponse(new IAPResponse(IAPResponse.Status.ALREADY_PURCHASED,
                        new GooglePurchased(mProduct), new IAPException("ALREADY PURCHASED!! RESPONSE CODE = " + responseCode)));
            } else {
                Log.e(TAG, "PURCHASE ERROR !! : RESPONSE CODE = " + responseCode);
                publishResponse(new IAPResponse(IAPResponse.Status.ERROR,
                        new GooglePurchased(mProduct), new IAPException("PURCHASE FAIL!! RESPONSE CODE = " + responseCode)));
            }
        }
    };

    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            // Looked up before the code is checked, so an ERROR response can still carry the
            // product when it is known.
            PurchasedProduct purchasedProduct = mPurchasedProductMap.get(purchaseToken);
            if(responseCode == BillingClient.BillingResponse.OK) {
                if(purchasedProduct != null) {
                    Log.i(TAG, "CONSUME COMPLETED RELOAD ASSET !!");
                    // The asset info is reloaded after consuming. PURCHASED_COMPLETED is published
                    // either way, with the fetched store info attached only on success.
                    AssetStoreSession.getInstance(mContext).getAssetInfo(purchasedProduct.getAssetIndex(), false)
                            .onResultAvailable((task, event, result) -> {
                                publishResponse(new IAPResponse(IAPResponse.Status.PURCHASED_COMPLETED, purchasedProduct, null).assignStoreAssetInfo(result));
                            })
                            .onFailure((task, event, error) -> {
                                publishResponse(new IAPResponse(IAPResponse.Status.PURCHASED_COMPLETED, purchasedProduct, null));
                            });
                    // Removed straight after the fetch starts; the lambdas hold their own
                    // reference to purchasedProduct.
                    mPurchasedProductMap.remove(purchaseToken);
                }
            } else {
                publishResponse(new IAPResponse(IAPResponse.Status.ERROR,
                        purchasedProduct, new IAPException("CONSUME ERROR = " + responseCode)));
            }
        }
    };

    /**
     * it is not constructor, called on the instance returned to IAPAdapter
     */
    @Override
    public void init(Context context) {
        mContext = context;
        // Must run before start() and any purchase, because start() builds the client from
        // mContext, and handlePurchaseList and the consume listener use this map.
        mPurchasedProductMap = new HashMap<>();
    }

    /**
     * start google iab module
     * create connect iab and start connection
     */
    @Override
    public void start() {
        // Calling again while a client exists does nothing. stop() clears the field, so the next
        // start() builds and connects a new client.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener(purchasesUpdatedListener)
                    .build();
            mBillingClient.startConnection(billingClientStateListener);
        }
    }

    /**
     * stop google iab, but keep dataset
     */
    @Override
    public void stop() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient =  null;
        }
    }

    /**
     * release all resource
     */
    @Override
    public void destroy() {
        mContext =  null;
        if(mBillingClient != null) {
            mBillingClient = null;
        }
        billingClientStateListener = null;
        purchasesUpdatedListener = null;
        consumeResponseListener = null;
    }

    /**
     * BUY
     * In app, request buy to product.
     * caution :
     * 1. if not login, you cant buy
     * 2. if already owned, missing purchases are checked instead
     */
    @Override
    public void buy(Activity activity, Product product) {
        if (product != null) {
            mProduct = product;

            // Checked after mProduct is stored, so even a call that fails here replaces the
            // remembered product. The thrown exception is not published as a response.
            if(!AccountManager.getInstance().isLogin()) {
                throw new IllegalStateException("IF USER DOES NOT LOGIN ,CAN NOT BUY PRODUCT = " + mProduct.getSkuId());
            }

            Log.d(TAG, "BUY [" + product + "]");
            // The logged-in user's uid is passed as the account id, and the SKU is bought as an
            // in-app product rather than a subscription.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(mProduct.getSkuId())
                    .setAccountId(AccountManager.getInstance().getUid())
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // Needs start() to have run, since mBillingClient is null otherwise. The return code
            // only says whether the flow could be shown; the purchase outcome arrives later in
            // purchasesUpdatedListener.
            int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
            if (responseCode != BillingClient.BillingResponse.OK) {
                Log.e(TAG, "PRODUCT BUY ERROR = " + responseCode);
                // An owned item means an earlier purchase was never consumed, so the
                // missing-purchase sweep registers and consumes it instead of reporting an error.
                if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                    checkMissingPurchase();
                } else {
                    InApp.getInstance().publishIAPResponse(
                            new IAPResponse(
                                    IAPResponse.Status.ERROR,
                                    new GooglePurchased(mProduct),
                                    new IAPException("GOOGLE PRODUCT BUY ERROR = " + responseCode)
                            )
                    );
                }
            }
        } else {
            // The error paths in buy() publish through InApp directly rather than through
            // publishResponse.
            InApp.getInstance().publishIAPResponse(
                    new IAPResponse(IAPResponse.Status.ERROR, null, new IAPException("PRODUCT IS NULL")));
        }
    }

    /**
     * Google dont need activity result callback
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Get module Name
     */
    @Override
    public String getName() {
        return TAG;
    }


    /**
     * PURCHASE LIST REGISTER TO SERVER
     */
    private void handlePurchaseList(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // When mProduct is set, every purchase in the list gets its asset index. When it
                // is null, as in a sweep before any buy(), 0 is passed and GooglePurchased reads
                // the index from the SKU suffix.
                GooglePurchased purchased = new GooglePurchased(mProduct != null ? mProduct.getAssetIndex() : 0 ,purchase);
                mPurchasedProductMap.put(purchased.getToken(), purchased);
                // Consumption waits for the server to accept the registration. A purchase whose
                // registration fails stays owned and unconsumed, so the next checkMissingPurchase
                // call finds it again.
                InApp.getInstance().registerPurchasedProduct(purchased).subscribe(
                        response -> consumePurchase(purchased),
                        throwable -> publishResponse(
                                new IAPResponse(
                                        IAPResponse.Status.ERROR,
                                        purchased,
                                        new IAPException("CONSUME PURCHASE FAILURE", throwable)
                                )
                        )
                );
            }
        }
    }

    /**
     * CONSUME PRODUCT ITEM
     * this item have to consumed..
     * if not consumed, this item never purchased again
     */
    private void consumePurchase(PurchasedProduct purchasedProduct){
        // Nothing happens after stop() has cleared the client; the purchase then stays unconsumed
        // for a later sweep to pick up.
        if(mBillingClient != null) {
            mBillingClient.consumeAsync(purchasedProduct.getToken(), consumeResponseListener);
        }
    }


    /**
     * try to get purchase history from google
     */
    private boolean checkMissingPurchase() {
        if(mBillingClient != null) {
            // queryPurchases answers synchronously with the INAPP purchases Google still counts as
            // owned, which here are the ones not yet consumed.
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if(purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                final List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                if(purchaseList != null && !purchaseList.isEmpty()) {
                    Log.i(TAG, "MISSING COUNT COUNT = " + purchaseList.size());
                    // The report lists the uid, the count and the SKUs; two purchases give "UUID :
                    // u1 COUNT :2[sku.a, sku.b]". blockingGet does not wait here, because the
                    // Observable is built from an in-memory list.
                    FirebaseTrackingUtil.getInstance().reportError("MISSING REGISTER PURCHASE LIST",
                            new IAPException("UUID : " + AccountManager.getInstance().getUid() + " COUNT :" + purchaseList.size() +
                                    Observable.fromIterable(purchaseList).map(Purchase::getSku).toList().blockingGet().toString()
                            ));
                    Log.i(TAG, "TRY TO REGISTER AND CONSUME PURCHASE");
                    handlePurchaseList(purchaseList);
                    // true only means registration has started; the server calls and the consumes
                    // still finish asynchronously.
                    return true;
                } else {
                    Log.i(TAG, "USER HAS NO MISSING PURCHASE");
                }
            } else {
                // ERROR
                Log.e(TAG, "ERROR CHECKING MISSING PURCHASES = CODE " + purchasesResult.getResponseCode());
            }
        }
        return false;
    }

    @Override
    public boolean hasUnregisteredItem () {
        // Delegates to the sweep, so asking this question also starts registering and consuming
        // any owned purchases.
        return checkMissingPurchase();
    }

    @Override
    public void unavailableIAP() {
        super.unavailableIAP();
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        // NEW_TASK is needed because mContext need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
