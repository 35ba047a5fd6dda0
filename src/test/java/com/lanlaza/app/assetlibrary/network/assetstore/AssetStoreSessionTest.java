package com.lanlaza.app.assetlibrary.network.assetstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SDKIntentProtocol;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.AssetListEntry;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.PurchasedProduct;
import com.lanlaza.stub.server.AssetStoreServer;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Each session job against the server stand-in, started in-process on a free port and set as the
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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.api_server_host), server.getUrl()).commit();
    }

    private static void waitFor(Task task) throws InterruptedException {
        for (int i = 0; i < 1000 && !task.didSignalEvent(Task.Event.COMPLETE) && !task.didSignalEvent(Task.Event.FAIL); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T result(ResultTask<T> task) throws InterruptedException {
        final List<Task.TaskError> errors = new ArrayList<>();
        task.onFailure((t, event, error) -> errors.add(error));
        waitFor(task);
        assertTrue("failed: " + (errors.isEmpty() ? "no answer" : errors.get(0).getMessage()), errors.isEmpty() && task.didSignalEvent(Task.Event.COMPLETE));
        return task.getResult();
    }

    private static StoreError failure(Task task) throws InterruptedException {
        final List<Task.TaskError> errors = new ArrayList<>();
        task.onFailure((t, event, error) -> errors.add(error));
        waitFor(task);
        assertEquals(1, errors.size());
        return (StoreError) errors.get(0);
    }

    private static List<Integer> indexes(List<StoreAssetInfo> assets) {
        List<Integer> indexes = new ArrayList<>();
        for (StoreAssetInfo asset : assets) {
            indexes.add(asset.getAssetIndex());
        }
        return indexes;
    }

    private String signIn(final String loginId) throws InterruptedException {
        TestObserver<LoginResponse> logins = AccountManager.getInstance().getLoginResponseObservable().test();
        AccountManager.getInstance().handleLoginResponse(new LoginResponse(LoginResponse.Status.LOGIN, new TestLogin(loginId), null));
        for (int i = 0; i < 1000 && logins.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(LoginResponse.Status.LOGIN, logins.values().get(0).status);
        return AccountManager.getInstance().getUid();
    }

    @Test
    public void storeInfoOffersTheNewerAppAndIsKept() throws Exception {
        TestObserver<StoreInfo> observer = session.getStoreInfo().test();
        for (int i = 0; i < 1000 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StoreInfo info = observer.values().get(0);
        assertTrue(info.hasUpdate());
        assertFalse(info.isForce());
        assertEquals("3.1.0180", info.getVersionName());
        assertTrue(info.isShowingSubCategory());
        assertSame(info, session.getCachedStoreInfo());
    }

    @Test
    public void categoriesFollowTheCallersUiSets() throws Exception {
        List<StoreCategoryInfo> all = result(session.getCategoryList(null, true));
        assertEquals(3, all.size());
        assertEquals("Template", all.get(0).getCategoryAliasName());
        assertEquals(2, all.get(0).getSubCategories().size());
        assertEquals("템플릿", all.get(0).getCategoryName().get("ko"));

        SDKIntentProtocol audioOnly = new SDKIntentProtocol();
        audioOnly.vendorId = "com.lanlaza.editor";
        audioOnly.marketId = "google";
        audioOnly.uiSet = UISet.Audio.getValue();
        session.setSdkIntentProtocol(audioOnly);
        List<StoreCategoryInfo> audio = result(session.getCategoryList(null, false));
        assertEquals(1, audio.size());
        assertEquals("bgm", audio.get(0).getResourceKey());
    }

    @Test
    public void categoryPagesGoBackInTime() throws Exception {
        AssetListEntry first = result(session.getAssetsInCategory(0L, 2, false, null, 1));
        assertEquals(5, first.getTotalCount());
        assertEquals(3, first.getPageCount());
        List<StoreAssetInfo> assets = first.getAssetList();
        assertEquals("[101, 102]", indexes(assets).toString());
        assertTrue(assets.get(1).isPaid());
        assertEquals("Road Movie", assets.get(1).getAssetNameMap().get("en"));
        assertEquals("로드 무비", assets.get(1).getAssetNameMap().get("ko"));

        AssetListEntry second = result(session.getAssetsInCategory(assets.get(1).getUpdateTime(), 2, false, null, 1));
        assertEquals("[103, 104]", indexes(second.getAssetList()).toString());
        AssetListEntry family = result(session.getAssetsInCategory(0L, 20, true, null, 1, 12));
        assertEquals("[103, 104]", indexes(family.getAssetList()).toString());
    }

    @Test
    public void featuredListsOfEachType() throws Exception {
        assertEquals("[101, 102, 104]", indexes(result(session.getFeaturedAssets(0L, 100, 1, 0, true)).getFeaturedAssetList()).toString());
        assertEquals("[201, 202]", indexes(result(session.getFeaturedAssets(0L, 100, 2, 0, true)).getFeaturedAssetList()).toString());
    }

    @Test
    public void signInMakesTheUserOnceAndFindsItAfter() throws Exception {
        String uid = signIn("google-17");
        assertNotNull(uid);
        assertEquals(uid, signIn("google-17"));
        assertFalse(uid.equals(signIn("google-18")));
    }

    @Test
    public void downloadLinksServeFreeAssetsAndRefusePaidOnesNotBought() throws Exception {
        String link = result(session.getDownloadLink(101)).getDownloadLink();
        assertTrue(link, link.startsWith(server.getUrl()));
        try (InputStream in = new URL(link).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("asset.json", zip.getNextEntry().getName());
        }
        assertEquals(StoreError.ERROR_CODE_INVALID_REQUEST, failure(session.getDownloadLink(102)).getErrorCode());
    }

    @Test
    public void historyHoldsThePaidAssetsTheUserBoughtAndDownloaded() throws Exception {
        signIn("google-17");
        result(session.getDownloadLink(101));
        assertEquals(0, result(session.getPurchasedDownloadHistory()).getAssetList().size());

        result(session.purchase(new TestPurchase(102, "template_road_movie")));
        result(session.getDownloadLink(102));
        List<StoreAssetInfo> history = result(session.getPurchasedDownloadHistory()).getAssetList();
        assertEquals("[102]", indexes(history).toString());
        assertTrue(history.get(0).isOwn());
    }

    @Test
    public void aTokenTheServerRefusesIsRenewedAndTheJobSentAgain() throws Exception {
        waitFor(session.beginSession());
        // another server knows nothing of the session's token
        server.stop();
        server = AssetStoreServer.start(0);
        useServer(server);
        assertEquals(3, result(session.getCategoryList(null, false)).size());
    }

    @Test
    public void serverErrorsReachTheTask() throws Exception {
        StoreError unknown = failure(session.getAssetInfo(9999, false));
        assertEquals(StoreError.ERROR_CODE_INVALID_PARAMETERS, unknown.getErrorCode());
        assertEquals("No asset 9999", unknown.getLocalizedMessage(app));

        server.stop();
        assertNotNull(failure(session.getAssetInfo(101, false)).getException());
    }

    private static class TestLogin implements NexLoginInfo {
        private final String uid;

        TestLogin(String uid) {
            this.uid = uid;
        }

        @Override public String getUid() { return uid; }
        @Override public String getClientId() { return uid; }
        @Override public String getEmail() { return uid + "@example.com"; }
        @Override public String getNickName() { return "Tester"; }
        @Override public String getGender() { return null; }
        @Override public String getBirthday() { return null; }
        @Override public String getLocation() { return null; }
        @Override public String getImageUrl() { return null; }
        @Override public Type getType() { return Type.GOOGLE; }
        @Override public long getTime() { return 0; }
    }

    /** A purchase as the billing service reports one that went through. */
    private static class TestPurchase implements PurchasedProduct {
        private final int assetIndex;
        private final String sku;

        TestPurchase(int assetIndex, String sku) {
            this.assetIndex = assetIndex;
            this.sku = sku;
        }

        @Override public String getProductId() { return sku; }
        @Override public int getType() { return 1; }
        @Override public String getOrderId() { return "GPA.0000-" + assetIndex; }
        @Override public String getToken() { return "purchase-token-" + assetIndex; }
        @Override public long getDate() { return System.currentTimeMillis(); }
        @Override public String getPayment() { return null; }
        @Override public int getAssetIndex() { return assetIndex; }
    }
}
