/*
 * Robolectric tests drive the account screen through its menu rows, checking what it shows when
 * signed in and signed out and which screen each row starts. A rule-owned StoreHost enters the
 * store before each test. open builds and shows the activity and waits for row views, rowNames
 * forces a layout so every adapter item has a view before reading the labels, and tap finds a row
 * by its label and clicks it. Sign-out goes through a dialog found among the activity's fragments,
 * and signing in from the login prompt must start the screen that asked for it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.dialog.BaseDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** U8 (and U7's sign-out): the account screen with the user's name and its menu rows. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh host, and setUp
     * enters the store on it before any screen is built.
     */
    @Rule
    public final StoreHost host = new StoreHost();

    @Before
    public void setUp() throws Exception {
        host.enterStore();
    }

    private static MyAccountActivity open() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().visible().get();
        // Building the activity does not guarantee that rows exist yet, so rows(...) and tap would
        // otherwise see an empty list.
        StoreHost.idleUntil("the menu rows", () -> rows(account).getChildCount() > 0);
        return account;
    }

    private static RecyclerView rows(MyAccountActivity account) {
        return account.findViewById(R.id.rv_my_account);
    }

    private static List<String> rowNames(MyAccountActivity account) throws Exception {
        StoreHost.idleUntil("the rows laid out", () -> {
            // measure(0, 0) and a 1000 by 2000 layout give the list a size so it creates a child
            // for each item; the wait ends only when the child count equals the adapter's count,
            // so rows added or removed by sign-in or sign-out are seen.
            rows(account).measure(0, 0);
            rows(account).layout(0, 0, 1000, 2000);
            return rows(account).getChildCount() == rows(account).getAdapter().getItemCount();
        });
        List<String> names = new ArrayList<>();
        // Labels are read in child order, which is the on-screen order from the top of the
        // laid-out list.
        for (int i = 0; i < rows(account).getChildCount(); i++) {
            names.add(((TextView) rows(account).getChildAt(i).findViewById(R.id.tv_item_my_account_menu)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the first BaseDialogFragment whose view exists, or null while none has created its
     * view, so callers can wait on it.
     */
    private static Fragment dialog(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialogFragment && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static void tap(MyAccountActivity account, String row) throws Exception {
        // indexOf gives -1 for an unknown label and getChildAt(-1) gives null, so a misspelled row
        // fails here with a NullPointerException.
        rows(account).getChildAt(rowNames(account).indexOf(row)).findViewById(R.id.layout_item_my_account_menu).performClick();
    }

    @Test
    public void signedInShowsTheNameAndSignsOutThroughTheDialog() throws Exception {
        StoreHost.signIn("kim@example.com");
        MyAccountActivity account = open();
        assertEquals(View.VISIBLE, account.findViewById(R.id.layout_my_account_info).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.btn_my_account_login).getVisibility());
        assertEquals("kim@example.com", ((TextView) account.findViewById(R.id.tv_my_account_name)).getText().toString());
        // Only a signed-in user gets the sign-out row at the end.
        assertEquals("[Purchased assets, Settings, Sign out]", rowNames(account).toString());

        tap(account, "Settings");
        // getNextStartedActivity removes the oldest recorded start, so each tap is checked right
        // after it and the next check sees only the following start.
        assertEquals(SettingsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        tap(account, "Purchased assets");
        assertEquals(PurchasedAssetActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        tap(account, "Sign out");
        StoreHost.idleUntil("the sign-out dialog", () -> dialog(account) != null);
        dialog(account).getView().findViewById(R.id.btn_base_dialog_fragment_positive).performClick();
        // The screen changes after the dialog's confirm click, not during it, so the test waits
        // for the login button before asserting.
        StoreHost.idleUntil("the signed-out screen", () -> account.findViewById(R.id.btn_my_account_login).getVisibility() == View.VISIBLE);

        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(View.GONE, account.findViewById(R.id.layout_my_account_info).getVisibility());
        // The sign-out row is gone; rowNames lays the list out again so the count matches the
        // smaller adapter.
        assertEquals("[Purchased assets, Settings]", rowNames(account).toString());
    }

    @Test
    public void purchasedAssetsAskForSignInFirstAndOpenAfterIt() throws Exception {
        MyAccountActivity account = open();
        tap(account, "Purchased assets");
        // Signed out, the same row opens login instead, with the FROM extra naming the purchase
        // history as the source.
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ITrackingEvent.From.PURCHASE_HISTORY_VIEW.name(), login.getStringExtra("FROM"));

        StoreHost.signIn("kim@example.com");
        // Signing in while the screen is open starts the purchased assets screen without another
        // tap and adds the sign-out row back.
        assertEquals(PurchasedAssetActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[Purchased assets, Settings, Sign out]", rowNames(account).toString());
    }
}
