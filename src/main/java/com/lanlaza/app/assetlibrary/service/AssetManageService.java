/*
 * Runs an Android service that gives client apps one shared asset manager and one download helper,
 * both held in static fields, through a Binder interface. onStartCommand and the binder's
 * startSyncUp both go through init, which creates or reuses those objects from the SDK intent
 * protocol, refuses a different vendor while the current one is both installing and downloading,
 * and then starts the manager. After init, installed assets are reloaded. Unless the protocol sets
 * denyFeatured, a store session then fetches featured lists and thumbnails, which are handed to
 * the manager as JSON text or Base64 PNG. The service registers itself as install and download
 * listener and relays each event to the remote callbacks in two RemoteCallbackLists; a completed
 * download leads to an install, with any installed copy of the same index uninstalled first.
 * Subclasses supply the manager, helper, store session, tracking sink and the hook run after
 * START_APPLICATION loading.
 */
package com.lanlaza.app.assetlibrary.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.BaseDownloadHelper;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.download.IDownloadCallback;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.nexeditorsdk.service.INexAssetDataCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AssetManageService extends Service implements BaseAssetManager.OnInstallStatusListener, BaseDownloadHelper.OnDownloadStateChangeListener {
    /**
     * Clients registered through the binder to hear install events; it is created in onCreate,
     * register and unregister lock on it, and onInstallProgress also locks on it while
     * broadcasting.
     */
    RemoteCallbackList<IAssetManageCallback> mAssetManageCallbacks;
    /**
     * Clients registered through the binder to hear download events; it is filled by
     * registerDownloadCallback and read by every onDownload* relay below.
     */
    RemoteCallbackList<IDownloadCallback> mDownloadCallbacks;
    /**
     * Last locale seen by this service; onConfigurationChanged compares against it so the
     * installed-asset cache is dropped only when the locale really changes.
     */
    private Locale mPreLocale;

    public final static String ACTION_START_APPLICATION = "com.lanlaza.app.assetstore.start.application";
    public final static String ACTION_DELETE_INSTALLED_NOTIFICATION = "com.lanlaza.app.assetstore.delete.installed.notify";
    /**
     * onBind returns the binder only for intents carrying this action; any other action gets null.
     */
    public final static String ACTION_BIND = "com.lanlaza.app.assetstore.bind";
    /**
     * onStartCommand answers this action by calling onSdkServiceBind only; it creates no manager
     * or helper and runs no init.
     */
    public final static String ACTION_EDITOR_SERVICE_BIND = "com.lanlaza.app.assetstore.sdk.service.bind";
    private static final String TAG = "AssetManageService";
    /**
     * Type tag passed as the second argument of saveDataToNexService for a featured list, whose
     * key is the asset type id.
     */
    private static final int TYPE_JSON_LIST = 0;
    /**
     * Type tag for a Base64 PNG thumbnail, whose key is the asset index instead of the type id.
     */
    private static final int TYPE_BITMAP_DATA = 1;
    /**
     * Static, so it outlives one Service instance and is shared by every instance and by the
     * binder stub; that is why each use checks for null first.
     */
    static BaseDownloadHelper sDownloadHelper;
    static BaseAssetManager sAssetManager;

    /**
     * Binder exposed to clients; while the manager or helper does not exist yet, the queries
     * answer false or 0 and the actions return without doing anything, rather than throwing across
     * the IPC boundary.
     */
    private IAssetManageService.Stub iAssetManageService = new IAssetManageService.Stub() {
        @Override
        public boolean isInstalledAsset(int assetIndex) throws RemoteException {
            return sAssetManager != null && sAssetManager.isInstalledAsset(assetIndex);
        }

        @Override
        public boolean isInstallingAsset(int assetIndex) throws RemoteException {
            // An asset counts as installing while the manager still holds an install task for that
            // index.
            return sAssetManager != null && sAssetManager.getInstallAssetTask(assetIndex) != null;
        }

        @Override
        public boolean isDownloadingFile(String destinationPath) throws RemoteException {
            return sDownloadHelper != null && sDownloadHelper.isDownloading(destinationPath);
        }

        @Override
        public boolean hasUpdate(StoreAssetInfoImp assetInfo) throws RemoteException {
            return sAssetManager != null && sAssetManager.hasUpdate(assetInfo);
        }

        @Override
        public void uninstallAsset(final int assetIndex, final String assetName, final String assetType, final String fromName, final INexAssetUninstallCallback callback) throws RemoteException {
            // Without a manager, the call returns and the client callback is never invoked, either
            // for success or for failure.
            if (sAssetManager != null) {
                sAssetManager.uninstallAsset(assetIndex)
                        .onComplete((task, event) -> {
                            if (callback != null) {
                                try {
                                    callback.onUninstallCompleted(assetIndex);
                                } catch (RemoteException e) {
                                    Log.e(TAG, "onTaskEvent: ", e);
                                }
                            }

                            // fromName must exactly match the name of an ITrackingEvent.From
                            // constant, because Enum.valueOf throws otherwise; the client callback
                            // has already run by then.
                            reportTrackingEvent(assetIndex, assetName, assetType, ITrackingEvent.Status.SUCCESS, ITrackingEvent.From.valueOf(fromName));
                        })
                        .onFailure((task, event, e) -> {
                            if (callback != null) {
                                try {
                                    callback.onUninstallFailed(assetIndex, e.getMessage());
                                } catch (RemoteException e1) {
                                    Log.e(TAG, "onFail: ", e1);
                                }
                            }

                            reportTrackingEvent(assetIndex, assetName, assetType, ITrackingEvent.Status.FAILURE, ITrackingEvent.From.valueOf(fromName));
                        });
            }
        }

        @Override
        public void loadInstalledAssetList(final INexAssetDataCallback callback) throws RemoteException {
            if (sAssetManager != null) {
                // The installed list goes through Gson to a JSON string, so it crosses the AIDL
                // boundary as a single String argument.
                sAssetManager.loadInstalledAsset()
                        .onResultAvailable((task, event, installedAssets) -> {
                            if (callback != null) {
                                try {
                                    callback.onLoadAssetDatas(new Gson().toJson(installedAssets));
                                } catch (RemoteException e) {
                                    Log.e(TAG, "onResultAvailable: ", e);
                                }
                            }
                        })
                        .onFailure((task, event, e) -> {

                        });
            }
        }

        @Override
        public void download(DownloadInfo downloadInfo) throws RemoteException {
            // The request is dropped without notice when the helper has not been created or
            // downloadInfo is null.
            if (sDownloadHelper != null) {
                if (downloadInfo != null) {
                    sDownloadHelper.download(downloadInfo);
                }
            }
        }

        @Override
        public void cancelDownload(String destinationPath) throws RemoteException {
            // The helper's result for the cancelled path goes to the onAssetDownloadCanceled hook, not to
            // the download callbacks.
            if (sDownloadHelper != null && destinationPath != null) {
                // The DownloadInfo the helper returns for this path is passed to the subclass hook
                // as it is, whatever that value is.
                DownloadInfo downloadInfo = sDownloadHelper.cancelDownload(destinationPath);
                onAssetDownloadCanceled(downloadInfo);
            }
        }

        @Override
        public int getDownloadPercent(String destinationPath) throws RemoteException {
            // Returns 0 when no helper exists, so the caller sees the same value as for a download
            // that has not started.
            return sDownloadHelper != null ? sDownloadHelper.getDownloadPercent(destinationPath) : 0;
        }

        @Override
        public boolean registerAssetManageCallback(IAssetManageCallback callback) throws RemoteException {
            synchronized (mAssetManageCallbacks) {
                // Returns false for a null callback, or when RemoteCallbackList refuses it, for
                // example because the caller's process has already died.
                return callback != null && mAssetManageCallbacks.register(callback);
            }
        }

        @Override
        public boolean unregisterAssetManageCallback(IAssetManageCallback callback) throws RemoteException {
            synchronized (mAssetManageCallbacks) {
                // Returns false for a null callback or for one that was never registered.
                return callback != null && mAssetManageCallbacks.unregister(callback);
            }
        }

        @Override
        public boolean registerDownloadCallback(IDownloadCallback callback) throws RemoteException {
            synchronized (mDownloadCallbacks) {
                return callback != null && mDownloadCallbacks.register(callback);
            }
        }

        @Override
        public boolean unregisterDownloadCallback(IDownloadCallback callback) throws RemoteException {
            synchronized (mDownloadCallbacks) {
                return callback != null && mDownloadCallbacks.unregister(callback);
            }
        }

        @Override
        public void startSyncUp(SDKIntentProtocol protocol, final IAssetServiceStatusCallback callback) throws RemoteException {
            Log.i(TAG, "UI HAS REQUESTED SYNCUP!! TRY TO INIT SERVICE");
            // startSyncUp reports 1 to the callback once the reload finishes, whether the load
            // succeeds or fails, and -1 only when init itself fails; callback is used without a
            // null check, so clients must pass one.
            init(protocol)
                    .onComplete((task, event) -> {
                        Log.i(TAG, "SYNCUP INIT COMPLETED!! START LOAD INSTALLED ASSETS!");
                        // Drops the cached installed list before reloading, so the reload is not
                        // answered from that cache.
                        sAssetManager.clearCachedInstalledAssets();
                        sAssetManager.loadInstalledAsset()
                                .onResultAvailable((task1, event1, o) -> {
                                    Log.i(TAG, "SYNCUP LOAD INSTALLED ASSETS COMPLETED!! SIGNAL TO CALLBACK !!");
                                    try {
                                        callback.onComplete(1);
                                    } catch (RemoteException e) {
                                        Log.e(TAG, "startSyncup: ", e);
                                    }
                                })
                                .onFailure((task1, event1, e1) -> {
                                    Log.w(TAG, "onFail: loadInstallAsset", e1.getException());
                                    try {
                                        callback.onComplete(1);
                                    } catch (RemoteException e) {
                                        Log.e(TAG, "startSyncup: ", e);
                                    }
                                });
                    })
                    .onFailure((task, event, e) -> {
                        Log.e(TAG, "startSyncUp: ", e.getException());
                        try {
                            callback.onComplete(-1);
                        } catch (RemoteException e2) {
                            Log.e(TAG, "startSyncup: ", e2);
                        }
                    });

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Both lists are built here; the binder methods synchronize on them, and Android calls
        // onCreate before onBind, so they exist before any client can register.
        mDownloadCallbacks = new RemoteCallbackList();
        mAssetManageCallbacks = new RemoteCallbackList<>();
        // Records the starting locale as the baseline for onConfigurationChanged.
        mPreLocale = getResources().getConfiguration().locale;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // The protocol is parsed before the action is checked; the branches below, other than
            // the bind action, need it to be non-null.
            final SDKIntentProtocol sdkIntentProtocol = SDKIntentProtocol.fromIntent(this, intent);
            String action = intent.getAction();
            if (ACTION_EDITOR_SERVICE_BIND.equals(action))
                onSdkServiceBind();
            else if (sdkIntentProtocol != null) {
                // The objects are created here before init, so the creation branch in init runs
                // only if this manager's protocol lacks a vendor or market id.
                if (sAssetManager == null) {
                    sAssetManager = createAssetManager(getApplicationContext(), sdkIntentProtocol);
                }
                if (sDownloadHelper == null)
                    sDownloadHelper = createDownloadHelper(getApplicationContext());

                if (ACTION_START_APPLICATION.equals(action)) {
                    init(sdkIntentProtocol)
                            .onComplete((task, event) -> {
                                sAssetManager.loadInstalledAsset()
                                        .onComplete((task1, event1) -> {
                                            if (this != null) {
                                                // onInstalledAssetsLoaded runs after both a
                                                // successful and a failed load, so the subclass
                                                // always gets its turn once init has succeeded.
                                                onInstalledAssetsLoaded(intent, sdkIntentProtocol);
                                            }
                                        })
                                        .onFailure((task1, event1, e1) -> {
                                            Log.w(TAG, "onFail: loadInstallAsset", e1.getException());
                                            if (this != null) {
                                                onInstalledAssetsLoaded(intent, sdkIntentProtocol);
                                            }
                                        });
                            })
                            .onFailure((task, event, e) -> {
                                Log.e(TAG, "onStartCommand: ", e.getException());
                                // On init failure the task's message is shown to the user as a
                                // short toast, and onInstalledAssetsLoaded is not called.
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            });

                } else if ((action != null && ACTION_DELETE_INSTALLED_NOTIFICATION.equals(action))) {
                    if (sAssetManager != null)
                        sAssetManager.clearInstalledAssets();
                } else {
                    Log.i(TAG, "try to init service");

                    init(sdkIntentProtocol)
                            .onComplete((task, event) -> {
                                Log.i(TAG, "calling protocol : " + sdkIntentProtocol);
                                if (sdkIntentProtocol != null) {
                                    Log.i(TAG, "try to reload installedAssets");
                                    sAssetManager.loadInstalledAsset()
                                            .onComplete((task1, event1) -> {
                                                Log.i(TAG, "try to retrieve featured assets");
                                                // Featured data is fetched only when the protocol
                                                // allows it. The session has to finish beginSession
                                                // before loadFeaturedList runs, because
                                                // loadFeaturedAssets gets its session from
                                                // AssetStoreSession.getInstance and not from this
                                                // object.
                                                if (!sdkIntentProtocol.denyFeatured) {
                                                    AssetStoreSession session = createAssetStoreSession(intent, sdkIntentProtocol);
                                                    session.beginSession()
                                                            .onComplete((task2, event2) -> loadFeaturedList())
                                                            .onFailure((task2, event2, e2) -> {
                                                            });
                                                }
                                            })
                                            .onFailure((task1, event1, e1) -> {
                                                // The failure branch takes the same featured path as
                                                // the success branch, so featured data is still
                                                // fetched when loading installed assets fails.
                                                Log.w(TAG, "onFail: loadInstallAsset", e1.getException());
                                                Log.i(TAG, "try to retrieve featured assets");
                                                if (!sdkIntentProtocol.denyFeatured) {
                                                    AssetStoreSession session = createAssetStoreSession(intent, sdkIntentProtocol);
                                                    session.beginSession()
                                                            .onComplete((task2, event2) -> loadFeaturedList())
                                                            .onFailure((task2, event2, e2) -> {
                                                            });
                                                }
                                            });
                                }
                            });

                }
            } else {
                // A new NullPointerException is passed only so the log carries a stack trace; the
                // service still returns START_STICKY.
                Log.e(TAG, "onStartCommand: calling package is null", new NullPointerException());
            }
        }

        // START_STICKY lets the system restart the service after it is killed and pass a null
        // intent, which the intent null check above absorbs.
        return Service.START_STICKY;
    }

    /**
     * Called after the start action's installed-asset load, whether that load succeeded or failed.
     */
    protected abstract void onInstalledAssetsLoaded(Intent intent, SDKIntentProtocol sdkIntentProtocol);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: " + newConfig);
        // Only a real locale change clears the cache; for example, a screen rotation keeps the
        // same locale, so the cached installed list survives.
        if (newConfig != null && !newConfig.locale.equals(mPreLocale)) {
            mPreLocale = newConfig.locale;
            if (getAssetManager() != null) {
                getAssetManager().clearCachedInstalledAssets();
            }
        }
    }


    /**
     * Returns the Task that callers chain onComplete and onFailure on. It runs four steps in
     * order: the vendor conflict check, creation of missing or incomplete objects, protocol
     * validation, and module init followed by the manager's startUp.
     */
    final Task init(SDKIntentProtocol protocol) {
        Log.i(TAG, "VASSET Service init : protocol = [" + protocol + "]");
        Task startUp;

        if (sAssetManager != null) {
            Log.i(TAG, "ALREADY ASSIGN ASSET MANAGER! CHECK TO START VENDOR");
            // All three conditions must hold to refuse a request. For example, if the manager is
            // installing and the helper is downloading for vendor A and the request comes from
            // vendor B, an already-failed task is returned; if the manager is only installing, B
            // goes on.
            if (sAssetManager.isInstalling() && sDownloadHelper != null && sDownloadHelper.isDownloading() &&
                    !sAssetManager.getSDKIntentProtocol().vendorId.equals(protocol.vendorId)) {
                startUp = new Task();
                String message = "asset store service is used by " + sAssetManager.getSDKIntentProtocol().vendorId;
                Log.e(TAG, "INIT ERROR = " + message);
                startUp.sendFailure(new Task.SimpleTaskError(new IllegalStateException(message), message));
                return startUp;
            }
        }

        // The manager is created again when it is missing or its protocol lacks a vendor or market
        // id, and the helper is replaced with it, so the two objects always come from the same
        // call.
        if (sAssetManager == null || sAssetManager.getSDKIntentProtocol().vendorId == null || sAssetManager.getSDKIntentProtocol().marketId == null) {
            Log.i(TAG, "ASSIGN MANAGER! OBJECT");
            sAssetManager = createAssetManager(getApplicationContext(), protocol);
            sDownloadHelper = createDownloadHelper(getApplicationContext());
        }

        Log.i(TAG, "START VALIDATION TO START");
        // Validation runs after any re-creation. On failure it returns a failed task, reports to
        // tracking, and leaves both modules uninitialized, with no listener attached.
        if(sAssetManager.getSDKIntentProtocol() ==null ||  sAssetManager.getSDKIntentProtocol().vendorId == null) {

            startUp =new Task();
            String message = "invalid sdkIntentProtocol " + sAssetManager.getSDKIntentProtocol();
            Log.e(TAG, "INIT ERROR = " + message);
            startUp.sendFailure(new Task.SimpleTaskError(new IllegalStateException(message), message));
            getTrackingEvent().reportError("invalid sdkIntentProtocol", new IllegalStateException(message));
        }else {

            Log.i(TAG, "INIT DOWNLOAD MODULE");
            // The helper is set up and gets this service as its listener before the manager
            // starts, so download events from startUp reach the relays below.
            sDownloadHelper.init();
            sDownloadHelper.setListener(this);

            Log.i(TAG, "INIT ASSET MANAGER MODULE");
            sAssetManager.init();
            sAssetManager.addListener(this);
            // The manager's startUp task becomes the result, so the init chain completes when the
            // manager finishes starting.
            startUp = sAssetManager.startUp();
        }

        return startUp;
    }

    /**
     * Hook for the bind action; the default only logs.
     */
    protected void onSdkServiceBind() {
        Log.i(TAG, "onSDKServiceBind() : SDK Service has bind");
    }

    /**
     * Return the communication channel to the service.  Only intents with
     * {@link #ACTION_BIND} get the binder; any other intent gets null.
     *
     * @param intent The Intent that was used to bind to this service,
     *               as given to {@link Context#bindService
     *               Context.bindService}.  Note that any extras that were included with
     *               the Intent at that point will <em>not</em> be seen here.
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return intent != null && ACTION_BIND.equals(intent.getAction()) ? iAssetManageService : null;
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  The
     * service should clean up any resources it holds (threads, registered
     * receivers, etc) at this point.  Upon return, there will be no more calls
     * in to this Service object and it is effectively dead.  Do not call this method directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sAssetManager != null) {
            // Only the listener is removed; the static manager and helper are kept, so a later
            // instance reuses them through init.
            sAssetManager.removeListener(this);
        }
    }

    /**
     * Called when the overall system is running low on memory.
     * Do not call this method directly.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Return true if you would like to have the service's
     * {@link #onRebind} method later called when new clients bind to it.
     *
     * @param intent The Intent that was used to bind to this service,
     *               as given to {@link Context#bindService
     *               Context.bindService}.  Note that any extras that were included with
     *               the Intent at that point will <em>not</em> be seen here.
     * @return Return true if you want @link #onRebind
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    /**
     * Called when new clients have connected to the service, after it had
     * previously notified clients that all had disconnected in {@link #onUnbind}.
     * This will only be called if the implementation of {@link #onUnbind} was
     * overridden to return true. Do not call this method directly.
     *
     * @param intent The Intent that was used to bind to this service,
     *               as given to {@link Context#bindService Context.bindService}.
     *               Note that any extras that were included with the Intent
     *               at that point will <em>not</em> be seen here.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }


    /**
     * This is called if the service is currently running and the user has
     * removed the app's task.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (sAssetManager != null) {
            // Removes the listener and disposes the manager, then cancels all downloads and
            // notifications; the static references themselves stay set.
            sAssetManager.removeListener(this);
            sAssetManager.dispose();
        }

        cancelAllTasks();
    }

    /**
     * Cancels every download in the helper, if one exists, and clears every notification this app
     * has posted.
     */
    protected void cancelAllTasks() {
        if (sDownloadHelper != null)
            sDownloadHelper.cancelAllDownload();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Requests the featured lists for asset type ids 1 and 2 as independent calls, so a failure
     * for one type does not stop the other.
     */
    final void loadFeaturedList() {
        loadFeaturedAssets(1);
        loadFeaturedAssets(2);
    }

    private void loadFeaturedAssets(final int assetTypeId) {
        AssetStoreSession instance = AssetStoreSession.getInstance(this);
        // The result is saved under the requested asset type id; a failure is only logged, and
        // nothing is saved for that type.
        instance.getFeaturedAssets(0, 100, assetTypeId, 0, true)
                .onResultAvailable((task, event, featuredAssetInfo) -> saveFeaturedAssets(assetTypeId, featuredAssetInfo))
                .onFailure((task, event, e) -> Log.w(TAG, "loadFeaturedAssets failure : index [" + assetTypeId + "]"));

    }

    /**
     * Synchronized because the results for each type arrive through their own callbacks and both
     * write to the manager.
     */
    final synchronized void saveFeaturedAssets(final int assetTypeId, final StoreFeaturedAssetInfo featuredAssetInfo) {
        if (featuredAssetInfo != null && featuredAssetInfo.getFeaturedAssetList() != null
                && sAssetManager != null) {
            // The object is sent through Gson and back into a JSONObject so a "wrapped" member can
            // be pulled out. If that member exists, only its content is stored; otherwise the
            // whole object is stored. A parse error skips the JSON save, but the thumbnails below
            // still load.
            String jsonFeaturedList = new Gson().toJson(featuredAssetInfo);
            JSONObject json = null;
            try {
                json = new JSONObject(jsonFeaturedList);
            } catch (JSONException e) {
                Log.w(TAG, "FeturedList parsing error", e);
            }
            if (json != null) {
                JSONObject wrappred = json.optJSONObject("wrapped");
                String data = (wrappred != null) ? wrappred.toString() : json.toString();
                sAssetManager.saveDataToNexService(assetTypeId, TYPE_JSON_LIST, data);
            }

            // Loads each featured asset's small thumbnail as a Bitmap with Glide; each result
            // arrives on its own callback, after this method has already returned.
            for (final StoreAssetInfo assetInfo : featuredAssetInfo.getFeaturedAssetList()) {
                Glide.with(this).load(assetInfo.getAssetThumbnailURL_S()).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Recycled bitmaps are skipped, because Bitmap.compress cannot read a
                        // recycled bitmap's pixels.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument has no effect.
                            // Base64.DEFAULT also inserts line breaks into the encoded text that
                            // is stored under the asset index.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            String data = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                            sAssetManager.saveDataToNexService(assetInfo.getAssetIndex(), TYPE_BITMAP_DATA, data);
                        }
                    }

                });

            }
        }
    }


    /**
     * Get Asset Manager
     */
    protected BaseAssetManager getAssetManager() {
        // Returns the shared static manager, which is null until onStartCommand or init has
        // created it.
        return sAssetManager;
    }

    @Override
    public synchronized void onInstallStarted(int assetIndex) {//마켓에서 asset install 이 시작 되면 연결된 앱에 콜백을 줌.
        // Broadcasts through the RemoteCallbackList: beginBroadcast must be paired with
        // finishBroadcast, and synchronized stops two relays on this service from overlapping. The
        // loop checks the live count again before each getBroadcastItem. A RemoteException is
        // logged and any other exception goes to tracking, so one failing client does not stop the
        // rest.
        mAssetManageCallbacks.beginBroadcast();
        for (int i = 0; i < mAssetManageCallbacks.getRegisteredCallbackCount(); i++) {
            if (mAssetManageCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    IAssetManageCallback callback = mAssetManageCallbacks.getBroadcastItem(i);
                    if (callback != null) {
                        try {
                            callback.onInstallStarted(assetIndex);
                        } catch (RemoteException e) {
                            Log.e(TAG, "onInstallStarted: ", e);
                        }
                    }
                } catch (Exception e) {
                    getTrackingEvent().reportError("onInstallStarted: ", e);
                }
            }
        }
        mAssetManageCallbacks.finishBroadcast();

    }

    @Override
    public synchronized void onInstallFinished(int assetIndex) {//마켓에서 asset install 이 끝난 후 연결된 앱에 콜백을 줌.
        mAssetManageCallbacks.beginBroadcast();
        for (int i = 0; i < mAssetManageCallbacks.getRegisteredCallbackCount(); i++) {
            if (mAssetManageCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    IAssetManageCallback callback = mAssetManageCallbacks.getBroadcastItem(i);
                    if (callback != null) {
                        try {
                            callback.onInstallFinished(assetIndex);
                        } catch (RemoteException e) {
                            Log.e(TAG, "onInstallFinished: ", e);
                        }
                    }
                } catch (Exception e) {
                    getTrackingEvent().reportError("onInstallFinished: ", e);
                }
            }
        }
        mAssetManageCallbacks.finishBroadcast();
    }

    @Override
    public synchronized void onInstallProgress(int assetIndex, int installedAssetCount, int totalAssetCount) {//마켓에서 asset install 이 진행되면 연결된 앱에 콜백을 줌.
        // Also locks the callback list, the same lock register and unregister take, so
        // registrations wait until this broadcast ends.
        synchronized (mAssetManageCallbacks) {
            mAssetManageCallbacks.beginBroadcast();
            for (int i = 0; i < mAssetManageCallbacks.getRegisteredCallbackCount(); i++) {
                if (mAssetManageCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        IAssetManageCallback callback = mAssetManageCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onInstallProgress(assetIndex, installedAssetCount, totalAssetCount);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onInstallProgress: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTrackingEvent().reportError("onInstallProgress: ", e);
                    }
                }
            }
            mAssetManageCallbacks.finishBroadcast();
        }

    }

    @Override
    public synchronized void onInstallFailed(int assetIndex, Exception e) {//마켓에서 asset install 이 실패 되면 연결된 앱에 콜백을 줌.
        mAssetManageCallbacks.beginBroadcast();
        for (int i = 0; i < mAssetManageCallbacks.getRegisteredCallbackCount(); i++) {
            if (mAssetManageCallbacks.getRegisteredCallbackCount() > i) {
                try {
                    IAssetManageCallback callback = mAssetManageCallbacks.getBroadcastItem(i);
                    if (callback != null) {
                        try {
                            callback.onInstallFailed(assetIndex, e.getMessage());
                        } catch (RemoteException ex) {
                            Log.e(TAG, "onInstallFailed: ", ex);
                        }
                    }
                } catch (Exception e2) {
                    getTrackingEvent().reportError("onInstallFailed: ", e2);
                }
            }
        }
        mAssetManageCallbacks.finishBroadcast();

        // The failure is reported to tracking once, after all clients have been told, whatever the
        // number of clients.
        getTrackingEvent().reportError("Asset install failed " + assetIndex, e);

    }

    @Override
    public synchronized void onDownloadStarted(DownloadInfo downloadInfo) {//마켓에서 asset 다운로드가 시작 되면 연결된 앱에 콜백을 줌.
        // A null downloadInfo skips the broadcast entirely, so clients receive no event for it.
        if (downloadInfo != null) {
            mDownloadCallbacks.beginBroadcast();
            for (int i = 0; i < mDownloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (mDownloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        IDownloadCallback callback = mDownloadCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onDownloadStarted(downloadInfo);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onDownloadStarted: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTrackingEvent().reportError("onDownloadStarted: ", e);
                    }
                }
            }
            mDownloadCallbacks.finishBroadcast();

        }
    }

    @Override
    public synchronized void onDownloadProgress(DownloadInfo downloadInfo, int progress, int total) {//마켓에서 asset 다운로드가 진행되면 연결된 앱에 콜백을 줌.
        if (downloadInfo != null) {
            mDownloadCallbacks.beginBroadcast();
            for (int i = 0; i < mDownloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (mDownloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        IDownloadCallback callback = mDownloadCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onDownloadProgress(downloadInfo, progress, total);
                            } catch (Exception e) {
                                Log.e(TAG, "onDownloadProgress: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTrackingEvent().reportError("onDownloadProgress", e);
                    }
                }
            }
            mDownloadCallbacks.finishBroadcast();

        }
    }

    @Override
    public synchronized void onDownloadCanceled(DownloadInfo downloadInfo) {//마켓에서 asset 다운로드가 취소되면 연결된 앱에 콜백을 줌.
        if (downloadInfo != null) {
            mDownloadCallbacks.beginBroadcast();
            for (int i = 0; i < mDownloadCallbacks.getRegisteredCallbackCount(); i++) {
                try {
                    if (mDownloadCallbacks.getRegisteredCallbackCount() > i) {
                        IDownloadCallback callback = mDownloadCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onDownloadCanceled(downloadInfo);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onDownloadCanceled: ", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    getTrackingEvent().reportError("onDownloadCanceled", e);
                }

            }
            mDownloadCallbacks.finishBroadcast();

        }
    }

    @Override
    public synchronized void onDownloadCompleted(DownloadInfo downloadInfo) {//마켓에서 asset 다운로드가 완료되면 연결된 앱에 콜백을 줌.
        if (downloadInfo != null) {
            mDownloadCallbacks.beginBroadcast();
            for (int i = 0; i < mDownloadCallbacks.getRegisteredCallbackCount(); i++) {
                try {
                    if (mDownloadCallbacks.getRegisteredCallbackCount() > i) {
                        IDownloadCallback callback = mDownloadCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onDownloadCompleted(downloadInfo);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onDownloadCompleted: ", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    getTrackingEvent().reportError("onDownloadCompleted", e);
                }

            }
            mDownloadCallbacks.finishBroadcast();

            // After notifying clients, the downloaded asset is installed. For example, if index 42
            // is already installed when its new download completes, 42 is uninstalled first and
            // installAsset runs only when that uninstall completes; if the uninstall fails,
            // nothing is installed and the error is logged.
            if (sAssetManager.isInstalledAsset(downloadInfo.getAssetInfoImp().getAssetIndex())) {
                Log.i(TAG, "try to update. first deleting exist asset : " + downloadInfo.getAssetInfoImp().getAssetIndex());
                sAssetManager
                        .uninstallAsset(downloadInfo.getAssetInfoImp().getAssetIndex())
                        .onComplete((task, event) -> {
                            Log.i(TAG, "finish delete for update asset : " + downloadInfo.getAssetInfoImp().getAssetIndex());
                            Log.i(TAG, "try to install asset : " + downloadInfo.getAssetInfoImp().getAssetIndex());
                            if (sAssetManager != null)
                                sAssetManager.installAsset(downloadInfo);
                        })
                        .onFailure((task, event, e) -> logAssetUpdateFailure(task, event, e));
            } else if (sAssetManager != null)
                sAssetManager.installAsset(downloadInfo);

        }
    }

    /**
     * Logs the exception carried by the failed uninstall that blocked an asset update.
     */
    static void logAssetUpdateFailure(Task task, Task.Event event, Task.TaskError e) {
        Log.e(TAG, "asset update failure: ", e.getException());
    }

    /**
     * Called from cancelDownload with whatever the helper returned for the cancelled path; the
     * default does nothing.
     */
    protected void onAssetDownloadCanceled(DownloadInfo downloadInfo) {

    }

    @Override
    public synchronized void onDownloadFailed(DownloadInfo downloadInfo, DownloadError error) {//마켓에서 asset 다운로드가 실패하면 연결된 앱에 콜백을 줌.
        // Both arguments are required; if either is null, no client is notified and nothing is
        // reported to tracking.
        if (downloadInfo != null && error != null) {
            mDownloadCallbacks.beginBroadcast();
            for (int i = 0; i < mDownloadCallbacks.getRegisteredCallbackCount(); i++) {
                if (mDownloadCallbacks.getRegisteredCallbackCount() > i) {
                    try {
                        IDownloadCallback callback = mDownloadCallbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                callback.onDownloadFailed(downloadInfo, error);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onDownloadFailed: ", e);
                            }
                        }
                    } catch (Exception e) {
                        getTrackingEvent().reportError("onDownloadFailed", e);
                    }
                }
            }
            mDownloadCallbacks.finishBroadcast();
            // The tracking message carries the download's id and name, next to the exception from
            // the DownloadError.
            getTrackingEvent().reportError("Asset download failed " + downloadInfo.getId() + ":" + downloadInfo.getName(), error.getException());
        }
    }

    /**
     * Called by the binder's uninstallAsset with the outcome and origin; the default does nothing.
     */
    protected void reportTrackingEvent(int assetIndex, String assetName, String assetType, ITrackingEvent.Status status, ITrackingEvent.From from) {
    }

    /**
     * Called lazily from onStartCommand, and from init when the manager is missing or its protocol
     * lacks a vendor or market id.
     */
    abstract protected BaseAssetManager createAssetManager(Context applicationContext, SDKIntentProtocol protocol);

    /**
     * Always called together with createAssetManager in init, so the helper is rebuilt whenever
     * the manager is.
     */
    abstract protected BaseDownloadHelper createDownloadHelper(Context applicationContext);

    /**
     * Creates the session whose beginSession must finish before the featured lists are requested.
     */
    abstract protected AssetStoreSession createAssetStoreSession(Intent intent, SDKIntentProtocol protocol);

    /**
     * Used in init and in every relay error path without a null check, so it must return a
     * non-null instance.
     */
    abstract protected ITrackingEvent getTrackingEvent();
}
