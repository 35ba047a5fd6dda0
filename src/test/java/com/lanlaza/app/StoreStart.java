/*
 * Runs the store app end to end under Robolectric. StoreHost starts an in-process server,
 * EnterActivity is launched with the editor's Intent, the analytics dialog is accepted if it
 * shows, and the Intent EnterActivity starts is replayed into MainActivity. Each step waits on
 * StoreHost.idleUntil for a condition on the UI, so the order is fixed: the dialog or a started
 * activity, then the started Intent, then a list with rows. The screen's texts are printed and
 * drawn into a PNG, and the host is stopped in finally even when a step throws.
 */
package com.lanlaza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.ui.activity.MainActivity;
import com.lanlaza.app.vasset.global.EnterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Android, played by Robolectric, hosts the app as the editor opens it. The
 * store server stand-in runs on 127.0.0.1; the user agrees to analytics in the dialog; the
 * store routes into MainActivity, and what that screen shows is printed and saved as
 * target/store-screen.png. Not a test: surefire runs it only when named (-Dtest=StoreStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreStart {

    @Test
    public void start() throws Exception {
        StoreHost host = StoreHost.start();
        System.out.println("store server stand-in at " + host.server.getUrl());
        try {
            EnterActivity enter = Robolectric.buildActivity(EnterActivity.class, host.editorIntent()).setup().get();
            // Either condition ends the wait, so a run where no dialog appears and the next
            // activity is started directly does not hang here.
            StoreHost.idleUntil("the analytics dialog", () -> dialog(enter) != null || shadowOf(enter).getNextStartedActivity() != null);
            // Looked up again because the wait may have ended for the other reason; null means
            // there is nothing to accept.
            DialogFragment dialog = dialog(enter);
            if (dialog != null) {
                dialog.getView().findViewById(R.id.positive).performClick();
            }
            // A one-element array lets the lambda, which can only capture effectively final
            // locals, hand the started Intent out of the wait.
            Intent[] next = new Intent[1];
            StoreHost.idleUntil("the main screen", () -> (next[0] = shadowOf(enter).getNextStartedActivity()) != null);
            // visible() attaches the window, so views are laid out, isShown can be true during the
            // list search, and the decor view has a size to draw.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
            StoreHost.idleUntil("the first page of assets", () -> firstList(main.getWindow().getDecorView()) != null);
            print(main);
            save(main, new File("target/store-screen.png"));
        } finally {
            host.stop();
        }
    }

    /**
     * Skips fragments whose view is null, so a dialog fragment that is not yet created or is
     * already destroyed does not count; returns null when none matches.
     */
    private static DialogFragment dialog(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** The first list on screen that holds rows. */
    private static RecyclerView firstList(View view) {
        // Pre-order search with children taken in index order, so a matching list is found before
        // anything nested inside it or after it.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The spinner is null-checked but the list is not; start calls this only after waiting for a
     * list with rows.
     */
    private static void print(Activity main) {
        Spinner categories = main.findViewById(R.id.toolbar_spinner);
        System.out.println("categories:");
        for (int i = 0; categories != null && i < categories.getCount(); i++) {
            StringBuilder entry = new StringBuilder();
            texts(categories.getAdapter().getDropDownView(i, null, categories), entry);
            System.out.println("  " + entry.toString().trim());
        }
        System.out.println("assets of the first page:");
        RecyclerView list = firstList(main.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            System.out.println("  " + row.toString().trim());
        }
    }

    /**
     * A view that is not VISIBLE drops its whole subtree, and empty texts are skipped; a row
     * holding "A" and "B" gives "A | B | ", which the callers trim to "A | B |".
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Math.max(1, …) because createBitmap rejects a zero width or height, which a decor view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // An ARGB_8888 bitmap starts transparent; erasing to white makes the unpainted areas white
        // in the PNG.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png.getAbsolutePath());
    }
}
