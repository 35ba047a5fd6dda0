/*
 * Application entry point that wires up Firebase tracking, the network layer, account handling and
 * in-app purchase before any other component runs. It also gives the asset-store library its
 * service class, tracking sink and push token.
 */
package com.lanlaza.app.vasset.global;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.StoreApplication;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.iap.InApp;
import com.lanlaza.app.vasset.global.account.LGEAccountHandlingAdapter;
import com.lanlaza.app.vasset.global.iap.GoogleIAPAdapter;
import com.lanlaza.app.vasset.global.util.FirebaseTrackingUtil;

public class AssetStoreApplication extends MultiDexApplication implements StoreApplication {
    private static final String TAG = "AssetStoreApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(AssetStoreApplication.this);

        FirebaseTrackingUtil.init(this);
        // getTrackingEvent calls init again if the utility still has no instance.
        KMVolley.getInstance(this).setITrackingEvent(getTrackingEvent());

        AccountManager.init(this, new LGEAccountHandlingAdapter(this));
        // From here on InApp.getInstance stops throwing; GoogleIAPAdapter decides what
        // createModule and startPurchase see.
        InApp.init(this, new GoogleIAPAdapter(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG,"onTerminate()");
    }


    @Override
    public ITrackingEvent getTrackingEvent() {
        // Lazy init covers calls that arrive while no FirebaseTrackingUtil instance exists.
        if(FirebaseTrackingUtil.getInstance() == null) {
            FirebaseTrackingUtil.init(this);
        }
        return FirebaseTrackingUtil.getInstance();
    }

    @Override
    public Class<? extends AssetManageService> getServiceClass() {
        // Tells the library to run AssetStoreService as its asset management service.
        return AssetStoreService.class;
    }

    @Override
    public String getPushInstanceId() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public boolean usingPush() {
        return true;
    }
}
