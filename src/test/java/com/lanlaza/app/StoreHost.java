package com.lanlaza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.BaseAssetManager;
import com.lanlaza.app.assetlibrary.db.assets.AssetDB;
import com.lanlaza.app.assetlibrary.network.KMVolley;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.vasset.global.AssetStoreService;
import com.lanlaza.nexeditorsdk.service.nexAssetService;
import com.lanlaza.stub.server.AssetStoreServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
public final class StoreHost {
    /** The editor's package: the vendor id the store sees. */
    public static final String EDITOR = "com.lanlaza.editor";

    public final Application app;
    public final AssetStoreServer server;

    private StoreHost(Application app, AssetStoreServer server) {
        this.app = app;
        this.server = server;
    }

    public static StoreHost start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(certificate())};
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        installEditor(app, EDITOR);
        bindStoreService(app);
        AssetStoreServer server = AssetStoreServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.api_server_host), server.getUrl()).commit();
        return new StoreHost(app, server);
    }

    /**
     * Stops the server and forgets the app's singletons, which would otherwise keep this test's
     * application into the next one (Robolectric makes a new one for each test).
     */
    public void stop() {
        server.stop();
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
