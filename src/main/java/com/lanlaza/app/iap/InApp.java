/*
 * Process-wide entry point for in-app purchases. init stores the context and IAPAdapter in a
 * static singleton, which getInstance then hands out. Purchase outcomes flow into one
 * PublishSubject that observers reach through getIAPResponseObservable. Two sources feed it: the
 * early-cancel paths of startPurchase, and Module subclasses through publishResponse.
 * startPurchase checks that the platform is ready before handing off to InAppActivity, and
 * registerPurchasedProduct reports a finished purchase to AssetStoreSession as a Single.
 */
package com.lanlaza.app.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RegisterIAPResponse;
import com.lanlaza.app.assetlibrary.ui.activity.InAppActivity;
import com.lanlaza.app.iap.exception.IAPException;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

public class InApp {

    private static final String TAG = "InApp";

    /**
     * Replaced on every init call; getInstance and Module.publishResponse throw
     * IllegalStateException while it is still null.
     */
    private static InApp sInstance;
    private IAPAdapter iapAdapter;
    Context context;

    /**
     * As a PublishSubject it replays nothing, so observers only see responses emitted after they
     * subscribe.
     */
    final PublishSubject<IAPResponse> publishSubject = PublishSubject.create();

    private InApp(Context context, IAPAdapter adapter) {
        this.context = context;
        this.iapAdapter = adapter;
    }

    public static void init(Context context, IAPAdapter adapter) {
        sInstance = new InApp(context, adapter);
    }

    public static InApp getInstance() {
        if(sInstance == null) throw new IllegalStateException("InApp must be init in Application");
        return sInstance;
    }

    public Observable<IAPResponse> getIAPResponseObservable() {
        return publishSubject;
    }

    public void publishIAPResponse(IAPResponse response) {
        publishSubject.onNext(response);
    }


    /**
     * Returns null unless the platform app is installed, usable and not in need of an update, so
     * callers must null-check.
     */
    public Module createModule() {
        if(!iapAdapter.hasPlatformApp() ||
                !iapAdapter.canUsingPlatform() ||
                iapAdapter.needUpdatePlatform()) return null;

        return iapAdapter.getIAPModule();
    }

    public void startPurchase(Activity context, Product product) {

        // The checks run in this order and only the first failing one acts. The first three all
        // show the same platform dialog, then publish a CANCEL response with a distinct
        // IAPException message once that dialog stream completes.
        if(!iapAdapter.hasPlatformApp()) {
            // show dialog for not installed
            iapAdapter.showPlatformNotInstalledDialog(context)
                    .subscribe(() -> {
                        publishSubject.onNext(new IAPResponse(IAPResponse.Status.CANCEL, null, new IAPException("PLATFORM IS NOT INSTALLED")));
                    });
        } else if (!iapAdapter.canUsingPlatform()) {
            Log.e(TAG,"CAN NOT STARTING PURCHASE ITEM : REASON - CAN NOT USING PLATFORM [ OLD VERSION OR ELSE ] ");
            iapAdapter.showPlatformNotInstalledDialog(context).subscribe(() -> {
                publishSubject.onNext(new IAPResponse(IAPResponse.Status.CANCEL, null, new IAPException("PLATFORM CAN NOT USE")));
            });
        } else if (iapAdapter.disableService()) {
            Log.e(TAG,"CAN NOT STARTING PURCHASE ITEM : REASON - SERVICE WAS DISABLED");
            iapAdapter.showPlatformNotInstalledDialog(context).subscribe(() -> {
                publishSubject.onNext(new IAPResponse(IAPResponse.Status.CANCEL, null, new IAPException("PLATFORM WAS DISABLED")));
            });
        } else if(iapAdapter.requirePlatformSignIn()) {
            Log.e(TAG,"CAN NOT STARTING PURCHASE ITEM : REASON - ACCOUNT NOT EXISTS");
            context.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
        } else {
            InAppActivity.buyProduct(context, product);
        }

    }

    public IAPAdapter getAdapter() {
        return iapAdapter;
    }

    public Single<RegisterIAPResponse> registerPurchasedProduct(PurchasedProduct product) {

        // Nothing is sent until subscription, and each subscription issues its own purchase call.
        // The result is cast to RegisterIAPResponse, and failures are unwrapped to the inner
        // exception.
        return Single.create(singleEmitter -> {
            AssetStoreSession.getInstance(context).purchase(product)
                    .onResultAvailable(((task, event, result) -> {
                        singleEmitter.onSuccess((RegisterIAPResponse) result);
                    }))
                    .onFailure((task, event, exception) -> {
                        singleEmitter.onError(exception.getException());
                    });
        });
    }

    /**
     * Per-platform purchase backend. unavailableIAP and hasUnregisteredItem default to a no-op and
     * false; the other methods must be implemented.
     */
    public abstract static class Module {

        public abstract String getName();

        public abstract void init(Context context);

        public abstract void start();

        public abstract void stop();

        public void unavailableIAP() {

        }

        public boolean hasUnregisteredItem() {
            return false;
        }

        public abstract void buy(Activity activity, Product item);

        public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

        public abstract void destroy();

        /**
         * Goes through the static instance, so every module reports into the same subject that
         * InApp observers use.
         */
        protected void publishResponse(IAPResponse response)  {
            if(sInstance == null) throw new IllegalStateException("InApp Instance is not init");
            sInstance.publishSubject.onNext(response);
        }
    };
}
