/*
 * Before each test the singletons are cleared, the app's package gets a signature read from a PEM
 * resource, and a server on a free port is started. The server's URL is written into the default
 * preferences under the API host key, and a session is made with the editor's vendor and market
 * ids. The helpers idle the main looper until a Task signals COMPLETE or FAIL, then assert success
 * or exactly one failure. Two tests drive the session. The others check that asset action requests
 * have distinct cache keys and that image cache entries sharing a file name stay apart.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.network.LruImageCache;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.AssetActionRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.request.asset.BaseAssetRequest;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.stub.server.AssetStoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The session's token renewal and error paths against the server stand-in, started in-process on a free port and set as the
 * server host the way the test menu sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetStoreSessionTest {
    private AssetStoreServer server;
    private Application app;
    private AssetStoreSession session;

    @Before
    public void setUp() throws Exception {
        // the singletons hold the context of the test that made them
        ReflectionHelpers.setStaticField(AssetStoreSession.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KMVolley.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // installed apps carry their signing certificate, whose fingerprint authorization sends
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(certificate())};
        // Port 0 picks a free port; getUrl carries the real one.
        server = AssetStoreServer.start(0);
        useServer(server);
        AccountManager.init(app, null);
        SDKIntentProtocol protocol = new SDKIntentProtocol();
        protocol.vendorId = "com.lanlaza.editor";
        protocol.marketId = "google";
        session = AssetStoreSession.getInstance(app);
        session.setSdkIntentProtocol(protocol);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the PEM resource byte by byte, strips armour lines such as "-----BEGIN
     * CERTIFICATE-----" with the regex, and decodes the rest; the MIME decoder skips the line
     * breaks that the basic decoder would reject.
     */
    static byte[] certificate() throws Exception {
        ByteArrayOutputStream pem = new ByteArrayOutputStream();
        try (InputStream in = AssetStoreSessionTest.class.getResourceAsStream("/signing-certificate.pem")) {
            for (int b; (b = in.read()) >= 0; ) {
                pem.write(b);
            }
        }
        return Base64.getMimeDecoder().decode(pem.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", ""));
    }

    private void useServer(AssetStoreServer server) {
        // commit writes synchronously, so the new host is stored before this method returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.api_server_host), server.getUrl()).commit();
    }

    private static void waitFor(Task task) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; the loop stops as soon as either event
        // has been signalled.
        for (int i = 0; i < 1000 && !task.didSignalEvent(Task.Event.COMPLETE) && !task.didSignalEvent(Task.Event.FAIL); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop runs anything posted to the main looper as the task
        // finished, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T result(ResultTask<T> task) throws InterruptedException {
        final List<Task.TaskError> errors = new ArrayList<>();
        task.onFailure((t, event, error) -> errors.add(error));
        waitFor(task);
        // Success needs both no failure and a COMPLETE signal; on a timeout with no failure the
        // message reads "no answer".
        assertTrue("failed: " + (errors.isEmpty() ? "no answer" : errors.get(0).getMessage()), errors.isEmpty() && task.didSignalEvent(Task.Event.COMPLETE));
        return task.getResult();
    }

    private static StoreError failure(Task task) throws InterruptedException {
        final List<Task.TaskError> errors = new ArrayList<>();
        task.onFailure((t, event, error) -> errors.add(error));
        waitFor(task);
        assertEquals(1, errors.size());
        // Exactly one failure must arrive, and it must be a StoreError, or the cast throws.
        return (StoreError) errors.get(0);
    }

    @Test
    public void aTokenTheServerRefusesIsRenewedAndTheJobSentAgain() throws Exception {
        // beginSession gets a token from the first server; after the server is replaced, the
        // category request must still return 3 categories.
        waitFor(session.beginSession());
        // another server knows nothing of the session's token
        server.stop();
        server = AssetStoreServer.start(0);
        useServer(server);
        assertEquals(3, result(session.getCategoryList(null, false)).size());
    }

    @Test
    public void serverErrorsReachTheTask() throws Exception {
        // The server rejects the unknown index 9999 with an invalid-parameters code, and its
        // message must reach getLocalizedMessage unchanged.
        StoreError unknown = failure(session.getAssetInfo(9999, false));
        assertEquals(StoreError.ERROR_CODE_INVALID_PARAMETERS, unknown.getErrorCode());
        assertEquals("No asset 9999", unknown.getLocalizedMessage(app));

        server.stop();
        // With the server stopped there is no response, so the failure must carry the exception
        // from the request.
        assertNotNull(failure(session.getAssetInfo(101, false)).getException());
    }

    @Test
    public void eachAssetActionHasItsOwnCacheKey() {
        BaseAssetRequest source = new BaseAssetRequest(app, true, "token", 3, "com.lanlaza.editor", "template", null);
        // The two requests differ only in the action number, 1 versus 2, so equal keys would mean
        // one action's cached answer is served for the other.
        assertNotEquals(new AssetActionRequest(app, source, null, 1, "101").getCacheKey("url"),
                new AssetActionRequest(app, source, null, 2, "101").getCacheKey("url"));
    }

    @Test
    public void imagesEndingInTheSameNameKeepTheirOwnFiles() {
        LruImageCache images = new LruImageCache(app);
        // Both keys end in the same file name, s.png, and differ only in the directory before it.
        images.putBitmap("#W0#H0#S7http://h/a/s.png", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        images.putBitmap("#W0#H0#S7http://h/b/s.png", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // evictAll clears the memory entries, so the 20-pixel bitmap can only come back from what
        // was stored under its own key.
        images.evictAll();
        assertEquals(20, images.getBitmap("#W0#H0#S7http://h/b/s.png").getWidth());
    }
}
