// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: it sends nothing and keeps the
// log lines it is given, in memory.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {
    private static final List<String> sLog = new ArrayList<>();

    public static synchronized void log(String msg) {
        sLog.add(msg);
    }
}
