/*
 * Broadcast receiver that, on device shutdown or boot completed, finishes and removes this app's
 * tasks from the recents list. onReceive filters on the action and hands the ActivityManager to
 * findAndKillTask. That method walks the app's tasks and removes each one whose base component
 * package contains this app's package name.
 */
package com.lanlaza.app.assetlibrary.receiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class ApplicationCheckReceiver extends BroadcastReceiver {
    private final static String TAG = "ApplicationCheckReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing context, intent or action ends handling without doing anything.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }

        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())
                || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i(TAG, "device shutdown, to check application");
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            findAndKillTask(context, activityManager);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void findAndKillTask(Context context, ActivityManager activityManager) {

        // getAppTasks exists only from Lollipop on, so on older devices nothing is removed.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTaskList) {
                // Tasks without info are skipped, because their base intent cannot be read.
                if (appTask == null || appTask.getTaskInfo() == null) {
                    continue;
                }
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                ComponentName compName = taskInfo.baseIntent.getComponent();
                if (compName != null) {
                    String pkgName = compName.getPackageName();
                    Log.i(TAG, "check component with package name for removeTask = " + pkgName);
                    // This is a substring match, so any package name containing this app's package
                    // name also qualifies.
                    if (pkgName.contains(context.getPackageName())) {
                        Log.i(TAG, "finish and remove task : " + pkgName);
                        appTask.finishAndRemoveTask();
                    }
                }
            }
        }
    }
}
