package com.lanlaza.app.assetlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's identity as the store server sees it: name, install UUID, version and package. The
 * UUID is made once per install and kept in the app's preferences.
 */
public class UserInfo {
    private static final String PREF_NAME = "user_info";
    private static final String KEY_APP_UUID = "app_uuid";

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static synchronized String getAppUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_APP_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_APP_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getAppVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
