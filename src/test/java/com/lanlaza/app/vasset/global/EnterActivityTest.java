/*
 * Starts EnterActivity with the editor's intent and follows where it sends the user. Covered are
 * push registration and its topic, loading the editor's installed list, the analytics consent
 * dialog, the category MainActivity opens on, routing by asset id, and closing when the intent has
 * no package. Screens are followed by taking each next started activity and building it with
 * Robolectric. The store service is bound at one point to check what the sync loaded.
 */
package com.lanlaza.app.vasset.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.utils.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** U1: the editor opens the store; EnterActivity registers, syncs with the editor, asks consent and routes. */
@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /** The editor asks for music: push registration, sync, consent, then MainActivity on the music category. */
    @Test
    public void opensTheStoreOnTheEditorsCategory() throws Exception {
        // One installed entry, index 101 at version 2, which storeService later reports as
        // installed.
        File editor = new File(host.app.getFilesDir(), "nexeditor");
        editor.mkdirs();
        Files.write(new File(editor, "installed.json").toPath(),
                "[{\"index\":101,\"id\":\"template.sunny_trip\",\"assetVersion\":2}]".getBytes(StandardCharsets.UTF_8));
        StoreHost.installEditor(host.app, StoreHost.EDITOR);
        // the recommend entry then comes first in the spinner
        ReflectionHelpers.<JsonObject>getField(host.server, "catalog").addProperty("recommend_page", true);

        // Multi-select is off and the audio mime type is passed, which leads MainActivity to
        // select the bgm category.
        EnterActivity enter = start(host.editorIntent().putExtra("AssetStore.intent.extra.MultiSelect", false)
                .putExtra("AssetStore.intent.extra.MimeType", UISet.Audio.getValue()));
        StoreHost.idleUntil("the analytics dialog", () -> dialog(enter) != null);
        // The device is subscribed to the "vasset" topic and not to "test".
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("vasset"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("test"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The push id reaches the server asynchronously, so the test waits until the server holds
        // the current token for the app's id.
        StoreHost.idleUntil("the push id at the server", () -> token.equals(host.server.getPushId(UserInfo.getAppUuid(host.app))));
        assertTrue("the editor's installed list is loaded", storeService().isInstalledAsset(101));

        // Accepting consent turns analytics on and starts MainActivity.
        dialog(enter).getView().findViewById(R.id.positive).performClick();
        assertTrue(DefaultPreferenceManager.canUsingAnalytics(host.app));
        Intent next = nextStarted(enter);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Spinner spinner = main.findViewById(R.id.toolbar_spinner);
        // Four categories, counting the recommend entry enabled above.
        StoreHost.idleUntil("the categories", () -> spinner.getAdapter() != null && spinner.getCount() == 4);
        assertEquals("bgm", ((StoreCategoryInfo) spinner.getSelectedItem()).getResourceKey());
    }

    /** With terms and analytics agreed: a number opens its detail, FL1 a featured asset, anything else MainActivity. */
    @Test
    public void routesByAssetId() throws Exception {
        // With both already agreed, no dialog appears and each start routes straight on.
        DefaultPreferenceManager.setCheckTermsOfServices(host.app, true);
        DefaultPreferenceManager.setAcceptAnalytics(host.app, true);

        Intent detail = nextStarted(start(byAssetId("102")));
        assertEquals(AssetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A numeric id is passed on as the int extra asset_index.
        assertEquals(102, detail.getIntExtra("asset_index", 0));

        detail = nextStarted(start(byAssetId("FL1")));
        StoreAssetInfo featured = detail.getParcelableExtra("asset_info");
        assertTrue(Arrays.asList(101, 102, 104).contains(featured.getAssetIndex()));
        // The getter's default is true, so false shows the multi-select flag was carried over from
        // the entering intent.
        assertFalse(detail.getBooleanExtra("AssetStore.intent.extra.MultiSelect", true));

        // "FLx" is neither a number nor a valid FL id, so routing falls back to MainActivity.
        Intent main = nextStarted(start(byAssetId("FLx")));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Opened without a vendor id (no package): the screen closes instead of staying open. */
    @Test
    public void withoutAVendorIdTheScreenCloses() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Clearing the package removes the vendor id from the intent.
        EnterActivity enter = start(host.editorIntent().setPackage(null));
        StoreHost.idleUntil("the screen to close", enter::isFinishing);
        // the push registration ends here too, not in the next test
        StoreHost.idleUntil("the push id at the server", () -> token.equals(host.server.getPushId(UserInfo.getAppUuid(host.app))));
    }

    private Intent byAssetId(String id) {
        return host.editorIntent().putExtra("AssetStore.intent.extra.MultiSelect", false)
                .putExtra("AssetStore.intent.extra.AssetID", id);
    }

    private static EnterActivity start(Intent intent) {
        return Robolectric.buildActivity(EnterActivity.class, intent).setup().get();
    }

    private static Intent nextStarted(AppCompatActivity activity) throws Exception {
        Intent[] next = new Intent[1];
        StoreHost.idleUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Returns the first DialogFragment whose view exists, or null, for use as a wait condition. It
     * is package-visible so other tests here can reuse it.
     */
    static DialogFragment dialog(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** The store's asset service as another app binds it. */
    private IAssetManageService storeService() throws Exception {
        IBinder[] bound = new IBinder[1];
        host.app.bindService(new Intent(host.app, AssetStoreService.class).setAction(AssetManageService.ACTION_BIND),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound[0] = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        StoreHost.idleUntil("the store service", () -> bound[0] != null);
        return IAssetManageService.Stub.asInterface(bound[0]);
    }
}
