/*
 * Robolectric tests for the analytics consent dialog shown on entering the store and for the
 * progress dialog's spinner. The consent test counts tab events recorded by FirebaseAnalytics
 * through two store entries, first declining and then agreeing, and passes each EnterActivity's
 * started intent on to build a MainActivity. dialog and nextStarted wait with StoreHost.idleUntil
 * until a dialog's view exists or a start is recorded. The spinner test uses reflection to count
 * running animations in Android's AnimationHandler and to read the spinner's orbit radius.
 */
package com.lanlaza.app.assetlibrary.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanlaza.app.StoreHost;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.assetlibrary.view.CyclingCircleProgress;
import com.lanlaza.app.vasset.global.EnterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** U12: the consent dialog on entering the store sets the preference that FirebaseTrackingUtil obeys. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgreementDialogTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Test
    public void consentGatesTracking() throws Exception {
        // This count is the baseline, so events recorded before the test's own entries are never
        // compared.
        int tabEvents = tabEvents().size();

        // declined: the store opens and its category tab is not tracked
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, host.editorIntent()).setup().get();
        dialog(enter, AnalyticsAgreementDialog.class).getView().findViewById(R.id.negative).performClick();
        // Declining writes the consent preference as false.
        assertFalse(DefaultPreferenceManager.canUsingAnalytics(host.app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(enter)).setup().visible().get();
        StoreHost.idleUntil("the first category page",
                () -> main.getSupportFragmentManager().findFragmentByTag("category_fragmentTemplate") != null);
        // No tab event is added while consent is declined, even with the first category page
        // shown.
        assertEquals(tabEvents, tabEvents().size());
        // "later" on the update dialog keeps the server's new terms
        dialog(main, BaseDialogFragment.class).getView().findViewById(R.id.btn_base_dialog_fragment_negative).performClick();

        // asked again: the privacy link opens the privacy page, not the new terms; agreeing turns tracking on
        EnterActivity again = Robolectric.buildActivity(EnterActivity.class, host.editorIntent()).setup().get();
        AnalyticsAgreementDialog dialog = dialog(again, AnalyticsAgreementDialog.class);
        dialog.getView().findViewById(R.id.privacy_policy).performClick();
        // The privacy link's screen gets the bundled privacy page in its url extra.
        assertEquals("file:///android_asset/policy/privacy_policy.html", nextStarted(again).getStringExtra("url"));
        dialog.getView().findViewById(R.id.positive).performClick();
        // Agreeing writes the consent preference as true.
        assertTrue(DefaultPreferenceManager.canUsingAnalytics(host.app));
        Robolectric.buildActivity(MainActivity.class, nextStarted(again)).setup().visible();
        StoreHost.idleUntil("the tab event", () -> tabEvents().size() > tabEvents);
        // The baseline count is also the index of the first new event, whose tabTap value names
        // the template tab.
        assertEquals("Template", tabEvents().get(tabEvents).getString("tabTap"));
    }

    /** The progress dialog's spinner: a relayout replaces its animations, and its dots stay inside the shorter side. */
    @Test
    public void progressSpinnerRelaidOutRunsOneSetOfAnimationsInside() throws Exception {
        CyclingCircleProgress spinner = (CyclingCircleProgress) ((ViewGroup) LayoutInflater.from(host.app)
                .inflate(R.layout.progress_dialog, null)).getChildAt(0);
        // The first layout starts the animations; the relayout to 120 wide must leave the same
        // count, so the old set is replaced rather than added to.
        spinner.layout(0, 0, 100, 80);
        int running = runningAnimations();
        spinner.layout(0, 0, 120, 80);
        assertEquals(running, runningAnimations());
        float orbit = ReflectionHelpers.getField(spinner, "mRadius");
        // orbit plus a dot's full radius (a fifth of the orbit) within half of 80
        assertTrue(orbit * 1.2f <= 40);
    }

    private static int runningAnimations() throws Exception {
        // AnimationHandler is a hidden class, so it is loaded by name; its callback list can hold
        // null slots, and only non-null entries are counted.
        Object handler = ReflectionHelpers.callStaticMethod(Class.forName("android.animation.AnimationHandler"), "getInstance");
        int running = 0;
        for (Object callback : (List<?>) ReflectionHelpers.getField(handler, "mAnimationCallbacks")) {
            running += callback != null ? 1 : 0;
        }
        return running;
    }

    private List<Bundle> tabEvents() {
        List<Bundle> events = new ArrayList<>();
        // Keeps the parameter bundles of events with this name, in recorded order.
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(host.app).getEvents()) {
            if (event.first.equals("AS0004")) {
                events.add(event.second);
            }
        }
        return events;
    }

    private static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        // found.add returns true, so the wait ends at the first match; the class must equal type
        // exactly, so subclasses do not count.
        StoreHost.idleUntil(type.getSimpleName(), () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.getClass() == type && fragment.getView() != null) {
                    return found.add(type.cast(fragment));
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static Intent nextStarted(AppCompatActivity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it and a second call would return the next start.
        StoreHost.idleUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
