package com.lanlaza.nexeditorsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the video editor app's asset service (a host program that cannot run here). It
 * answers the bind action com.lanlaza.nexeditorsdk.service.bind with an INexAssetService and keeps
 * what the store sends in its own folder, filesDir/nexeditor: each installed asset's file
 * reassembled from the sendAssetData chunks (assets/&lt;index&gt;.zip, its thumbnail beside it), the
 * installed list (installed.json, answered by loadInstalledAssetList), and the featured lists by
 * asset type and their thumbnails by asset index that saveAssetInfoData brings (featured/). It is
 * not in the app's manifest: whoever starts the app registers it for the bind, as installing the
 * editor would.
 */
public class nexAssetService extends Service {
    private static final String TAG = "nexAssetService";
    public static final String ACTION_BIND = "com.lanlaza.nexeditorsdk.service.bind";
    /** saveAssetInfoData types: a featured list (JSON) by asset type, a thumbnail (Base64 PNG) by asset index. */
    private static final int INFO_TYPE_JSON_LIST = 0;
    private static final int INFO_TYPE_BITMAP = 1;
    private static final int CONNECTED = 1;

    private File root;
    /** Installed assets by index, as the store reads them (NexInstalledAssetItem's fields). */
    private final JSONObject installed = new JSONObject();
    /** Asset info of installs under way, by index, from connectInstaller. */
    private final JSONObject connecting = new JSONObject();

    @Override
    public void onCreate() {
        super.onCreate();
        root = new File(getFilesDir(), "nexeditor");
        new File(root, "assets").mkdirs();
        new File(root, "featured").mkdirs();
        try {
            File list = new File(root, "installed.json");
            if (list.exists()) {
                JSONArray items = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < items.length(); i++) {
                    installed.put(String.valueOf(items.getJSONObject(i).getInt("index")), items.getJSONObject(i));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "installed list unreadable", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return intent != null && ACTION_BIND.equals(intent.getAction()) ? binder : null;
    }

    private File assetFile(int assetIndex) {
        return new File(root, "assets/" + assetIndex + ".zip");
    }

    private File partFile(int assetIndex) {
        return new File(root, "assets/" + assetIndex + ".part");
    }

    private void saveInstalledList() throws IOException {
        write(new File(root, "installed.json"), installedList().getBytes(StandardCharsets.UTF_8));
    }

    private String installedList() {
        JSONArray items = new JSONArray();
        for (java.util.Iterator<String> keys = installed.keys(); keys.hasNext(); ) {
            items.put(installed.opt(keys.next()));
        }
        return items.toString();
    }

    private static void write(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private final INexAssetService.Stub binder = new INexAssetService.Stub() {
        @Override
        public void loadInstalledAssetList(INexAssetDataCallback callback) throws RemoteException {
            String list;
            synchronized (nexAssetService.this) {
                list = installedList();
            }
            callback.onLoadAssetDatas(list);
        }

        @Override
        public void connectInstaller(int assetIndex, String thumbnail, String assetInfo, INexAssetConnectionCallback callback) throws RemoteException {
            synchronized (nexAssetService.this) {
                try {
                    JSONObject info = new JSONObject(assetInfo);
                    JSONObject item = new JSONObject()
                            .put("index", assetIndex)
                            .put("id", info.optString("asset_id"))
                            .put("assetName", info.optString("title"))
                            .put("categoryName", info.optString("category_aliasName"))
                            .put("thumbUrl", info.optString("thumbnail_path_s"))
                            .put("expireTime", info.optLong("expire_time"))
                            .put("sdkLevel", info.optLong("asset_sversion"))
                            .put("assetVersion", info.optLong("asset_version"));
                    connecting.put(String.valueOf(assetIndex), item);
                    write(new File(root, "assets/" + assetIndex + ".png"), Base64.decode(thumbnail, Base64.DEFAULT));
                    write(partFile(assetIndex), new byte[0]);
                } catch (JSONException | IOException | IllegalArgumentException | NullPointerException e) {
                    Log.e(TAG, "connectInstaller: " + assetIndex, e);
                    callback.onConnectionCompleted(-1);
                    return;
                }
            }
            callback.onConnectionCompleted(CONNECTED);
        }

        @Override
        public void sendAssetData(int assetIndex, String data, int dataSize, long totalSize, INexAssetInstallCallback callback) throws RemoteException {
            long received;
            synchronized (nexAssetService.this) {
                File part = partFile(assetIndex);
                try {
                    if (connecting.opt(String.valueOf(assetIndex)) == null) {
                        throw new IOException("no install connected for asset " + assetIndex);
                    }
                    try (OutputStream out = new FileOutputStream(part, true)) {
                        out.write(Base64.decode(data, Base64.DEFAULT), 0, dataSize);
                    }
                    received = part.length();
                    if (received >= totalSize) {
                        JSONObject item = (JSONObject) connecting.remove(String.valueOf(assetIndex));
                        if (!part.renameTo(assetFile(assetIndex))) {
                            throw new IOException("cannot keep asset file " + assetIndex);
                        }
                        installed.put(String.valueOf(assetIndex), item.put("installedTime", System.currentTimeMillis()));
                        saveInstalledList();
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    Log.e(TAG, "sendAssetData: " + assetIndex, e);
                    connecting.remove(String.valueOf(assetIndex));
                    part.delete();
                    callback.onInstallFailed(assetIndex, e.getMessage());
                    return;
                }
            }
            callback.onProgressInstall(assetIndex, (int) (received * 100 / Math.max(totalSize, 1)), 100);
            if (received >= totalSize) {
                callback.onInstallCompleted(assetIndex);
            }
        }

        @Override
        public void uninstallAsset(int assetIndex, INexAssetUninstallCallback callback) throws RemoteException {
            synchronized (nexAssetService.this) {
                if (installed.remove(String.valueOf(assetIndex)) == null) {
                    callback.onUninstallFailed(assetIndex, "asset " + assetIndex + " is not installed");
                    return;
                }
                assetFile(assetIndex).delete();
                new File(root, "assets/" + assetIndex + ".png").delete();
                try {
                    saveInstalledList();
                } catch (IOException e) {
                    Log.e(TAG, "uninstallAsset: " + assetIndex, e);
                }
            }
            callback.onUninstallCompleted(assetIndex);
        }

        @Override
        public void saveAssetInfoData(int index, int infoType, String data) throws RemoteException {
            synchronized (nexAssetService.this) {
                try {
                    if (infoType == INFO_TYPE_JSON_LIST) {
                        write(new File(root, "featured/" + index + ".json"), data.getBytes(StandardCharsets.UTF_8));
                    } else if (infoType == INFO_TYPE_BITMAP) {
                        write(new File(root, "featured/" + index + ".png"), Base64.decode(data, Base64.DEFAULT));
                    } else {
                        Log.w(TAG, "saveAssetInfoData: unknown type " + infoType);
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "saveAssetInfoData: " + index + "/" + infoType, e);
                }
            }
        }
    };
}
