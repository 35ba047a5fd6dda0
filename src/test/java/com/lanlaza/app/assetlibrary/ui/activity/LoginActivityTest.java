/*
 * Tests sign-in starting from the My Account screen. openLogin enters the store, taps the login
 * button and checks that the FROM extra names the account view. It then builds LoginActivity from
 * that intent and waits until its list shows two rows. Row 0 signs in with no picker, while row 1
 * starts an account picker for a result, which the tests answer by hand through the shadow.
 * Successful paths are checked through the AccountManager singleton's cached login info and the
 * server's private users map. Cancel paths must leave the screen open and clear its in-progress
 * flag.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** U7: signing in through the login screen's accounts (Facebook first, then Google) to the store server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    private LoginActivity openLogin() throws Exception {
        host.enterStore();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.btn_my_account_login).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        // The extra holds the tracking enum constant's name, so renaming that constant fails this
        // check.
        assertEquals(ITrackingEvent.From.ACCOUNT_VIEW.name(), intent.getStringExtra("FROM"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        // Both rows must be laid out children before tapAccount can reach a row by its child
        // index.
        StoreHost.idleUntil("the account rows", () -> ((RecyclerView) login.findViewById(R.id.rv_login)).getChildCount() == 2);
        return login;
    }

    /**
     * Picks a row by child index. That equals the adapter position here because both rows are on
     * screen.
     */
    private static void tapAccount(LoginActivity login, int row) {
        ((RecyclerView) login.findViewById(R.id.rv_login)).getChildAt(row).performClick();
    }

    @Test
    public void googleAccountFromThePickerSignsInAndIsCached() throws Exception {
        LoginActivity login = openLogin();
        tapAccount(login, 1);
        // The picker was started for a result, so the test takes its intent from the shadow and
        // answers it through receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(picker);
        // KEY_ACCOUNT_NAME is the extra in which the platform's account picker returns the chosen
        // account.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "kim@example.com"));
        // The login screen finishes once the server sign-in has completed.
        StoreHost.idleUntil("the store sign-in", () -> login.isFinishing());

        NexLoginInfo cached = AccountManager.getInstance().getLoginInfo();
        assertEquals("kim@example.com", cached.getEmail());
        assertEquals(NexLoginInfo.Type.GOOGLE, cached.getType());
        Map<String, ?> users = ReflectionHelpers.getField(host.server, "users");
        // Exactly one user is stored, keyed by the uid held in the cached login info.
        assertEquals(1, users.size());
        assertTrue(users.containsKey(cached.getUid()));
    }

    @Test
    public void facebookSignInCarriesTheProfile() throws Exception {
        LoginActivity login = openLogin();
        tapAccount(login, 0);
        // Row 0 starts no picker, so the test only waits for the screen to finish.
        StoreHost.idleUntil("the store sign-in", () -> login.isFinishing());

        NexLoginInfo cached = AccountManager.getInstance().getLoginInfo();
        assertEquals("Stand-in User", cached.getNickName());
        assertEquals("Stand-in Town", cached.getLocation());
        assertEquals(NexLoginInfo.Type.FACEBOOK, cached.getType());
    }

    @Test
    public void cancelledPickerLeavesTheUserSignedOutOnTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        tapAccount(login, 1);
        // A cancelled result with no data, as when the picker is dismissed.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The in-progress flag is read directly. It has to return to false, because the next tap
        // is expected to start the picker again.
        StoreHost.idleUntil("the cancel", () -> !login.mInActivityProgress);

        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // the login screen takes a tap again
        tapAccount(login, 1);
        // A second picker request shows the screen accepts taps again.
        assertNotNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void backOnTheNoPlayServicesDialogCancelsTheGoogleSignIn() throws Exception {
        LoginActivity login = openLogin();
        // With the services package removed, a tap on row 1 shows a dialog instead of the picker.
        shadowOf(host.app.getPackageManager()).removePackage("com.google.android.gms");
        tapAccount(login, 1);
        // Cancelling the dialog is what Back does. The test passes only if the in-progress flag
        // then clears.
        ShadowDialog.getLatestDialog().cancel();
        StoreHost.idleUntil("the cancel", () -> !login.mInActivityProgress);
    }
}
