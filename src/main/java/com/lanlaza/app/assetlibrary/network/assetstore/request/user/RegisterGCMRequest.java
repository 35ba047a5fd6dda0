/*
 * Registers a push registration id with the server together with app_ucode, the trimmed
 * certificate SHA-1 fingerprint from CommonUtils. Retention and maximum cache periods are zero,
 * and isCached is left to BaseRequest.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request.user;

import android.content.Context;

import com.lanlaza.app.assetlibrary.network.assetstore.request.BaseRequest;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;

public class RegisterGCMRequest extends BaseRequest {

	public final String registrationid;
	public final String app_ucode;

    public RegisterGCMRequest(Context context, String rid) {

        super(context, false);

        registrationid = rid;

        // trim removes surrounding whitespace; a null fingerprint would throw NullPointerException
        // here.
        app_ucode = CommonUtils.getCertificateSHA1Fingerprint(context).trim();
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
    public String getCacheKey(String key) {
        return key;
    }

    @Override
    public String getReport() {
        return this.toString();
    }

    @Override
    public String toString() {
        return "RegisterGCMRequest{" +
        		"app_ucode=" + app_ucode+
                "'registrationid='" + registrationid + '\'' +
                '}';
    }
}
