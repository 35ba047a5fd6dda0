/*
 * Base for auth requests. It adds the SHA-1 fingerprint of the app's signing certificate as
 * app_ucode and sets zero retention, zero maximum age and a null cache key as defaults, which the
 * caching subclasses override.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.auth;

import android.content.Context;

import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public class BaseAuthRequest extends BaseRequest {

    /**
     managed in constructor;
     */
    public final String app_ucode;

    public BaseAuthRequest(Context context, boolean cache) {
        super(context, cache);
        // The fingerprint is trimmed so surrounding whitespace from the helper does not enter the
        // request.
        this.app_ucode = CommonUtils.getCertificateSHA1Fingerprint(context).trim();
    }

    @Override
    public long getRetentionPeriodMillis(Context context) {
        return 0;
    }

    @Override
    public long getMaxCachePeriodMillis(Context context) {
        return 0;
    }

    @Override
    public String getCacheKey(String service) {
        return null;
    }

    @Override
    public String getReport() {
        return toString();
    }

    @Override
    public String toString() {
        return "BaseAuthRequest{" +
                ", application='" + application + '\'' +
                ", app_ucode='" + app_ucode + '\'' +
                '}';
    }
}
