package com.lanlaza.app.assetlibrary.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.vasset.global.util.DownloadHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** U5: an asset zip fetched over HTTP into filesDir/asset/<index>.zip, failed or cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final AtomicInteger hits = new AtomicInteger();
    private final CountDownLatch release = new CountDownLatch(1);
    private final byte[] zip = new byte[100_000];
    private HttpServer server;
    private DownloadHelper helper;
    private DownloadError reported;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/asset.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.createContext("/missing.zip", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/slow.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip, 0, 1000);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(zip, 1000, zip.length - 1000);
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.start();
        helper = new DownloadHelper(app);
        helper.setListener(new BaseDownloadHelper.OnDownloadStateChangeListener() {
            @Override public void onDownloadStarted(DownloadInfo info) { events.add("started " + info.getId()); }
            @Override public void onDownloadProgress(DownloadInfo info, int percent, int max) { }
            @Override public void onDownloadCanceled(DownloadInfo info) { events.add("canceled " + info.getId()); }
            @Override public void onDownloadCompleted(DownloadInfo info) { events.add("completed " + info.getId()); }
            @Override public void onDownloadFailed(DownloadInfo info, DownloadError error) {
                reported = error;
                events.add("failed " + info.getId());
            }
        });
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private DownloadInfo info(int index, String path) {
        AssetInfo asset = new AssetInfo();
        asset.idx = index;
        asset.title = "Asset " + index;
        return new DownloadInfo(app, new StoreAssetInfoImp(asset),
                "http://127.0.0.1:" + server.getAddress().getPort() + path, ITrackingEvent.From.LIST);
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    @Test
    public void aServedFileLandsInTheAssetFolder() throws Exception {
        DownloadInfo info = info(9101, "/asset.zip");
        final Object[] result = new Object[1];
        helper.download(info).onResultAvailable((task, event, downloaded) -> result[0] = downloaded);

        waitFor("completed 9101");

        assertEquals(app.getFilesDir() + "/asset/9101.zip", info.getDestinationPath());
        assertArrayEquals(zip, java.nio.file.Files.readAllBytes(info.getDestinationFile().toPath()));
        assertSame(info, result[0]);
        assertEquals("started 9101", events.get(0));
        assertFalse(helper.isDownloading(info.getDestinationPath()));
    }

    @Test
    public void aMissingFileFailsAfterItsRetriesWithItsError() throws Exception {
        DownloadInfo info = info(9102, "/missing.zip");
        final Task.TaskError[] failure = new Task.TaskError[1];
        helper.download(info).onFailure((task, event, error) -> failure[0] = error);

        waitFor("failed 9102");

        assertEquals(3, hits.get());
        assertEquals(DownloadError.ERROR_HTTP_STATUS, reported.errorCode);
        assertSame(reported, failure[0]);
        assertFalse(info.getDestinationFile().exists());
    }

    @Test
    public void aCancelledDownloadStopsAndLeavesNoFile() throws Exception {
        DownloadInfo info = info(9103, "/slow.zip");
        ResultTask<DownloadInfo> task = helper.download(info);
        waitFor("started 9103");
        assertTrue(helper.isDownloading(info.getDestinationPath()));

        assertSame(info, helper.cancelDownload(info.getDestinationPath()));
        release.countDown();
        waitFor("canceled 9103");

        assertTrue(task.didSignalEvent(Task.Event.CANCEL));
        assertFalse(info.getDestinationFile().exists());
        assertFalse(events.contains("completed 9103"));
    }
}
