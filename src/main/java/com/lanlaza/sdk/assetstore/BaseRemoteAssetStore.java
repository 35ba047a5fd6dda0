/*
 * A base Android Service that hands out the IRemoteService binder only to bind intents whose
 * action equals the one its subclass names. Subclasses supply the asset session, the image cache
 * directory, that action and a hook that can add to each successful result bundle. It owns two
 * executors that AssetStoreRemoteStub uses: one posts work to the main looper, and one
 * single-worker pool delivers every callback reply. Replies therefore go out one at a time, in the
 * order they were queued.
 */
package com.lanlaza.sdk.assetstore;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseRemoteAssetStore extends Service {
    static final String TAG = "RemoteAssetStoreService";
    /**
     * Posts each command to the main looper, so the command runs later, not inline, even when
     * execute is called on the main thread.
     */
    private static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }

    // One worker at a time, as a single-thread executor, but it ends after a minute idle instead of
    // living on after the service is destroyed.
    private ExecutorService ioExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Package-private so the stub can post its image work here.
     */
    MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();


    /**
     * The same stub instance is returned for every matching bind.
     */
    private IRemoteService.Stub stub = new AssetStoreRemoteStub(this);
    static final String KEY_FEATURED_LIST = "featured_list";
    static final String KEY_IMAGE_FILE = "image_file";
    static final String KEY_FILE_URI = "file_uri";

    /**
     * The last bind intent that passed the action check; it stays null until one does, and the
     * stub reads the package and protocol values from it.
     */
    Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null action does not match; getServiceAction() must not return null, since equals is
        // called on it.
        boolean nexON = getServiceAction().equals(intent.getAction());
        if (nexON) {
            this.intent = intent;
            return stub;
        }
        // A non-matching bind gets no binder.
        return null;
    }

    /**
     * Queues the reply on the single IO worker, keeping the client binder call off the main thread
     * that getImage runs on. A RemoteException, such as a dead client process, is logged and
     * dropped. result may be null and is passed on unchanged.
     */
    final void responseOnIOExecutor(final Bundle result, final IRemoteServiceCallback callback) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(result);
                } catch (RemoteException e) {
                    Log.e(TAG, "responseOnIOExecutor: ", e);
                }
            }
        });
    }

    /**
     * Called on success bundles just before they are sent, so a subclass can add entries.
     */
    protected abstract void prepareResult(Bundle result);
    protected abstract AssetStoreSession createSession(String packageName, String marketId, int sdkLevel, int assetEnv);
    protected abstract String getServiceAction();
    protected abstract File getImageCacheDir();


}
