/*
 * Runs MainActivity against a server that StoreHost provides for each test, and finds the update
 * dialog by polling the support fragments until one has a view. The first test uses both buttons:
 * positive starts a market VIEW Intent, and negative closes the dialog, after which the terms path
 * and timestamp are in preferences. The second edits the server's catalog before the activity is
 * built, so the store info it reads carries the force flag from the start.
 */
package com.lanlaza.app.assetlibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** U14: MainActivity offers the app update the server's store info tells of, and keeps its new terms. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoTest {
    /**
     * As a JUnit rule, the host is started before each test and stopped after it without explicit
     * calls.
     */
    @Rule
    public final StoreHost host = new StoreHost();

    /** The server has version 80 (this app is 79): update goes to the market, "later" keeps the new terms. */
    @Test
    public void offersTheUpdateAndKeepsTheNewTerms() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        BaseDialogFragment update = updateDialog(main);
        assertEquals(host.app.getString(R.string.version_update_available),
                ((TextView) update.getView().findViewById(R.id.tv_base_dialog_fragment_title)).getText().toString());

        update.getView().findViewById(R.id.btn_base_dialog_fragment_positive).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lanlaza.app.vasset.global", market.getDataString());

        // Checked after the positive click and before the negative one, so the later value shows
        // that the negative click stored it.
        assertNull(DefaultPreferenceManager.getTermsOfServicePath(host.app, null));
        update.getView().findViewById(R.id.btn_base_dialog_fragment_negative).performClick();
        // The dialog's view becomes null once it is dismissed and destroyed, which is what the
        // wait looks for.
        StoreHost.idleUntil("the dialog to close", () -> update.getView() == null);
        assertEquals(host.server.getUrl() + "/terms/terms_of_service.html", DefaultPreferenceManager.getTermsOfServicePath(host.app, null));
        assertEquals(1700000000L, DefaultPreferenceManager.getNewTermsOfServiceTimestamp(host.app));
        assertFalse(main.isFinishing());
    }

    /** A forced update has no "later"; closing the dialog leaves the store without taking the terms. */
    @Test
    public void forcedUpdateClosesTheStore() throws Exception {
        // Reads the server's private catalog by reflection and sets app.force to 1 before
        // MainActivity asks for store info.
        ReflectionHelpers.<JsonObject>getField(host.server, "catalog").getAsJsonObject("app").addProperty("force", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        BaseDialogFragment update = updateDialog(main);
        // A forced update hides the negative button, leaving no path that stores the terms.
        assertEquals(View.GONE, update.getView().findViewById(R.id.btn_base_dialog_fragment_negative).getVisibility());

        // Cancelling the dialog, as a back press would, must finish the store with the terms still
        // unset.
        update.getDialog().cancel();
        StoreHost.idleUntil("the store to close", main::isFinishing);
        assertNull(DefaultPreferenceManager.getTermsOfServicePath(host.app, null));
    }

    /** As EnterActivity hands the editor's Intent on. */
    private Intent mainIntent() {
        // Keeps every extra of the editor's Intent and changes only the target class.
        return host.editorIntent().setClassName(host.app, MainActivity.class.getName());
    }

    /**
     * Keeps the last BaseDialogFragment with a view on each pass; the one-element array carries it
     * out of the lambda.
     */
    private static BaseDialogFragment updateDialog(MainActivity main) throws Exception {
        BaseDialogFragment[] found = new BaseDialogFragment[1];
        StoreHost.idleUntil("the update dialog", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseDialogFragment && fragment.getView() != null) {
                    found[0] = (BaseDialogFragment) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
