/*
 * Installs and uninstalls assets through a bound asset service, and reports progress to listeners
 * and to system notifications. Installing, uninstalling and loading the installed list each wait
 * on the task from startUp; that task is completed when the service connection reaches
 * onBindService. An install first loads the asset's thumbnail with Glide. It then queues an
 * AssetInstallTask on a single-thread executor, which sends the encoded thumbnail and asset info,
 * streams the archive in chunks, and polls until a callback clears its progress flag. Static
 * string-keyed maps hold in-flight install tasks and progress notification builders, and they are
 * cleared whenever the service binds or disconnects. The installed-asset list is fetched once into
 * a cached ResultTask that hasUpdate and isInstalledAsset read.
 */
package com.lanlaza.app.assetlibrary.asset;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.general.task.Task.Event;
import com.lanlaza.app.general.task.Task.OnFailListener;
import com.lanlaza.app.general.task.Task.SimpleTaskError;
import com.lanlaza.app.general.task.Task.TaskError;
import com.lanlaza.nexeditorsdk.service.INexAssetConnectionCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetDataCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetInstallCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetService;
import com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class BaseAssetManager.
 * <p>
 * Base class for asset managers. It installs and uninstalls assets through the
 * NexEditor SDK asset service and reports the install status to listeners.
 */
public abstract class BaseAssetManager {

    /**
     * The m asset service.
     */
    INexAssetService mNexAssetService;
    /**
     * The m service bind task.
     */
    private Task mServiceBindTask;
    /**
     * The m listeners.
     */
    private List<OnInstallStatusListener> mListeners;
    /**
     * The m context.
     */
    Context mContext;
    /**
     * The m sdk protocol version 1.3.
     */
    boolean mSdkProtocolVersionOver1_3 = false;
    /**
     * The m notification manager.
     */
    NotificationManager mNotificationManager;
    /**
     * SDK Register Information
     */
    SDKIntentProtocol mSDKIntentProtocol;
    /**
     * The loading installed asset task.
     */
    ResultTask<List<NexInstalledAssetItem>> mLoadingInstalledAssetTask;
    /**
     * The Constant ROOT_ASSET.
     */
    private static final String ROOT_ASSET = "asset";
    /**
     * The Constant ROOT_THUMBNAIL.
     */
    private static final String ROOT_THUMBNAIL = "thumbnail";
    /**
     * The Constant ERROR_SERVICE_CONNECT_FAIL.
     */
    public static final int ERROR_SERVICE_CONNECT_FAIL = -1;
    /**
     * The Constant ERROR_SERVICE_CONNECTED.
     */
    public static final int ERROR_SERVICE_CONNECTED = 1;
    /**
     * The Constant TAG.
     */
    private static final String TAG = "BaseAssetManager";
    /**
     * The Constant INSTALL_COMPLETED_NOTIFICATION_ID.
     */
    private static final int INSTALL_COMPLETED_NOTIFICATION_ID = 68;
    /**
     * The Constant MAX_INSTALLED_ASSET_NOTIFICATION_TEXT_LINE.
     */
    private static final int MAX_INSTALLED_ASSET_NOTIFICATION_TEXT_LINE = 6;
    /**
     * The Constant INSTALLED_ASSET_NOTIFICATION_OVER_MAX_TEXT.
     */
    private static final String INSTALLED_ASSET_NOTIFICATION_OVER_MAX_TEXT = "...";
    /**
     * The s installed assets.
     */
    static final List<StoreAssetInfo> sInstalledAssets = new ArrayList<>();
    /**
     * The Constant sInstallThreadExcutor.
     */
    static ExecutorService sInstallThreadExcutor = Executors
            .newSingleThreadExecutor();
    /**
     * The Constant sInstallTaskMap.
     */
    private static final Map<String, Task> sInstallTaskMap = new HashMap<>();
    /**
     * The Constant sNotificationMap.
     */
    private static final Map<String, NotificationCompat.Builder> sNotificationMap = new HashMap<>();


    /**
     * Instantiates a new base asset manager.
     *
     * @param context            the context
     * @param sdkIntentProtocol
     */
    protected BaseAssetManager(Context context, SDKIntentProtocol sdkIntentProtocol) {
        // Keeps the application context rather than the caller's, so a manager that outlives an
        // Activity does not keep that Activity alive; every later Glide, notification and binding
        // call uses this context.
        mContext = context.getApplicationContext();
        mSDKIntentProtocol = sdkIntentProtocol;
        // Both branches get the notification manager; notification channels only exist from API 26
        // (O), so only that branch creates one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id "BaseAssetManager" is the same id that showNotification sets on the
            // completion notification. The channel's visible name comes from R.string.installing.
            NotificationChannel notificationChannel = new NotificationChannel("BaseAssetManager", mContext.getString(R.string.installing),
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Vibration and lights are off because progress notifications are reposted on every
            // progress callback.
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mListeners = new ArrayList<>();
        // This check runs after the fields and channel are set up, but it still refuses a manager
        // without a protocol; startUp and showNotification both read vendorId from it.
        if (mSDKIntentProtocol == null) {
            throw new IllegalStateException("SDKIntentProtocol must be not null");
        }
    }

    /**
     * Starts up.
     *
     * @return the which has only complete event
     */
    public synchronized Task startUp() {
        // A bind task still pending is shared by every caller until onBindService signals it; a
        // new one is made once the previous one has completed.
        if (mServiceBindTask == null || mServiceBindTask.didSignalEvent(Task.Event.COMPLETE)) {
            mServiceBindTask = new Task();
        }
        // Binding is asynchronous, so the task returned here is completed later, when
        // serviceConnection calls onBindService. If the service is already held, the task is
        // signalled at once.
        if (mNexAssetService == null) {
            Log.i(TAG, "startUp() : try to bind nexSdkService");
            Intent serviceIntent = new Intent("com.lanlaza.nexeditorsdk.service.bind");
            // The component is the service class inside the vendorId package, and the intent is
            // also given this app's package name.
            serviceIntent.setClassName(mSDKIntentProtocol.vendorId, "com.lanlaza.nexeditorsdk.service.nexAssetService");
            serviceIntent.setPackage(mContext.getPackageName());
            // serviceConnection becomes null only when an unbind fails in dispose; after that no
            // bind is attempted from here.
            if (serviceConnection != null) {
                mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Log.i(TAG, "startUp() : already bind nexSdkService");
            mServiceBindTask.signalEvent(Task.Event.COMPLETE);
        }

        return mServiceBindTask;
    }

    /**
     * Init.
     */
    public void init() {
        // Drops the cached list task, whatever its state, without emptying its list; the next
        // loadInstalledAsset call then asks the service again.
        mLoadingInstalledAssetTask = null;
    }

    /**
     * on clear, it clear cached installed assets which loaded from InstallManager
     */
    public void clearCachedInstalledAssets() {
        // Only a completed load is cleared; a pending one is left alone so its callback still
        // finds the field set. The list is emptied in place, so anyone holding the same list
        // object also sees it empty.
        if (mLoadingInstalledAssetTask != null && mLoadingInstalledAssetTask.didSignalEvent(Task.Event.COMPLETE)) {
            if (mLoadingInstalledAssetTask.getResult() != null) {
                mLoadingInstalledAssetTask.getResult().clear();
            }
            mLoadingInstalledAssetTask = null;
        }
    }

    /**
     * Clear installed assets.
     */
    public void clearInstalledAssets() {
        // The list is static, so this clears it for every manager instance; it is the list behind
        // the grouped completion notification.
        sInstalledAssets.clear();
    }

    /**
     * Gets the installed asset count.
     *
     * @return the int
     */
    public int getInstalledAssetCount() {
        // Counts entries in the static completion list, not the service's installed list.
        return sInstalledAssets.size();
    }

    /**
     * Dispose.
     */
    public void dispose() {
        Log.d(TAG, "dispose() called");
        // Empties the static maps and list shared by every instance, before the bind task is
        // failed and the service is unbound.
        clearTaskMap();
        if (mServiceBindTask != null && !mServiceBindTask.didSignalEvent(Task.Event.COMPLETE)) {
            // Failing the bind task releases any caller still waiting on startUp().
            mServiceBindTask.sendFailure(new SimpleTaskError(new Exception("service unbound"), null));
        }
        try {
            // The service and bind task references are dropped. unbindService throws when this
            // connection is not bound; only in that case is the connection dropped too.
            mContext.unbindService(serviceConnection);
            mNexAssetService = null;
            mServiceBindTask = null;
        } catch (Exception e) {
            Log.e(TAG, "dispose: ", e);
            serviceConnection = null;
            mNexAssetService = null;
            mServiceBindTask = null;
        }
        // Drops the list callback stub so a later load starts with a fresh one.
        nexAssetDataCallback = null;
    }

    /**
     * Clear task map.
     */
    public void clearTaskMap() {
        // Clears all three static collections together. Pending install tasks are not failed here;
        // clearInstallTaskMap does that before calling this.
        sInstallTaskMap.clear();
        sNotificationMap.clear();
        sInstalledAssets.clear();
    }

    /**
     * Checks if is installed asset.
     *
     * @param assetIndex the asset index
     * @return true, if is installed asset
     */
    public boolean isInstalledAsset(int assetIndex) {
        // Returns false until a list load has completed, so callers see "not installed" while the
        // list is still loading or after it failed.
        if (mLoadingInstalledAssetTask == null || !mLoadingInstalledAssetTask.didSignalEvent(Task.Event.COMPLETE))
            return false;
        // Linear scan matching on the asset index only.
        for (NexInstalledAssetItem assetItem : mLoadingInstalledAssetTask.getResult()) {
            if (assetItem.index == assetIndex)
                return true;
        }
        return false;
    }

    /**
     * Checks if is installing.
     *
     * @return true, if is installing
     */
    public boolean isInstalling() {
        // True while any install task is registered; entries leave through removeInstallTask on
        // finish or failure, or all at once through clearTaskMap.
        return sInstallTaskMap != null && sInstallTaskMap.size() > 0;
    }

    /**
     * Checks for update.
     *
     * @param item the item
     * @return true, if successful
     */
    public boolean hasUpdate(StoreAssetInfo item) {
        if (item == null)
            return false;

        // Waits for RESULT_AVAILABLE rather than COMPLETE, so it works as soon as the result has
        // been sent.
        if (mLoadingInstalledAssetTask == null || !mLoadingInstalledAssetTask.didSignalEvent(ResultTask.Event.RESULT_AVAILABLE))
            return false;

        for (NexInstalledAssetItem assetItem : mLoadingInstalledAssetTask.getResult()) {
            // Versions are compared only when the service's list carried assetVersion; with the
            // older protocol this always returns false. The first entry with the same index
            // decides. Example: installed version 2, store version 3 gives true; installed 3,
            // store 3 gives false.
            if (mSdkProtocolVersionOver1_3 && assetItem.index == item.getAssetIndex()) {
                if (assetItem.assetVersion < item.getAssetVersion()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Load installed asset.
     *
     * @return the which has complete list event
     */
    public synchronized ResultTask<List<NexInstalledAssetItem>> loadInstalledAsset() {

        // The task is cached: repeated calls return the same one until init,
        // clearCachedInstalledAssets or a completed uninstall sets the field to null. The method
        // is synchronized so two threads cannot each create one.
        if (mLoadingInstalledAssetTask == null) {
            mLoadingInstalledAssetTask = new ResultTask<>();
            // makesure that service bind
            startUp()
                    .onComplete(new Task.OnTaskEventListener() {
                        @Override
                        public void onTaskEvent(Task task, Event event) {
                            // The field can be reset between the request and this callback; the
                            // check logs the case instead of dereferencing null.
                            if (mLoadingInstalledAssetTask == null) {
                                Log.e(TAG, "SUDDENLY SET NULL TO LOADING_INSTALLED_ASSET_TASK [ START_UP ]");
                            } else {
                                if (nexAssetDataCallback != null) {
                                    nexAssetDataCallback = null;
                                }
                                // The service answers through this binder stub; a fresh stub
                                // replaces the one from any earlier load and is kept in the field.
                                nexAssetDataCallback = new INexAssetDataCallback.Stub() {
                                    @Override
                                    public void onLoadAssetDatas(String assetDataJson) throws RemoteException {
                                        if (mLoadingInstalledAssetTask == null) {
                                            Log.e(TAG, "SUDDENLY SET NULL TO LOADING_INSTALLED_ASSET_TASK [ LOAD INSTALLED ]");
                                        } else if (assetDataJson != null) {
                                            try {

                                                JSONArray assetJsonArray = new JSONArray(assetDataJson);
                                                // Protocol detection looks only at the first object:
                                                // if it has an "assetVersion" key, every item is
                                                // treated as versioned. An empty array leaves the
                                                // previous flag value unchanged.
                                                if (assetJsonArray.length() > 0) {
                                                    mSdkProtocolVersionOver1_3 = assetJsonArray.getJSONObject(0).has("assetVersion");
                                                }
                                                if (mSdkProtocolVersionOver1_3) {
                                                    Log.i(TAG, "loadInstalledAsset: SDK Protocol version over 1.3");
                                                } else {
                                                    Log.e(TAG, "loadInstalledAsset: SDK Protocol version under 1.3 !!!!!!!");
                                                }
                                                // Gson maps the same JSON text onto the item list. A
                                                // parse error from either the JSONArray or Gson
                                                // lands in the catch below and fails the task.
                                                List<NexInstalledAssetItem> installedItems = new Gson().fromJson(assetDataJson, new TypeToken<List<NexInstalledAssetItem>>() {
                                                }.getType());
                                                if (installedItems != null) {
                                                    Log.i(TAG, "load Completed asset count : " + installedItems.size());
                                                }
                                                mLoadingInstalledAssetTask.sendResult(installedItems);

                                            } catch (Exception e) {
                                                if (mLoadingInstalledAssetTask != null) {
                                                    mLoadingInstalledAssetTask.sendFailure(new SimpleTaskError(e, null));
                                                }
                                            }
                                        } else {
                                            // A null payload counts as "nothing installed", not as
                                            // an error. The mutable list it sends is the one
                                            // onInstallCompleted later adds to.
                                            Log.d(TAG, "no installed assets");
                                            mLoadingInstalledAssetTask.sendResult(new ArrayList<NexInstalledAssetItem>());
                                        }
                                    }
                                };
                                try {
                                    mNexAssetService.loadInstalledAssetList(nexAssetDataCallback);
                                } catch (RemoteException e) {
                                    Log.e(TAG, "loadInstalledAsset: Service connection Error", e);
                                    if (mLoadingInstalledAssetTask != null) {
                                        mLoadingInstalledAssetTask.sendFailure(new SimpleTaskError(e, "service connection error"));
                                    }
                                }
                            }
                        }
                    })
                    .onFailure(new Task.OnFailListener() {
                        @Override
                        public void onFail(Task task, Task.Event event, Task.TaskError taskError) {
                            // When binding fails, for example because dispose ran first, the bind
                            // error is forwarded to the list task.
                            if (mLoadingInstalledAssetTask != null) {
                                mLoadingInstalledAssetTask.sendFailure(taskError);
                            }
                        }
                    });

        }
        return mLoadingInstalledAssetTask;
    }

    /**
     * Gets the install asset task.
     *
     * @param itemId the item id
     * @return the install asset task
     */
    public Task getInstallAssetTask(int itemId) {
        if (sInstallTaskMap == null)
            return null;
        // Keys are strings, so the int id is converted before lookup.
        return sInstallTaskMap.get(String.valueOf(itemId));
    }

    /**
     * Installs the asset described by the download info.
     *
     * @param info the download info
     * @return the install task
     */
    public Task installAsset(final DownloadInfo info) {

        Log.i(TAG, "installAsset: try to install asset " + info.getId());
        // An existing install is looked up by the asset index string; when one is found, no second
        // install starts and the same task is returned.
        String index = String.valueOf(info.getAssetInfoImp().getAssetIndex());
        Task installTask = sInstallTaskMap.get(index);
        if (installTask == null) {
            Log.i(TAG, "installAsset: there is no task, create task : " + info.getId());
            installTask = new Task();

            final Task finalTask = installTask;
            // The new task is registered under the download info's id string before the thumbnail
            // arrives, so isInstalling reports true from this point.
            sInstallTaskMap.put(info.getId(), installTask);

            Log.i(TAG, "installAsset: load image thumbnail : " + info.getId());
            // load bitmap file from network.
            Glide.with(mContext)
                    .load(info.getAssetInfoImp().getAssetThumbnailURL_S())
                    .asBitmap()
                    .dontTransform()
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.e(TAG, "thumbnail load failed : ", e);
                            // Fails the caller's task and the listeners. broadcastInstallFailed
                            // also cancels the notification and removes the map entries for this
                            // asset index.
                            finalTask.sendFailure(new SimpleTaskError(new Exception("Network image error"), null));
                            broadcastInstallFailed(info.getAssetInfoImp().getAssetIndex(), new Exception("Network image error"));
                        }

                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                            Log.d(TAG, "try store thumbnail : " + info.getId());
                            if (bitmap == null || bitmap.isRecycled()) {   // if bitmap is not valid
                                finalTask.sendFailure(new SimpleTaskError(new Exception("Network image error"), null));
                                broadcastInstallFailed(info.getAssetInfoImp().getAssetIndex(), new Exception("Network image error"));
                                return;      // fail
                            } else {					// if bitmap is valid, check service bind
                                if (info == null) {
                                    Log.e(TAG, "prepare inProgress : ", new Exception("Download Info error"));
                                    finalTask.sendFailure(new SimpleTaskError(new Exception("Download Info error"), null));
                                    broadcastInstallFailed(info.getAssetInfoImp().getAssetIndex(), new Exception("Download Info error"));
                                    return;
                                }

                                //이미지 로드 완료 체크 이후 서비스 바인딩 체크
                                startUp()        // service bind check
                                        .onComplete(new Task.OnTaskEventListener() {
                                            @Override
                                            public void onTaskEvent(Task taskResult, Event event) {
                                                Log.i(TAG, "try prepare inProgress : " + info.getId());
                                                // start install
                                                new AssetInstallTask(finalTask, info, bitmap).executeOnExecutor(sInstallThreadExcutor);
                                            }
                                        })
                                        .onFailure(new OnFailListener() {
                                            @Override
                                            public void onFail(Task task, Event event, TaskError taskError) {
                                                // Reached when binding fails, for example when
                                                // dispose fails the pending bind task; the thumbnail
                                                // already loaded is not used.
                                                Log.e(TAG, "prepare inProgress : ", taskError.getException());
                                                finalTask.sendFailure(taskError);
                                                broadcastInstallFailed(info.getAssetInfoImp().getAssetIndex(), taskError.getException());
                                            }
                                        });
                            }
                        }

                    });
        } else {
            // A second request for an asset already in progress gets the same task back, so
            // callers can attach listeners to the running install.
            Log.i(TAG, "installAsset: exist task");
        }
        // return task
        return installTask;
    }

    /**
     * The Class AssetInstallTask.
     */
    private class AssetInstallTask extends AsyncTask<Void, Void, Void> {

        /**
         * The Constant TAG.
         */
        private static final String TAG = "AssetInstallTask";

        /**
         * The bitmap.
         */
        private Bitmap bitmap;

        /**
         * The new task.
         */
        final Task newTask;

        /**
         * The download info.
         */
        final DownloadInfo downloadInfo;

        /**
         * Install status.
         */
        boolean inProgress;

        /**
         * The nex asset install callback.
         */
        INexAssetInstallCallback nexAssetInstallCallback;

        /**
         * The nex asset connection callback.
         */
        private INexAssetConnectionCallback nexAssetConnectionCallback;


        /**
         * Instantiates a new asset install task.
         *
         * @param task         the task
         * @param downloadInfo the download info
         * @param bitmap       the bitmap
         */
        public AssetInstallTask(Task task, DownloadInfo downloadInfo, Bitmap bitmap) {
            // newTask is the task that installAsset returned to its caller, so every success,
            // failure and progress signal sent here reaches that caller.
            Log.i(TAG, "CREATE INSTALL TASK - " + downloadInfo.getId());
            newTask = task;
            this.downloadInfo = downloadInfo;
            this.bitmap = bitmap;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Runs on the install executor's thread; everything up to the polling loop prepares
            // and starts one install through the service.
            Log.i(TAG, "PREPARE TO TRANSFER IMAGE - " + downloadInfo.getId());
            // bitmap to byte
            ByteArrayOutputStream bitmapToBytes = new ByteArrayOutputStream();
            // The thumbnail travels as a string: PNG bytes encoded with Base64.DEFAULT, which
            // wraps the output into lines.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapToBytes);
            // byte to String
            String encodeBitmap = Base64.encodeToString(bitmapToBytes.toByteArray(), Base64.DEFAULT);
            Log.i(TAG, "PREPARE TO ASSET INFO - " + downloadInfo.getId());

            String encodeAssetInfoForSDK = null;
            try {
                // The asset info is serialized with Gson. If the result has a "wrapped" object,
                // only that inner object is sent; for example {"wrapped":{"id":1}} sends {"id":1}.
                JSONObject jsonObject = new JSONObject(new Gson().toJson(downloadInfo.getAssetInfoImp()));
                if (jsonObject.optJSONObject("wrapped") != null) {
                    encodeAssetInfoForSDK = jsonObject
                            .optJSONObject("wrapped").toString();
                } else {
                    encodeAssetInfoForSDK = jsonObject.toString();
                }

            } catch (JSONException e) {
                Log.e(TAG, "ASSET INFO PARSING ERROR !!!", e);
                // A JSON failure ends the install before the service is contacted; returning here
                // also skips the polling loop.
                newTask.sendFailure(new SimpleTaskError(e, null));
                handleInstallFailure(downloadInfo.getAssetInfoImp().getAssetIndex(), e);
                return null;
            }

            if (nexAssetConnectionCallback != null) {
                nexAssetConnectionCallback = null;
            }
            // The service calls this once it is ready to receive data; the whole file transfer
            // runs inside this callback, on the binder thread that delivers it.
            nexAssetConnectionCallback = new INexAssetConnectionCallback.Stub() {
                @Override
                public void onConnectionCompleted(final int result) throws RemoteException {
                    final int assetIndex = downloadInfo.getAssetInfoImp().getAssetIndex();
                    Log.i(TAG, "CONNECTION COMPLETED TO INSTALL!! - " + assetIndex);
                    // The progress notification is first posted at 0 and the started event is sent
                    // before any bytes are read.
                    showInstallProgressNotification(downloadInfo.getAssetInfoImp(), 0);
                    broadcastInstallStarted(assetIndex);
                    File assetFile = new File(downloadInfo.getDestinationPath());
                    try (InputStream assetInputStream = new FileInputStream(assetFile)) {
                        // Reads the archive through a 32768-byte buffer until read returns -1; the
                        // loop also stops on a 0 return. Example: an 80000-byte file goes as
                        // 32768, 32768 and 14464 bytes, each call carrying that count and the
                        // whole file length.
                        byte[] fileData = new byte[32768];
                        int dataSize = 0;
                        Log.i(TAG, "PREPARE TO TRANSFER ASSET FILE!! - " + assetIndex);
                        while ((dataSize = assetInputStream.read(fileData)) > 0) {

                            // byte to string
                            String sendFileData = Base64.encodeToString(fileData, Base64.DEFAULT);

                            if (nexAssetInstallCallback != null) {
                                nexAssetInstallCallback = null;
                            }
                            // A new install callback is created for each chunk, and the field
                            // holds the one passed with the latest chunk.
                            nexAssetInstallCallback = new INexAssetInstallCallback.Stub() {

                                // progress install
                                @Override
                                public void onProgressInstall(int assetIndex, int current, int total)
                                        throws RemoteException {
                                    Log.i(TAG, "INSTALLING ASSET -" + assetIndex);
                                    // The task gets current against total, but the notification
                                    // builder uses a fixed maximum of 100, so current is drawn
                                    // against 100 whatever total is.
                                    newTask.setProgress(current, total);
                                    showInstallProgressNotification(downloadInfo.getAssetInfoImp(), current);
                                    broadcastInstallProgress(assetIndex, current, total);
                                }

                                // if install success
                                @Override
                                public void onInstallCompleted(int assetIndex) throws RemoteException {
                                    Log.i(TAG, "INSTALL COMPLETED!!! - " + assetIndex);
                                    // The caller's task completes as soon as the service reports
                                    // success, before the cached list is updated or listeners are
                                    // told.
                                    newTask.signalEvent(Task.Event.COMPLETE);
                                    // Removes the archive at the standard download path for this
                                    // index, if a file exists there; a failed delete is only
                                    // logged.
                                    File targetPath = new File(getAssetDownloadPath(mContext, assetIndex));
                                    if (targetPath.exists()) {
                                        Log.i(TAG, "TRY TO DELETE INSTALLED ASSET FILE!!! - " + assetIndex);
                                        if (targetPath.delete()) {
                                            Log.i(TAG, "DELETE FILE COMPLETED !!! - " + assetIndex);
                                        } else {
                                            Log.i(TAG, "DELETE FILE FAILED !!! - " + assetIndex);
                                        }
                                    }

                                    String defaultTitle = downloadInfo.getAssetInfoImp().getAssetTitle();      //기본 이름
                                    String defaultCetegoryTitle = downloadInfo.getAssetInfoImp().getCategoryAliasName(); //기본 아이템 카테고리 네임

                                    String title = defaultTitle;
                                    String categoryName = defaultCetegoryTitle;

                                    // Title and category are localized for the current language
                                    // when the name maps have an entry for it; otherwise the
                                    // default title and category alias are kept.
                                    if (downloadInfo.getAssetInfoImp().getAssetNameMap() != null &&
                                            downloadInfo.getAssetInfoImp().getAssetNameMap().get(CommonUtils.getLanguage(getContext())) != null) {
                                        title = downloadInfo.getAssetInfoImp().getAssetNameMap().get(CommonUtils.getLanguage(getContext()));
                                    }

                                    if (downloadInfo.getAssetInfoImp().getSubCategoryNameMap() != null &&
                                            downloadInfo.getAssetInfoImp().getSubCategoryNameMap().get(CommonUtils.getLanguage(getContext())) != null) {
                                        categoryName = downloadInfo.getAssetInfoImp().getSubCategoryNameMap().get(CommonUtils.getLanguage(getContext()));
                                    }

                                    final NexInstalledAssetItem item = new NexInstalledAssetItem(
                                            downloadInfo.getAssetInfoImp().getAssetIndex(),
                                            downloadInfo.getAssetInfoImp().getAssetId(),
                                            title,
                                            categoryName,
                                            downloadInfo.getImageUrl(),
                                            downloadInfo.getAssetInfoImp().getAssetScopeVersion(),
                                            downloadInfo.getAssetInfoImp().getAssetVersion());
                                    // Returns the cached list task, or starts a fresh query if the
                                    // cache was cleared. The new item is appended only when the
                                    // list has no equal item, so a fresh query that already
                                    // contains it does not get a duplicate.
                                    BaseAssetManager.this.loadInstalledAsset()
                                            .onResultAvailable(new ResultTask.OnResultAvailableListener<List<NexInstalledAssetItem>>() {
                                                @Override
                                                public void onResultAvailable(ResultTask<List<NexInstalledAssetItem>> task, Event event, List<NexInstalledAssetItem> result) {
                                                    if (mLoadingInstalledAssetTask != null &&
                                                            mLoadingInstalledAssetTask.getResult() != null &&
                                                            !mLoadingInstalledAssetTask.getResult().contains(item)) {
                                                        Log.i(TAG, "ADD ASSET TO CACHED INSTALLED LIST - " + item.index);
                                                        mLoadingInstalledAssetTask.getResult().add(item);
                                                    } else {
                                                        Log.i(TAG, "INSTALLED ASSET LIST ALREADY HAS THIS ASSET - " + item.index);
                                                    }
                                                    // broadcastInstallFinished also cancels this index's
                                                    // progress notification and removes its map entries;
                                                    // the completion notification follows.
                                                    broadcastInstallFinished(assetIndex);
                                                    // this means that install already completed.
                                                    Log.i(TAG, "POST INSTALLED COMPELTED NOTIFICATION ! - " + assetIndex);
                                                    showNotification(downloadInfo.getAssetInfoImp());
                                                    Log.i(TAG, "INSTALL COMPLETED ! - " + assetIndex);
                                                    // Clearing the flag lets the polling loop in
                                                    // doInBackground end, which frees the executor for
                                                    // the next queued install.
                                                    inProgress = false;
                                                }
                                            })
                                            .onFailure(new Task.OnFailListener() {
                                                @Override
                                                public void onFail(Task task, Event event, TaskError taskError) {
                                                    Log.i(TAG, "INSTALL FAILED ! - " + assetIndex);
                                                    // If the list cannot be loaded, the loop still ends,
                                                    // but the caller's task has already completed and no
                                                    // finished or failed event is broadcast.
                                                    inProgress = false;
                                                }
                                            });

                                }

                                // install fail
                                @Override
                                public void onInstallFailed(int assetIndex, String message) throws RemoteException {
                                    Exception e = new Exception(message);
                                    Log.e(TAG, "INSTALL FAILED ! ", e);
                                    newTask.sendFailure(new SimpleTaskError(e, null));
                                    // A failure reported by the service fails the caller's task,
                                    // stops the polling loop and notifies listeners.
                                    handleInstallFailure(assetIndex, e);
                                }
                            };

                            // send the file in 32k chunks
                            mNexAssetService.sendAssetData(assetIndex, sendFileData, dataSize,
                                    assetFile.length(), nexAssetInstallCallback);
                        }
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "onConnectionCompleted: assetFile not Found", e);
                        // Any file or service error during the transfer stops the loop and fails
                        // both the listeners and the caller's task.
                        handleInstallFailure(assetIndex, e);
                        newTask.sendFailure(new SimpleTaskError(e, null));
                    } catch (IOException e) {
                        Log.e(TAG, "onConnectionCompleted: assetFile IO Error", e);
                        handleInstallFailure(assetIndex, e);
                        newTask.sendFailure(new SimpleTaskError(e, null));
                    } catch (RemoteException e) {
                        Log.e(TAG, "onConnectionCompleted: AssetService conection error", e);
                        handleInstallFailure(assetIndex, e);
                        newTask.sendFailure(new SimpleTaskError(e, null));
                    }
                }
            };

            try {

                Log.i(TAG, "TRY TO CONNECT TO INSTALL WITH ASSET INFO AND BITMAP - " + downloadInfo.getId());
                // start install
                inProgress = true;

                mNexAssetService.connectInstaller(downloadInfo.getAssetInfoImp().getAssetIndex(),
                        encodeBitmap, encodeAssetInfoForSDK, nexAssetConnectionCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "inProgress failure : service connection error", e);
                newTask.sendFailure(new SimpleTaskError(e, null));
                handleInstallFailure(downloadInfo.getAssetInfoImp().getAssetIndex(), e);
            } catch (NullPointerException e) {
                // Catches the case where the service reference was dropped between startUp
                // completing and this task running.
                Log.e(TAG, "assetService is null", e);
                newTask.sendFailure(new SimpleTaskError(e, null));
                handleInstallFailure(downloadInfo.getAssetInfoImp().getAssetIndex(), e);
            }
            // Polls every 500 ms, keeping this thread and the single-thread executor busy. The
            // loop ends only when a callback or failure path clears inProgress, or when the
            // service reference becomes null through unbind or dispose; in that case the install
            // is failed.
            while (inProgress) {
                Log.i(TAG, "doInBackground: INSTALLING" + downloadInfo.getId());
                if (mNexAssetService == null) {
                    Log.e(TAG, "ASSET SERVICE IS NULL!! IN LOOP");
                    Exception e = new NullPointerException("ASSET SERVICE IS NULL!! IN LOOP");
                    newTask.sendFailure(new SimpleTaskError(e, null));
                    handleInstallFailure(downloadInfo.getAssetInfoImp().getAssetIndex(), e);
                    return null;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps polling.
                    Log.e(TAG, "doInBackground: ", e);
                }
            }

            Log.i(TAG, "INSTALL FINISH IN THREAD ! - " + downloadInfo.getId());
            return null;
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns and drops the callback stubs
            // and the bitmap held by this task.
            super.onPostExecute(result);
            Log.i(TAG, "INSTALL FINISH ! MAIN THREAD - " + downloadInfo.getId());
            nexAssetConnectionCallback = null;
            nexAssetInstallCallback = null;
            bitmap = null;
        }


        /**
         * Handle install failure.
         *
         * @param assetIndex the asset index
         */
        protected void handleInstallFailure(int assetIndex, Exception e) {
            Log.i(TAG, "INSTALL FAILED ! - " + downloadInfo.getId());
            // Clears the flag so the polling loop exits, then notifies listeners; callers send the
            // failure to newTask separately.
            inProgress = false;
            // broadcast failure
            broadcastInstallFailed(assetIndex, e);
        }
    }

    /**
     * Broadcast install failed.
     *
     * @param assetIndex the asset index
     */
    protected void broadcastInstallFailed(int assetIndex, Exception e) {
        Log.e(TAG, "broadcastError: ", e);
        // Listeners are told first, then the progress notification and map entries for the index
        // are removed.
        if (mListeners != null) {
            for (OnInstallStatusListener listener : mListeners) {
                listener.onInstallFailed(assetIndex, e);
            }
        }
        removeInstallTask(assetIndex);
    }

    protected void broadcastInstallStarted(int assetIndex) {
        // Fires once per install, when the service's connection callback starts the file transfer.
        if (mListeners != null) {
            for (OnInstallStatusListener listener : mListeners) {
                listener.onInstallStarted(assetIndex);
            }
        }
    }

    /**
     * Broadcast install finished.
     *
     * @param assetIndex the asset index
     */
    protected void broadcastInstallFinished(int assetIndex) {
        if (mListeners != null) {
            for (OnInstallStatusListener listener : mListeners) {
                listener.onInstallFinished(assetIndex);
            }
        }
        // As with failures, finishing removes the notification builder and the install task for
        // this index string.
        removeInstallTask(assetIndex);
    }

    /**
     * Broadcast install progress.
     *
     * @param assetIndex the asset index
     * @param current    the current
     * @param total      the total
     */
    protected void broadcastInstallProgress(int assetIndex, int current, int total) {
        // Progress only notifies; it does not touch the maps.
        if (mListeners != null) {
            for (OnInstallStatusListener listener : mListeners) {
                listener.onInstallProgress(assetIndex, current, total);
            }
        }
    }

    /**
     * Remove install task.
     *
     * @param assetIndex the asset index
     */
    private void removeInstallTask(int assetIndex) {
        // Cancels the notification posted under the asset index (the progress notification's id)
        // and removes both map entries for that index string. Nothing is removed when the
        // notification manager is null.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(assetIndex);
            String strAssetIndex = String.valueOf(assetIndex);
            sNotificationMap.remove(strAssetIndex);
            sInstallTaskMap.remove(strAssetIndex);
        }
    }

    /**
     * Uninstall asset.
     *
     * @param assetIndex the asset index
     * @return the task
     */
    public Task uninstallAsset(final int assetIndex) {
        Log.i(TAG, "TRY TO UNINSTALL ASSET - " + assetIndex);
        // Unlike installAsset, every call makes a new task; repeated uninstalls of one asset are
        // not merged.
        final Task task = new Task();
        Log.i(TAG, "CHECKING SERVICE CONNECTED");
        startUp()
                .onComplete(new Task.OnTaskEventListener() {

                    @Override
                    public void onTaskEvent(Task taskResult, Event events) {
                        try {
                            mNexAssetService.uninstallAsset(assetIndex, new INexAssetUninstallCallback.Stub() {

                                @Override
                                public void onUninstallCompleted(int uninstalledIndex) throws RemoteException {
                                    Log.i(TAG, "UNINSTALL COMPLETED - " + assetIndex);
                                    task.signalEvent(Event.COMPLETE);
                                    // After a successful uninstall the cached list is dropped and
                                    // reloaded, so hasUpdate and isInstalledAsset answer false
                                    // until the new list arrives.
                                    mLoadingInstalledAssetTask = null;
                                    loadInstalledAsset();
                                }

                                @Override
                                public void onUninstallFailed(int failedIndex, String message) throws RemoteException {
                                    Log.e(TAG, "UNINSTALL FAILED - " + assetIndex, new Exception(message));
                                    task.sendFailure(new SimpleTaskError(new Exception(message), null));
                                }
                            });
                        } catch (RemoteException e) {
                            Log.e(TAG, "UNINSTALL FAILED - " + assetIndex, e);
                            task.sendFailure(new SimpleTaskError(e, null));
                        }
                    }
                })
                .onFailure(new OnFailListener() {
                    @Override
                    public void onFail(Task bindTask, Event event, TaskError taskError) {
                        Log.i(TAG, "SERVICE DISCONNECTED, UNINSTALL FAILED - " + assetIndex);
                        // Binding failure is forwarded to the caller's uninstall task.
                        task.sendFailure(taskError);
                    }
                });
        return task;
    }

    /**
     * The listener interface for receiving onInstallStatus events. The class
     * that is interested in processing a onInstallStatus event implements this
     * interface, and the object created with that class is registered with a
     * component using the component's
     * <code>addListener<code> method. When
     * the onInstallStatus event occurs, that object's appropriate
     * method is invoked.
     */
    public interface OnInstallStatusListener {

        /**
         * On install started.
         *
         * @param assetIndex the asset index
         */
        public void onInstallStarted(int assetIndex);

        /**
         * On install finished.
         *
         * @param assetIndex the asset index
         */
        public void onInstallFinished(int assetIndex);

        /**
         * On install failed.
         *
         * @param assetIndex the asset index
         * @param e
         */
        public void onInstallFailed(int assetIndex, Exception e);

        /**
         * On install progress.
         *
         * @param assetIndex the asset index
         * @param current    the current
         * @param total      the total
         */
        public void onInstallProgress(int assetIndex, int current, int total);
    }

    /**
     * Adds the listener.
     *
     * @param l the l
     */
    public void addListener(OnInstallStatusListener l) {
        // null verification.
        if (l == null || mListeners == null) {
            // A null listener is ignored, and so is one already registered, so each listener
            // receives each event once.
            return;
        } else if (mListeners.contains(l)) {
            return;
        } else {
            mListeners.add(l);
        }
    }

    /**
     * Removes the listener.
     *
     * @param l the l
     */
    public void removeListener(OnInstallStatusListener l) {
        // null verification.
        if (l == null || mListeners == null) {
            return;
        } else if (mListeners.contains(l)) {
            // Removing a listener that was never added does nothing.
            mListeners.remove(l);
        } else {
            // if no listener to mListeners return nothing. 
        }
    }

    /**
     * The serviceConnection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            // Converts the raw binder into the service interface, then hands it to onBindService.
            INexAssetService service = INexAssetService.Stub.asInterface(binder);
            onBindService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process goes away. It does not call it for
            // unbindService, which is why dispose clears the fields itself.
            onUnbindService();
        }

    };

    // onBInd Service.
    private synchronized void onBindService(INexAssetService service) {
        // Synchronized with startUp, so the bind task cannot be replaced between being read and
        // signalled here.
        Log.i(TAG, "onBindService: Vasset Service");
        mNexAssetService = service;
        // Any install left from an earlier connection is failed and the maps are emptied before
        // waiters are released, so they start from a clean state.
        clearInstallTaskMap();
        clearTaskMap();
        if (mServiceBindTask != null) {
            Log.i(TAG, "SIGNAL SDK SERVICE BIND COMPLETED");
            mServiceBindTask.signalEvent(Task.Event.COMPLETE);
        } else {
            Log.e(TAG, "onBindService: BindTask is NULL !!!!!");
        }
    }

    private void clearInstallTaskMap() {
        if (sInstallTaskMap != null && sInstallTaskMap.size() > 0) {
            Log.i(TAG, "SDK SERVICE JUST BIND OR UNBIND, BUT MANAGER HAS INSTALLING TASK!!! COUNT : " + sInstallTaskMap.size());
            // Keys are copied to a list first, because broadcastInstallFailed removes entries from
            // the map and would break iteration over its key set. Example: keys "12" and "37" give
            // two failure broadcasts; a key that is not a number is logged and skipped.
            List<Integer> deleteIndexList = new ArrayList<>();
            for (String key :
                    sInstallTaskMap.keySet()) {
                try {
                    deleteIndexList.add(Integer.parseInt(key));
                } catch (Exception e) {
                    Log.e(TAG, "CLEAR INSTALL TASK MAP IN BIND SERVICE", e);
                }
            }
            for (Integer assetIndex : deleteIndexList) {
                Log.i(TAG, "FORCE INSTALLING FAIL SIGNAL !!! - " + assetIndex);
                broadcastInstallFailed(assetIndex, new Exception("SDK WAS DEAD, RE BIND SERVICE"));
            }
            // shutdown accepts no new work but lets already submitted tasks run; the check below
            // replaces the executor for later installs.
            sInstallThreadExcutor.shutdown();
            clearTaskMap();
        }
        // Runs even when no tasks were pending, so any executor found shut down is replaced before
        // it is used again.
        if (sInstallThreadExcutor.isShutdown()) {
            Log.i(TAG, "SINGLE INSTALL TASK EXECUTE SERVICE WAS SHUTDOWN !!! RE CREATE EXECUTE SERVICE !!");
            sInstallThreadExcutor = Executors.newSingleThreadExecutor();
        }
    }

    private void onUnbindService() {
        Log.i(TAG, "SDK SERVICE UNBIND !!!");
        // The bind task is left as it is, so the next startUp call, seeing no service, binds
        // again.
        mNexAssetService = null;
        clearInstallTaskMap();
        clearTaskMap();
    }

    /**
     * Show install progress notification.
     *
     * @param item         the item
     * @param progress     the progress
     */
    final void showInstallProgressNotification(final StoreAssetInfo item, final int progress) {
        // canNotify is true in this class; a subclass can override it to suppress install
        // notifications.
        if (!canNotify()) {
            return;
        }

        if (item == null) {
            return;
        }

        String assetIndexString = String.valueOf(item.getAssetIndex());
        // One builder is kept per asset index, so repeated progress updates change a single
        // notification. The first call has the subclass build it with the starting progress.
        android.support.v4.app.NotificationCompat.Builder builder = sNotificationMap.get(assetIndexString);
        if (builder == null) {
            builder = createProgressNotificationBuilder(TAG, item, progress);
            sNotificationMap.put(assetIndexString, builder);
        } else {
            builder.setProgress(100, progress, false);
        }

        // Posted under the asset index as its id, which is the id removeInstallTask cancels.
        mNotificationManager.notify(item.getAssetIndex(), builder.build());
    }

    /**
     * Show notification.
     *
     * @param item the item
     */
    final void showNotification(final StoreAssetInfo item) {
        if (item == null) {
            return;
        }
        if (!canNotify()) {
            return;
        }
        // Glide requests are started from the main thread, while this is called from a binder
        // callback; posting moves the work there.
        Handler mainHandler = new Handler(mContext.getMainLooper());

        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                Glide.with(mContext)
                        .load(item.getAssetThumbnailURL_S())
                        .asBitmap()
                        .dontAnimate()
                        .dontTransform()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                // Newest first; the static list grows with each completed install
                                // until clearInstalledAssets, clearTaskMap or dispose empties it.
                                sInstalledAssets.add(0, item);
                                Intent intent = createStartApplicationIntent(item);
                                // The tap intent targets the vendorId package and carries the
                                // protocol object as the "protocol" extra.
                                intent.setPackage(mSDKIntentProtocol.vendorId);
                                intent.putExtra("protocol", mSDKIntentProtocol);
                                intent.setAction("com.lanlaza.app.assetstore.start.application");

                                // The delete intent is built from the whole list and fires when
                                // the user dismisses the notification (setDeleteIntent).
                                Intent deleteIntent = createDeleteInstalledIntent(sInstalledAssets);
                                deleteIntent.setPackage(mSDKIntentProtocol.vendorId);
                                deleteIntent.setAction("com.lanlaza.app.assetstore.delete.installed.notify");
                                String mCurrentSetLanguage = CommonUtils.getLanguage(BaseAssetManager.this.getContext());

                                String title = item.getAssetTitle();      //기본 이름
                                String categoryName = item.getSubCategoryAliasName(); //기본 아이템 카테고리 네임

                                if (item.getAssetNameMap() != null &&
                                        item.getAssetNameMap().get(mCurrentSetLanguage) != null) {
                                    title = item.getAssetNameMap().get(mCurrentSetLanguage);
                                }

                                if (item.getSubCategoryNameMap() != null &&
                                        item.getSubCategoryNameMap().get(mCurrentSetLanguage) != null) {
                                    categoryName = item.getSubCategoryNameMap().get(mCurrentSetLanguage);
                                }

                                // Different request codes keep the two PendingIntents apart. For
                                // asset index 7 they are 7 and 7000. FLAG_UPDATE_CURRENT replaces
                                // the extras of a matching PendingIntent that already exists.
                                PendingIntent pendingIntent = PendingIntent.getService(getContext(), item.getAssetIndex(), intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                PendingIntent pendingDeleteIntent = PendingIntent.getService(getContext(), (item.getAssetIndex()) * 1000, deleteIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
                                builder.setContentTitle(getContext().getString(getTitleResId()))
                                        .setContentText(title)
                                        .setSubText(categoryName)
                                        .setSmallIcon(getSmallIconResId())
                                        .setAutoCancel(true)
                                        .setDeleteIntent(pendingDeleteIntent)
                                        .setContentIntent(pendingIntent);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // The same channel id the constructor created on API 26 and
                                    // later.
                                    builder.setChannelId("BaseAssetManager");
                                }

                                //인스톨 된게 한개 이상이면
                                if (sInstalledAssets.size() > 1) {

                                    builder.setLargeIcon(getDefaultLargeIcon());
                                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                                    inboxStyle.setBigContentTitle(getContext().getString(getTitleResId()));
                                    for (int i = 0; i < sInstalledAssets.size(); i++) {
                                        if(sInstalledAssets.size() > i){
                                            String subject;
                                            StoreAssetInfo appItem = sInstalledAssets.get(i);

                                            subject = appItem.getAssetTitle();      //기본 이름

                                            if (appItem.getAssetNameMap() != null &&
                                                    appItem.getAssetNameMap().get(mCurrentSetLanguage) != null) {
                                                subject = appItem.getAssetNameMap().get(mCurrentSetLanguage);
                                            }

                                            // At most six titles are listed; each further asset
                                            // adds a "..." line. For example, eight completed
                                            // assets show six titles followed by two "..." lines.
                                            if (MAX_INSTALLED_ASSET_NOTIFICATION_TEXT_LINE > i) {
                                                inboxStyle.addLine(subject);
                                            } else {
                                                inboxStyle.addLine(INSTALLED_ASSET_NOTIFICATION_OVER_MAX_TEXT);
                                            }
                                        }
                                    }
                                    builder.setStyle(inboxStyle);

                                } else {
                                    // With a single completed asset, the freshly loaded thumbnail
                                    // is used as the large icon, if it is still usable.
                                    if (resource != null && !resource.isRecycled()) {
                                        builder.setLargeIcon(resource);
                                    }
                                }
                                // Every completion uses the fixed id 68, so each new one replaces
                                // the previous completion notification instead of stacking.
                                mNotificationManager.notify(INSTALL_COMPLETED_NOTIFICATION_ID, builder.build());
                            }
                        });

            }
        });

    }

    /**
     * Gets the default large icon.
     *
     * @return the default large icon
     */
    protected abstract Bitmap getDefaultLargeIcon();

    /**
     * Gets the context.
     *
     * @return the context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Creates the progress notification builder.
     *
     * @param tag          the tag
     * @param item         the item
     * @param progress     the progress
     * @return the android.support.v4.app. notification compat. builder
     */
    protected abstract android.support.v4.app.NotificationCompat.Builder createProgressNotificationBuilder(String tag,
                                                                                                            StoreAssetInfo item, int progress);

    /**
     * Gets the small icon res id.
     *
     * @return the small icon res id
     */
    protected abstract int getSmallIconResId();

    /**
     * Gets the title res id.
     *
     * @return the title res id
     */
    protected abstract int getTitleResId();

    /**
     * Creates the start application intent.
     *
     * @param item the item
     * @return the intent
     */
    protected abstract Intent createStartApplicationIntent(StoreAssetInfo item);

    /**
     * Receives the static completion list itself, not a copy made here.
     */
    protected abstract Intent createDeleteInstalledIntent(List<StoreAssetInfo> installedAssets);

    /**
     * Can notify.
     *
     * @return true, if successful
     */
    public boolean canNotify() {
        // Default gate for both progress and completion notifications.
        return true;
    }

    /**
     * Gets the sDK intent protocol.
     *
     * @return the sDK intent protocol
     */
    public SDKIntentProtocol getSDKIntentProtocol() {
        return mSDKIntentProtocol;
    }

    /**
     * Save data to nex service.
     *
     * @param index the index
     */
    public synchronized void saveDataToNexService(int index, int infoType, String data) {

        // Does nothing when no service is bound; a remote error is only logged and not reported to
        // the caller.
        if (mNexAssetService != null) {
            try {
                mNexAssetService.saveAssetInfoData(index, infoType, data);
            } catch (RemoteException e) {
                Log.w(TAG, "saveDataToNexService: service disconnect", e);
            }
        }

    }

    /**
     * Gets the asset download path.
     *
     * @param context the context
     * @param id      the id
     * @return the asset download path
     */
    public static String getAssetDownloadPath(Context context, int id) {
        return getAssetDownloadPath(context, String.valueOf(id));
    }

    /**
     * Gets the asset download path.
     *
     * @param context the context
     * @param id      the id
     * @return the asset download path
     */
    public static String getAssetDownloadPath(Context context, String id) {
        // The asset root directory is created on demand. Example: id "42" gives
        // <filesDir>/asset/42.zip.
        File loc = new File(getAssetFileRootPath(context));
        if (!loc.exists()) {
            loc.mkdirs();
        }
        return loc.getAbsolutePath() + File.separator + id + ".zip";
    }


    /**
     * Gets the asset image thumbnail path.
     *
     * @param context the context
     * @param id      the id
     * @return the asset image thumbnail path
     */
    public static String getAssetImageThumbnailPath(Context context, int id) {
        return getAssetImageThumbnailPath(context, String.valueOf(id));
    }

    /**
     * Gets the asset image thumbnail path.
     *
     * @param context the context
     * @param id      the id
     * @return the asset image thumbnail path
     */
    public static String getAssetImageThumbnailPath(Context context, String id) {
        // Same scheme as the download path, but in the thumbnail directory with a .jpg suffix; for
        // example, id "42" gives <filesDir>/thumbnail/42.jpg.
        File loc = new File(getThumbnailRootPath(context));
        if (!loc.exists()) {
            loc.mkdirs();
        }

        return loc.getAbsolutePath() + File.separator + id + ".jpg";
    }

    /**
     * Gets the thumbnail root path.
     *
     * @param context the context
     * @return the thumbnail root path
     */
    public static String getThumbnailRootPath(Context context) {
        // Both roots sit directly under the app's internal files directory.
        return context.getFilesDir() + File.separator + ROOT_THUMBNAIL;
    }

    /**
     * Gets the asset file root path.
     *
     * @param context the context
     * @return the asset file root path
     */
    public static String getAssetFileRootPath(Context context) {
        return context.getFilesDir() + File.separator + ROOT_ASSET;
    }

    /**
     * Holds the latest installed-list callback; loadInstalledAsset replaces it on each query and
     * dispose sets it to null.
     */
    INexAssetDataCallback nexAssetDataCallback;
}
