/*
 * Feeds Firebase data messages to the push service and follows what the user would get: the posted
 * notification, the intent NotificationCheckActivity starts on a tap, and for an asset the hop on
 * from EnterActivity to MainActivity. push builds the JSON, starts the service, idles the main
 * looper and looks the notification up; tap replays its content intent.
 */
package com.lanlaza.app.vasset.global.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.activity.SettingsActivity;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;
import com.lanlaza.app.vasset.global.EnterActivity;
import com.lanlaza.app.vasset.global.NotificationCheckActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U13: a push data message becomes a notification whose tap routes into the store. */
@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {
    @Rule
    public final StoreHost host = new StoreHost();
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host.enterStore();
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service hands the data message over; returns the notification it posts, or null. */
    private Notification push(int id, String uri, String marketId) {
        // uri and marketId are spliced into the JSON unescaped, so they must not contain double
        // quotes.
        String message = "{\"id\":" + id + ",\"title\":\"New templates\",\"message\":\"Fresh picks\",\"uri\":\"" + uri
                + "\",\"sdkPackage\":\"" + StoreHost.EDITOR + "\",\"marketId\":\"" + marketId + "\"}";
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/vasset").putExtra("default", message);
        Robolectric.buildService(FCMListenerService.class, intent).create().startCommand(0, 1);
        // Runs what the service posted to the main looper, so the notification exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the message id times 291, e.g. 3 gives 873; null means nothing
        // was posted under it.
        return shadowOf(notifications).getNotification(id * 291);
    }

    /** Taps the notification: returns what NotificationCheckActivity starts. */
    private static Intent tap(Notification notification) {
        // The shadow gives back the intent the pending intent wraps, which is what a tap would
        // launch.
        Intent check = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationCheckActivity.class.getName(), check.getComponent().getClassName());
        NotificationCheckActivity activity = Robolectric.buildActivity(NotificationCheckActivity.class, check).setup().get();
        // The check activity only routes: it finishes as soon as it has started its target.
        assertTrue(activity.isFinishing());
        // Null when the check activity started nothing, as for a promotion that names no route.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void promotionToAnAssetIsNotifiedAndItsTapOpensTheStore() throws Exception {
        Notification notification = push(3, "assetstore://promotion/asset?id=102", "google");
        assertEquals("New templates", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh picks", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("FCMListenerService", notification.getChannelId());

        Intent enter = tap(notification);
        assertEquals(EnterActivity.class.getName(), enter.getComponent().getClassName());
        // The asset id arrives as the string "102", taken from id=102 in the URI, together with a
        // flag that marks the push origin.
        assertEquals("102", enter.getStringExtra("AssetStore.intent.extra.AssetID"));
        assertTrue(enter.getBooleanExtra("AssetStore.intent.extra.from.push", false));
        EnterActivity entered = Robolectric.buildActivity(EnterActivity.class, enter).setup().get();
        Intent[] main = new Intent[1];
        // MainActivity is started some time after setup, so the test polls; the assignment inside
        // the lambda keeps the intent it found.
        StoreHost.idleUntil("the main screen", () -> (main[0] = shadowOf(entered).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("102", main[0].getStringExtra("AssetStore.intent.extra.AssetID"));
        assertTrue(main[0].getBooleanExtra("AssetStore.intent.extra.from.push", false));
    }

    @Test
    public void eachPromotionRouteAndTheUpdateOpenTheirTarget() {
        // The category id arrives as an int under the MimeType extra; the default 0 would show
        // that it was missing.
        assertEquals(3, tap(push(4, "assetstore://promotion/category?id=3", "google")).getIntExtra("AssetStore.intent.extra.MimeType", 0));
        assertEquals("7", tap(push(5, "assetstore://promotion/featured?id=7", "google")).getStringExtra("AssetStore.intent.featured.id"));
        assertTrue(tap(push(6, "assetstore://promotion/home", "google")).getBooleanExtra("AssetStore.intent.home", false));
        // a promotion that names no route opens nothing
        assertNull(tap(push(12, "assetstore://promotion", "google")));

        // Everything after url=, including its own ?id=store, is the link the tap opens; 3.1.0180
        // is notified, while 3.1.0179 in the next test is dropped.
        Notification update = push(7, "assetstore://versionupdate?version=3.1.0180&url=market://details?id=store", "google");
        // The title comes from the update string resource, not from the message's own title.
        assertEquals(host.app.getString(R.string.version_update_available), update.extras.getString(Notification.EXTRA_TITLE));
        Intent store = tap(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=store", store.getDataString());
    }

    @Test
    public void messagesForAnotherMarketAnOlderVersionOrWithPushOffAreDropped() {
        assertNull(push(8, "assetstore://promotion/home", "other"));
        assertNull(push(9, "assetstore://versionupdate?version=3.1.0179", "google"));
        // With push turned off in the preferences, even a message that would otherwise post is
        // dropped.
        DefaultPreferenceManager.setEnablePushNotification(host.app, false);
        assertNull(push(10, "assetstore://promotion/home", "google"));
    }

    @Test
    public void updateWhileInTheAppShowsTheUpdateDialog() {
        // With a screen of the app open, an update shows as a dialog on it and no notification is
        // posted.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // the dialog takes the notification's place
        assertNull(push(11, "assetstore://versionupdate?version=3.1.0180", "google"));

        BaseDialogFragment dialog = null;
        // Scans every fragment of the screen and keeps the last BaseDialogFragment it finds.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialogFragment) {
                dialog = (BaseDialogFragment) fragment;
            }
        }
        assertEquals(host.app.getString(R.string.version_update_available),
                ((TextView) dialog.getView().findViewById(R.id.tv_base_dialog_fragment_title)).getText().toString());
    }
}
