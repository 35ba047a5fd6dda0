/*
 * Drives AssetStoreService the way the editor and other apps use it. The tests cover a warm-up
 * sync started by the editor's intent, and a binding whose calls are parceled like cross-process
 * calls. Through that binding they download, install, cancel and uninstall assets, follow an
 * install notification into the store, and start and dispose an AssetManager. Callbacks append to
 * a shared events list, and the tests wait on it or on files with StoreHost.idleUntil. The
 * editor's side is the nexeditor folder under the app's files directory, and lists, images and
 * zips come from host.server.
 */
package com.lanlaza.app.vasset.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.DownloadError;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.download.IDownloadCallback;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetManageCallback;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetServiceStatusCallback;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.vasset.global.util.AssetManager;
import com.lanlaza.nexeditorsdk.service.INexAssetDataCallback;
import com.lanlaza.nexeditorsdk.service.INexAssetUninstallCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** C1, C2, U15: the store's asset service as the editor and other apps use it. */
@RunWith(RobolectricTestRunner.class)
public class AssetStoreServiceTest {
    /**
     * Synchronized because Binder callbacks can arrive off the test thread. install compares the
     * whole list, so only one install may run per test and its events must come first after the
     * sync.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    @Rule
    public final StoreHost host = new StoreHost();
    private File editor;

    @Before
    public void setUp() throws Exception {
        // Only a path here; the service or StoreHost creates the folder and its featured/ and
        // assets/ contents.
        editor = new File(host.app.getFilesDir(), "nexeditor");
    }

    // C1: the editor starts the service with its extras; the installed list is loaded and the
    // featured lists of types 1 and 2 go into the editor with their thumbnails.
    @Test
    public void warmUpSyncSavesTheFeaturedListsIntoTheEditor() throws Exception {
        // The editor's own intent, with its extras, redirected to this service class.
        Intent start = new Intent(host.editorIntent()).setClass(host.app, AssetStoreService.class);
        // Start id 1; the sync runs in the background, so the test waits for its files.
        Robolectric.buildService(AssetStoreService.class, start).create().startCommand(0, 1);

        String[] thumbnails = {"101", "102", "104", "201", "202"};
        // The wait ends only when all five thumbnails and both list files exist.
        StoreHost.idleUntil("the featured lists and thumbnails", () -> {
            for (String name : thumbnails) {
                if (!new File(editor, "featured/" + name + ".png").exists()) {
                    return false;
                }
            }
            return new File(editor, "featured/1.json").exists() && new File(editor, "featured/2.json").exists();
        });
        String list = new String(java.nio.file.Files.readAllBytes(new File(editor, "featured/2.json").toPath()), "UTF-8");
        // List 2 holds Summer Pop and Rain Piano but not Sunny Trip, so each type's list holds
        // only its own assets. The list text is the failure message.
        assertTrue(list, list.contains("Summer Pop") && list.contains("Rain Piano") && !list.contains("Sunny Trip"));
    }

    // C2: another app binds the service (across a Binder, as from its own process), syncs up,
    // downloads and installs an asset into the editor, cancels a download, uninstalls.
    @Test
    public void aBoundCallerDownloadsInstallsCancelsAndUninstalls() throws Exception {
        IAssetManageService service = syncedService();
        DownloadInfo info = install(service, 101);
        assertTrue(service.isInstalledAsset(101));
        assertFalse(service.isInstallingAsset(101));
        assertFalse(service.isDownloadingFile(info.getDestinationPath()));
        // After installing, the downloaded file is gone and the zip sits in the editor's assets
        // folder.
        assertFalse(info.getDestinationFile().exists());
        assertTrue(new File(editor, "assets/101.zip").length() > 0);
        String[] installed = new String[1];
        // The installed list arrives through a callback; the one-slot array lets the stub hand it
        // out.
        service.loadInstalledAssetList(new INexAssetDataCallback.Stub() {
            @Override public void onLoadAssetDatas(String data) { installed[0] = data; }
        });
        StoreHost.idleUntil("the installed list", () -> installed[0] != null);
        assertTrue(installed[0], installed[0].contains("\"index\":101") && installed[0].contains("Sunny Trip"));

        // a download that stalls after its first bytes, cancelled by the caller
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            // The server announces 100,000 bytes but sends only 1,000, then blocks until release.
            // This keeps the download in progress while the test cancels it. The wait is capped at
            // 10 seconds so the handler thread ends even if the test fails early.
            exchange.sendResponseHeaders(200, 100_000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[99_000]);
            } catch (Exception ignored) {
                // the store went away
            }
        });
        slow.start();
        try {
            DownloadInfo stalled = downloadInfo(103, "http://127.0.0.1:" + slow.getAddress().getPort() + "/103.zip");
            service.download(stalled);
            StoreHost.idleUntil("the download to start", () -> events.contains("download started 103"));
            assertTrue(service.isDownloadingFile(stalled.getDestinationPath()));
            // The cancel comes before release, so the remaining bytes arrive only after the
            // download is cancelled, and no file or install may be left behind.
            service.cancelDownload(stalled.getDestinationPath());
            release.countDown();
            StoreHost.idleUntil("the cancel", () -> events.contains("download canceled 103"));
            assertFalse(service.isDownloadingFile(stalled.getDestinationPath()));
            assertFalse(stalled.getDestinationFile().exists());
            assertFalse(service.isInstalledAsset(103));
        } finally {
            // Counting down again does nothing once the count is zero; it frees the handler if an
            // assert above failed first. stop(0) then closes the server at once.
            release.countDown();
            slow.stop(0);
        }

        // The title, category and list origin are passed as they appear in downloadInfo.
        service.uninstallAsset(101, "Sunny Trip", "Template", ITrackingEvent.From.LIST.name(), new INexAssetUninstallCallback.Stub() {
            @Override public void onUninstallCompleted(int index) { events.add("uninstalled " + index); }
            @Override public void onUninstallFailed(int index, String message) { events.add("uninstall failed " + message); }
        });
        StoreHost.idleUntil("the uninstall", () -> events.contains("uninstalled 101"));
        assertFalse(service.isInstalledAsset(101));
        assertFalse(new File(editor, "assets/101.zip").exists());
    }

    // U15: tapping the "asset installed" notification starts the service's start action, which
    // opens the store at that asset.
    @Test
    public void theInstalledNotificationOpensThatAsset() throws Exception {
        // The install must raise the notification checked below.
        install(syncedService(), 101);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        StoreHost.idleUntil("the installed notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sunny Trip", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification starts a service with ACTION_START_APPLICATION rather than an
        // activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
        assertEquals(AssetManageService.ACTION_START_APPLICATION, tap.getAction());
        // The service is started again with that intent, using start id 2.
        Robolectric.buildService(AssetStoreService.class, tap).create().startCommand(0, 2);
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent once it appears.
        StoreHost.idleUntil("the store to open", () -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null);
        assertEquals(EnterActivity.class.getName(), next[0].getComponent().getClassName());

        // Analytics is accepted ahead of time, so this test answers no consent dialog before
        // EnterActivity starts the next screen.
        DefaultPreferenceManager.setAcceptAnalytics(host.app, true);
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, next[0]).setup().get();
        StoreHost.idleUntil("the main screen", () -> (next[0] = shadowOf(enter).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // the stand-in server offers an app update first; the user puts it off
        StoreHost.idleUntil("the update offer", () -> updateOffer(main) != null);
        updateOffer(main).performClick();
        StoreHost.idleUntil("the asset's page", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AssetDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The detail screen gets the notified asset, index 101, in its asset_info extra.
        assertEquals(101, ((StoreAssetInfo) next[0].getParcelableExtra("asset_info")).getAssetIndex());
    }

    // C2: callers that start the asset manager together share its bind of the editor's service;
    // dispose lets go of a made bind, so the next start binds again, and fails a pending one
    @Test
    public void theManagersBindIsSharedAndDisposeEndsIt() throws Exception {
        AssetManager manager = new AssetManager(host.app, SDKIntentProtocol.fromIntent(host.app, host.editorIntent()));
        // Two start-ups before any bind exists: the second completing implies the first did too,
        // so they share one bind.
        Task first = manager.startUp();
        Task second = manager.startUp();
        StoreHost.idleUntil("the editor's service", () -> second.didSignalEvent(Task.Event.COMPLETE));
        assertTrue(first.didSignalEvent(Task.Event.COMPLETE));

        manager.dispose();
        // After a dispose of a made bind, a new start-up does not complete at once, because it
        // binds again.
        Task again = manager.startUp();
        assertFalse(again.didSignalEvent(Task.Event.COMPLETE));
        // Disposing while that bind is pending fails the task and never completes it.
        manager.dispose();
        assertTrue(again.didSignalEvent(Task.Event.FAIL));
        assertFalse(again.didSignalEvent(Task.Event.COMPLETE));
    }

    /**
     * Returns the view of the first fragment that holds the negative dialog button, or null while
     * none is shown. This lets it serve as an idleUntil condition.
     */
    private static View updateOffer(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.btn_base_dialog_fragment_negative) != null) {
                return fragment.getView().findViewById(R.id.btn_base_dialog_fragment_negative);
            }
        }
        return null;
    }

    /** The service bound as AssetViewModel binds it, seen from another process, synced up for the editor. */
    private IAssetManageService syncedService() throws Exception {
        // Binds with ACTION_BIND, then wraps the returned binder in a fresh Binder that forwards
        // each transact. That Binder has no local interface attached, so asInterface returns the
        // AIDL proxy, and every call and callback is parceled as if across processes.
        IBinder[] bound = new IBinder[1];
        host.app.bindService(new Intent(host.app, AssetStoreService.class).setAction(AssetManageService.ACTION_BIND), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) { bound[0] = binder; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        StoreHost.idleUntil("the binding", () -> bound[0] != null);
        IBinder local = bound[0];
        IAssetManageService service = IAssetManageService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        });
        // Each registration must return true. The callbacks log started, completed, canceled and
        // failed downloads, plus install start, finish and failure, by asset id.
        assertTrue(service.registerDownloadCallback(new IDownloadCallback.Stub() {
            @Override public void onDownloadStarted(DownloadInfo info) { events.add("download started " + info.getId()); }
            // Progress is not logged, so the event list stays exact for install's comparison.
            @Override public void onDownloadProgress(DownloadInfo info, int progress, int total) { }
            @Override public void onDownloadCompleted(DownloadInfo info) { events.add("download completed " + info.getId()); }
            @Override public void onDownloadCanceled(DownloadInfo info) { events.add("download canceled " + info.getId()); }
            @Override public void onDownloadFailed(DownloadInfo info, DownloadError error) { events.add("download failed " + error); }
        }));
        assertTrue(service.registerAssetManageCallback(new IAssetManageCallback.Stub() {
            @Override public void onInstallStarted(int index) { events.add("install started " + index); }
            @Override public void onInstallFinished(int index) { events.add("install finished " + index); }
            @Override public void onInstallProgress(int index, int progress, int total) { }
            @Override public void onInstallFailed(int index, String message) { events.add("install failed " + message); }
        }));
        SDKIntentProtocol protocol = SDKIntentProtocol.fromIntent(host.app, host.editorIntent());
        service.startSyncUp(protocol, new IAssetServiceStatusCallback.Stub() {
            @Override public void onComplete(int status) { events.add("synced " + status); }
        });
        // Status 1 is the only sync result the tests accept.
        StoreHost.idleUntil("the sync", () -> events.contains("synced 1"));
        return service;
    }

    /**
     * Every asset built here has the title "Sunny Trip", version 2 and category Template, whatever
     * its index. Its small thumbnail points at the server's images path.
     */
    private DownloadInfo downloadInfo(int index, String url) {
        AssetInfo asset = new Gson().fromJson("{\"idx\":" + index + ",\"title\":\"Sunny Trip\",\"asset_version\":2,"
                + "\"category_aliasName\":\"Template\",\"thumbnail_path_s\":\"" + host.server.getUrl() + "/images/" + index + "_s.png\"}", AssetInfo.class);
        return new DownloadInfo(host.app, new StoreAssetInfoImp(asset), url, ITrackingEvent.From.LIST);
    }

    private DownloadInfo install(IAssetManageService service, int index) throws Exception {
        // The zip comes from the server's files path for that index.
        DownloadInfo info = downloadInfo(index, host.server.getUrl() + "/files/" + index + ".zip");
        service.download(info);
        // The wait also ends on any "failed" event, so a failure shows up in the full-list assert
        // instead of timing out.
        StoreHost.idleUntil("the install", () -> events.contains("install finished " + index) || events.toString().contains("failed"));
        assertEquals("[synced 1, download started " + index + ", download completed " + index + ", install started " + index
                + ", install finished " + index + "]", events.toString());
        return info;
    }
}
