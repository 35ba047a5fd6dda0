package com.lanlaza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.LoginResponse;
import com.lanlaza.app.account.login.google.GoogleLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.db.assets.AssetDB;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.vasset.global.AssetStoreService;
import com.lanlaza.app.vasset.global.EnterActivity;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.lanlaza.stub.server.AssetStoreServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * The host's part for tests and the start, as Android and the device would play it: the app
 * installed with its signing certificate, the editor app installed with its asset service, the
 * store server stand-in running on this machine and set as the server host (as the test menu
 * sets it). The app itself is the manifest's AssetStoreApplication that Robolectric creates.
 */
public final class StoreHost extends ExternalResource {
    /** The editor's package: the vendor id the store sees. */
    public static final String EDITOR = "com.lanlaza.editor";

    public Application app;
    public AssetStoreServer server;

    /** The host for the start; tests take it as a rule: {@code @Rule public final StoreHost host = new StoreHost();} */
    public static StoreHost start() throws Exception {
        StoreHost host = new StoreHost();
        host.before();
        return host;
    }

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a test that ran before without StoreHost may have left them with its application; the
        // tracking that this application's onCreate joined to KMVolley goes on to the new one
        ITrackingEvent tracking = KMVolley.getInstance(app).getTrackingEvent();
        forgetSingletons();
        KMVolley.getInstance(app).setITrackingEvent(tracking);
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(certificate())};
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        installEditor(app, EDITOR);
        bindStoreService(app);
        server = AssetStoreServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.api_server_host), server.getUrl()).commit();
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Stops the server and forgets the app's singletons, which would otherwise keep this test's
     * application into the next one (Robolectric makes a new one for each test).
     */
    public void stop() {
        server.stop();
        forgetSingletons();
    }

    private static void forgetSingletons() {
        ReflectionHelpers.setStaticField(KMVolley.class, "instance", null);
        ReflectionHelpers.setStaticField(AssetStoreSession.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AssetDB.class, "sInstance", null);
        BaseAssetManager manager = ReflectionHelpers.getStaticField(AssetManageService.class, "sAssetManager");
        if (manager != null) {
            manager.clearTaskMap();
        }
        ReflectionHelpers.setStaticField(AssetManageService.class, "sAssetManager", null);
        ReflectionHelpers.setStaticField(AssetManageService.class, "sDownloadHelper", null);
    }

    /** The editor's asset service, bound across a Binder as from another process. */
    public static void installEditor(Application app, String vendorId) {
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

    /** Android's part of binding the store's own asset service: it creates it and hands on its binder. */
    private static void bindStoreService(Application app) {
        Intent bind = new Intent(app, AssetStoreService.class).setAction(AssetManageService.ACTION_BIND);
        AssetStoreService service = Robolectric.buildService(AssetStoreService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }

    /** The Intent with which the editor opens the store (see SDKIntentProtocol). */
    public Intent editorIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .setClassName(app, "com.lanlaza.app.vasset.global.EnterActivity")
                .setPackage(EDITOR)
                .putExtra("AssetStore.intent.extra.ProtocolVersion", 2)
                .putExtra("AssetStore.intent.extra.MarketId", "google");
    }

    /**
     * The editor opens the store, the user having agreed to analytics before: EnterActivity gives
     * the session the editor's protocol and routes on. Returns the Intent it starts.
     */
    public Intent enterStore() throws Exception {
        DefaultPreferenceManager.setAcceptAnalytics(app, true);
        ActivityController<EnterActivity> enter = Robolectric.buildActivity(EnterActivity.class, editorIntent()).setup();
        Intent[] next = new Intent[1];
        idleUntil("the store's first screen", () -> (next[0] = shadowOf(enter.get()).getNextStartedActivity()) != null);
        // it has finished, and Android destroys it
        enter.pause().stop().destroy();
        return next[0];
    }

    /** The user signs in with a Google account (as the account picker answers) and the store's sign-in completes. */
    public static void signIn(String account) throws Exception {
        AccountManager.getInstance().handleLoginResponse(new LoginResponse(LoginResponse.Status.LOGIN, new GoogleLoginInfo(account), null));
        idleUntil("the store sign-in", () -> AccountManager.getInstance().isLogin());
    }

    /** The device's network: the given type connected (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), the other one gone. */
    public void connect(int type) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(network).setNetworkInfo(other, null);
        shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static byte[] certificate() throws Exception {
        ByteArrayOutputStream pem = new ByteArrayOutputStream();
        try (InputStream in = StoreHost.class.getResourceAsStream("/signing-certificate.pem")) {
            for (int b; (b = in.read()) >= 0; ) {
                pem.write(b);
            }
        }
        return Base64.getMimeDecoder().decode(pem.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", ""));
    }
}
