/*
 * Reads and writes app settings as static get/set pairs over the default SharedPreferences of the
 * given Context, each pair sharing one key constant. Most setters save asynchronously with apply,
 * while setServerTime uses commit. Terms-of-service entries are stored under keys suffixed with
 * the current language via getAppendLang, so each language keeps its own URL and update time.
 * Reading the path falls back to the entry under the English suffix.
 */
package com.lanlaza.app.assetlibrary.preference;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public class DefaultPreferenceManager {
    private static final String TAG = "DefaultPreferenceManage";
    private static final String KEY_LAST_MARKET_ID = "last_market_id";

    public static void setLastMarketId(Context context, String marketId) {
        // A null context or a null or empty id is ignored, so a stored id is never overwritten
        // with an empty one, which getLastMarketId depends on.
        if (context == null || TextUtils.isEmpty(marketId)) {
            return;
        }

        Log.d(TAG, "setLastMarketId() called with: context = [" + context + "], marketId = [" + marketId + "]");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LAST_MARKET_ID, marketId).apply();
    }

    public static String getLastMarketId(Context context, String defaultMarketId) {
        // Without a context no preferences can be read, so the caller's default is returned
        // unchanged.
        if (context == null) {
            return defaultMarketId;
        }

        String lastMarketId = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_MARKET_ID, null);
        // A stored id wins; when nothing is stored, or an empty string is, the caller's default is
        // returned as given.
        if (TextUtils.isEmpty(lastMarketId)) {
            Log.i(TAG, "HAS NO LAST MARKET ID, USING DEFAULT [" + defaultMarketId + "]");
        } else {
            defaultMarketId = lastMarketId;
        }
        Log.d(TAG, "getLastMarketId() returned: " + defaultMarketId);
        return defaultMarketId;
    }

    private static final String KEY_ANALYTICS_ENABLE = "analytics_enable";

    public static void setAcceptAnalytics(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ANALYTICS_ENABLE, enable).apply();
    }

    public static boolean canUsingAnalytics(Context context) {
        // Like the other flags read with false, this stays false until the matching setter stores
        // a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ANALYTICS_ENABLE, false);
    }

    private static final String KEY_ALERT_USING_NETWORK_DATA = "alert_using_network_data";

    public static void setUsingNetworkDataAlert(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ALERT_USING_NETWORK_DATA, enable).apply();
    }

    public static boolean canUsingNetworkDataAlert(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALERT_USING_NETWORK_DATA, false);
    }

    private static final String USE_MOBILE_NETWORK = "use_mobile_network";

    public static void setDownloadViaMobileNetwork(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(USE_MOBILE_NETWORK, enable).apply();
    }

    public static boolean canDownloadViaMobileNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(USE_MOBILE_NETWORK, false);
    }

    private static final String USE_MOBILE_NETWORK_PLAY_MEDIA = "use_mobile_network_play_media";

    public static boolean canPlayMediaViaMobileNetwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(USE_MOBILE_NETWORK_PLAY_MEDIA, false);
    }

    public static void setPlayMediaViaMobileNetwork(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(USE_MOBILE_NETWORK_PLAY_MEDIA, enable).apply();
    }

    private static final String KEY_CHECK_TERMS_OF_SERVICE = "terms_of_services";

    public static void setCheckTermsOfServices(Context context, boolean use) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_CHECK_TERMS_OF_SERVICE, use).apply();
    }

    public static boolean checkTermsOfServices(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CHECK_TERMS_OF_SERVICE, false);
    }

    private static final String KEY_NEW_TERMS_OF_SERVICE_TIMESTAMP = "new_terms_of_service";
    private static final String KEY_NEW_TERMS_OF_SERVICE_PATH = "terms_of_service_path";

    public static void setNewTermsOfService(Context context, StoreInfo info) {
        // Nothing is stored without a terms URL, so the path and the timestamp are always written
        // together.
        if (info == null || TextUtils.isEmpty(info.getTermsUrl())) {
            return;
        }
        // Both keys get the same language suffix, so a later getNewTermsOfServiceTimestamp or
        // getTermsOfServicePath only sees them while the language is unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(getAppendLang(context, KEY_NEW_TERMS_OF_SERVICE_PATH), info.getTermsUrl())
                .putLong(getAppendLang(context, KEY_NEW_TERMS_OF_SERVICE_TIMESTAMP), info.getTermsUpdateTime())
                .apply();
    }

    public static long getNewTermsOfServiceTimestamp(Context context) {
        // Returns 0 when no terms have been stored for the current language.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(getAppendLang(context, KEY_NEW_TERMS_OF_SERVICE_TIMESTAMP), 0L);
    }

    public static String getTermsOfServicePath(Context context, String defaultPath) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(getAppendLang(context, KEY_NEW_TERMS_OF_SERVICE_PATH), defaultPath);
        // Getting defaultPath back means the current language has no entry, so the entry under the
        // _en suffix is read, again with defaultPath as its fallback. Example: if only
        // terms_of_service_path_en is set, another language still gets that URL.
        if (path == null || path.equals(defaultPath)) {
            path = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_NEW_TERMS_OF_SERVICE_PATH + "_en", defaultPath);
        }
        return path;
    }

    private static final String KEY_ENABLE_PUSH_NOTIFICATION = "enable_push_notification";

    public static void setEnablePushNotification(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ENABLE_PUSH_NOTIFICATION, enable).apply();
    }

    public static boolean isEnabledPushNotification(Context context) {
        // Unlike most flags here this one defaults to true, so notifications count as enabled
        // until they are switched off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ENABLE_PUSH_NOTIFICATION, true);
    }

    private static final String KEY_CANCEL_BILLING_IN_PROGRESS = "cancel_billing_in_progress";

    public static void setCancelBillingInProgress(Context context, boolean cancel) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_CANCEL_BILLING_IN_PROGRESS, cancel).apply();
    }

    public static boolean isCanceledInProgress(Context context) {
        // Also defaults to true when setCancelBillingInProgress has never been called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CANCEL_BILLING_IN_PROGRESS, true);
    }

    private static String getAppendLang(Context context, String key) {
        // Builds key, an underscore, then the value from CommonUtils.getLanguage; for example,
        // KEY_NEW_TERMS_OF_SERVICE_PATH becomes terms_of_service_path_ followed by that value.
        return key + "_" + CommonUtils.getLanguage(context);
    }

    private static final String KEY_SERVER_TIME = "server_time";

    public static void setServerTime(Context context, long serverTime) {
        // Zero or negative times are ignored and the previously stored value is kept.
        if (serverTime > 0) {
            // Example: 1,600,000,000 is below the threshold and becomes 1,600,000,000,000, while a
            // value already in milliseconds is above it and is stored as is.
            if (serverTime < 10000000000L) {
                // sec to mils
                serverTime *= 1000L;
            }
            // commit writes synchronously, unlike the apply used by every other setter here.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_SERVER_TIME, serverTime).commit();
        }
    }

    public static long getServerTime(Context context) {
        long serverTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_SERVER_TIME, 0L);
        // The result is never earlier than the device clock; with no stored value (0), or a stored
        // time behind now, System.currentTimeMillis() is returned.
        serverTime = Math.max(serverTime, System.currentTimeMillis());
        return serverTime;
    }
}
