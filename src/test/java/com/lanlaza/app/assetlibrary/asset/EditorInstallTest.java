package com.lanlaza.app.assetlibrary.asset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.download.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * U5/U10: a downloaded asset goes into the editor through its asset service (the stand-in, bound
 * as another process would be, so every call crosses Proxy and Stub) and comes out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorInstallTest {
    private static final String EDITOR = "com.lanlaza.editor";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private BaseAssetManager manager;

    /** The editor's package and its own asset service, as BaseAssetManager.startUp binds it. */
    static void installEditor(Application app, String vendorId) {
        Intent bind = new Intent(nexAssetService.ACTION_BIND)
                .setClassName(vendorId, nexAssetService.class.getName()).setPackage(app.getPackageName());
        final IBinder editor = Robolectric.buildService(nexAssetService.class, bind).create().get().onBind(bind);
        IBinder otherProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return editor.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), otherProcess);
    }

    static class TestAssetManager extends BaseAssetManager {
        TestAssetManager(Application app, SDKIntentProtocol protocol) {
            super(app, protocol);
        }
        @Override protected Bitmap getDefaultLargeIcon() { return null; }
        @Override protected NotificationCompat.Builder createProgressNotificationBuilder(String tag, StoreAssetInfo item, int progress) {
            return new NotificationCompat.Builder(getContext(), tag).setSmallIcon(android.R.drawable.stat_sys_download);
        }
        @Override protected int getSmallIconResId() { return android.R.drawable.stat_sys_download_done; }
        @Override protected int getTitleResId() { return android.R.string.ok; }
        @Override protected Intent createStartApplicationIntent(StoreAssetInfo item) { return new Intent(); }
        @Override protected Intent createDeleteInstalledIntent(List<StoreAssetInfo> installedAssets) { return new Intent(); }
    }

    @Before
    public void setUp() throws Exception {
        Bitmap thumbnail = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        installEditor(app, EDITOR);
        SDKIntentProtocol protocol = new SDKIntentProtocol();
        protocol.vendorId = EDITOR;
        manager = new TestAssetManager(app, protocol);
        manager.addListener(new BaseAssetManager.OnInstallStatusListener() {
            @Override public void onInstallStarted(int assetIndex) { events.add("started " + assetIndex); }
            @Override public void onInstallFinished(int assetIndex) { events.add("finished " + assetIndex); }
            @Override public void onInstallFailed(int assetIndex, Exception e) { events.add("failed " + assetIndex + " " + e); }
            @Override public void onInstallProgress(int assetIndex, int current, int total) { }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    @Test
    public void anInstalledAssetIsInTheEditorUntilUninstalled() throws Exception {
        AssetInfo asset = new AssetInfo();
        asset.idx = 4711;
        asset.title = "Sunset";
        asset.asset_version = 3;
        asset.thumbnail_path_s = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png";
        DownloadInfo info = new DownloadInfo(app, new StoreAssetInfoImp(asset), "http://127.0.0.1/unused", ITrackingEvent.From.DETAIL);
        // Three and a bit chunks of 32 KB: the last one is short.
        byte[] zip = new byte[100_000];
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i % 251);
        }
        Files.write(info.getDestinationFile().toPath(), zip);
        manager.loadInstalledAsset();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isInstalledAsset(4711));

        manager.installAsset(info);
        waitFor("finished 4711");

        assertEquals("started 4711", events.get(0));
        File installed = new File(app.getFilesDir(), "nexeditor/assets/4711.zip");
        assertArrayEquals(zip, Files.readAllBytes(installed.toPath()));
        assertFalse(info.getDestinationFile().exists());
        assertTrue(manager.isInstalledAsset(4711));
        manager.clearCachedInstalledAssets();
        ResultTask<List<NexInstalledAssetItem>> reload = manager.loadInstalledAsset();
        shadowOf(Looper.getMainLooper()).idle();
        List<NexInstalledAssetItem> reloaded = reload.getResult();
        assertEquals(1, reloaded.size());
        assertEquals("Sunset", reloaded.get(0).assetName);
        assertEquals(3, reloaded.get(0).assetVersion);

        final boolean[] uninstalled = new boolean[1];
        manager.uninstallAsset(4711).onComplete((task, event) -> uninstalled[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(uninstalled[0]);
        assertFalse(installed.exists());
        assertFalse(manager.isInstalledAsset(4711));
        assertTrue(manager.loadInstalledAsset().didSignalEvent(Task.Event.COMPLETE));
    }
}
