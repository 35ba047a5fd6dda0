/*
 * Base for store request objects. The constructor reads device build values, the locale language,
 * the app identity, a client id and the mobile country code from the context once; subclasses add
 * their own payload fields and cache policy on top. The cache flag is transient, so serializers
 * that honor the modifier leave it out. isCached reports the flag unchanged, and getApiVersion
 * returns the interface default.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanlaza.app.account.AccountManager;
import com.lanlaza.app.assetlibrary.network.IRequest;
import com.lanlaza.app.assetlibrary.utils.CommonUtils;
import com.lanlaza.app.assetlibrary.utils.UserInfo;

public abstract class BaseRequest implements IRequest {
    // these value is static device data
    // non necessary define member
    public final String brand = Build.BRAND;
    public final int os = Build.VERSION.SDK_INT;
    public final String device = Build.DEVICE;
    public final String model = Build.MODEL;
    public final String manufacturer = Build.MANUFACTURER;

    public final String language;
    public final String app_name;
    public final String app_uuid;
    public final String app_version;
    public final String application;
    public final String mcc;
    public     String client_id;

    transient
    public final boolean cache;

    public BaseRequest(Context context, boolean cache) {
        this.language = CommonUtils.getLanguage(context);
        this.cache = cache;
        // Signed-in users are identified by their account uid. With a null or empty uid, the app
        // uuid is used instead, so client_id then equals app_uuid.
        String uid = AccountManager.getInstance().getUid();
        client_id = TextUtils.isEmpty(uid) ?
                    UserInfo.getAppUuid(context):
                    uid;

        this.app_name = UserInfo.getAppName(context);
        this.app_uuid = UserInfo.getAppUuid(context);
        this.app_version = UserInfo.getAppVersionName(context);
        this.application = UserInfo.getAppPackageName(context);

        // getNetworkOperator returns the MCC followed by the MNC, so "12345" gives mcc "123". When
        // no operator is reported the string is empty and mcc stays null, which appears as "null"
        // in subclass cache keys.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            this.mcc = networkOperator.substring(0, 3);
        } else {
            this.mcc = null;
        }
    }

    @Override
    public boolean isCached(Context context) {
        return cache;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "brand='" + brand + '\'' +
                ", os=" + os +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", language='" + language + '\'' +
                ", cache=" + cache +
                '}';
    }

    @Override
    public int getApiVersion() {
        return DEFAULT_API_VERSION;
    }
}
