/*
 * Checks that a boot-completed or shutdown broadcast finishes and removes only the task whose base
 * activity belongs to the app. For each action the test gives the activity manager's shadow two
 * new tasks: one based on EnterActivity and one based on the editor's MainActivity. It then sends
 * the broadcast, drains the main looper and checks which task was finished.
 */
package com.lanlaza.app.assetlibrary.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanlaza.app.StoreHost;
import com.lanlaza.app.vasset.global.EnterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Arrays;

/** C5: on boot and on shutdown the manifest's receiver finishes the store's own tasks, no others. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationCheckReceiverTest {
    @Rule
    public final StoreHost host = new StoreHost();

    @Test
    public void bootAndShutdownFinishTheStoresTasks() {
        Application app = host.app;
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_SHUTDOWN}) {
            // New tasks are built on every pass, so the shutdown pass cannot succeed on the
            // finished state left over from the boot pass.
            ActivityManager.AppTask store = task(new ComponentName(app, EnterActivity.class));
            ActivityManager.AppTask editor = task(new ComponentName(StoreHost.EDITOR, StoreHost.EDITOR + ".MainActivity"));
            shadowOf(activityManager).setAppTasks(Arrays.asList(store, editor));
            app.sendBroadcast(new Intent(action));
            // Broadcasts are delivered through the main looper. Without this idle the receiver
            // would not have run before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(action, shadowOf(store).isFinishedAndRemoved());
            assertFalse(action, shadowOf(editor).isFinishedAndRemoved());
        }
    }

    /**
     * Only the base intent's component is set on the task info, so the two tasks differ in nothing
     * else.
     */
    private static ActivityManager.AppTask task(ComponentName base) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent().setComponent(base);
        shadowOf(task).setTaskInfo(info);
        return task;
    }
}
