/*
 * Connects an asset-store screen to a bound asset management service and turns the service's
 * binder callbacks into RxJava streams. onStart binds the service class given at construction, and
 * the connection registers download and install callbacks and then reports readiness on the bind
 * stream; onStop unbinds. Download and install callbacks push events onto publish streams and also
 * update a per-asset replaying status stream keyed by a decimal string id, which
 * getAssetStatusObservable seeds from the service's current state. The AssetManageDelegate queries
 * and commands forward to the service and fall back to false, zero or a log line when the activity
 * or service is gone. onDestroy completes the streams and drops the references, and refresh
 * discards the per-asset streams so they are rebuilt on the next request.
 */
package com.lanlaza.app.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlaza.app.assetlibrary.asset.AssetManageDelegate;
import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.download.IDownloadCallback;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetManageCallback;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.BaseAssetActivity;
import com.lanlaza.nexeditorsdk.service.INexAssetDataCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetViewModel extends BaseViewModel implements AssetManageDelegate {

    /**
     * Event phases carried by AssetDownloadInfo and AssetInstallInfo; distinct from
     * AssetStatus.Status, which describes an asset's lasting state rather than one event.
     */
    public enum Status {
        START,
        PROGRESS,
        COMPLETED,
        CANCELED,
        ERROR
    }

    /**
     * Immutable snapshot of one asset's state pushed through the per-asset replay streams;
     * progress only carries a value with DOWNLOADING or INSTALLING and is 0 otherwise.
     */
    public static class AssetStatus {
        public final Status status;
        public final int progress;

        /**
         * Inside AssetStatus this nested enum shadows the outer Status, so a bare Status within
         * this class means these four states.
         */
        public enum Status {
            NONE,
            DOWNLOADING,
            INSTALLING,
            INSTALLED
        }

        public AssetStatus(Status status, int progress) {
            this.status = status;
            this.progress = progress;
        }

        /**
         * Used for states without progress; the progress field is then fixed at 0.
         */
        public AssetStatus(Status status) {
            this.status = status;
            progress = 0;
        }
    }

    /**
     * One install event from the service callback; throwable is set only for ERROR and wraps the
     * service's error message, and PROGRESS events carry no percentage here.
     */
    public static class AssetInstallInfo {
        public final Status status;
        public final int assetIndex;
        public final Throwable throwable;

        public AssetInstallInfo(Status status, int assetIndex, Throwable throwable) {
            this.status = status;
            this.assetIndex = assetIndex;
            this.throwable = throwable;
        }

        @Override
        public String toString() {
            return "AssetInstallInfo{" +
                    "status=" + status +
                    ", assetIndex=" + assetIndex +
                    ", throwable=" + throwable +
                    '}';
        }
    }

    /**
     * One download event; progress is filled only for PROGRESS and error only for ERROR, and both
     * are 0 or null otherwise.
     */
    public static class AssetDownloadInfo {
        public final Status status;
        public final DownloadInfo downloadInfo;
        public final int progress;
        public final DownloadError error;

        public AssetDownloadInfo(Status status, DownloadInfo downloadInfo, int progress, DownloadError error) {
            this.status = status;
            this.downloadInfo = downloadInfo;
            this.progress = progress;
            this.error = error;
        }

        @Override
        public String toString() {
            return "AssetDownloadInfo{" +
                    "status=" + status +
                    ", downloadInfo=" + downloadInfo +
                    ", progress=" + progress +
                    ", error=" + error +
                    '}';
        }
    }

    private static final String TAG = "AssetViewModel";

    /**
     * Cleared in onDestroy; most delegate methods check it and fall back to a log line, so calls
     * after destruction do nothing instead of throwing.
     */
    BaseAssetActivity activity;
    /**
     * Set on connection and cleared on disconnect; it is null between onStart and the connection,
     * so early queries return their defaults.
     */
    IAssetManageService assetService;
    /**
     * Publish subjects do not replay: a subscriber that arrives after the connection misses the
     * value sent by onBind. The download and install streams behave the same way.
     */
    private PublishSubject<Boolean> bindObservable = PublishSubject.create();
    private PublishSubject<AssetDownloadInfo> downloadInfoObservable = PublishSubject.create();
    private PublishSubject<AssetInstallInfo> installInfoObservable = PublishSubject.create();
    /**
     * Per-asset status streams keyed by an asset index or download id as a decimal string;
     * accessed through synchronized methods because service callbacks can arrive on other threads.
     */
    private Map<String, ReplaySubject<AssetStatus>> assetObservableMap = new HashMap<>();

    /**
     * Concrete service class to bind, so a subclass of AssetManageService can be supplied.
     */
    private Class<? extends AssetManageService> serviceCls;

    public AssetViewModel(BaseAssetActivity activity, Class<? extends AssetManageService> serviceCls) {
        super();
        this.activity = activity;
        this.serviceCls = serviceCls;
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);

        // The action string is set on the bind intent so the service side can tell this binding
        // apart.
        Intent intent = new Intent(activity, serviceCls);
        intent.setAction("com.lanlaza.app.assetstore.bind");
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        // Pairs with the bind in onStart; unbindService does not trigger onServiceDisconnected, so
        // assetService keeps its last value until the next connection replaces it.
        activity.unbindService(serviceConnection);
    }

    @Override
    public synchronized void onDestroy(Context context) {
        super.onDestroy(context);
        // Completing first lets subscribers finish before the fields are nulled; the callbacks
        // check these fields for null afterwards, which turns late service events into no-ops.
        bindObservable.onComplete();
        downloadInfoObservable.onComplete();
        installInfoObservable.onComplete();
        bindObservable = null;
        downloadInfoObservable = null;
        installInfoObservable = null;
        assetObservableMap.clear();
        // With the map null, publishAssetStatus skips any late status event.
        assetObservableMap = null;
        activity = null;
        serviceCls = null;
        assetServiceStatusCallback = null;
        nexAssetDataCallback = null;
    }

    public Observable<Boolean> getBindObservable() {
        return bindObservable;
    }

    public Observable<AssetDownloadInfo> getDownloadObservable() {
        return downloadInfoObservable;
    }

    public Observable<AssetInstallInfo> getInstallObservable() {
        return installInfoObservable;
    }

    /**
     * Asks the service whether a newer version exists; the asset must be a StoreAssetInfoImp or
     * the cast throws. Returns false when the activity or service is missing or the remote call
     * fails.
     */
    @Override
    public boolean hasUpdate(StoreAssetInfo asset) {
        boolean result = false;
        if (activity != null) {
            if (assetService != null) {
                try {
                    result = assetService.hasUpdate((StoreAssetInfoImp) asset);
                } catch (RemoteException e) {
                    Log.e(TAG, "hasUpdate: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
        return result;
    }

    /**
     * Derives the download file path from the asset index and asks the service whether that file
     * is being downloaded; cancelDownload and getDownloadPercent build the same path, so the three
     * agree on which download they mean.
     */
    @Override
    public boolean isDownloading(StoreAssetInfo assetInfo) {
        boolean result = false;
        if (activity != null) {
            if (assetService != null) {
                String assetDownloadFilePath = BaseAssetManager.getAssetDownloadPath(activity, assetInfo.getAssetIndex());
                try {
                    result = assetService.isDownloadingFile(assetDownloadFilePath);
                } catch (RemoteException e) {
                    Log.e(TAG, "isDownloading: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
        return result;
    }

    @Override
    public boolean isInstalling(StoreAssetInfo itemInfo) {
        boolean result = false;
        if (activity != null) {
            if (assetService != null) {
                try {
                    result = assetService.isInstallingAsset(itemInfo.getAssetIndex());
                } catch (RemoteException e) {
                    Log.e(TAG, "isInstalling: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
        return result;
    }

    @Override
    public boolean isInstalled(StoreAssetInfo itemInfo) {
        boolean result = false;
        if (activity != null) {
            if (assetService != null) {
                try {
                    result = assetService.isInstalledAsset(itemInfo.getAssetIndex());
                } catch (RemoteException e) {
                    Log.e(TAG, "isInstalled: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
            Log.d(TAG, "isInstalled() returned: " + result);
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
        return result;
    }

    /**
     * Returns 0 when the activity or service is missing or the call fails, otherwise whatever
     * percentage the service reports for that file path.
     */
    @Override
    public int getDownloadPercent(StoreAssetInfo itemInfo) {
        int result = 0;
        if (activity != null) {
            String assetDownloadFilePath = BaseAssetManager.getAssetDownloadPath(activity, itemInfo.getAssetIndex());
            if (assetService != null) {
                try {
                    result = assetService.getDownloadPercent(assetDownloadFilePath);
                } catch (RemoteException e) {
                    Log.e(TAG, "getDownloadPercent: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
        return result;
    }

    /**
     * Hands the whole flow to the activity, which decides how to start the download; the
     * DownloadInfo overload below sends a prepared request straight to the service.
     */
    @Override
    public void download(final StoreAssetInfo itemInfo, final ITrackingEvent.From from) {
        if (activity != null) {
            activity.downloadAsset(itemInfo, from);
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
    }

    /**
     * Needs both a request and a connected service; otherwise the request is only logged and
     * dropped.
     */
    public void download(final DownloadInfo downloadInfo) {
        if (downloadInfo != null && assetService != null) {
            try {
                assetService.download(downloadInfo);
            } catch (RemoteException e) {
                Log.e(TAG, "download: ", e);
            }
        } else {
            Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
    }

    @Override
    public void cancelDownload(StoreAssetInfo itemInfo, final ITrackingEvent.From from) {
        if (activity != null) {
            String downloadPath = BaseAssetManager.getAssetDownloadPath(activity, itemInfo.getAssetIndex());
            if (assetService != null) {
                try {
                    // Checking first means only a download in progress is canceled; an idle asset
                    // produces no cancel call.
                    if (assetService.isDownloadingFile(downloadPath)) {
                        assetService.cancelDownload(downloadPath);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "cancelDownloadAsset: ", e);
                }
            } else {
                Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        } else {
            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
        }
    }

    @Override
    public Single<StoreAssetInfo> delete(StoreAssetInfo itemInfo, final ITrackingEvent.From from) {
        // Single.create defers the work: the uninstall request runs each time the Single is
        // subscribed, not when delete is called.
        Single<StoreAssetInfo> observable = Single.create(emitter -> {
            if (itemInfo != null && from != null) {
                if (assetService != null) {
                    try {
                        // The origin is passed to the service as its enum constant name.
                        assetService.uninstallAsset(itemInfo.getAssetIndex(),
                                itemInfo.getAssetTitle(),
                                itemInfo.getCategoryAliasName(),
                                from.name(), new INexAssetUninstallCallback.Stub() {
                                    @Override
                                    public void onUninstallCompleted(int assetIndex) throws RemoteException {
                                        // Success is emitted before the broadcast, so subscribers
                                        // get the deleted item even if the activity has since been
                                        // destroyed.
                                        emitter.onSuccess(itemInfo);
                                        if (activity != null) {
                                            // The broadcast lets any receiver of
                                            // ACTION_UPDATE_ASSET_LIST reload its list after the
                                            // uninstall.
                                            Intent intent = new Intent(BaseAssetActivity.ACTION_UPDATE_ASSET_LIST);
                                            activity.sendBroadcast(intent);
                                        } else {
                                            Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
                                        }
                                    }

                                    @Override
                                    public void onUninstallFailed(int assetIndex, String msg) throws RemoteException {
                                        Log.e(TAG, "onUninstallFailed: assetIndex : " + assetIndex, new Exception(msg));
                                        // The service's message becomes the error, so subscribers
                                        // receive a plain Exception carrying that text.
                                        emitter.onError(new Exception(msg));
                                    }
                                });
                    } catch (RemoteException e) {
                        Log.e(TAG, "deleteAsset: ", e);
                        emitter.onError(e);
                    }
                } else {
                    Log.e(TAG, "SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!");
                    emitter.onError(new Exception("SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!"));
                }
            }
        });
        return observable;
    }

    @Override
    public void assetDetail(StoreAssetInfo itemInfo, final ITrackingEvent.From from) {
        // Opens details only while the lifecycle is RESUME, so a tap that lands while the screen
        // is pausing or stopped is ignored.
        if (getLifeCycleStatus() != null && getLifeCycleStatus() == LifeCycle.Status.RESUME) {
            if (activity != null) {
                Intent intent = AssetDetailActivity.makeIntent(activity, itemInfo);
                activity.startActivity(intent);
            } else {
                Log.e(TAG, "ACTIVITY IS NULL !! IT MIGHT BE DESTROYED!!!");
            }
        }
    }

    /**
     * Lets callers holding only the delegate interface reach the full view model.
     */
    @Override
    public AssetViewModel getAssetViewModel() {
        return this;
    }

    /**
     * Completes every per-asset stream, ending their subscriptions, then empties the map so the
     * next getAssetStatusObservable call rebuilds each stream from the service's current state.
     */
    public synchronized void refresh() {
        for (ReplaySubject<AssetStatus> subject : assetObservableMap.values()) {
            subject.onComplete();
        }
        assetObservableMap.clear();
    }

    /**
     * Returns one shared stream per asset; the first request seeds it from the service, later
     * requests reuse it, and the service callbacks push updates into it.
     */
    public synchronized Observable<AssetStatus> getAssetStatusObservable(StoreAssetInfo assetInfo) {
        ReplaySubject<AssetStatus> subject;
        // The key is the index in decimal, e.g. index 57 becomes "57", the same form
        // publishAssetStatus(int, ...) builds.
        String assetKey = "" + assetInfo.getAssetIndex();
        if (assetObservableMap.get(assetKey) == null) {
            subject = ReplaySubject.create();
            // Checks run in this order so an active download wins over installing, and installing
            // over installed; without a connected service all three return false and the seed is
            // NONE.
            if (isDownloading(assetInfo)) {
                subject.onNext(new AssetStatus(AssetStatus.Status.DOWNLOADING));
            } else if (isInstalling(assetInfo)) {
                subject.onNext(new AssetStatus(AssetStatus.Status.INSTALLING));
            } else if (isInstalled(assetInfo)) {
                subject.onNext(new AssetStatus(AssetStatus.Status.INSTALLED));
            } else {
                subject.onNext(new AssetStatus(AssetStatus.Status.NONE));
            }
            assetObservableMap.put(assetKey, subject);
        } else {
            subject = assetObservableMap.get(assetKey);
        }
        // ReplaySubject keeps every status, so each new subscriber first receives the whole
        // history, seed included, then live updates; subscription stays on the calling thread and
        // delivery moves to the main thread.
        return subject
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the service for installed assets as a JSON array and maps it to a list, most recently
     * installed first; each listed asset is also marked INSTALLED in its status stream.
     */
    public Single<List<NexInstalledAssetItem>> getInstalledAssets() {

        return Single.create((SingleEmitter<List<NexInstalledAssetItem>> emitter) -> {
            if (assetService != null) {
                // Each request replaces the previous callback; only the newest is held in the
                // field.
                if (nexAssetDataCallback != null) {
                    nexAssetDataCallback = null;
                }
                nexAssetDataCallback = new INexAssetDataCallback.Stub() {
                    @Override
                    public void onLoadAssetDatas(String assets) throws RemoteException {
                        if (assets != null) {
                            try {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type so Gson builds
                                // NexInstalledAssetItem objects; malformed JSON throws and the
                                // catch below turns it into an error.
                                List<NexInstalledAssetItem> installedAssetList = gson.fromJson(assets, new TypeToken<List<NexInstalledAssetItem>>() {
                                }.getType());
                                // A null or empty parse result succeeds with an empty list rather
                                // than an error. The comparator compares o2 to o1, so with
                                // installed times 100 and 300 the item at 300 comes first.
                                if (installedAssetList != null && installedAssetList.size() > 0) {
                                    // most recently installed first
                                    Observable.fromIterable(installedAssetList)
                                            .sorted((o1, o2) -> Long.compare(o2.installedTime, o1.installedTime))
                                            .toList()
                                            .subscribe(result -> {
                                                // Pushes INSTALLED into each asset's stream,
                                                // creating the stream if absent, before the list is
                                                // delivered.
                                                for (NexInstalledAssetItem installedAssetItem : result) {
                                                    publishAssetStatus(installedAssetItem.index, new AssetStatus(AssetStatus.Status.INSTALLED));
                                                }
                                                if (result != null) {
                                                    emitter.onSuccess(result);
                                                }
                                            }, throwable -> {
                                                emitter.onError(throwable);
                                            });
                                } else {
                                    emitter.onSuccess(new ArrayList<>());
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "onLoadAssetDatas: ", e);
                                emitter.onError(e);
                            }
                        } else {
                            // A null payload is treated as no installed assets.
                            emitter.onSuccess(new ArrayList<>());
                        }
                    }
                };
                // The service answers through the callback, so the Single completes only when
                // onLoadAssetDatas runs.
                assetService.loadInstalledAssetList(nexAssetDataCallback);
            } else {
                emitter.onError(new Exception("SERVICE IS NULL !! IT MIGHT BE DESTROYED!!!"));
            }
        });
    }

    /**
     * These fields keep the latest callback stubs referenced until onDestroy clears them; each new
     * request replaces the previous one.
     */
    IAssetServiceStatusCallback assetServiceStatusCallback;
    INexAssetDataCallback nexAssetDataCallback;

    /**
     * Starts a sync on the service with the given protocol and succeeds with true whenever the
     * service calls onComplete, whatever status value it reports. A null protocol fails at once,
     * and a remote failure becomes the error.
     */
    public Single<Boolean> startSyncUpService(SDKIntentProtocol sdkIntentProtocol) {
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            if (sdkIntentProtocol != null) {
                if (assetServiceStatusCallback != null) {
                    assetServiceStatusCallback = null;
                }
                assetServiceStatusCallback = new IAssetServiceStatusCallback.Stub() {
                    @Override
                    public void onComplete(int status) throws RemoteException {
                        emitter.onSuccess(true);
                    }
                };
                try {
                    assetService.startSyncUp(sdkIntentProtocol, assetServiceStatusCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "startSyncUpService: ", e);
                    emitter.onError(e);
                }
            } else {
                emitter.onError(new Exception("SDK IntentProtocol is NULL!!!!"));
            }
        });
    }

    /**
     * Called only from onServiceConnected; it sends false only when asInterface yields null.
     */
    private void onBind(boolean bound) {
        bindObservable.onNext(bound);
    }

    /**
     * Converts the index to its decimal string key, the same form getAssetStatusObservable uses.
     */
    private void publishAssetStatus(int assetIndex, AssetStatus status) {
        publishAssetStatus("" + assetIndex, status);
    }

    /**
     * Creates the stream when none exists, seeded with this status, so a later
     * getAssetStatusObservable returns it instead of querying the service; otherwise appends to
     * the existing stream. After onDestroy nulls the map it does nothing.
     */
    private synchronized void publishAssetStatus(String key, AssetStatus status) {
        if (key != null && status != null && assetObservableMap != null) {
            if (assetObservableMap.get(key) == null) {
                ReplaySubject<AssetStatus> subject = ReplaySubject.create();
                subject.onNext(status);
                assetObservableMap.put(key, subject);
            } else {
                assetObservableMap.get(key).onNext(status);
            }
        }
    }

    /**
     * assetService becomes usable only after onServiceConnected runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            assetService = IAssetManageService.Stub.asInterface(service);
            try {
                // Each registration has its own try so a failure of the first still lets the
                // download callback register.
                assetService.registerAssetManageCallback(assetManageCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "onServiceConnected: ", e);
            }
            try {
                assetService.registerDownloadCallback(downloadCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "onServiceConnected: ", e);
            }
            // Subscribers to getBindObservable learn here that the service is ready.
            onBind(assetService != null);
        }

        // Runs when the service connection is lost, not on unbindService; calls to a lost binder
        // may fail and are only logged.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (assetService != null) {
                try {
                    assetService.unregisterAssetManageCallback(assetManageCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "onDetach: ", e);
                }
                try {
                    assetService.unregisterDownloadCallback(downloadCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "onDetach: ", e);
                }
            }
            // Cleared so delegate methods fall back to their defaults until a new connection
            // arrives.
            assetService = null;
        }
    };

    /**
     * Mirrors download events onto the download stream and into the per-asset status streams keyed
     * by the download id; after onDestroy every event is skipped.
     */
    private IDownloadCallback.Stub downloadCallback = new IDownloadCallback.Stub() {
        @Override
        public void onDownloadStarted(DownloadInfo downloadInfo) throws RemoteException {
            if (downloadInfo != null) {
                if (downloadInfoObservable != null) {
                    Log.d(TAG, "DOWNLOAD START = " + downloadInfo.getId() + " , " + downloadInfo.getName());
                    downloadInfoObservable.onNext(new AssetDownloadInfo(Status.START, downloadInfo, 0, null));
                    // A start resets the asset's status to DOWNLOADING at 0 percent.
                    publishAssetStatus(downloadInfo.getId(), new AssetStatus(AssetStatus.Status.DOWNLOADING, 0));
                }
            }
        }

        @Override
        public void onDownloadProgress(DownloadInfo downloadInfo, int progress, int totalSize) throws RemoteException {
            if (downloadInfo != null) {
                if (downloadInfoObservable != null) {
                    downloadInfoObservable.onNext(new AssetDownloadInfo(Status.PROGRESS, downloadInfo, progress, null));
                    // The progress value from the service is passed through unchanged; totalSize
                    // is not used.
                    publishAssetStatus(downloadInfo.getId(), new AssetStatus(AssetStatus.Status.DOWNLOADING, progress));
                }
            }
        }

        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) throws RemoteException {
            if (downloadInfo != null) {
                Log.i(TAG, "DOWNLOAD COMPLETED = " + downloadInfo.getId() + " , " + downloadInfo.getName());
                if (downloadInfoObservable != null) {
                    downloadInfoObservable.onNext(new AssetDownloadInfo(Status.COMPLETED, downloadInfo, 0, null));
                    // A finished download moves the asset to INSTALLING, not INSTALLED;
                    // onInstallFinished later marks it installed.
                    publishAssetStatus(downloadInfo.getId(), new AssetStatus(AssetStatus.Status.INSTALLING));
                }
            }
        }

        @Override
        public void onDownloadCanceled(DownloadInfo downloadInfo) throws RemoteException {
            if (downloadInfo != null) {
                Log.i(TAG, "DOWNLOAD CANCELED = " + downloadInfo.getId() + " , " + downloadInfo.getName());
                if (downloadInfoObservable != null) {
                    downloadInfoObservable.onNext(new AssetDownloadInfo(Status.CANCELED, downloadInfo, 0, null));
                    // A cancel returns the asset to NONE.
                    publishAssetStatus(downloadInfo.getId(), new AssetStatus(AssetStatus.Status.NONE));
                }
            }
        }

        @Override
        public void onDownloadFailed(DownloadInfo downloadInfo, DownloadError downloadError) throws RemoteException {
            if (downloadInfo != null) {
                Log.i(TAG, "DOWNLOAD FAILED = " + downloadInfo.getId() + " , " + downloadInfo.getName());
                // A failure without an error object is only logged; no event and no status change
                // follow.
                if (downloadError != null) {
                    if (downloadInfoObservable != null) {
                        downloadInfoObservable.onNext(new AssetDownloadInfo(Status.ERROR, downloadInfo, 0, downloadError));
                        publishAssetStatus(downloadInfo.getId(), new AssetStatus(AssetStatus.Status.NONE));
                    }
                }
            }
        }
    };

    /**
     * Mirrors install events by asset index; unlike the download callbacks, publishAssetStatus
     * runs even after installInfoObservable is cleared, and it then does nothing because the map
     * is null too.
     */
    private IAssetManageCallback.Stub assetManageCallback = new IAssetManageCallback.Stub() {
        @Override
        public void onInstallStarted(int assetIndex) throws RemoteException {
            Log.i(TAG, "INSTALL START = " + assetIndex);
            if (installInfoObservable != null) {
                installInfoObservable.onNext(new AssetInstallInfo(Status.START, assetIndex, null));
            }
            publishAssetStatus(assetIndex, new AssetStatus(AssetStatus.Status.INSTALLING));
        }

        @Override
        public void onInstallFinished(int assetIndex) throws RemoteException {
            Log.i(TAG, "INSTALL COMPLETED = " + assetIndex);
            if (installInfoObservable != null) {
                installInfoObservable.onNext(new AssetInstallInfo(Status.COMPLETED, assetIndex, null));
            }
            publishAssetStatus(assetIndex, new AssetStatus(AssetStatus.Status.INSTALLED));
        }

        @Override
        public void onInstallProgress(int assetIndex, int progress, int totalSize) throws RemoteException {
            if (installInfoObservable != null) {
                // The install stream only records that progress happened; the percentage goes only
                // into the asset's status stream.
                installInfoObservable.onNext(new AssetInstallInfo(Status.PROGRESS, assetIndex, null));
            }
            publishAssetStatus(assetIndex, new AssetStatus(AssetStatus.Status.INSTALLING, progress));
        }

        @Override
        public void onInstallFailed(int assetIndex, String errorMessage) throws RemoteException {
            Log.i(TAG, "INSTALL FAILED = " + assetIndex + ", " + errorMessage);
            if (installInfoObservable != null) {
                installInfoObservable.onNext(new AssetInstallInfo(Status.ERROR, assetIndex, new Exception(errorMessage)));
            }
            // A failed install returns the asset to NONE, while the install stream carries the
            // error text wrapped in an Exception.
            publishAssetStatus(assetIndex, new AssetStatus(AssetStatus.Status.NONE));
        }
    };
}
