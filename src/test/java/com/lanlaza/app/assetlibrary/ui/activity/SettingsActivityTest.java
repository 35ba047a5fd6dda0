/*
 * Robolectric tests over the settings and about screens, the legal and web pages, the open-source
 * licence list and the hidden test menu. started and loaded read Robolectric's records of the next
 * started activity and the last URL a WebView was asked to load, so each click is checked against
 * what it opened. Each activity is built directly, and where extras matter the intent one screen
 * started is passed to the build of the next. The host rule supplies the app context and a test
 * server whose URL appears in the saved terms and in the test menu.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.fragment.TestSettingMenuFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** U11: settings (push on/off), about, the legal and licence pages, and the hidden test menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final StoreHost host = new StoreHost();

    /**
     * Removes and returns the oldest unread start; it throws a NullPointerException if nothing was
     * started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * This is the URL last passed to the WebView, not proof that the page rendered.
     */
    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void pushSwitchAndAboutPages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_settings_push).getVisibility());
        // Push notifications start out on for a fresh app.
        assertTrue(settings.mSwitch.isChecked());
        // A click on the whole row toggles the switch and writes the preference read on the next
        // line.
        settings.findViewById(R.id.layout_settings_push).performClick();
        assertFalse(DefaultPreferenceManager.isEnabledPushNotification(settings));
        settings.findViewById(R.id.layout_settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("3.1.0179", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.layout_about_tos).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(), started(about));
        about.findViewById(R.id.layout_about_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(about));
        about.findViewById(R.id.layout_about_report_problems).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        // Problem reports leave the app through ACTION_SENDTO with a mailto URI instead of opening
        // one of its screens.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@assetstore.example"), mail.getData());
        about.findViewById(R.id.layout_about_opensource).performClick();
        assertEquals(OpenSourceListActivity.class.getName(), started(about));

        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_about_firebase_analysis).getVisibility());
        // The stored consent may be either value here, so the check compares with the value read
        // before the click: a click flips it.
        boolean agreed = DefaultPreferenceManager.canUsingAnalytics(about);
        about.findViewById(R.id.layout_about_firebase_analysis).performClick();
        assertEquals(!agreed, DefaultPreferenceManager.canUsingAnalytics(about));
    }

    @Test
    public void legalPagesShowTheirOwnDocuments() throws Exception {
        // the store's terms, as its store info names them, replace the bundled terms only
        AtomicReference<StoreInfo> info = new AtomicReference<>();
        // The store info comes from the host's test server, and saving it as the new terms is what
        // the terms screen reads.
        AssetStoreSession.getInstance(host.app).getStoreInfo().subscribe(info::set);
        StoreHost.idleUntil("the store info", () -> info.get() != null);
        DefaultPreferenceManager.setNewTermsOfService(host.app, info.get());

        TermsOfServiceActivity terms = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        // The saved terms load from the test server's path, while the privacy screen keeps its
        // bundled asset page.
        assertEquals(host.server.getUrl() + "/terms/terms_of_service.html", loaded(terms, R.id.web_terms_of_service));
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/policy/privacy_policy.html", loaded(privacy, R.id.web_terms_of_service));
        WebView page = privacy.findViewById(R.id.web_terms_of_service);
        // Reporting a finished about:blank load through the screen's own WebViewClient must leave
        // the last loaded URL on the bundled page.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals("file:///android_asset/policy/privacy_policy.html", loaded(privacy, R.id.web_terms_of_service));

        // A plain Activity serves as the caller so the intent built by startWebViewActivity can be
        // captured and passed to the WebViewActivity build.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWebViewActivity(opener, "https://example.com/notes", "Close");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        assertEquals("https://example.com/notes", loaded(web, R.id.web_webview));
        // an image of the page that fails to load leaves the page shown
        page = web.findViewById(R.id.web_webview);
        // WebResourceRequest is an interface, so a dynamic Proxy implements it; its handler
        // answers false to each call, so isForMainFrame reports a sub-resource, and the error
        // argument is null.
        shadowOf(page).getWebViewClient().onReceivedError(page, (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false), null);
        assertEquals(View.VISIBLE, page.getVisibility());
        web.findViewById(R.id.btn_webview_close).performClick();
        // Close ends the screen with RESULT_OK rather than leaving the result unset.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
        // a link into the app that names no web page opens nothing
        Intent link = new Intent(host.app, WebViewActivity.class).setData(Uri.parse("assetstore://web?url=file:///data/x"));
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, link).setup().get().isFinishing());
    }

    @Test
    public void openSourceListOpensTheLicenceText() {
        OpenSourceListActivity list = Robolectric.buildActivity(OpenSourceListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_opensource);
        // The list has six entries, and the click on position 2, the third row, relies on Gson
        // being listed there.
        assertEquals(6, rows.getAdapter().getItemCount());
        rows.getChildAt(2).findViewById(R.id.layout_item_opensource).performClick();
        OpenSourceLicenceActivity licence = Robolectric.buildActivity(OpenSourceLicenceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Gson", licence.getSupportActionBar().getTitle());
        assertTrue(((TextView) licence.findViewById(R.id.tv_opensource_licence)).getText().toString().contains("Apache"));
    }

    @Test
    public void hiddenTestMenuShowsTheServerAndSetsCacheTimes() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text's parent is the touch target; twenty-two quick touch-down events, each
        // stamped with the current uptime, open the hidden menu.
        View gate = (View) about.findViewById(R.id.tv_about_version).getParent();
        for (int i = 0; i < 22; i++) {
            long now = SystemClock.uptimeMillis();
            gate.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // Idling the main looper runs the pending fragment transaction that puts the menu in
        // android.R.id.content.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestSettingMenuFragment menu = (TestSettingMenuFragment) about.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The API host entry shows the test server's URL as its summary.
        assertEquals(host.server.getUrl(), menu.findPreference(about.getString(R.string.api_server_host)).getSummary().toString());
        Preference standard = menu.findPreference(about.getString(R.string.standard_cache_retention_time));
        // The standard cache retention time starts at 3600 seconds, and the summary shows it in
        // seconds.
        assertEquals("3600 Seconds", standard.getSummary().toString());

        menu.onPreferenceClick(standard);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("90");
        // Confirming the dialog saves the 90 seconds typed into its input field.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("90 Seconds", standard.getSummary().toString());
        // The stored value is in milliseconds: 90 seconds times 1000 is 90000. The default of 0
        // makes a missing key fail too.
        assertEquals(90000L, android.preference.PreferenceManager.getDefaultSharedPreferences(about)
                .getLong(about.getString(R.string.standard_cache_retention_time), 0));
    }
}
