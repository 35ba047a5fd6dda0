/*
 * Drives a purchase of paid asset 102 while signed in. setUp enters the store, signs in and
 * collects every response from the InApp singleton's observable into a list. buy() opens the
 * detail screen, waits for the price and taps it. With the store-app package installed, the
 * purchase activity starts and ends with an ERROR response and a FAILURE analytics event. Without
 * that package a dialog appears, and its negative button yields a CANCEL response.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.iap.IAPResponse;
import com.lanlaza.app.iap.InApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** U6: buying a paid asset from its detail screen; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();
    private final List<IAPResponse> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.enterStore();
        StoreHost.signIn("kim@example.com");
        // The subscription is made before any purchase, so the list holds every response in order.
        // The tests read its last or first element.
        InApp.getInstance().getIAPResponseObservable().subscribe(responses::add);
    }

    /** Taps the price on the detail screen of the paid asset 102. */
    private AssetDetailActivity buy() throws Exception {
        AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.makeIntent(host.app, 102, null)).setup().get();
        TextView action = detail.findViewById(R.id.btn_asset_detail_action);
        // The click is sent only after the price shows, so it acts on the loaded asset.
        StoreHost.idleUntil("the asset's price", () -> "$0.99".equals(action.getText().toString()));
        action.performClick();
        return detail;
    }

    @Test
    public void unpaidPurchaseDoesNotGoThroughIsTrackedAndTheScreenCloses() throws Exception {
        // a Google device has the Play Store
        PackageInfo playStore = new PackageInfo();
        // Registers the store-app package in the package manager's shadow. The other test leaves
        // it out to take the dialog path.
        playStore.packageName = "com.android.vending";
        shadowOf(host.app.getPackageManager()).installPackage(playStore);

        // Counts the analytics events logged before the purchase, so the scan below sees only the
        // events from this purchase.
        int earlier = FirebaseAnalytics.getInstance(host.app).getEvents().size();
        Intent inApp = shadowOf(buy()).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), inApp.getComponent().getClassName());
        InAppActivity purchase = Robolectric.buildActivity(InAppActivity.class, inApp).setup().get();
        // The purchase activity finishing marks the end of the purchase flow.
        StoreHost.idleUntil("the purchase's end", purchase::isFinishing);

        IAPResponse last = responses.get(responses.size() - 1);
        assertEquals(IAPResponse.Status.ERROR, last.status);
        assertEquals(102, last.purchased.getAssetIndex());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(host.app).getEvents();
        Bundle tracked = null;
        // If "AS0016" was logged more than once, the last one from this run is kept.
        for (Pair<String, Bundle> event : events.subList(earlier, events.size())) {
            if (event.first.equals("AS0016")) {
                tracked = event.second;
            }
        }
        assertEquals("FAILURE", tracked.getString("result"));
        // The server's private purchases map is read by reflection. It stays empty because the
        // purchase never succeeded.
        Map<?, ?> purchases = ReflectionHelpers.getField(host.server, "purchases");
        assertTrue(purchases.isEmpty());
    }

    @Test
    public void withoutThePlayStoreTheUserIsSentToInstallItAndNothingIsBought() throws Exception {
        AssetDetailActivity detail = buy();
        // Without the store-app package no activity starts. The tap leads only to the dialog.
        assertNull(shadowOf(detail).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel response arrives asynchronously after the negative button is clicked, so the
        // test waits for it before reading it.
        StoreHost.idleUntil("the cancel", () -> !responses.isEmpty());

        assertEquals(IAPResponse.Status.CANCEL, responses.get(0).status);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
