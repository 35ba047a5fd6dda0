/*
 * App-specific AssetManageService that supplies the concrete asset manager, download helper, store
 * session and tracking sink the base service asks for. After installed assets load, it relaunches
 * EnterActivity with task flags chosen by whether the start came from a notification. It mirrors
 * download, cancel and delete outcomes to FirebaseTrackingUtil after the base handling runs. On
 * SDK bind it clears the asset manager's task map and cancels all running tasks.
 */
package com.lanlaza.app.vasset.global;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.vasset.global.util.AssetManager;
import com.lanlaza.app.vasset.global.util.DownloadHelper;
import com.lanlaza.app.vasset.global.util.FirebaseTrackingUtil;

public class AssetStoreService extends AssetManageService {
    private static final String TAG = "AssetStoreService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected AssetStoreSession createAssetStoreSession(Intent intent, SDKIntentProtocol defaultProtocol) {
        // Ignores defaultProtocol: the protocol is parsed from the intent and set on the shared
        // AssetStoreSession, so the latest intent's protocol applies to that session.
        SDKIntentProtocol protocol = SDKIntentProtocol.fromIntent(this, intent);

        Log.i(TAG,"SDK Protocol information [ "+protocol+"]");

        AssetStoreSession assetStoreSession = AssetStoreSession.getInstance(this);
        assetStoreSession.setSdkIntentProtocol(protocol);

        return assetStoreSession;
    }

    @Override
    protected void onInstalledAssetsLoaded(Intent intent, SDKIntentProtocol protocol) {
        // Returns without launching anything when intent or protocol is null.
        if(intent == null || protocol == null || this == null) return;

        boolean fromNotification = intent.getBooleanExtra("AssetStore.intent.extra.from.notification", false);
        if(fromNotification) {
            getAssetManager().clearInstalledAssets(); // 기존에 역해석된 애셋리스트 초기화
        }

        // Copying keeps the caller's action, data and extras, but setFlags below replaces any
        // flags it carried.
        Intent launchIntent = new Intent(intent);
        launchIntent.setClass(this, EnterActivity.class);

        if(fromNotification) {
            // Example: launchMode = FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP masks down
            // to FLAG_ACTIVITY_SINGLE_TOP, so this branch runs and the new task is also kept out
            // of recents.
            if((protocol.launchMode & Intent.FLAG_ACTIVITY_SINGLE_TOP) == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
                // single top activity
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            } else {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        } else {
            // Outside notifications the existing task is cleared, so EnterActivity starts fresh.
            // Every branch needs FLAG_ACTIVITY_NEW_TASK because a Service has no task of its own
            // to start an activity in.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(launchIntent);
    }

    @Override
    protected BaseAssetManager createAssetManager(Context context, SDKIntentProtocol protocol) {
        return new AssetManager(context, protocol);
    }

    @Override
    protected BaseDownloadHelper createDownloadHelper(Context context) {
        return new DownloadHelper(context);
    }

    @Override
    protected ITrackingEvent getTrackingEvent() {
        // Returns whatever FirebaseTrackingUtil holds, without the lazy init that
        // AssetStoreApplication.getTrackingEvent performs.
        return FirebaseTrackingUtil.getInstance();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);

    }


    @Override
    public synchronized void onDownloadCompleted(DownloadInfo downloadInfo) {
        // Base handling runs first; the tracking event is skipped when there is no DownloadInfo or
        // asset info, and the failure and cancel hooks below follow the same pattern.
        super.onDownloadCompleted(downloadInfo);
        if(downloadInfo != null && downloadInfo.getAssetInfoImp() != null) {
            FirebaseTrackingUtil.getInstance().sendAssetDownloadEvent(downloadInfo.getAssetInfoImp(), ITrackingEvent.Status.SUCCESS, downloadInfo.getFrom());
        }
    }

    @Override
    public synchronized void onDownloadFailed(DownloadInfo downloadInfo, DownloadError e) {
        super.onDownloadFailed(downloadInfo, e);
        if(downloadInfo != null && downloadInfo.getAssetInfoImp() != null) {
            FirebaseTrackingUtil.getInstance().sendAssetDownloadEvent(downloadInfo.getAssetInfoImp(), ITrackingEvent.Status.FAILURE, downloadInfo.getFrom());
        }
    }

    @Override
    protected void reportTrackingEvent(int type, String name, String version, ITrackingEvent.Status status, ITrackingEvent.From from) {
        super.reportTrackingEvent(type, name, version, status, from);
        // Every reported event goes to sendAssetDeleteEvent, which receives all arguments except
        // from.
        FirebaseTrackingUtil.getInstance().sendAssetDeleteEvent(type, name, version, status);
    }

    @Override
    protected void onAssetDownloadCanceled(DownloadInfo downloadInfo) {
        super.onAssetDownloadCanceled(downloadInfo);

        if(downloadInfo != null && downloadInfo.getAssetInfoImp() != null)
            FirebaseTrackingUtil.getInstance().sendCancelDownloadEvent(downloadInfo.getAssetInfoImp(), downloadInfo.getFrom());
    }

    @Override
    protected void onSdkServiceBind() {
        super.onSdkServiceBind();
        // With no asset manager yet, nothing is reset.
        if(getAssetManager() != null) {
            Log.i(TAG,"onSDKServiceBind: try to reset task map");
            getAssetManager().clearTaskMap();
            cancelAllTasks();
        }
    }
}
