/*
 * Serves the two binder calls of the bound service by handing the work to the owning
 * BaseRemoteAssetStore. getFeaturedList opens a session from values carried by the intent saved at
 * bind time, fetches the featured assets, turns them into a JSON string and returns it in a
 * bundle. getImage runs on the main thread. It serves an image from the store's cache directory
 * when a file named after the encoded URL exists, and otherwise loads it with Glide and saves it
 * there. Successful bundles pass through the store's prepareResult hook, and replies are sent
 * through responseOnIOExecutor, so the callback is invoked on the store's single IO worker.
 */
package com.lanlaza.sdk.assetstore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.sdk.assetstore.provider.LocalFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the service that created it; every session, cache directory, executor and reply comes from
 * that service.
 */
class AssetStoreRemoteStub extends IRemoteService.Stub {
    final BaseRemoteAssetStore store;

    AssetStoreRemoteStub(BaseRemoteAssetStore store) {
        this.store = store;
    }

    @Override
    public void getFeaturedList(String lang, int width, int height, int startRow, final IRemoteServiceCallback callback) throws RemoteException {
        // store.intent is the intent saved by onBind, so this call relies on the bind having
        // passed the action check.
        SDKIntentProtocol protocol = SDKIntentProtocol.fromIntent(store, store.intent);
        store.createSession(store.intent.getPackage(), protocol.marketId, protocol.sdkLevel, protocol.assetEnv)
                .getAllFeaturedAssets(true)
                .onResultAvailable(new ResultTask.OnResultAvailableListener<StoreFeaturedAssetInfo>() {
                    @Override
                    public void onResultAvailable(ResultTask<StoreFeaturedAssetInfo> task, Task.Event event, StoreFeaturedAssetInfo result) {
                        Bundle bundle = new Bundle();
                        // A null result or an empty list still gets a reply, but the bundle is
                        // empty rather than null, so the caller can tell "no featured items" from
                        // a failure.
                        if (result != null
                                && result.getFeaturedAssetList() != null
                                && result.getFeaturedAssetList().size() > 0) {
                            // Gson output is parsed again into a JSONObject only so that a
                            // "wrapped" member can be picked out.
                            String json = new Gson().toJson(result);
                            JSONObject root = null;
                            try {
                                root = new JSONObject(json);
                            } catch (JSONException e) {
                                // When parsing fails, root stays null and the empty bundle is
                                // still sent below.
                                Log.w(BaseRemoteAssetStore.TAG, "FeturedList parsing error", e);
                            }
                            if (root != null) {

                                // When the serialised object has a "wrapped" object, only that
                                // inner object is sent; for example {"wrapped":{"a":1}} is sent as
                                // {"a":1}, while {"b":2} is sent whole.
                                JSONObject wrapped = root.optJSONObject("wrapped");
                                bundle.putString(BaseRemoteAssetStore.KEY_FEATURED_LIST, wrapped != null ? wrapped.toString() : root.toString());
                                // prepareResult runs only when the list key was actually set.
                                store.prepareResult(bundle);
                            }
                        }
                        store.responseOnIOExecutor(bundle, callback);
                    }
                })
                .onFailure(new Task.OnFailListener() {
                    @Override
                    public void onFail(Task task, Task.Event event, Task.TaskError error) {
                        // A failed task replies with a null bundle, unlike the empty bundle sent
                        // for an empty result.
                        store.responseOnIOExecutor(null, callback);
                    }
                });
    }

    @Override
    public void getImage(final String strUrl, final IRemoteServiceCallback callback) throws RemoteException {
        ((Executor) store.mainThreadExecutor).execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(strUrl) == false) {
                    // Cached images are stored under the Base64-encoded URL
                    final String encodedUrl = Base64.encodeToString(strUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                    File imageFile = new File(store.getImageCacheDir(), encodedUrl);
                    if (imageFile.exists()) {
                        try {
                            FileInputStream in = new FileInputStream(imageFile);
                            // decodeStream returns null for data it cannot decode, and that null
                            // is placed in the bundle as is.
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(BaseRemoteAssetStore.KEY_IMAGE_FILE, bitmap);
                            bundle.putParcelable(BaseRemoteAssetStore.KEY_FILE_URI, LocalFileProvider.makeLocalFileUri(store, imageFile));
                            store.prepareResult(bundle);
                            store.responseOnIOExecutor(bundle, callback);
                        } catch (IOException e) {
                            Log.e(BaseRemoteAssetStore.TAG, "NOT FOUND IMAGE FILE !!!: ", e);
                            store.responseOnIOExecutor(null, callback);
                        }
                    } else {
                        Glide.with(store)
                                .load(strUrl)
                                .asBitmap()
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // A null or recycled bitmap is neither saved nor sent.
                                        if (resource != null && !resource.isRecycled()) {
                                            // Saving under the encoded name makes the next request
                                            // for the same URL take the cache branch.
                                            File file = LocalFileProvider.saveBitmapToFile(store.getImageCacheDir(), encodedUrl, resource);
                                            Bundle result = new Bundle();
                                            result.putParcelable(BaseRemoteAssetStore.KEY_IMAGE_FILE, resource);
                                            result.putParcelable(BaseRemoteAssetStore.KEY_FILE_URI, LocalFileProvider.makeLocalFileUri(store, file));
                                            store.prepareResult(result);
                                            store.responseOnIOExecutor(result, callback);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        Log.e(BaseRemoteAssetStore.TAG, "onLoadFailed: ", e);
                                        // A failed load replies with a null bundle.
                                        store.responseOnIOExecutor(null, callback);
                                    }
                                });
                    }
                } else {
                    // A null or empty URL replies with null and starts no load.
                    Log.e(BaseRemoteAssetStore.TAG, "SMALL IMAGE URL IS NULL !!!");
                    store.responseOnIOExecutor(null, callback);
                }

            }
        });
    }
}
