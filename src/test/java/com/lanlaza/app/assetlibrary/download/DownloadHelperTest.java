/*
 * Sets up a local HttpServer on a free port whose only path answers 404 and counts its requests. A
 * DownloadHelper downloads from that path, and its listener callbacks are recorded as strings. The
 * test idles the main looper between short sleeps until the failure event is recorded. It then
 * checks the request count, the error code, that the task's failure handler got the same error
 * object as the listener, and that no destination file is left.
 */
package com.lanlaza.app.assetlibrary.download;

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
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.vasset.global.util.DownloadHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** U5: a download the server refuses is retried, then fails with its error and leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private DownloadHelper helper;
    private DownloadError reported;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; info() reads the real one back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing.zip", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends no body; each request increments hits, so the count includes
            // every retry.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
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
        server.stop(0);
    }

    /**
     * Only the index and title are set; the index is the id in the event strings, so 9102 gives
     * "failed 9102".
     */
    private DownloadInfo info(int index, String path) {
        AssetInfo asset = new AssetInfo();
        asset.idx = index;
        asset.title = "Asset " + index;
        return new DownloadInfo(app, new StoreAssetInfoImp(asset),
                "http://127.0.0.1:" + server.getAddress().getPort() + path, ITrackingEvent.From.LIST);
    }

    private void waitFor(String event) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before the assertion reports the events
        // seen so far.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    @Test
    public void aMissingFileFailsAfterItsRetriesWithItsError() throws Exception {
        DownloadInfo info = info(9102, "/missing.zip");
        final Task.TaskError[] failure = new Task.TaskError[1];
        helper.download(info).onFailure((task, event, error) -> failure[0] = error);

        waitFor("failed 9102");

        // Three hits means the refused request was sent three times in total before the failure
        // was reported.
        assertEquals(3, hits.get());
        assertEquals(DownloadError.ERROR_HTTP_STATUS, reported.errorCode);
        // assertSame requires the task and the listener to receive one and the same DownloadError
        // object, not equal copies.
        assertSame(reported, failure[0]);
        assertFalse(info.getDestinationFile().exists());
    }
}
