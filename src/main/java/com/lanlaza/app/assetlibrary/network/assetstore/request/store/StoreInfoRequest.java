/*
 * Builds the authenticated request that asks the asset store for store information. It carries the
 * market id and the app's installed version code, along with the fields inherited from
 * BaseAuthRequest. Its cache hooks read the default shared preferences, so a user setting can
 * switch caching off or change how long store info is kept, while the maximum cache period stays a
 * fixed constant.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.assetstore.request.auth.BaseAuthRequest;

public class StoreInfoRequest extends BaseAuthRequest {

    private static final String TAG = StoreInfoRequest.class.getSimpleName();

    public final int app_code;
    public final String market_id;

    public StoreInfoRequest(Context context, String mid)
        throws PackageManager.NameNotFoundException {

        super(context, true);

        market_id = mid;


        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = 0;
        // getPackageInfo throws NameNotFoundException if the package cannot be found, and the
        // constructor passes it on to the caller; flags 0 asks for no optional package details.
        PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);

        // If no PackageInfo comes back, app_code falls back to 0, so the final field is assigned
        // on every path.
        if (packageInfo != null) {
            app_code = packageInfo.versionCode;
        } else {
            app_code = 0;
        }
    }

    @Override
    public boolean isCached(Context context) {
        // Caching holds only when both the stored preference and the cache field are true. With no
        // stored preference the default is cache itself, so the result is just cache; for example,
        // cache false gives false whatever the setting says.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.enable_cache), cache) && cache;
    }

    @Override
    public long getRetentionPeriodMillis(Context context) {
        // The retention period is a long preference under the resource-named key, defaulting to
        // STORE_INFO_CACHE_RETENTION_TIME when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getLong(context.getString(R.string.store_cache_retention_time), STORE_INFO_CACHE_RETENTION_TIME);
    }


    @Override
    public long getMaxCachePeriodMillis(Context context) {
        // 무한대 기간 설정.
        return STORE_INFO_CACHE_MAX_TIME;
    }

    @Override
    public String getCacheKey(String key) {
        // The key is used unchanged.
        return key;
    }

    @Override
    public String getReport() {
        return this.toString();
    }

    @Override
    public String toString() {
        return "StoreInfoRequest{" +
                "app_uuid='" + app_uuid + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", app_ucode='" + app_ucode + '\'' +
                ", app_code=" + app_code +
                ", market_id='" + market_id + '\'' +
                ", application='" + application + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
